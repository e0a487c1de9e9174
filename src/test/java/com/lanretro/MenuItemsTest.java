/*
 * Robolectric tests of the items screen opened from the main drawer. They switch categories, menus
 * and items on and off, delete an item, and check that refused or offline switches are put back.
 * The helpers walk the view tree: find locates a text, switchOf and near climb its parents, and
 * shown and dialogText gather the visible texts. Each tap asserts the view is enabled, clicks it
 * and lets AppRun settle, so every check that follows sees an idle app.
 */
package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuItemsTest {
    /** Taps a drawer entry of the main screen and returns the screen it opens, loaded. */
    static <T extends Activity> T drawer(MainActivity main, int entry) {
        // The drawer tap starts the screen, AppRun.next hands back that started screen, and settle
        // lets its loading finish before the caller reads it.
        AppRun.drawer(main, entry);
        T screen = AppRun.next(main);
        AppRun.settle();
        return screen;
    }

    /**
     * Depth-first search for the first TextView whose trimmed text equals the given one; returns
     * null when no view under v matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The texts of the dialog on top, or "" when none shows. */
    static String dialogText() {
        Dialog d = AppRun.dialog();
        return d == null ? "" : shown(d.getWindow().getDecorView());
    }

    /** The texts shown under the view, each followed by '|'. */
    static String shown(View v) {
        // Only visible TextViews count, in depth-first order, so an error dialog reads as
        // "Error|Authorization has been denied for this request.|Cancel|Retry|", the string the
        // refused-switch test compares against.
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += shown(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The view with that id nearest to the text (for example a row's button). */
    static View near(View root, String text, int id) {
        // Climbs from the text's view through its parents; the first ancestor that holds a view
        // with that id gives it, so the match comes from the smallest enclosing row.
        for (View v = find(root, text); ; v = (View) v.getParent()) if (v.findViewById(id) != null) return v.findViewById(id);
    }

    /** The on/off switch beside the category, menu or item of that name. */
    private static CompoundButton switchOf(Activity a, String name) {
        // Same climb as near, taking the ancestor's first CompoundButton in depth-first order,
        // which is the switch of the row around the name.
        for (View v = find(a.getWindow().getDecorView(), name); ; v = (View) v.getParent()) {
            CompoundButton b = first(v, CompoundButton.class);
            if (b != null) return b;
        }
    }

    static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = first(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the navigation button of the screen's toolbar. */
    static void up(Activity a, int toolbar) {
        first(a.findViewById(toolbar), android.widget.ImageButton.class).performClick();
        AppRun.settle();
    }

    private static void tap(View v) {
        // A disabled control would ignore the click, so tapping one fails the test at once.
        assertTrue(v.isEnabled());
        v.performClick();
        AppRun.settle();
    }

    @Test
    public void itemsAreSwitchedAndDeletedFromTheDrawer() {
        MainActivity main = AppRun.main();
        CategoryMenuActivity items = drawer(main, R.id.nav_items);
        assertTrue(AppRun.texts(items).containsAll(List.of("Burgers", "Breakfast", "Classic Burger", "$9.50")));
        // Fries starts switched off in the server's data.
        assertFalse(switchOf(items, "Fries").isChecked());

        tap(switchOf(items, "Classic Burger"));
        // The delete icon is looked up in the same parent as Veggie Burger's switch.
        tap(((View) switchOf(items, "Veggie Burger").getParent()).findViewById(R.id.ivDelete));
        assertNull(find(items.getWindow().getDecorView(), "Veggie Burger"));
        tap(switchOf(items, "Burgers"));
        // Once the Burgers category is off, the Fries switch can no longer be used.
        assertFalse(switchOf(items, "Fries").isEnabled());
        tap(switchOf(items, "Bar"));
        // Switching Bar off asks for no confirmation.
        assertNull(AppRun.dialog());
        up(items, R.id.cat_menu);
        assertTrue(items.isFinishing());

        // A freshly opened screen has to show every change made above, while Kitchen, which was
        // never touched, stays on.
        items = drawer(main, R.id.nav_items);
        assertFalse(switchOf(items, "Classic Burger").isChecked());
        assertNull(find(items.getWindow().getDecorView(), "Veggie Burger"));
        assertFalse(switchOf(items, "Burgers").isChecked());
        assertFalse(switchOf(items, "Fries").isEnabled());
        assertFalse(switchOf(items, "Bar").isChecked());
        assertTrue(switchOf(items, "Kitchen").isChecked());
    }

    @Test
    public void itemsStayShownWhenTheScreenIsTurned() {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_items);
        // The screen is built from the intent that main started, so that recreate() can be driven
        // through its controller.
        ActivityController<CategoryMenuActivity> items = Robolectric.buildActivity(CategoryMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppRun.settle();
        items.recreate();
        AppRun.settle();
        assertTrue(AppRun.texts(items.get()).containsAll(List.of("Burgers", "Classic Burger", "$9.50")));
    }

    @Test
    public void refusedSwitchesGoBackAndAreSentOnce() {
        CategoryMenuActivity items = drawer(AppRun.main(), R.id.nav_items);
        AppRun.server(); // the stand-in restarts and no longer knows the session
        for (String name : List.of("Burgers", "Classic Burger")) {
            // The dialog count is taken before each tap, so the +2 below counts only the dialogs
            // raised by that tap.
            int shown = ShadowDialog.getShownDialogs().size();
            tap(switchOf(items, name));
            // The server refused the change, so the switch is back on.
            assertTrue(switchOf(items, name).isChecked());
            assertEquals("Error|Authorization has been denied for this request.|Cancel|Retry|", dialogText());
            assertEquals(shown + 2, ShadowDialog.getShownDialogs().size()); // the progress circle and one error
            AppRun.dialog().dismiss();
        }
        // With no active network, the Kitchen switch is refused before any request is made, and
        // the no-internet dialog shows instead.
        shadowOf(items.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(switchOf(items, "Kitchen"));
        assertTrue(switchOf(items, "Kitchen").isChecked());
        assertTrue(dialogText().startsWith(items.getString(R.string.no_internet_title)));
    }
}
