/*
 * Tests the main screen's toolbar switch that opens and closes the restaurant. Each click first
 * asks in a dialog, and answer taps one of its buttons and settles. Accepting flips the switch and
 * stores "yes" or "no" under restaurant_status, while cancelling leaves everything as it was. When
 * an expired access_token makes the server refuse the change, the switch and toolbar colour stay
 * as they were, an error shows and login is stored as "false".
 */
package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;

import com.common.SharedPreferenceHelper;
import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenCloseTest {
    @Test
    public void toolbarSwitchClosesAndReopensTheRestaurantAfterConfirming() {
        MainActivity main = AppRun.main();
        LabeledSwitch open = main.findViewById(R.id.toggleButtonRestaurant);
        // Closing starts with the switch on; the dialog must name the closing step.
        open.performClick();
        assertTrue(AppRun.texts(AppRun.dialog()).contains(main.getString(R.string.close_restaurant)));
        answer(main, R.id.button_accept);
        assertFalse(open.isOn());
        assertEquals("no", new SharedPreferenceHelper(main).getSharedValue("restaurant_status"));

        open.performClick();
        assertTrue(AppRun.texts(AppRun.dialog()).contains(main.getString(R.string.open_res)));
        // Cancelling keeps the restaurant closed.
        answer(main, R.id.button_cancel);
        assertFalse(open.isOn());
        open.performClick();
        answer(main, R.id.button_accept);
        assertTrue(open.isOn());
        assertEquals("yes", new SharedPreferenceHelper(main).getSharedValue("restaurant_status"));
    }

    @Test
    public void refusedChangePutsTheSwitchBack() {
        MainActivity main = AppRun.main();
        // The saved token is replaced so that the server turns the change down.
        new SharedPreferenceHelper(main).saveSharedValue("access_token", "expired");
        LabeledSwitch open = main.findViewById(R.id.toggleButtonRestaurant);
        open.performClick();
        answer(main, R.id.button_accept);
        assertTrue(open.isOn());
        // The toolbar keeps the open colour because the change did not go through.
        assertEquals(main.getColor(R.color.colorPrimary), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertTrue(AppRun.texts(AppRun.dialog()).contains(main.getString(R.string.error)));
        // The refusal also logs the person out.
        assertEquals("false", new SharedPreferenceHelper(main).getSharedValue("login"));
    }

    private static void answer(MainActivity main, int button) {
        Dialog dialog = AppRun.dialog();
        // The click needs settling afterwards so the request and its reply finish before the next
        // assertion.
        dialog.findViewById(button).performClick();
        AppRun.settle();
    }
}
