/*
 * Tests the main board's other drawer destinations: About Us with its call, mail and social icons,
 * Help's web page, the QR scanner's camera permission and decoding, the dashboard link, and
 * Restart. A tall screen qualifier gives the long About Us page room to lay out its texts.
 * openToday and opened are also called from other test classes.
 */
package com.lanretro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.AppConstants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class DrawerTest {
    /** Opens About Us from the drawer and returns its "Today" open status. */
    static String openToday(MainActivity main) {
        AppRun.drawer(main, R.id.nav_about);
        List<String> texts = AppRun.texts(main);
        // Each value comes right after its label in the screen's text order. If "Today" were
        // missing, indexOf would return -1 and this would read the first text.
        return texts.get(texts.indexOf("Today") + 1);
    }

    @Test
    public void aboutUsShowsContactsTimingsDeliveryAndPayment() {
        MainActivity main = AppRun.main();
        assertEquals("On", openToday(main));
        List<String> texts = AppRun.texts(main);
        assertEquals(main.getString(R.string.about_us), ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertTrue(texts.containsAll(List.of("5125550147", "hello@harborstreet.test", "18 Harbor Street", "07:00:00 - 10:30:00", "$2.5", "5.0 mi")));
        assertEquals("Mon, Tue, Wed, Thu, Fri, Sat", texts.get(texts.indexOf(main.getString(R.string.on_days)) + 1));
        assertEquals("Sun", texts.get(texts.indexOf(main.getString(R.string.off_days)) + 1));
        assertEquals("No", texts.get(texts.indexOf("PayPal") + 1));

        // Granting CALL_PHONE beforehand lets the call icon dial without a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SettingsTest.tap(main, R.id.imgCalling);
        assertEquals("tel:5125550147", opened(main, Intent.ACTION_CALL));
        // An ACTION_SENDTO intent with the mailto scheme is handled only if some activity declares
        // a matching filter. Registering a compose activity in the shadow package manager gives
        // the email icon a target.
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        SettingsTest.tap(main, R.id.imgEmail);
        assertEquals("mailto:hello@harborstreet.test", opened(main, Intent.ACTION_SENDTO));
        SettingsTest.tap(main, R.id.imgFacebook);
        assertEquals("https://facebook.test/harborstreet", opened(main, Intent.ACTION_VIEW));
    }

    @Test
    public void aboutUsRefusedAfterLeavingItShowsNothing() throws Exception {
        MainActivity main = OrdersTest.board();
        // The account record is changed so the outlet profile request is refused. The refusal is
        // delivered only at the settle below, after Help has replaced About Us.
        OrdersTest.state("account").addProperty("clientId", "another");   // the outlet's profile is refused
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_about, 0);
        // executePendingTransactions commits the fragment switch now, so the profile request is
        // still pending when the screen moves on to Help.
        main.getSupportFragmentManager().executePendingTransactions();
        menu.performIdentifierAction(R.id.nav_help, 0);   // left before the refusal comes
        main.getSupportFragmentManager().executePendingTransactions();
        AppRun.settle();
        // No error dialog appears, so the reply meant for the About Us screen the user left is not
        // shown.
        assertNull(AppRun.dialog());
        assertEquals(main.getString(R.string.help), ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    static String opened(Activity a, String action) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks
        // the next activity started.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void helpShowsTheHelpPage() {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_help);
        assertEquals(main.getString(R.string.help), ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(AppConstants.HELP_URL, shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void qrScannerAsksForTheCameraThenDecodes() throws Exception {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_qr);
        Activity qr = AppRun.next(main);
        assertEquals(QRCodeActivity.class, qr.getClass());
        assertTrue(AppRun.texts(qr).contains(main.getString(R.string.qr_scanner)));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(qr).getLastRequestedPermission().requestedPermissions);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Feeds the grant back with request code 101, as the system would after the camera prompt.
        qr.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Robolectric has no camera frames to decode. Invoking the private callback directly plays
        // the part of the decoder reporting a scanned code.
        Field callback = BarcodeView.class.getDeclaredField("callback");   // what the camera's decoder hands each code to
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(qr.findViewById(R.id.barcodeView))).barcodeResult(
                new BarcodeResult(new Result("HS-5001", null, null, BarcodeFormat.QR_CODE), null));
        // The activity logs each decoded text under the tag "barcoderesult", which is how the test
        // sees that the code arrived.
        assertTrue(ShadowLog.getLogsForTag("barcoderesult").stream().anyMatch(l -> l.msg.equals("HS-5001")));
    }

    @Test
    public void dashboardOpensInTheBrowser() {
        MainActivity main = AppRun.main();
        AppRun.drawer(main, R.id.nav_dashboard);
        assertEquals(AppConstants.DASHBOARD_URL, opened(main, Intent.ACTION_VIEW));
    }

    @Test
    public void restartRelaunchesTheAppStillLoggedIn() {
        MainActivity main = AppRun.main();
        int[] exit = {-1};
        // This SecurityManager records the status passed to System.exit and throws instead of
        // stopping the JVM. The empty checkPermission lets installing it, and every other check,
        // pass.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            AppRun.drawer(main, R.id.nav_restart);
        } finally {
            // Removing the manager in finally restores normal exit behaviour even if the drawer
            // action fails.
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
        Activity splash = AppRun.next(main);
        assertEquals(SplashScreen.class, splash.getClass());
        // Advances the main looper by two seconds so the splash screen's delayed move to the board
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity again = AppRun.next(splash);
        AppRun.settle();
        // The relaunched board shows My Order without a login, so the session outlived the
        // restart.
        assertTrue(AppRun.texts(again).contains(main.getString(R.string.my_order)));
    }
}
