/*
 * Drives the password-change screen as a user would, through the running app and the server that
 * AppRun.main seeds with the account's password "secret123". open reaches ChangePassword from the
 * settings drawer entry. change fills the three fields, taps Change and reports the first field
 * error. message reads the result dialog. logsIn reports whether the Login screen started another
 * activity after a login attempt.
 */
package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brileza.ChangePassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * NEW is 20 characters, the longest length the screen accepts, so NEW + "x" (21) tests the
     * upper bound.
     */
    static final String EMAIL = "merchant@standin.test", NEW = "abcdefghij0123456789";

    static ChangePassword open(MainActivity main) {
        AppRun.drawer(main, R.id.nav_settings);
        SettingsTest.tap(main, R.id.btnChangePass);
        return AppRun.next(main);
    }

    /** Types the three fields, taps Change and returns the field error shown, if any. */
    static CharSequence change(ChangePassword screen, String old, String password, String confirm) {
        int[] ids = {R.id.edtOldPassword, R.id.edtNewPassword, R.id.edtConfirmPassword};
        String[] values = {old, password, confirm};
        for (int i = 0; i < 3; i++) ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        SettingsTest.tap(screen, R.id.btnChangePass);
        // Fields are checked in the order old, new, confirm. Null means every local check passed.
        for (int id : ids) if (((EditText) screen.findViewById(id)).getError() != null) return ((EditText) screen.findViewById(id)).getError();
        return null;
    }

    static String message() {
        return ((TextView) AppRun.dialog().findViewById(R.id.message)).getText().toString();
    }

    static boolean logsIn(Activity login, String password) {
        AppRun.logIn(login, EMAIL, password);
        AppRun.settle();
        // A refused login starts nothing, so no activity is waiting here.
        return shadowOf(login).peekNextStartedActivity() != null;
    }

    @Test
    public void newPasswordIsTheOneThatLogsInAfterwards() {
        MainActivity main = AppRun.main();
        ChangePassword screen = open(main);
        assertNull(change(screen, "secret123", NEW, NEW));
        assertEquals(main.getString(R.string.password_change_success), message());
        screen.finish();

        Activity login = SettingsTest.logOut(main);
        assertFalse(logsIn(login, "secret123"));
        assertTrue(logsIn(login, NEW));
    }

    @Test
    public void checksStopBadInputAndAWrongOldPasswordIsRefused() {
        MainActivity main = AppRun.main();
        ChangePassword screen = open(main);
        assertEquals("Please enter old password!!", change(screen, "", NEW, NEW));
        assertEquals("Password length should be between 6 and 20", change(screen, "secret123", "abcde", "abcde"));
        assertEquals("Password length should be between 6 and 20", change(screen, "secret123", NEW + "x", NEW + "x"));
        assertEquals("New password and confirm password not matched!!", change(screen, "secret123", NEW, NEW + "x"));
        // None of the four rejected inputs opened a message dialog.
        assertNull(AppRun.dialog());
        // A wrong old password passes every local check, so the refusal arrives in the dialog
        // instead.
        assertNull(change(screen, "wrong-old", NEW, NEW));
        assertEquals("The old password is incorrect.", message());
        screen.finish();

        // After the refusal the original password still logs in.
        assertTrue(logsIn(SettingsTest.logOut(main), "secret123"));
    }
}
