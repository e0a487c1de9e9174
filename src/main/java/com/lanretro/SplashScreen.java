/*
 * Waits one second, then updates the splash-related preference flags, clears three stored order
 * lists and opens either the main screen or the login screen. The choice depends on the stored
 * "login" value. Before the main screen opens, DBHelper.manageOrder runs.
 */
package com.lanretro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.common.SharedPreferenceHelper;
import com.db.DBHelper;

/**
 * This class is for splash screen of the application
 */

public class SplashScreen extends MasterActivity {
    private SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        sharedPreferenceHelper = new SharedPreferenceHelper(SplashScreen.this);
        final int splashTimeOut = 1000;
        // The Handler is created with no looper argument on the thread that runs onCreate, so the
        // routing below also runs on that thread after splashTimeOut milliseconds.
        new Handler().postDelayed(() -> {
            Intent loginIntent = new Intent(SplashScreen.this, Login.class);
            Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
            String restarted = sharedPreferenceHelper.getSharedValue("isRestart");
            // An isRestart of "1" is used up here: it is reset to "0" and isFromSplash becomes
            // "0". Any other value sets isFromSplash to "1".
            if (restarted.equals("1")) {
                sharedPreferenceHelper.saveSharedValue("isFromSplash", "0");
                sharedPreferenceHelper.saveSharedValue("isRestart", "0");
            } else {
                sharedPreferenceHelper.saveSharedValue("isFromSplash", "1");
            }

            // The three saved sets are overwritten with null on every launch, before the login
            // check.
            sharedPreferenceHelper.saveSetShared("delivery_list", null);
            sharedPreferenceHelper.saveSetShared("pickup_list", null);
            sharedPreferenceHelper.saveSetShared("tableorder_list", null);
            String isLogged = sharedPreferenceHelper.getSharedValue("login");
            // Only the exact string "true" counts as logged in. UpdateTimeActivity writes "false"
            // after a 401, which sends the next start to Login.
            if (isLogged.equals("true")) {
                DBHelper dbHelper = new DBHelper(SplashScreen.this);
                dbHelper.manageOrder();
                // The splash activity is finished before the next one starts, so pressing back
                // does not return to it.
                finish();
                startActivity(mainIntent);
            } else {
                finish();
                startActivity(loginIntent);
            }
        }, splashTimeOut);
    }
}
