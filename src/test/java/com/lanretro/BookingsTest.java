/*
 * Robolectric tests of the table-booking screen opened from the drawer. They cover accepting and
 * rejecting pending bookings, calling a guest, browsing the status tabs, and a refused answer that
 * leaves the queue as it was. The helpers read the ViewPager's current page as one flattened
 * string through MenuItemsTest.shown. Each tap is followed by AppRun.settle so the server's reply
 * is handled before the next assertion.
 */
package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {
    /** The page of the booking screen's current tab. */
    private static View page(ActivityBookTable book) {
        // The adapter is cast to FragmentPagerAdapter so that getItem returns the fragment at the
        // current position; its getView is the page's inflated layout.
        ViewPager pager = book.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the tab and returns what its page shows. */
    private static String tab(ActivityBookTable book, int i) {
        ((TabLayout) book.findViewById(R.id.tabs)).getTabAt(i).view.performClick();
        // Settling lets the tab switch, and any load it starts, finish before the page text is
        // read.
        AppRun.settle();
        return MenuItemsTest.shown(page(book));
    }

    private static void tap(ActivityBookTable book, String text, int id) {
        // MenuItemsTest.near finds the view with this id next to the row showing this text, so the
        // same button id can target one booking among several.
        MenuItemsTest.near(page(book), text, id).performClick();
        AppRun.settle();
    }

    @Test
    public void bookingsAreAnsweredAndGuestsCalledFromTheDrawer() {
        ActivityBookTable book = MenuItemsTest.drawer(AppRun.main(), R.id.nav_book_table);
        tap(book, "Mia Stone", R.id.accept);
        tap(book, "Omar Reyes", R.id.reject);
        String queue = MenuItemsTest.shown(page(book));
        // The shown text joins every view's text with "|". After an answer the row keeps its
        // details, but its Reject and Accept buttons are replaced by the status word.
        assertTrue(queue, queue.contains("|Omar Reyes|omar@mail.test|5125550202|Tables: |6|Rejected|"));
        assertTrue(queue, queue.contains("|Mia Stone|mia@mail.test|5125550201|Tables: |2|Note: Window seat|Accepted|"));

        tap(book, "Mia Stone", R.id.mo_number);
        // Tapping the number first asks for CALL_PHONE. The call starts only after the grant is
        // fed back through onRequestPermissionsResult with request code 1.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(book).getLastRequestedPermission().requestedPermissions);
        shadowOf(book.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        book.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5125550201", call.getDataString());

        // The (?s) flag lets ".*" span line breaks, so each pattern checks both the order of the
        // rows and their statuses. Here the booking rejected just now is listed last on tab 1.
        assertTrue(tab(book, 1).matches("(?s).*\\|Noah Diaz\\|.*\\|Rejected\\|.*\\|Omar Reyes\\|.*\\|Rejected\\|"));
        assertTrue(tab(book, 2).matches("(?s).*\\|Ivy Chen\\|.*\\|Accepted\\|.*\\|Mia Stone\\|.*\\|Accepted\\|"));
        assertTrue(tab(book, 3).matches("(?s).*\\|Leo Hart\\|.*\\|Order Missed\\|.*\\|Eva Long\\|.*\\|Accepted\\|"));
        // The pending tab is empty because both pending bookings have been answered.
        assertEquals("No reservations|", tab(book, 0));
    }

    @Test
    public void anAnswerRefusedForALostSessionChangesNothingAndAsksToLogInAgain() {
        ActivityBookTable book = MenuItemsTest.drawer(AppRun.main(), R.id.nav_book_table);
        AppRun.server(); // the stand-in restarts and no longer knows the session
        tap(book, "Omar Reyes", R.id.accept);
        assertEquals("Error|Authorization has been denied for this request.|Ok|", MenuItemsTest.dialogText());
        // The row still shows its Reject and Accept buttons, so the refused answer was not applied
        // on the screen.
        assertTrue(MenuItemsTest.shown(page(book)).contains("|Omar Reyes|omar@mail.test|5125550202|Tables: |6|Reject|Accept|"));
        // AppRun.launch starts the app afresh; landing on Login shows the lost session was
        // dropped.
        assertEquals(Login.class, AppRun.launch().getClass());
    }
}
