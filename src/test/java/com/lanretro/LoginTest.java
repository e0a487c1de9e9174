/*
 * Login tests: a correct login opening the order board, the form's field checks, a wrong-password
 * reply, forgot-password, and a forgot reply that arrives after the user has left that form. Most
 * tests call AppRun.server() and then AppRun.launch() to start on the login screen against fresh
 * server state. The first test uses AppRun.main instead, which returns the board after logging in.
 */
package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.github.angads25.toggle.widget.LabeledSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void rightPasswordOpensTheOrderBoard() {
        MainActivity main = AppRun.main();
        assertTrue(AppRun.texts(main).contains(main.getString(R.string.my_order)));
        // "Delivery (1)" shows the board's order counts have loaded.
        assertTrue(AppRun.texts(main).contains("Delivery (1)"));
        // The restaurant toggle starts on.
        assertTrue(((LabeledSwitch) main.findViewById(R.id.toggleButtonRestaurant)).isOn());
        TextView user = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.txtUserNameDis);
        assertEquals("Harbor Street Kitchen", user.getText().toString());
    }

    @Test
    public void formChecksStopAtTheFirstEmptyOrInvalidField() {
        AppRun.server();
        Activity login = AppRun.launch();
        TextView email = login.findViewById(R.id.edtEmail), password = login.findViewById(R.id.edtPassword);
        // Each submit checks the fields in order and stops at the first failure, so the error
        // moves from the email field to the password field as the inputs improve.
        AppRun.logIn(login, "", "");
        assertEquals("Email address required!!", email.getError().toString());
        AppRun.logIn(login, "merchant@", "");
        assertEquals("Invalid email address!!", email.getError().toString());
        AppRun.logIn(login, "merchant@standin.test", "");
        assertEquals("Password required!!", password.getError().toString());
        AppRun.settle();
        // No activity was started, so none of the incomplete forms logged in.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        AppRun.server();
        Activity login = AppRun.launch();
        AppRun.logIn(login, "merchant@standin.test", "wrong-one");
        AppRun.settle();
        Dialog alert = AppRun.dialog();
        assertTrue(AppRun.texts(alert).contains(login.getString(R.string.invalid_cre)));
        assertTrue(AppRun.texts(alert).contains("The user name or password is incorrect."));
        // A wrong password leaves the user on the login screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheMailAndConfirms() {
        AppRun.server();
        Activity login = AppRun.launch();
        login.findViewById(R.id.txtForgotPassword).performClick();
        AppRun.settle();
        forgot(login, "nobody@standin.test");
        // An unknown address gets the server's message in a dialog. Dismissing it lets the next
        // AppRun.dialog call return the reply to the second request.
        assertTrue(AppRun.texts(AppRun.dialog()).contains("No account is registered with nobody@standin.test."));
        AppRun.dialog().dismiss();
        forgot(login, "merchant@standin.test");
        assertTrue(AppRun.texts(AppRun.dialog()).contains(login.getString(R.string.email_has_been_sent_to)));
    }

    @Test
    public void forgotAnsweredAfterGoingBackToTheLoginFormShowsNothing() {
        AppRun.server();
        Login login = (Login) AppRun.launch();
        login.findViewById(R.id.txtForgotPassword).performClick();
        AppRun.settle();
        ((TextView) login.findViewById(R.id.edtEmailForgot)).setText("merchant@standin.test");
        login.findViewById(R.id.btnForgot).performClick();
        // Returning to the login form before the reply arrives. executePendingTransactions then
        // commits that switch immediately.
        login.findViewById(R.id.txtLogin).performClick();   // back to the login form before the reply
        login.getSupportFragmentManager().executePendingTransactions();
        AppRun.settle();
        // The late forgot-password reply shows no dialog, and the login form stays visible.
        assertEquals(null, AppRun.dialog());
        assertTrue(login.findViewById(R.id.edtEmail).isShown());
    }

    private static void forgot(Activity login, String email) {
        ((TextView) login.findViewById(R.id.edtEmailForgot)).setText(email);
        login.findViewById(R.id.btnForgot).performClick();
        AppRun.settle();
    }
}
