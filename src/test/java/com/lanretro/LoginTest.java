package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void rightPasswordOpensTheOrderBoard() {
        MainActivity main = AppRun.main();
        System.out.println(AppRun.texts(main));
        assertTrue(AppRun.texts(main).contains(main.getString(R.string.my_order)));
    }
}
