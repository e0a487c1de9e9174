/*
 * Tests the delivery-settings screen opened from the drawer: saving edited values, the prompt on
 * leaving with unsaved changes, and updates that send nothing. A save finishes the screen with a
 * result, and MainActivity reacts by starting a new board that reflects the new delivery mode.
 * pick drives a MaterialSpinner through its dropdown list. fields reads the editable values at
 * fixed positions in the screen's text list.
 */
package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliverySettingsTest {
    /** Opens the spinner and taps the entry with that text. */
    private static void pick(Activity a, int spinner, String entry) {
        MaterialSpinner s = a.findViewById(spinner);
        // The spinner stays disabled until the settings have loaded, so this assertion catches a
        // screen that has not loaded yet.
        assertTrue(s.isEnabled());
        s.expand();
        ListView list = s.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(entry)) list.performItemClick(null, i, i);
        assertEquals(entry, s.getText().toString());
    }

    private static List<String> fields(UpdateTimeActivity t) {
        List<String> all = AppRun.texts(t);
        // The indices skip the labels between values. Position 2 holds the delivery option and 13
        // the delivery time, as the default list "Both" … "45", "20" shows. Any change in the
        // layout's order shifts them.
        return List.of(all.get(2), all.get(5), all.get(7), all.get(9), all.get(11), all.get(13), all.get(15));
    }

    @Test
    public void settingsAreSavedAndTheOrderBoardReloads() {
        MainActivity main = AppRun.main();
        UpdateTimeActivity t = MenuItemsTest.drawer(main, R.id.nav_timing);
        assertEquals(List.of("Both", "2.5", "5.0", "10.0", "40.0", "45", "20"), fields(t));
        pick(t, R.id.spinner_delivery_options, "Delivery");
        pick(t, R.id.spinner_delivery_time, "60");
        ((TextView) t.findViewById(R.id.ric_dc)).setText("0.5");
        ((TextView) t.findViewById(R.id.til_odr)).setText("2.5");
        // Toggles the third-party checkbox so that the reopened screen can show it was saved as
        // checked.
        t.findViewById(R.id.cb_thirdparty).performClick();
        t.findViewById(R.id.b_update).performClick();
        AppRun.settle();
        assertTrue(MenuItemsTest.dialogText().startsWith(t.getString(R.string.success)));
        AppRun.dialog().findViewById(R.id.button_accept).performClick();
        AppRun.settle();
        assertTrue(t.isFinishing());

        // Robolectric does not deliver a finished activity's result by itself. receiveResult
        // passes UpdateTimeActivity's result code and intent to main's onActivityResult.
        shadowOf(main).receiveResult(new Intent(main, UpdateTimeActivity.class), shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        MainActivity board = AppRun.next(main);
        AppRun.settle();
        // The old board finishes and a new MainActivity replaces it. With only Delivery enabled,
        // the board shows the Delivery and Table Order counts but no Pickup tab.
        assertTrue(main.isFinishing());
        assertTrue(AppRun.texts(board).containsAll(List.of("Delivery (1)", "Table Order (1)", "In Kitchen(0)")));
        assertFalse(AppRun.texts(board).stream().anyMatch(s -> s.startsWith("Pickup")));

        t = MenuItemsTest.drawer(board, R.id.nav_timing);
        // Reopening loads the values back from the server: the delivery option, both charges and
        // the delivery time changed, and the rest unchanged.
        assertEquals(List.of("Delivery", "0.5", "2.5", "10.0", "40.0", "60", "20"), fields(t));
        assertTrue(((CompoundButton) t.findViewById(R.id.cb_thirdparty)).isChecked());
    }

    @Test
    public void leavingAsksOnlyWhenSomethingChangedAndCancelKeepsTheServerValues() {
        MainActivity main = AppRun.main();
        UpdateTimeActivity t = MenuItemsTest.drawer(main, R.id.nav_timing);
        // With nothing changed, back leaves at once with RESULT_CANCELED and shows no dialog.
        t.onBackPressed();
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());

        t = MenuItemsTest.drawer(main, R.id.nav_timing);
        pick(t, R.id.spinner_delivery_time, "60");
        t.onBackPressed();
        assertEquals("Unsaved Changes|Cancel|Update|", MenuItemsTest.dialogText());
        // Cancel in the unsaved-changes dialog drops the edit and leaves. Reopening the screen
        // shows 45 again, the value that was never sent.
        AppRun.dialog().findViewById(R.id.button_cancel).performClick();
        AppRun.settle();
        assertTrue(t.isFinishing());
        assertEquals("45", fields(MenuItemsTest.drawer(main, R.id.nav_timing)).get(5));
    }

    @Test
    public void updateSendsNothingBeforeTheSettingsLoadOrWithAFieldThatIsNoNumber() throws Exception {
        MainActivity main = AppRun.main();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the settings never load and the offline dialog appears, which
        // Cancel dismisses. Restoring the network afterwards does not reload the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateTimeActivity t = MenuItemsTest.drawer(main, R.id.nav_timing);
        AppRun.dialog().findViewById(R.id.button_cancel).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        t.findViewById(R.id.b_update).performClick();
        AppRun.settle();
        // No dialog after Update means no request was sent, since nothing had loaded to save.
        assertNull(AppRun.dialog());

        t = MenuItemsTest.drawer(main, R.id.nav_timing);
        ((TextView) t.findViewById(R.id.ric_dc)).setText(".");
        t.findViewById(R.id.b_update).performClick();
        AppRun.settle();
        assertTrue(MenuItemsTest.dialogText().startsWith(t.getString(R.string.error)));
        assertFalse(t.isFinishing());
    }
}
