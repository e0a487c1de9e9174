package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkingHoursTest {
    private static void tap(ActivityWorkingHours hours, String day, int id) {
        MenuItemsTest.near(hours.getWindow().getDecorView(), day, id).performClick();
        AppRun.settle();
    }

    @Test
    public void hoursAreChangedAndSavedFromTheDrawer() {
        MainActivity main = AppRun.main();
        ActivityWorkingHours hours = MenuItemsTest.drawer(main, R.id.nav_working_days);
        tap(hours, "Tuesday", R.id.switch_status);
        tap(hours, "Monday", R.id.ch_lunch);
        tap(hours, "Monday", R.id.tv_start_time_breakfast);
        TimePickerDialog picker = (TimePickerDialog) AppRun.dialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        hours.findViewById(R.id.b_update).performClick();
        AppRun.settle();
        assertEquals("New Hours Updated", ShadowToast.getTextOfLatestToast());

        tap(hours, "Monday", R.id.ch_dinner);
        MenuItemsTest.up(hours, R.id.working_hours_toolBar);
        assertEquals("Unsaved Changes|Cancel|Update|", MenuItemsTest.dialogText());
        AppRun.dialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(hours.isFinishing());

        hours = MenuItemsTest.drawer(main, R.id.nav_working_days);
        assertEquals("Working Hours|Monday|Open|Breakfast|09:05|-|10:30|Lunch|12:00|-|15:00|Dinner|18:00|-|22:00|"
                + "Tuesday|Close|Breakfast|07:00|-|10:30|Lunch|12:00|-|15:00|Dinner|18:00|-|22:00|Update|", MenuItemsTest.shown(hours.getWindow().getDecorView()));
        assertFalse(((CompoundButton) MenuItemsTest.near(hours.getWindow().getDecorView(), "Monday", R.id.ch_lunch)).isChecked());
        assertTrue(((CompoundButton) MenuItemsTest.near(hours.getWindow().getDecorView(), "Monday", R.id.ch_dinner)).isChecked());
    }

    @Test
    public void openedOfflineItSaysSoAndALaterUpdateIsIgnored() {
        MainActivity main = AppRun.main();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityWorkingHours hours = MenuItemsTest.drawer(main, R.id.nav_working_days);
        assertTrue(MenuItemsTest.dialogText().startsWith(hours.getString(R.string.no_internet_title)));
        AppRun.dialog().findViewById(R.id.button_cancel).performClick();
        shadowOf(cm).setActiveNetworkInfo(online);
        hours.findViewById(R.id.b_update).performClick();
        AppRun.settle();
        assertNull(AppRun.dialog());
    }
}
