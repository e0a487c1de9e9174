/*
 * Drives the order board through its screens. board() logs in through AppRun and keeps the server,
 * open brings up a detail screen, back hands its result to the board, and tabTitles and row read
 * the tabs and cards. Server data is changed and read over HTTP with post, neworder, order and
 * status. The outlet profile is edited reflectively through state and only shows after relaunch.
 * Each UI action goes through tap or press, which assert the view is shown, click and settle; poll
 * moves the main looper past the board's countdown and polled waits for the reply.
 */
package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brileza.Delivery;
import com.brileza.InKitchin;
import com.brileza.Pickup;
import com.brileza.TableOrdering;
import com.common.CommonUtils;
import com.common.SharedPreferenceHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

/** Live orders, order detail and In Kitchen, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void boardListsLiveOrdersAndTakesNewOnesWithTheSound() throws Exception {
        MainActivity main = board();
        // The counts follow the server's starting orders: one delivery, two pickups, one table
        // order and nothing in the kitchen.
        assertEquals(List.of("Delivery (1)", "Pickup (2)", "Table Order (1)", "In Kitchen(0)"), tabTitles(main));
        assertTrue(AppRun.texts(main).containsAll(List.of("Dana Fields", "Sam Ortiz", "Lee Park", "Table 4")));

        poll(main);   // the poll also asks for pending table bookings
        // The booking prompt comes after the poll's reply, so the test waits for a dialog to
        // appear.
        AppRun.waitUntil(() -> AppRun.dialog() != null);
        assertEquals("New Table Booking", text(AppRun.dialog(), R.id.heading));
        press(R.id.button_accept);   // "View Details"
        assertEquals(ActivityBookTable.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The booking prompt does not start the alert tone; the new order below does.
        assertFalse(playing());

        neworder("{\"orderDeliveryOption\":1,\"customerName\":\"Kai Moss\"}");
        poll(main);
        assertEquals("Delivery (2)", tabTitles(main).get(0));
        assertTrue(AppRun.texts(main).contains("Kai Moss"));
        assertTrue(playing());

        neworder("{\"orderDeliveryOption\":2,\"customerName\":\"Lou Hale\"}");
        // The refresh card asks the server at once, so only polled is needed and the looper does
        // not have to be moved.
        tap(main.findViewById(R.id.cardRef));   // the manual refresh
        polled(main);
        assertEquals("Pickup (3)", tabTitles(main).get(1));
        assertTrue(AppRun.texts(main).contains("Lou Hale"));
    }

    @Test
    public void detailShowsTheOrderOpenedFromEachTab() throws Exception {
        MainActivity main = board();
        Activity detail = open(main, Delivery.class, "HS-5001");
        assertTrue(AppRun.texts(detail).containsAll(List.of("Dana Fields", "5125550101", "dana@mail.test", "4 Elm Road, Austin TX 73301",
                "Ring the bell twice", "Classic Burger", "$22.00", "Bacon", "($1.50)", "No onions", "Medium well", "Lemonade", "Large",
                "Order Total", "$26.00", "- $2.0", "$24.00", "Sales Tax 8.25%", "$1.98", "$0.99", "$2.50", "$3.00", "$32.47", "txn_5001")));

        detail = open(main, Pickup.class, "HS-5002");   // an old-app order: myoldorderdetails
        assertTrue(AppRun.texts(detail).containsAll(List.of("Sam Ortiz", "Pickup", "Veggie Burger", "Iced Tea", "$15.00", "$1.24", "$16.24")));

        detail = open(main, TableOrdering.class, "HS-5003");
        // The table label spans two lines, so its text holds a newline.
        assertTrue(AppRun.texts(detail).containsAll(List.of("Table\n4", "Pancake Stack", "Extra syrup", "Egg Sandwich", "$20.25", "$1.50", "$1.55", "$20.30")));
    }

    @Test
    public void moveToKitchenThenCompleteTheOrder() throws Exception {
        MainActivity main = board();
        Activity detail = open(main, TableOrdering.class, "HS-5003");   // a table order: no Shipday choice
        tap(detail.findViewById(R.id.btnAcceptOrder));
        assertFalse(AppRun.dialog().findViewById(R.id.ll_shipday).isShown());
        press(R.id.button_accept);
        back(main, detail);
        // Accepting a table order stores isDeliverThroughShipday as false on the server.
        assertFalse(order(5003, false).getBoolean("isDeliverThroughShipday"));

        detail = open(main, Delivery.class, "HS-5001");
        tap(detail.findViewById(R.id.btnAcceptOrder));
        Dialog accept = AppRun.dialog();
        assertEquals("Move to Kitchen", text(accept, R.id.heading));
        assertEquals("45", text(accept, R.id.tv_time));   // the outlet's delivery time
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
        LocalTime readyAt = LocalTime.parse(text(accept, R.id.tv_time_delivery), clock);
        // Two pluses and one minus move the time 45 to 50 to 55 and back to 50; each step waits a
        // second for the stepper's animation.
        for (int step : new int[]{R.id.iv_plus, R.id.iv_plus, R.id.iv_minus}) {
            tap(accept.findViewById(step));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the stepper's animation
        }
        assertEquals("50", text(accept, R.id.tv_time));
        assertEquals(readyAt.plusMinutes(5), LocalTime.parse(text(accept, R.id.tv_time_delivery), clock));   // the label moves with the count
        // The house checkbox is ticked, and the order stored afterwards is not delivered through
        // Shipday.
        tap(accept.findViewById(R.id.accb_house));
        press(R.id.button_accept);
        back(main, detail);

        JSONObject order = order(5001, false);
        assertEquals("Accepted", order.getJSONObject("paymentStatus").getString("orderStatusText"));
        assertFalse(order.getBoolean("isDeliverThroughShipday"));
        // Minutes from now to the stored ready time: toMinutes truncates and some time passes
        // between accepting and reading, so 50 chosen minutes may come back as 49.
        long ready = Duration.between(LocalDateTime.now(), LocalDateTime.parse(order.getString("scheduleOrderDate"))).toMinutes();
        assertTrue(ready == 49 || ready == 50);
        // Delivery and table both empty into In Kitchen, which now holds HS-5003 and HS-5001.
        assertEquals(List.of("Delivery (0)", "Pickup (2)", "Table Order (0)", "In Kitchen(2)"), tabTitles(main));
        assertNull(row(main, Delivery.class, "HS-5001"));

        detail = open(main, InKitchin.class, "HS-5001");
        assertTrue(AppRun.texts(detail).containsAll(List.of("Dana Fields", "Classic Burger", main.getString(R.string.order_complete))));
        // On an In Kitchen detail screen this button completes the order, so the order leaves the
        // kitchen count.
        tap(detail.findViewById(R.id.btnAcceptOrder));
        back(main, detail);
        assertEquals("In Kitchen(1)", tabTitles(main).get(3));
        assertNull(row(main, InKitchin.class, "HS-5001"));
    }

    @Test
    public void minusStopsAtZeroWhenThePrepTimeIsOffTheFiveMinuteSteps() throws Exception {
        board();
        state("settings").addProperty("deliveryTime", 7);   // set elsewhere: the app offers multiples of 5
        MainActivity main = relaunch();
        tap(open(main, Delivery.class, "HS-5001").findViewById(R.id.btnAcceptOrder));
        Dialog accept = AppRun.dialog();
        // With 7 minutes set, one minus gives 2; the next two would go below zero and leave 2 in
        // place.
        for (int i = 0; i < 3; i++) {
            tap(accept.findViewById(R.id.iv_minus));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("2", text(accept, R.id.tv_time));
    }

    @Test
    public void rejectAndDeliveredTakeOrdersOffTheBoardForGood() throws Exception {
        MainActivity main = board();
        // The options make HS-5005, 5007 and 5009 delivery orders, HS-5006 a table order and
        // HS-5008 a pickup.
        for (int option : new int[]{1, 4, 1, 2, 1}) neworder("{\"orderDeliveryOption\":" + option + "}");   // HS-5005 to HS-5009
        poll(main);
        toKitchen(main, Delivery.class, "HS-5007");
        toKitchen(main, Pickup.class, "HS-5008");
        // Each entry names the tab, the order and the card button to use; both reject and
        // delivered ask for confirmation, which press accepts.
        Object[][] cards = {{Delivery.class, "HS-5001", R.id.imgReject}, {Delivery.class, "HS-5005", R.id.imgDelivered},
                {Pickup.class, "HS-5002", R.id.imgDelivered}, {Pickup.class, "HS-5004", R.id.imgReject},
                {TableOrdering.class, "HS-5003", R.id.imgDelivered}, {TableOrdering.class, "HS-5006", R.id.imgReject},
                {InKitchin.class, "HS-5007", R.id.imgReject}, {InKitchin.class, "HS-5008", R.id.imgDelivered}};
        for (Object[] c : cards) {
            @SuppressWarnings("unchecked") Class<? extends Fragment> tab = (Class<? extends Fragment>) c[0];
            tap(row(main, tab, (String) c[1]).findViewById((int) c[2]));
            press(R.id.button_accept);
        }
        // HS-5009 is cancelled from its detail screen instead of from a card, and the server
        // records it as Rejected.
        Activity detail = open(main, Delivery.class, "HS-5009");
        tap(detail.findViewById(R.id.btnCancelOrder));
        press(R.id.button_accept);
        back(main, detail);

        assertEquals(List.of("Delivery (0)", "Pickup (0)", "Table Order (0)", "In Kitchen(0)"), tabTitles(main));
        // A second poll shows that the server no longer hands back any of these orders.
        poll(main);
        assertEquals(List.of("Delivery (0)", "Pickup (0)", "Table Order (0)", "In Kitchen(0)"), tabTitles(main));
        for (Object[] c : cards) assertFalse(AppRun.texts(main).contains((String) c[1]));
        // HS-5002 is read through the old-order endpoint, the only one flagged true here.
        assertEquals(List.of("Rejected", "Delivered", "Delivered", "Rejected", "Delivered", "Rejected", "Rejected", "Delivered", "Rejected"),
                List.of(status(5001, false), status(5005, false), status(5002, true), status(5004, false), status(5003, false),
                        status(5006, false), status(5007, false), status(5008, false), status(5009, false)));
    }

    @Test
    public void rejectAnsweredAfterLeavingTheBoardIsDropped() throws Exception {
        MainActivity main = board();
        tap(row(main, Delivery.class, "HS-5001").findViewById(R.id.imgReject));
        AppRun.dialog().findViewById(R.id.button_accept).performClick();   // sent; the reply comes once the board has gone
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Running the pending transactions makes the board leave before the reject reply is
        // handled.
        main.getSupportFragmentManager().executePendingTransactions();
        AppRun.settle();
        // The server applied the reject even though the board was gone when its reply arrived.
        assertEquals("Rejected", status(5001, false));
        AppRun.drawer(main, R.id.nav_my_order);
        assertNull(row(main, Delivery.class, "HS-5001"));
    }

    @Test
    public void rejectedOrderLeavesTheListAfterARowAboveItWentAway() throws Exception {
        MainActivity main = board();
        neworder("{\"orderDeliveryOption\":1}");   // HS-5005, shown above HS-5001
        poll(main);
        tap(row(main, Delivery.class, "HS-5001").findViewById(R.id.imgReject));
        Dialog ask = AppRun.dialog();
        // The delivered order leaves on the next poll, so the rows shift while the reject dialog
        // is still open; accepting must still remove HS-5001.
        post("api/orderdelivery/orderdelivered?orderId=5005", "");   // delivered from elsewhere
        poll(main);
        tap(ask.findViewById(R.id.button_accept));
        assertEquals("Delivery (0)", tabTitles(main).get(0));
        assertNull(row(main, Delivery.class, "HS-5001"));
    }

    // ---- rules the jobs rest on

    @Test
    public void tabsFollowTheOutletProfile() throws Exception {
        board();
        state("settings").addProperty("deliveryOption", 0);   // no delivery, no pickup ...
        state("outlet").addProperty("isTableOrderEnable", false);   // ... and no table orders
        MainActivity main = relaunch();
        assertEquals(List.of(main.getString(R.string.inkitchin)), tabTitles(main));   // only In Kitchen, titled without a count

        state("settings").addProperty("deliveryOption", 2);   // pickup only
        main = relaunch();
        // With pickup only, the delivery and table tabs are gone.
        assertEquals(List.of("Pickup (2)", "In Kitchen(0)"), tabTitles(main));
        neworder("{\"orderDeliveryOption\":4,\"tableNo\":\"9\"}");   // a table order the outlet does not take
        neworder("{\"orderDeliveryOption\":2,\"customerName\":\"Lou Hale\"}");
        poll(main);
        // The unsupported table order is counted nowhere, while the pickup raises that tab to 3.
        assertEquals(List.of("Pickup (3)", "In Kitchen(0)"), tabTitles(main));
        assertTrue(AppRun.texts(main).contains("Lou Hale"));
    }

    @Test
    public void scheduledOrderInKitchenKeepsItsSlotAndWaitsForItsDay() throws Exception {
        MainActivity main = board();
        toKitchen(main, Pickup.class, "HS-5004");   // for tomorrow, 13:30
        // The scheduled 13:30 slot is shown on the card in 12-hour form.
        assertEquals("01:30 PM", ((TextView) row(main, InKitchin.class, "HS-5004").findViewById(R.id.txtTimingSlot)).getText().toString());

        Activity detail = open(main, InKitchin.class, "HS-5004");
        tap(detail.findViewById(R.id.btnAcceptOrder));   // "Order complete" on the detail screen waits for the day
        // The detail screen stays open because the order is not for today.
        assertFalse(detail.isFinishing());
        tap(row(main, InKitchin.class, "HS-5004").findViewById(R.id.btn_order_complete));   // the card's button does not
        assertEquals("In Kitchen(0)", tabTitles(main).get(3));
        assertNull(row(main, InKitchin.class, "HS-5004"));
    }

    @Test
    public void refusedRejectShowsTheServersWordAndTheNextPollDropsTheOrder() throws Exception {
        MainActivity main = board();
        // The order is already delivered, so the reject that follows is refused, with the message
        // coming from the server.
        post("api/orderdelivery/orderdelivered?orderId=5001", "");   // delivered from elsewhere
        tap(row(main, Delivery.class, "HS-5001").findViewById(R.id.imgReject));
        press(R.id.button_accept);
        assertEquals("Order HS-5001 was already delivered.", text(AppRun.dialog(), R.id.message));
        press(R.id.button_cancel);
        // The refused reject leaves the card in place until the next poll drops it.
        assertEquals("Delivery (1)", tabTitles(main).get(0));
        poll(main);
        assertEquals("Delivery (0)", tabTitles(main).get(0));
        assertNull(row(main, Delivery.class, "HS-5001"));
    }

    @Test
    public void aRecreatedBoardNoLongerFollowsTheSensor() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // A second board is built from the first one's intent; recreating it must leave the number
        // of sensor listeners unchanged.
        ActivityController<MainActivity> board = Robolectric.buildActivity(MainActivity.class, board().getIntent()).setup();
        int listening = shadowOf(sensors).getListeners().size();
        board.recreate();
        assertEquals(listening, shadowOf(sensors).getListeners().size());
    }

    // ---- what a person does on the screens

    static StandInServer server;

    /** The loaded order board after logging in. */
    static MainActivity board() {
        MainActivity main = AppRun.main();
        // The server is kept so that state can reach its fields.
        server = AppRun.server;
        return main;
    }

    /** Starts the app again from its launcher (the person is still logged in) and returns the loaded board. */
    static MainActivity relaunch() {
        MainActivity main = (MainActivity) AppRun.launch();
        AppRun.settle();
        return main;
    }

    /** Lets the board's 120 s countdown run out: the poll goes to the server. */
    static void poll(MainActivity main) {
        // One second past the countdown, so that the poll is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        polled(main);
    }

    /** Waits for the board's poll to be answered: it shows no progress dialog, only its progress card. */
    static void polled(MainActivity main) {
        // The reply may still be on its way after idling, so the test waits until the progress
        // card hides and then settles.
        AppRun.waitUntil(() -> main.findViewById(R.id.cardProgress).getVisibility() != View.VISIBLE);
        AppRun.settle();
    }

    static void tap(View view) {
        // Unlike the menu tests' tap, this asks only that the view be shown.
        assertTrue(view.isShown());
        view.performClick();
        AppRun.settle();
    }

    /** Taps a button of the dialog on top. */
    static void press(int id) {
        tap(AppRun.dialog().findViewById(id));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static List<String> tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        // Each tab's title is the tv_tab_deliver text of its custom view.
        for (int i = 0; i < tabs.getTabCount(); i++)
            out.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_deliver)).getText().toString());
        return out;
    }

    /** Selects the tab of that kind and returns the order's card in it, or null. */
    static View row(MainActivity main, Class<? extends Fragment> type, String orderId) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        Fragment tab = null;
        // The page whose fragment is of the given type is selected by clicking its tab, so its
        // list is on screen; with several matches the last one wins.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (type.isInstance(f)) {
                tab = f;
                ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).view.performClick();
            }
        }
        RecyclerView list = tab.getView().findViewById(R.id.my_recycler_view);
        // Starting from the top, each pass idles half a second, checks the cards laid out, then
        // scrolls half a screen; null once the bottom is reached without a match.
        list.scrollToPosition(0);
        while (true) {   // scrolls down the list as a person would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                if (orderId.equals(((TextView) card.findViewById(R.id.txtOrderId)).getText().toString())) return card;
            }
            if (!list.canScrollVertically(1)) return null;
            list.scrollBy(0, list.getHeight() / 2);
        }
    }

    /** Taps the order's card and returns the detail screen it opens, loaded. */
    static Activity open(MainActivity main, Class<? extends Fragment> tab, String orderId) {
        tap(row(main, tab, orderId).findViewById(R.id.card_view));
        Activity detail = AppRun.next(main);
        AppRun.settle();
        return detail;
    }

    /** The detail screen has closed: its result goes back to the board, as the system hands it on. */
    static void back(MainActivity main, Activity detail) {
        assertTrue(detail.isFinishing());
        // The finished detail screen's result is delivered by hand, using its intent, result code
        // and data.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AppRun.settle();
    }

    /** Opens the order and moves it to the kitchen with the dialog's preset time. */
    static void toKitchen(MainActivity main, Class<? extends Fragment> tab, String orderId) {
        Activity detail = open(main, tab, orderId);
        tap(detail.findViewById(R.id.btnAcceptOrder));
        press(R.id.button_accept);
        back(main, detail);
    }

    /** Whether the alert tone is sounding. */
    static boolean playing() throws Exception {
        // Reads the private static mediaPlayer field of CommonUtils by reflection.
        Field f = CommonUtils.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(null);
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException released) {
            return false;
        }
    }

    // ---- the stand-in server, through its HTTP API

    static void neworder(String order) throws Exception {
        post("standin/neworder", order);
    }

    static String post(String path, String body) throws Exception {
        // The base address comes from the api.base system property, and the stored access_token is
        // sent in a header named Bearer.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Bearer", new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).getSharedValue("access_token"));
        try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        // Reading the reply also completes the request; a reply with an error status throws an
        // IOException here instead.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The order as the server now holds it. */
    static JSONObject order(int id, boolean old) throws Exception {
        // old selects the myoldorderdetails endpoint instead of myorderdetails.
        return new JSONObject(post("api/orderdelivery/" + (old ? "myoldorderdetails" : "myorderdetails") + "?orderId=" + id, ""));
    }

    static String status(int id, boolean old) throws Exception {
        return order(id, old).getJSONObject("paymentStatus").getString("orderStatusText");
    }

    /** The stand-in's outlet profile ("outlet", "settings"), as its operator would set it up. */
    static JsonObject state(String name) throws Exception {
        // Gets the server's private field of that name; changes to the returned object act on the
        // server's live profile.
        Field f = StandInServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (JsonObject) f.get(server);
    }
}
