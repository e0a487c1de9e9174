/*
 * Tests order history: today, yesterday and a picked date range with their totals and rows, a
 * refund guarded by an OTP, and the refusals and offline retry around it. The default time zone is
 * shifted so local time is about noon, which keeps "today" and "yesterday" fixed against the
 * server's seeded orders. The OTP is read from console output captured in out. The @Before and
 * @After methods swap System.out and the zone in, then restore both after every test.
 */
package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HistoryTest {
    /**
     * Original zone and console, kept so restore can put them back after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void captureConsole() { System.setOut(new PrintStream(out, true)); }

    @After
    public void restore() { TimeZone.setDefault(zone); System.setOut(console); }

    /** Logs in at about noon local time (so the stand-in's seeded orders fall on fixed days) and opens the drawer's Order History. */
    static OrderHistory history() {
        // The offset is 12 minus the current UTC hour. For example, at 15:xx UTC the zone becomes
        // UTC−3, so local time is 12:xx. The offsets run from −11 to +12, all within ZoneOffset's
        // range.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
        MainActivity main = AppRun.main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_order_history, 0);
        OrderHistory history = AppRun.next(main);
        AppRun.settle();
        return history;
    }

    @Test
    public void todayYesterdayAndARangeShowTheirOrdersAndTotals() {
        OrderHistory history = history();
        // between returns the texts after "Postpaid" and before the last "Sales tax": the Orders
        // label with its three counts, then the Amount label with its three sums.
        assertEquals(List.of("Orders", "1", "1", "0", "Amount", "$32.65", "$32.65", "$0.00"), between(history, "Postpaid", "Sales tax"));
        assertEquals(List.of("Ana Cruz"), names(history));
        history.findViewById(R.id.ll_time_yesterday).performClick();
        AppRun.settle();
        assertEquals(List.of("$3.00", "$3.00", "$0.00"), between(history, "Refunds", "Orders"));
        assertEquals(List.of("Rob King", "Table 7"), names(history));
        history.findViewById(R.id.ll_time).performClick();
        AppRun.settle();
        // Index 1 is the date-range picker shown over the screen's own fragment. The header toggle
        // switches the picker from the calendar to typed input.
        View picker = history.getSupportFragmentManager().getFragments().get(1).requireView();
        picker.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
        LocalDate from = LocalDate.now().minusDays(2), to = LocalDate.now();
        // Dates are typed as month/day/year. The screen shows them back as a two-digit day and
        // short month, formatted with Locale.US.
        DateTimeFormatter typed = DateTimeFormatter.ofPattern("MM/dd/yyyy"), shown = DateTimeFormatter.ofPattern("dd MMM", Locale.US);
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_start)).getEditText().setText(from.format(typed));
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_end)).getEditText().setText(to.format(typed));
        picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        AppRun.settle();
        assertEquals(from.format(shown) + " - " + to.format(shown), ((TextView) history.findViewById(R.id.tv_date)).getText().toString());
        // The totals now cover the whole three-day range, so they are larger than today's alone.
        assertEquals(List.of("Orders", "2", "2", "0", "Amount", "$47.26", "$47.26", "$0.00"), between(history, "Postpaid", "Sales tax"));
        assertEquals(List.of("Ana Cruz", "Rob King", "Table 7"), names(history));
    }

    static List<String> names(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        // Only the RecyclerView's laid-out children are read; the tall screen qualifier gives
        // every row room to bind.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.txtUserName)).getText().toString());
        return out;
    }

    static List<String> between(Activity screen, String from, String to) {
        List<String> t = AppRun.texts(screen);
        // The list runs from the first "from" to the last "to", so labels in between are included;
        // if "from" is missing, the list starts at the first text.
        return t.subList(t.indexOf(from) + 1, t.lastIndexOf(to));
    }

    /** Opens the history row of this customer, taps Refund and sends the OTP as the form offers it; the OTP dialog then shows. */
    static OrderDetailActivity sendOtp(OrderHistory history, String customer) {
        RecyclerView list = history.findViewById(R.id.my_recycler_view);
        // Rows are picked by their position in names, which reads the same children in the same
        // order.
        list.getChildAt(names(history).indexOf(customer)).findViewById(R.id.card_view).performClick();
        OrderDetailActivity detail = AppRun.next(history);
        AppRun.settle();
        detail.findViewById(R.id.btnRefundOrder).performClick();
        // Accepting the form with its amount as offered sends the OTP request.
        AppRun.dialog().findViewById(R.id.button_accept).performClick();
        AppRun.settle();
        return detail;
    }

    String otp(String orderId) {
        // The server prints the OTP to the console; the group takes the digits after ": " on the
        // line for this order.
        Matcher m = Pattern.compile("OTP for order " + orderId + " .*: (\\d+)").matcher(out.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    static Dialog enter(Dialog ask, String otp) {
        ((TextView) ask.findViewById(R.id.edtOTP)).setText(otp);
        ask.findViewById(R.id.button_accept).performClick();
        AppRun.settle();
        // Returns whatever dialog is showing after the reply, which may be a new dialog that
        // replaced the old one.
        return AppRun.dialog();
    }

    @Test
    public void refundFromHistorySendsTheOtpAndRefundsWithIt() {
        OrderHistory history = history();
        sendOtp(history, "Ana Cruz");
        Dialog ask = AppRun.dialog(), again = enter(ask, "000000");
        // A wrong code opens a fresh dialog that shows the input field and an error.
        assertTrue(again != ask && again.findViewById(R.id.edtOTP).isShown() && again.findViewById(R.id.tv_error).isShown());
        Dialog done = enter(again, otp("HS-4901"));
        assertEquals("Refund Successful!", message(done));
        done.findViewById(R.id.button_accept).performClick();
        history.findViewById(R.id.ll_time_today).performClick();
        AppRun.settle();
        // Reloading today shows the refunded amount on the order.
        assertTrue(AppRun.texts(history).contains("Refunded: $32.65"));
    }

    @Test
    public void aRangeRefusedAfterTheScreenIsTurnedShowsItsMessageOnTheNewScreen() {
        MainActivity main = AppRun.main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_order_history, 0);
        // The activity is built by hand with ActivityController so that recreate can be called on
        // it.
        ActivityController<OrderHistory> history = Robolectric.buildActivity(OrderHistory.class, shadowOf(main).getNextStartedActivity()).setup();
        AppRun.settle();
        AppRun.server();   // a fresh server: the app's token is no longer known, so requests are refused
        history.get().findViewById(R.id.ll_time_yesterday).performClick();
        // recreate destroys the screen and builds a new one, so the refusal has to reach the new
        // instance.
        history.recreate();   // the device is turned before the refusal comes
        AppRun.settle();
        assertEquals("Authorization has been denied for this request.", ((TextView) AppRun.dialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aRefundTheServerRefusesShowsItsMessageAndRetryShowsTheOrderOnce() {
        OrderHistory history = history();
        history.findViewById(R.id.ll_time_yesterday).performClick();
        AppRun.settle();
        OrderDetailActivity detail = sendOtp(history, "Table 7");
        Dialog error = enter(AppRun.dialog(), otp("HS-4903"));
        // The server's refusal text is shown as it is.
        assertEquals("The refund amount must be between 0.01 and 11.61.", message(error));
        error.findViewById(R.id.button_accept).performClick();
        AppRun.settle();
        // Closing the error reloads the detail screen, and the order id appears exactly once, not
        // once per load.
        assertEquals(1, Collections.frequency(AppRun.texts(detail), "HS-4903"));
    }

    @Test
    public void offlineARangeOffersRetryWhichLoadsThatRange() {
        OrderHistory history = history();
        ConnectivityManager net = history.getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline; the dialog appears at
        // once, without settling.
        shadowOf(net).setActiveNetworkInfo(null);
        history.findViewById(R.id.ll_time_yesterday).performClick();
        assertEquals(history.getString(R.string.no_internet_title), ((TextView) AppRun.dialog().findViewById(R.id.heading)).getText().toString());
        shadowOf(net).setActiveNetworkInfo(online);
        // Retry after the network returns loads the range that was picked, yesterday, not today.
        AppRun.dialog().findViewById(R.id.button_accept).performClick();
        AppRun.settle();
        assertEquals(List.of("Rob King", "Table 7"), names(history));
    }

    @Test
    public void theRefundFormRefusesNoAmountOrMoreThanThePayableAndSendsNoOtp() {
        OrderHistory history = history();
        RecyclerView list = history.findViewById(R.id.my_recycler_view);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        OrderDetailActivity detail = AppRun.next(history);
        AppRun.settle();
        detail.findViewById(R.id.btnRefundOrder).performClick();
        Dialog form = AppRun.dialog();
        TextView amount = form.findViewById(R.id.edtRefundAmount), error = form.findViewById(R.id.tv_error_);
        // "" and "." give the missing-amount message, since the assertion picks it for inputs
        // shorter than two characters. "32.66" is one cent over the order's $32.65.
        for (String typed : new String[]{"", ".", "32.66"}) {   // a lone decimal point is no amount
            amount.setText(typed);
            form.findViewById(R.id.button_accept).performClick();
            AppRun.settle();
            assertEquals(typed.length() < 2 ? "Please Enter Refund amount" : "Refund amount can't be more than Order Amount", error.getText().toString());
            assertTrue(form.isShowing());
        }
        // No OTP line was printed, because every attempt was stopped in the form.
        assertFalse(out.toString().contains("OTP"));
    }

    static String message(Dialog d) { return ((TextView) d.findViewById(R.id.message)).getText().toString(); }
}
