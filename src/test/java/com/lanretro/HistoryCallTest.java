/*
 * Tests that customer call icons appear, and dial, only after the Settings "Call" switch is on.
 * They cover board cards, kitchen rows, the order-detail menu and the booking screen. settings
 * flips switches and returns to the board, onCard finds a tab fragment by class, and dialled
 * drains the queue of started intents. answer plays the part of the person answering the system
 * permission prompt, which Robolectric records as a started activity.
 */
package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.brileza.Delivery;
import com.brileza.InKitchin;
import com.brileza.TableOrdering;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Calling the customer from the places that offer it, once the Settings switch "Call" is on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HistoryCallTest {


    /** Taps these switches of the Settings screen and goes back to the order board. */
    static MainActivity settings(MainActivity main, int... switches) {
        AppRun.drawer(main, R.id.nav_settings);
        // Each click toggles one switch, so passing the same id twice would turn it back off.
        for (int s : switches) main.findViewById(s).performClick();
        AppRun.drawer(main, R.id.nav_my_order);
        return main;
    }

    /** The view with this id on the first card of this tab of the board. */
    static View onCard(MainActivity main, Class<? extends Fragment> tab, int id) {
        // The board's tabs are child fragments of a top-level fragment, so every top fragment's
        // child manager is searched. findViewById returns the first matching view in the tab,
        // which is the first card.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment page : f.getChildFragmentManager().getFragments())
                if (tab.isInstance(page)) return page.requireView().findViewById(id);
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /** The numbers the screen has dialled (ACTION_CALL) since last asked. */
    static List<String> dialled(Activity from) {
        List<String> out = new ArrayList<>();
        // The loop drains every started intent, so the next call only sees new ones; intents other
        // than calls are dropped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (Intent.ACTION_CALL.equals(i.getAction())) out.add(i.getDataString());
        return out;
    }

    @Test
    public void theCallSwitchShowsTheCardsCallIconWhichDialsTheCustomer() {
        MainActivity main = AppRun.main();
        // Before the switch is on, the icon is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, onCard(main, Delivery.class, R.id.imgCalling).getVisibility());
        settings(main, R.id.swCall);
        View icon = onCard(main, Delivery.class, R.id.imgCalling);
        assertEquals(View.VISIBLE, icon.getVisibility());
        grant();
        icon.performClick();
        assertEquals(List.of("tel:5125550101"), dialled(main));
        OrdersTest.toKitchen(main, Delivery.class, "HS-5001");
        // After the order moves to the kitchen, its kitchen row dials the same customer number.
        OrdersTest.row(main, InKitchin.class, "HS-5001").findViewById(R.id.imgCalling).performClick();
        assertEquals(List.of("tel:5125550101"), dialled(main));
    }

    /** Answers the system's permission prompt that the screen raised, as the person would. */
    static void answer(Activity screen, int result) {
        // Extra name under which the permission-request activity carries the requested permission
        // names and, in its result, their outcomes.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(prompt.getStringArrayExtra(names)));
        if (result == PackageManager.PERMISSION_GRANTED) grant();
        // Returning the result through receiveResult with these extras runs the screen's own
        // permission callback. Granting first matters when the screen then places the call.
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra(names, prompt.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        AppRun.settle();
    }

    @Test
    public void withoutThePermissionTheCardAsksForItAndCallsOnlyOnceGranted() {
        MainActivity main = settings(AppRun.main(), R.id.swCall);
        View icon = onCard(main, Delivery.class, R.id.imgCalling);
        icon.performClick();
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals("Call Permission denied", ShadowToast.getTextOfLatestToast());
        // A denial shows the toast and places no call.
        assertEquals(List.of(), dialled(main));
        icon.performClick();
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertEquals("Call Permission granted", ShadowToast.getTextOfLatestToast());
        // After the grant, the pending call goes out exactly once.
        assertEquals(List.of("tel:5125550101"), dialled(main));
    }

    @Test
    public void theTableCardTheOrderDetailMenuAndTheBookingsDialToo() {
        MainActivity main = settings(AppRun.main(), R.id.swCall, R.id.swPrinting); // the detail menu shows only while printing is off
        grant();
        onCard(main, TableOrdering.class, R.id.imgCalling).performClick();
        // The walk-in table order has no number, yet the icon still dials, with a bare "tel:" URI.
        assertEquals(List.of("tel:"), dialled(main)); // the walk-in table order has no number
        onCard(main, Delivery.class, R.id.card_view).performClick();
        Activity detail = AppRun.next(main);
        AppRun.settle();
        // Idling the main looper for a second runs delayed work on the detail screen before its
        // toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.call).isVisible());
        menu.performIdentifierAction(R.id.call, 0);
        assertEquals(List.of("tel:5125550101"), dialled(detail));
        AppRun.drawer(main, R.id.nav_book_table);
        Activity bookings = AppRun.next(main);
        AppRun.settle();
        // findViewById returns the first matching view on the screen, which here is the pending
        // booking's number.
        TextView number = bookings.findViewById(R.id.mo_number); // Omar Reyes' pending booking
        assertEquals("5125550202", number.getText().toString());
        number.performClick();
        assertEquals(List.of("tel:5125550202"), dialled(bookings));
    }
}
