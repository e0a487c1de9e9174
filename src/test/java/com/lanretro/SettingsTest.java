package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class SettingsTest {
    static final int[] OPTIONS = {R.id.swVibration, R.id.swCall, R.id.tv_item_price, R.id.tv_adontitle, R.id.tv_adonPrice,
            R.id.tv_show_tip, R.id.tv_customer_details, R.id.tv_customer_signature, R.id.tv_payment_details, R.id.tv_item_price_k,
            R.id.tv_adontitle_k, R.id.tv_adonPrice_k, R.id.tv_show_tip_k, R.id.tv_customer_details_k, R.id.tv_customer_signature_k,
            R.id.tv_payment_details_k};
    static final int[] PRINTING = {R.id.swPrinting, R.id.tv_auto_print_enable, R.id.sw_cr, R.id.sw_kr};
    static final int[] SPINNERS = {R.id.simpleSpinner, R.id.simpleSpinner_kitchen, R.id.sizeSpinner, R.id.sizeSpinner_k, R.id.manualSpinner};

    /** Taps a drawer entry, as a person does with the drawer open. */

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppRun.settle();
    }

    static String heading() {
        return ((android.widget.TextView) AppRun.dialog().findViewById(R.id.heading)).getText().toString();
    }

    static void accept() {
        AppRun.dialog().findViewById(R.id.button_accept).performClick();
        AppRun.settle();
    }

    static String switches(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(((CompoundButton) a.findViewById(id)).isChecked() ? '1' : '0');
        return s.toString();
    }

    static String spinners(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : SPINNERS) s.append(((Spinner) a.findViewById(id)).getSelectedItemPosition());
        return s.toString();
    }

    static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String stored(Activity a, String key) {
        return a.getSharedPreferences("Common", 0).getString(key, null);
    }

    @Test
    public void everySwitchAndSpinnerShowsItsSavedValueOnReturn() {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_settings);
        String options = switches(main, OPTIONS);
        assertEquals("1010", switches(main, PRINTING));
        for (int id : OPTIONS) tap(main, id);
        tap(main, R.id.sw_kr);
        tap(main, R.id.tv_auto_print_enable);
        tap(main, R.id.sw_cr);
        String picks = "21232";
        for (int i = 0; i < SPINNERS.length; i++) select(main, SPINNERS[i], picks.charAt(i) - '0');

        AppRun.drawer(main, R.id.nav_my_order);
        AppRun.drawer(main, R.id.nav_settings);
        assertEquals(options.replace('1', 'x').replace('0', '1').replace('x', '0'), switches(main, OPTIONS)); // each one flipped
        assertEquals("1101", switches(main, PRINTING));
        assertEquals(picks, spinners(main));
    }

    @Test
    public void resetPrintSettingsBringsBackTheDefaults() {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_settings);
        tap(main, R.id.tv_auto_print_enable);
        tap(main, R.id.tv_item_price);
        tap(main, R.id.tv_item_price_k);
        select(main, R.id.simpleSpinner, 3);

        tap(main, R.id.r_reset_cr);
        assertEquals("010", switches(main, R.id.tv_auto_print_enable, R.id.tv_item_price, R.id.tv_item_price_k));
        assertEquals(0, ((Spinner) main.findViewById(R.id.simpleSpinner)).getSelectedItemPosition());
    }

    @Test
    public void ringtoneIsPickedAndReset() {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_settings);
        tap(main, R.id.tv_ringtone);
        AlertDialog picker = (AlertDialog) AppRun.dialog();
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString(), stored(main, "ringtone"));

        tap(main, R.id.r_reset);
        assertEquals("N/A", stored(main, "ringtone"));
    }

    @Test
    public void restaurantClosesAndOpensFromSettingsWithTheToolbarSwitchFollowing() {
        MainActivity main = AppRun.main();
        LabeledSwitch toolbar = main.findViewById(R.id.toggleButtonRestaurant);
        AppRun.drawer(main, R.id.nav_settings);
        tap(main, R.id.swRestService);
        assertEquals(main.getString(R.string.close_restaurant), heading());
        accept();
        assertFalse(toolbar.isOn());
        assertEquals("Off", DrawerTest.openToday(main));

        AppRun.drawer(main, R.id.nav_settings);
        tap(main, R.id.swRestService);
        assertEquals(main.getString(R.string.open_res), heading());
        accept();
        assertTrue(toolbar.isOn());
        assertEquals("On", DrawerTest.openToday(main));
    }

    @Test
    public void refusedCloseAndItsRetryLeaveTheSwitchShowingTheRestaurantOpen() {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_settings);
        AppRun.server(); // a fresh server: the app's token is no longer known, so the request is refused
        CompoundButton open = main.findViewById(R.id.swRestService);
        tap(main, R.id.swRestService);
        assertEquals("Authorization has been denied for this request.", PasswordTest.message());
        assertTrue(open.isChecked());
        accept(); // Retry
        assertEquals("Authorization has been denied for this request.", PasswordTest.message());
        assertTrue(open.isChecked());
        assertTrue(((LabeledSwitch) main.findViewById(R.id.toggleButtonRestaurant)).isOn());
    }

    /** Logs out from Settings (everything stored is cleared) and returns the login form the app comes back to. */
    static Activity logOut(MainActivity main) {
        AppRun.drawer(main, R.id.nav_settings);
        tap(main, R.id.btnLogout);
        accept();
        assertTrue(main.isFinishing());
        assertTrue(main.getSharedPreferences("Common", 0).getAll().isEmpty());
        Activity splash = AppRun.next(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return AppRun.next(splash);
    }

    @Test
    public void logoutClearsEverythingStoredAndShowsTheLoginForm() {
        MainActivity main = AppRun.main();
        Activity login = logOut(main);
        assertEquals(Login.class, login.getClass());
        assertNotNull(login.findViewById(R.id.edtEmail));
    }
}
