package com.lanretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOnToLoginWhenNobodyIsLoggedIn() {
        AppRun.server();
        Activity screen = AppRun.launch();
        assertEquals(Login.class, screen.getClass());
        assertNotNull(screen.findViewById(R.id.edtEmail));
    }
}
