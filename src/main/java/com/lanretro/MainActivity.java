/*
 * Runs the main screen of a restaurant order app. It has a navigation drawer that swaps fragments
 * or opens other activities, a toolbar switch that opens and closes the restaurant, and a bound
 * Bluetooth service that prints order receipts. On creation it fetches the restaurant profile and
 * stores its flags in shared preferences. Those flags then set the switch, hide drawer entries and
 * show the home fragment. Receipts come from a queue of orders: each order is fetched, parsed into
 * orderList, formatted into text and handed to the service, whose completion callback drops the
 * head of the queue and fetches the next one.
 */
package com.lanretro;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bt.BluetoothStateConnectListner;
import com.bt.BluetoothStateOnOffListner;
import com.bt.BtService;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.AlertMessageWarning;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.PrintHelper;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.brileza.AboutUs;
import com.brileza.Help;
import com.brileza.HomeFrag;
import com.brileza.Settings;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.pelvofen.AdOnOrder;
import com.pelvofen.AdOnSelected;
import com.pelvofen.OrderBean;
import com.pelvofen.OrderPrice;
import com.pelvofen.TaxAmount;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.ixraVia.CustomStringRequest;
import com.ixraVia.SingletonRequestQueue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for Bluetooth on/off and connection-state callbacks, for retry dialogs and
 * for string messages from BtService. Only the retry callback and the service messages change
 * anything here.
 */
public class MainActivity extends MasterActivity implements BluetoothStateOnOffListner.BluetoothStateOnOffList, BluetoothStateConnectListner.BluetoothStateConnectList, ConfirmationAlertRetry.ConfirmationInterfaceRetry, BtService.CallbackFromService {

    /**
     * Cached home fragment, created lazily by getHomeFragment so that the drawer's My Order entry
     * and parseData both show the same instance.
     */
    HomeFrag homeFrag;
    /**
     * Public so other classes can read it. Its current on/off state decides which endpoint
     * hitServiceStartStop calls and which status it stores on success.
     */
    public LabeledSwitch toggleButtonRestaurant;
    private DrawerLayout drawerLayout;
    private BluetoothStateOnOffListner mBluetoothOnOffListner;
    private NavigationView navigationView;
    private BluetoothStateConnectListner bluetoothStateConnectListner = null;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private CoordinatorLayout coordinatorLayout = null;
    private TextView text_title;
    private ProgressDialogSecond progressDialogSecond;
    public boolean havetoShowPopup = true;
    private Settings settingFragment;
    /**
     * Holds at most one order. parseOrderData clears and refills it, then startPrinting reads
     * element 0, so it always reflects the order most recently fetched for printing.
     */
    private final ArrayList<OrderBean> orderList = new ArrayList<>();
    public static final String TAG = "FIREBASE";
    public boolean isFirebaseEnable = false;
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected. printRecipt
     * uses it inside a try block, so a null service there falls into the print-error path.
     */
    public BtService boundService;
    /**
     * Shown when the service reports "Connecting" and dismissed on "Connected" or
     * "NotConnectedError", in each case only while auto printing and printing are both enabled.
     */
    private ProgressDialog mBluetoothConnectProgressDialog;
    /**
     * Request codes whose results onActivityResult handles; the time screen uses the literal 100
     * instead of a named constant.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_CONNECT_DEVICE = 5;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind, so onDestroy calls
     * unbindService only while a binding exists.
     */
    boolean isBound = false;

    @Override
    public void onBluetoothStateOnOffListner(int mFlag) {

    }

    @Override
    public void onBluetoothStateConnectListner(int mFlag) {

    }

    /**
     * Receives the BtService binder after bindService in onStart and wires this activity in as the
     * service's client.
     */
    private final ServiceConnection boundServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder from BtService is cast to its MyBinder type to reach the running service
            // instance.
            BtService.MyBinder binder = (BtService.MyBinder) service;
            boundService = binder.getService();
            // Registering here lets the service call messageFromService with printer state
            // strings.
            boundService.registerClient(MainActivity.this);
            isBound = true;
            // Auto-connects to the printer only when both "IsAutoPrintingEnable" and "printing"
            // are stored as "1". messageFromService uses the same pair of checks.
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {

                    boundService.connectToPrinter();
                }
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
            isBound = false;
            boundService = null;
        }
    };
    /**
     * Last checked drawer entry. The timing and dashboard entries restore it, because they only
     * open another screen and the drawer has already highlighted them.
     */
    int lastMenuSelectedId = 0;
    private PowerManager.WakeLock screenLock = null;
    /**
     * Set by the first back press and cleared 2 s later. Only a second press inside that window
     * leaves the activity.
     */
    boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Creates and enables the orientation listener, which onDestroy disables.
        onOrientationChanged();

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        // Every request in this class goes through this shared queue, tagged by name.
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();

        // Created once here. onResume registers it for adapter state broadcasts and onPause
        // unregisters it, so registrations stay paired.
        mBluetoothOnOffListner = new BluetoothStateOnOffListner(MainActivity.this);
        drawerLayout = findViewById(R.id.drawer_layout);

        coordinatorLayout = findViewById(R.id.coordinator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // The up button shows the menu icon; onOptionsItemSelected turns its android.R.id.home
        // click into opening the drawer.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);

        text_title = findViewById(R.id.title);

        toggleButtonRestaurant = findViewById(R.id.toggleButtonRestaurant);

        // A tap only asks for confirmation. Both dialogs receive this activity as their listener
        // with id 1, and this handler makes no server call itself.
        toggleButtonRestaurant.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An open restaurant gets the close prompt (warning style); a closed one gets the
                // open prompt (success style).
                if(toggleButtonRestaurant.isOn()){

                    AlertMessageWarning alertMessageWarning =  new AlertMessageWarning(MainActivity.this, getString(R.string.close_restaurant), getString(R.string.close_rest), MainActivity.this, 1);
                    alertMessageWarning.show();
                }else{

                    new AlertMessageSuccess(MainActivity.this, getString(R.string.open_res), getString(R.string.open_rest), MainActivity.this, 1).show();
                }



            }
        });

        navigationView = findViewById(R.id.nav_view);
        // The user name shown in the drawer header comes from the stored "name" preference.
        View header = navigationView.getHeaderView(0);
        TextView txtUserName = header.findViewById(R.id.txtUserNameDis);
        txtUserName.setText(sharedPreferenceHelper.getSharedValue("name"));
        ImageView close = header.findViewById(R.id.iv_close);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawers();
            }
        });

        // Each drawer pick is checked, the drawer closes, and onClick(int) then decides whether to
        // swap a fragment or start another screen.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                onClick(menuItem.getItemId());
                return true;
            }
        });

        // Runs after every view and listener is set up, because parseData writes to the drawer
        // menu, the switch and the fragment container.
        hitAboutUsToGetOnOffStatus();

        // Title and highlight show My Order straight away; the home fragment itself is only
        // attached once parseData succeeds.
        updateToolbarText(getString(R.string.my_order));
        updateNavigationSelected(R.id.nav_my_order);

    }

    /**
     * Inverts the switch and recolours the toolbar to match. hitServiceStartStop's error path uses
     * it to undo a change the server rejected.
     */
    public void manageToggel() {

        toggleButtonRestaurant.setOn(!toggleButtonRestaurant.isOn());
        updateToolbarColor(toggleButtonRestaurant.isOn());


    }

    /**
     * Text of the last customer receipt built by printRecipt.
     */
    String newBill = "" ;


    @Override
    protected void onStart() {

        super.onStart();
        // Starting the service as well as binding means it keeps running after onDestroy unbinds;
        // BIND_AUTO_CREATE creates it if it is not running yet.
        Intent startIntent = new Intent(this, BtService.class);
        startService(startIntent);
        bindService(startIntent, boundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the id before checking the item, so later navigation can restore it even if checking
     * throws; exceptions are only printed.
     */
    private void updateNavigationSelected(int navigationId) {

        try {

            lastMenuSelectedId = navigationId;
            navigationView.setCheckedItem(navigationId);

        } catch (Exception E) {

            E.printStackTrace();

        }
    }

    /**
     * colorPrimary marks an open restaurant and colorPrimaryDisable a closed one; the switch
     * listener and manageToggel keep it in step.
     */
    private void updateToolbarColor(boolean isOn) {

        if (isOn) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        } else {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDisable)));
        }
    }

    private void updateToolbarText(String txt) {

        try {

            text_title.setText(txt);

        } catch (Exception E) {

            E.printStackTrace();

        }
    }

    /**
     * Dispatches drawer item ids. Unknown ids fall to default and do nothing.
     */
    private void onClick(int resId) {

        switch (resId) {

            case R.id.nav_book_table:
                openTableBooking();
            break;

            // Reuses the cached home fragment instead of building a new one.
            case R.id.nav_my_order:

                updateNavigationSelected(R.id.nav_my_order);
                setFragment(getHomeFragment());
                updateToolbarText(getString(R.string.my_order));

            break;

            case R.id.nav_my_order_history:
                openOrderHistory();
                break;

            case R.id.nav_items:
                openCategoryMenu();
            break;

            // Settings gets a fresh instance on every pick, and the field keeps a reference to the
            // latest one.
            case R.id.nav_settings:

                updateNavigationSelected(R.id.nav_settings);
                settingFragment = new Settings();
                setFragment(settingFragment);
                updateToolbarText(getString(R.string.setting));

            break;

            case R.id.nav_working_days:
                openWorkingDays();
            break;

            // Restores the previous highlight because the time screen opens as a separate
            // activity, with result code 100.
            case R.id.nav_timing:
                updateNavigationSelected(lastMenuSelectedId);
                openUpdateTime();
            break;

            case R.id.nav_restart:
                restartApp();
            break;

            // Same restore as timing, since the dashboard opens in an external viewer.
            case R.id.nav_dashboard:
                updateNavigationSelected(lastMenuSelectedId);
                openDashBoard();
            break;

            case R.id.nav_about:
                updateNavigationSelected(R.id.nav_about);
                setFragment(new AboutUs());
                updateToolbarText(getString(R.string.about_us));
            break;

            case R.id.nav_help:
                updateNavigationSelected(R.id.nav_help);
                setFragment(new Help());
                updateToolbarText(getString(R.string.help));
            break;

            case R.id.nav_qr:
                openQR();
            break;

            default:
            break;

        }
    }

    /**
     * Stores "isRestart" = "1" first so it is persisted before the process ends. finishAffinity
     * then closes this task's activities, the launch intent starts the app again, and
     * System.exit(0) ends the current process.
     */
    public void restartApp() {
        try {
            sharedPreferenceHelper.saveSharedValue("isRestart", "1");
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            finishAffinity();
            startActivity(intent);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the QR screen with "isPending" false; any launch exception is printed and ignored.
     */
    private void openQR() {
        try {

            Intent mIntent = new Intent(MainActivity.this, QRCodeActivity.class);
            mIntent.putExtra("isPending",false);
            startActivity(mIntent);

        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Opens the category menu screen with "isPending" false.
     */
    private void openCategoryMenu() {
        try {

            Intent mIntent = new Intent(MainActivity.this, CategoryMenuActivity.class);
            mIntent.putExtra("isPending",false);
            startActivity(mIntent);

        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Public so other classes can open table booking; passes "isPending" false like the QR and
     * menu screens.
     */
    public void openTableBooking() {

        try {

            Intent mIntent = new Intent(MainActivity.this, ActivityBookTable.class);
            mIntent.putExtra("isPending",false);
            startActivity(mIntent);

        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    private void openOrderHistory() {

        try {

            Intent mIntent = new Intent(MainActivity.this, OrderHistory.class);
            startActivity(mIntent);

        } catch (Exception E) {

            E.printStackTrace();
        }
    }

    private void openWorkingDays() {

        try {

            Intent mIntent = new Intent(MainActivity.this, ActivityWorkingHours.class);
            startActivity(mIntent);

        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Started for result 100 so onActivityResult can rebuild this screen when the time screen
     * reports RESULT_OK.
     */
    private void openUpdateTime() {
        try {
            Intent mIntent = new Intent(this, UpdateTimeActivity.class);
            startActivityForResult(mIntent,100);
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Handles three flows: the time screen (100), the system Bluetooth enable prompt
     * (REQUEST_ENABLE_BT) and the device picker (REQUEST_CONNECT_DEVICE). The last two are both
     * launched from messageFromService.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 100 && resultCode == RESULT_OK) {

            // After a successful time change this activity relaunches itself with no transition
            // and finishes the old copy. The new copy goes through onCreate again and refetches
            // the profile.
            sharedPreferenceHelper.saveSharedValue("isFromSplash","0");

            Intent mIntent = new Intent(this, MainActivity.class);
            overridePendingTransition(0, 0);
            startActivity(mIntent);
            finish();

        } else if (requestCode == REQUEST_ENABLE_BT) {

            // Bluetooth turned on by the user, so the service is asked to connect; a refusal only
            // shows a snackbar.
            if (resultCode == RESULT_OK) {
                boundService.connectToPrinter();
            } else {
                snackerMsg("Bluetooth activate denied");
            }

        } else if (requestCode == REQUEST_CONNECT_DEVICE) {

            if (resultCode == RESULT_OK) {
                // The picker returns the chosen address in the "DeviceAddress" extra. It is saved
                // under the same key before the service is asked to connect.
                Bundle extra = intent.getExtras();
                String deviceAddress = extra.getString("DeviceAddress");
                sharedPreferenceHelper.saveSharedValue("DeviceAddress", deviceAddress);
                boundService.connectToPrinter();
            } else {
                snackerMsg(getString(R.string.no_connected_device));
            }
        }
    }

    /**
     * Opens the dashboard URL with ACTION_VIEW; if no app can handle it, the exception is printed
     * and nothing else happens.
     */
    private void openDashBoard() {

        try {

            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse(com.common.AppConstants.DASHBOARD_URL));
            startActivity(webIntent);

        } catch (Exception E) {
            E.printStackTrace() ;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button (home id) opens the drawer from the start edge; other items go to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {

            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever is in article_fragment with the given fragment; commit schedules the
     * change rather than applying it at once.
     */
    private void setFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.article_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Snackbars anchor to the coordinator layout so they appear within this screen's layout.
     */
    public void snackerMsg(String msg) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(MainActivity.this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Fetches the restaurant profile and open status. When offline, it shows a retry dialog with
     * id -100 instead of sending anything, and onConfirmationCompleteRetry calls this method again
     * when that dialog's button 1 is pressed.
     */
    private void hitAboutUsToGetOnOffStatus() {

        CommonUtils commonUtils = new CommonUtils();

        if(!commonUtils.isNetworkConnected(this)){
            ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(MainActivity.this,
                    getString(R.string.no_internet_title), getString(R.string.no_internet_body), MainActivity.this, MainActivity.this, -100);
            confirmationAlertRetry.show();

            return;
        }

        // The progress circle is hidden in both the success and error callbacks.
        showProgress();

        String url = com.common.AppConstants.API_ABOUTUS;
        Log.e("profile", " url" + " " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("Response", response);
                // Parsing runs before the progress is hidden; any parse failure is caught inside
                // parseData.
                parseData(response);
                hideProgress();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("profile", " url" + " " + error.getMessage());
                hideProgress();

                // A timeout and any non-401 failure get the retry dialog with id -100, so retrying
                // repeats this profile fetch.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(MainActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), MainActivity.this, MainActivity.this, -100).show();
                } else {

                    // A 401 shows the server's "message" field and stores login = "false". If the
                    // body is not JSON with that field, the generic retry dialog is shown instead.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                        try {
                            String responseBody = new String(error.networkResponse.data);
                            JSONObject jsonObiError = new JSONObject(responseBody);

                            new AlertMessage(MainActivity.this, getString(R.string.error), jsonObiError.getString("message"), MainActivity.this).show();

                            sharedPreferenceHelper.saveSharedValue("login", "false");

                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(MainActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), MainActivity.this, MainActivity.this, -100).show();
                        }

                    } else {
                        new ConfirmationAlertRetry(MainActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), MainActivity.this, MainActivity.this, -100).show();
                    }

                }
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only client_id is sent for this call, with no Bearer token.
                HashMap<String, String> headers = new HashMap<>();

                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                Log.e("client_id", "client_id" + headers);
                return headers;
            }
        };

        // Each attempt waits 44000 ms. Up to 3 retries give at most 4 attempts, and the 0.0
        // backoff multiplier keeps every attempt at 44 s, so a dead link can take about 176 s
        // before the error callback.
        request.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0.0f));
        requestQueue.addToRequestQueue(request, "getAboutUs");

    }

    /**
     * Copies profile fields into shared preferences, then adapts the drawer and the switch. Any
     * missing key makes getString or getBoolean throw, so later stores, menu changes and the home
     * fragment are skipped.
     */
    private void parseData(String response) {
        try {

            JSONObject obj = new JSONObject(response);

            // Stored as "yes"/"no"; manageRestaurantService and hitServiceStartStop use the same
            // two values.
            boolean isMerchantOpen = obj.getBoolean("isMerchantOpen");
            if (isMerchantOpen) {
                sharedPreferenceHelper.saveSharedValue("restaurant_status", "yes");
            } else {
                sharedPreferenceHelper.saveSharedValue("restaurant_status", "no");
            }

            sharedPreferenceHelper.saveSharedValue("isTableOrderEnable", obj.getString("isTableOrderEnable"));
            sharedPreferenceHelper.saveSharedValue("restaurant_name_f_print", obj.getString("name"));
            sharedPreferenceHelper.saveSharedValue("order_delivery_option", obj.getString("orderDeliveryOption"));
            sharedPreferenceHelper.saveSharedValue("isTableBooking", obj.getString("isTableBooking"));
            sharedPreferenceHelper.saveSharedValue("isShipdayDefault", obj.getString("isShipdayDefault"));
            sharedPreferenceHelper.saveSharedValue("deliveryTime", obj.getString("deliveryTime"));
            sharedPreferenceHelper.saveSharedValue("takeOutTime", obj.getString("takeOutTime"));
            sharedPreferenceHelper.saveSharedValue("isShipday", obj.getString("isShipday"));
            sharedPreferenceHelper.saveSharedValue("isThirdPartyDeliveryEnabled", obj.getString("isThirdPartyDeliveryEnabled"));
            Log.e("Resturan Profiel", obj.toString());

            Log.e("isTableBooking", obj.getString("isTableBooking"));
            Log.e("deliveryTime", obj.getString("deliveryTime"));
            Log.e("takeOutTime",obj.getString("takeOutTime"));
            Log.e("isShipday",obj.getString("isShipday"));

            // org.json getBoolean accepts a JSON boolean or the strings "true"/"false". When it is
            // false the table booking entry is hidden.
            boolean isTableBooking = obj.getBoolean("isTableBooking");

            if (!isTableBooking) {
                navigationView.getMenu().findItem(R.id.nav_book_table).setVisible(false);
            }

            // Reads back the value just stored: delivery option "0" hides the timing entry.
            if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("0")) {
                navigationView.getMenu().findItem(R.id.nav_timing).setVisible(false);
            }

            // Syncs the switch with the status just stored before the home fragment is shown.
            manageRestaurantService();
            setFragment(getHomeFragment());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single home fragment instance kept in homeFrag.
     */
    public HomeFrag getHomeFragment() {

        if (homeFrag == null) {
            homeFrag = new HomeFrag();
        }
        return homeFrag;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Pairs with onPause: the state receiver and the connect-state listener are attached only
        // while this screen is in the foreground.
        registerBluetoothBroadCast();
        registerBluetoothDeviceConnectState();
        // The wake lock from CommonUtils.screenWeakup is held until onPause releases it.
        screenLock = CommonUtils.screenWeakup(MainActivity.this);
        // Resyncs the switch from the stored status each time the screen returns.
        manageRestaurantService();

        // Re-registers as the service client when the binding already exists, as it does after
        // returning from another screen.
        if(boundService != null){
            boundService.registerClient(MainActivity.this);
        }
    }

    /**
     * Sets the switch from the stored "restaurant_status": "yes" turns it on, "no" turns it off,
     * and any other value, such as before the first profile fetch, also turns it on.
     */
    public void manageRestaurantService() {

        // The listener is detached while the state is set from storage and reattached afterwards.
        toggleButtonRestaurant.setOnToggledListener(null);
        if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
            toggleButtonRestaurant.setOn(true);
            updateToolbarColor(true);

        } else if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("no")) {
            toggleButtonRestaurant.setOn(false);
            updateToolbarColor(false);
        } else {
            toggleButtonRestaurant.setOn(true);
            updateToolbarColor(true);
        }


        // This listener only recolours the toolbar. Server updates go through hitServiceStartStop.
        toggleButtonRestaurant.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {

                updateToolbarColor(isOn);

            }
        });
    }

    /**
     * Sends the switch's current state to the server. The success path stores the matching status,
     * and the error path flips the switch back through manageToggel.
     */
    public void hitServiceStartStop() {

        CommonUtils commonUtils = new CommonUtils();
        // Offline shows a plain alert and sends nothing, so the switch stays in whatever state it
        // has now.
        if(!commonUtils.isNetworkConnected(this)){
            AlertMessage alertMessage =  new AlertMessage(MainActivity.this,getString(R.string.no_internet_title),getString(R.string.no_internet_body),MainActivity.this);
            alertMessage.show();
            return;
        }

        showProgress();
        // On picks the start endpoint, off picks the stop endpoint.
        String url = toggleButtonRestaurant.isOn() ? com.common.AppConstants.API_START : com.common.AppConstants.API_STOP;
        Log.e("Api", url);
        // Posted with an empty body; the state is carried by which URL is used.
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, "", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", "" + response);
                hideProgress();
                // The stored status is taken from the switch as it is when the response arrives.
                if (toggleButtonRestaurant.isOn()) {
                    sharedPreferenceHelper.saveSharedValue("restaurant_status", "yes");
                } else {
                    sharedPreferenceHelper.saveSharedValue("restaurant_status", "no");
                }

                if (havetoShowPopup) {
                    havetoShowPopup = !havetoShowPopup;
                }

                havetoShowPopup = true;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Revert the switch and the toolbar colour, the server did not accept the change
                manageToggel();

                hideProgress();
                // Every error dialog here uses id -100, so its retry button reruns the profile
                // fetch rather than this call.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(MainActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), MainActivity.this, MainActivity.this, -100).show();
                } else if (error.networkResponse != null) {
                    // 401 and 500 both show the server's "message" text; only 401 also stores
                    // login = "false".
                    if (error.networkResponse.statusCode == 401) {
                        try {
                            String responseBody = new String(error.networkResponse.data);
                            JSONObject jsonObiError = new JSONObject(responseBody);
                            new ConfirmationAlertRetry(MainActivity.this, getString(R.string.error), jsonObiError.getString("message"), MainActivity.this, MainActivity.this, -100).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(MainActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), MainActivity.this, MainActivity.this, -100).show();
                        }
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {

                        try {
                            String responseBody = new String(error.networkResponse.data);
                            JSONObject jsonObiError = new JSONObject(responseBody);
                            new ConfirmationAlertRetry(MainActivity.this, getString(R.string.error), jsonObiError.getString("message"), MainActivity.this, MainActivity.this, -100).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(MainActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), MainActivity.this, MainActivity.this, -100).show();
                        }

                    } else {
                        new ConfirmationAlertRetry(MainActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), MainActivity.this, MainActivity.this, -100).show();
                    }
                } else {
                    new ConfirmationAlertRetry(MainActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), MainActivity.this, MainActivity.this, -100).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Sends the stored access token under a header named "Bearer" together with
                // client_id; printReciept sends the same pair.
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };

        // A single 33 s attempt with no retries, so the server never receives the same start or
        // stop request twice from this queue.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(request, "getUpdateOnOFF");

    }


    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume registered and releases the wake lock it acquired.
        unregisterReceiver(mBluetoothOnOffListner);
        bluetoothStateConnectListner.setListner(null);
        CommonUtils.releaseWeakUp(screenLock);
    }

    /**
     * Only unbinds and stops the orientation listener. The started service keeps running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        orientationEventListener.disable();
        if (isBound) {
            unbindService(boundServiceConnection);
            isBound = false;
        }
    }

    private void registerBluetoothDeviceConnectState() {

        // The connect-state listener is a shared singleton; this screen sets itself as the
        // listener here and onPause clears it to null.
        bluetoothStateConnectListner = BluetoothStateConnectListner.getInstance();
        bluetoothStateConnectListner.setListner(MainActivity.this);

    }

    private void registerBluetoothBroadCast() {

        // Listens only for ACTION_STATE_CHANGED, that is, Bluetooth turning on or off.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothOnOffListner, filter);
    }

    /**
     * Only button 1 of a dialog with id -100 triggers anything, and it always reruns the profile
     * fetch.
     */
    @Override
    public void onConfirmationCompleteRetry(int buttonClicked, int dialogId) {

        if(buttonClicked == 1 && dialogId == -100){
            hitAboutUsToGetOnOffStatus();
        }
    }

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT_REVERSE = 2;
    public static final int ORIENTATION_LANDSCAPE_REVERSE = 3;

    private int lastOrientation = 0;
    /** Enabled in onCreate and disabled in onDestroy. */
    private OrientationEventListener orientationEventListener;

    @Override
    public void onBackPressed() {

        // The first press shows a hint and arms isBack; a second press within 2000 ms runs the
        // default back handling.
        if (isBack) {
            super.onBackPressed();
        } else {
            snackerMsg(getString(R.string.press_once_again_));
            isBack = true;
            // The Handler is created on the main thread, so the reset runs there 2 s later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBack = false;
                }
            }, 2000);
        }
    }

    /**
     * Prints a queue of orders one at a time. It fetches details for the head, parses them,
     * prints, and the print callback removes the head and calls this again; an empty list ends the
     * chain. A failed fetch or parse leaves the remaining orders in the list and stops.
     */
    public void printReciept(ArrayList<OrderBean> orders) {
        Log.e("allOrders", "--->" + orders.size());
        if (orders.size() == 0) {
            return;
        }
        final OrderBean orderBean = orders.get(0);
        Log.e("printReciept", "printRecieptprintRecieptprintRecieptprintReciept=====" + orders.get(0).getOrderId());
        String url = "";

        // The order's flag chooses between the current and the older detail endpoint; the order id
        // is appended to either URL.
        if (orders.get(0).isNeworOld()) {
            url = com.common.AppConstants.API_ORDER_DETAIL + orders.get(0).getId();
        } else {
            url = com.common.AppConstants.API_ORDER_DETAIL_OLD + orders.get(0).getId();
        }

        Log.e("send Detail", " url" + " " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.e("Response order", response);
                // The schedule flag comes from the queued order, not from the response, and
                // decides how parseOrderData builds the schedule date.
                parseOrderData(response, orderBean.isScheduleOrder(), orders);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Fetch errors only hide the progress and log; no dialog is shown and printing of
                // this queue stops.
                hideProgress();
                Log.e("Error.Response", "Errrorfhhh" + error.getMessage());

            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;

            }
        };
        // One 33 s attempt, the same policy as the start/stop call.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(request, "getthree");
    }

    /**
     * Builds an OrderBean from the detail JSON, including item lines with nested add-on groups and
     * their selections, plus taxes and fees, then starts printing. Any missing key or wrong type
     * throws, is caught at the end, and nothing is printed.
     */
    private void parseOrderData(String response, boolean isScheduleOrder, ArrayList<OrderBean> orders) {
        try {
            JSONObject object = new JSONObject(response);

            OrderBean orderBean = new OrderBean();
            orderBean.setId(object.getInt("id"));
            orderBean.setOrderId(object.getString("orderId"));
            orderBean.setOrderDate(object.getString("orderDate"));
            orderBean.setTableNo(object.getString("tableNo"));
            orderBean.setRefundAllowed(object.getInt("refundAllowed"));
            orderBean.setSendOTPOn(object.getInt("sendOTPOn"));
            orderBean.setTransactionId(object.getString("transactionId"));
            orderBean.setDeliveryThroughShipday(object.getBoolean("isDeliverThroughShipday"));
            orderBean.setRefundedAmount(object.getDouble("refundedAmount"));

            // Option "2" is pickup and every other value is delivery. The second block below
            // overwrites the label chosen here.
            if (object.getString("orderDeliveryOption").equals("2")) {
                orderBean.setDeliveryOption(getString(R.string.pickup));
                orderBean.setIsDelivery(false);
            } else {
                orderBean.setDeliveryOption(getString(R.string.delivery));
                orderBean.setIsDelivery(true);
            }
            orderBean.setDeliveryOptionID(object.getString("orderDeliveryOption"));
            // For delivery the label depends on the boolean read a few lines above, choosing
            // between two delivery strings.
            if (object.getString("orderDeliveryOption").equals("2")) {
                orderBean.setDeliveryOption(getString(R.string.pickup));
                orderBean.setIsDelivery(false);
            } else {
                orderBean.setIsDelivery(true);

                if(orderBean.isDeliveryThroughShipday()){
                    orderBean.setDeliveryOption(getString(R.string.delivery_shipday));
                }else{
                    orderBean.setDeliveryOption(getString(R.string.delivery));
                }
            }

            orderBean.setTipAmount(object.getString("tipAmount"));
            orderBean.setOrderAmount(object.getString("orderAmount"));
            orderBean.setDiscountCoupon(object.getString("couponDiscount"));
            orderBean.setRewardPointDiscount(object.getString("rewardPointDiscount"));
            orderBean.setDiscountTotal(object.getString("discountedTotal"));
            orderBean.setPayableAmount(object.getString("payableAmount"));
            orderBean.setDeliveyCharges(object.getString("deliveryCharges"));
            orderBean.setCurrency(object.getString("currency"));
            orderBean.setNote(object.getString("note"));

            // Only dates longer than 5 characters count as scheduled. For scheduled orders the
            // part before the first "T" is kept and the timeslot is appended after a new "T";
            // otherwise the raw date is stored.
            if (object.getString("scheduleOrderDate") != null && object.getString("scheduleOrderDate").length() > 5) {

                if (isScheduleOrder) {
                    orderBean.setScheduleOrder(true);
                    orderBean.setScheduleOrderDate(object.getString("scheduleOrderDate").split("T")[0] + "T" + object.getString("timeslot"));
                } else {
                    orderBean.setScheduleOrder(false);
                    orderBean.setScheduleOrderDate(object.getString("scheduleOrderDate"));
                }

            } else {
                orderBean.setScheduleOrder(false);
            }

            // Payment mode, payment status and order status all come from the nested paymentStatus
            // object.
            JSONObject jsonpaymentStatusObj = object.getJSONObject("paymentStatus");
            orderBean.setPaymentMode(jsonpaymentStatusObj.getString("paymentMode"));
            orderBean.setPaymentStatus(jsonpaymentStatusObj.getString("paymentStatus"));
            orderBean.setOrderStatusText(jsonpaymentStatusObj.getString("orderStatusText"));
            orderBean.setOrderStatus(jsonpaymentStatusObj.getString("orderStatus"));

            JSONObject customerDetailsObj = object.getJSONObject("customerDetails");
            orderBean.setCustomerName(customerDetailsObj.getString("customerName"));
            orderBean.setCustomerType(customerDetailsObj.getString("customerType"));
            orderBean.setMobile(customerDetailsObj.getString("mobile"));
            orderBean.getMobile();
            orderBean.setEmail(customerDetailsObj.getString("email"));
            orderBean.setAddress(customerDetailsObj.getString("address"));

            JSONArray jsonOrderDetailsArray = object.getJSONArray("orderDetails");

            ArrayList<OrderPrice> orderPriceList = new ArrayList<>();

            // One OrderPrice per line item. Each item, add-on selection, tax and fee gets the
            // order's currency so every amount prints with the same symbol.
            for (int i = 0; i < jsonOrderDetailsArray.length(); i++) {

                JSONObject orderDetailsObj = jsonOrderDetailsArray.getJSONObject(i);
                OrderPrice orderPrice = new OrderPrice();
                orderPrice.setCurrency(orderBean.getCurrency());
                orderPrice.setId(orderDetailsObj.getInt("id"));
                orderPrice.setItemId(orderDetailsObj.getString("restaurantMenuItemId"));
                orderPrice.setItem(orderDetailsObj.getString("restaurantMenuItemName"));
                orderPrice.setQty(orderDetailsObj.getString("unitsOrdered"));
                orderPrice.setUnitPrice(orderDetailsObj.getString("unitPrice"));
                orderPrice.setSubTotal(orderDetailsObj.getString("total"));
                orderPrice.setIsOfferedItem(orderDetailsObj.getString("isOfferedItem"));
                orderPrice.setIsOnprintedPrice(orderDetailsObj.getString("isOnPrintedPrice"));
                orderPrice.setNote(orderDetailsObj.getString("note"));
                // Each item holds add-on groups, and each group holds the options that were
                // selected.
                JSONArray jsonAdonArr = orderDetailsObj.getJSONArray("addons");

                ArrayList<AdOnOrder> adOnOrderList = new ArrayList<>();
                for (int j = 0; j < jsonAdonArr.length(); j++) {

                    JSONObject jsonAdonObj = jsonAdonArr.getJSONObject(j);
                    AdOnOrder adOnOrder = new AdOnOrder();
                    adOnOrder.setName(jsonAdonObj.getString("name"));
                    adOnOrder.setId(jsonAdonObj.getInt("id"));
                    adOnOrder.setDisplayOrder(jsonAdonObj.getString("displayOrder"));

                    JSONArray jsonAdonSelectedArr = jsonAdonObj.getJSONArray("addonsSelected");

                    ArrayList<AdOnSelected> adOnSelected = new ArrayList<>();
                    for (int k = 0; k < jsonAdonSelectedArr.length(); k++) {
                        JSONObject jsonAdonSelectedObj = jsonAdonSelectedArr.getJSONObject(k);
                        AdOnSelected adOnSelectedItem = new AdOnSelected();
                        adOnSelectedItem.setId(jsonAdonSelectedObj.getInt("id"));
                        adOnSelectedItem.setName(jsonAdonSelectedObj.getString("name"));
                        adOnSelectedItem.setPrice(jsonAdonSelectedObj.getString("price"));
                        adOnSelectedItem.setCurrency(orderBean.getCurrency());

                        adOnSelected.add(adOnSelectedItem);
                    }

                    adOnOrder.setAdOnSelected(adOnSelected);

                    adOnOrderList.add(adOnOrder);
                }

                orderPrice.setAdOnOrderList(adOnOrderList);
                orderPriceList.add(orderPrice);
            }

            // Taxes and fees share one list of TaxAmount entries, so startPrinting formats both
            // the same way.
            JSONArray jsonArray = object.getJSONArray("taxesList");
            ArrayList<TaxAmount> taxList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonTaxObj = jsonArray.getJSONObject(i);
                TaxAmount taxAmount = new TaxAmount();
                taxAmount.setAmount(jsonTaxObj.getString("amount"));
                taxAmount.setTaxName(jsonTaxObj.getString("taxName"));
                taxAmount.setTaxRate(jsonTaxObj.getString("taxRate"));
                taxAmount.setCurrency(orderBean.getCurrency());
                taxList.add(taxAmount);
            }


            JSONArray jsonfeeArray = object.getJSONArray("feelist");

            for (int i = 0; i < jsonfeeArray.length(); i++) {

                JSONObject jsonFeeObj = jsonfeeArray.getJSONObject(i);
                TaxAmount taxAmount = new TaxAmount();
                taxAmount.setAmount(jsonFeeObj.getString("amount"));
                taxAmount.setTaxName(jsonFeeObj.getString("feeName"));
                // Fees carry no rate
                taxAmount.setTaxRate("-1");
                taxAmount.setCurrency(orderBean.getCurrency());
                taxList.add(taxAmount);

            }
            orderBean.setTaxList(taxList);
            orderBean.setOrderPriceList(orderPriceList);

            // orderList is reset to exactly this order, which is the only one startPrinting reads.
            orderList.clear();
            orderList.add(orderBean);

            // The queue is passed along unchanged so printRecipt's callback can remove the head.
            startPrinting(orders);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns count spaces. Zero or a negative count gives "", so a name longer than the column
     * width gets no padding.
     */
    private String getSpace(int count) {
        String strSpace = "";
        for (int i = 0; i < count; i++) {
            strSpace = strSpace + " ";
        }
        return strSpace;
    }

    /**
     * Wraps text near 30 characters by turning spaces into line breaks. From the current position
     * i it finds the last space at or before i + 30 and replaces it. For 40 characters with a
     * space at index 27, that space becomes "\n" and the loop stops because 27 + 30 is not below
     * 40. With no space to find, lastIndexOf returns -1 and the loop ends; any exception returns
     * the input unchanged.
     */
    private String getTextFromboundries(String input_text) {
        try {
            int CHARS_PER_LINE = 30;

            StringBuilder sb = new StringBuilder(input_text);
            int i = 0;
            while (i + CHARS_PER_LINE < sb.length() && (i = sb.lastIndexOf(" ", i + CHARS_PER_LINE)) != -1) {
                sb.replace(i, i + 1, "\n");
            }

            return new String(sb);
        } catch (Exception e) {
            return input_text;
        }

    }

    /**
     * Formats the order in orderList into the text blocks the receipt needs and passes them to
     * printRecipt. Any exception is printed and the receipt is not sent.
     */
    public void startPrinting(ArrayList<OrderBean> orders) {

        String str_food_items = "";
        double decimal_subTotal = 0, decimal_total = 0;
        String str_delivery_chares = "", str_address = "", str_tips = "", str_taxes_data = "";

        OrderBean orderBean = null;

        try {

            orderBean = orderList.get(0);

            for (OrderPrice orderPrices : orderBean.getOrderPriceList()) {

                // Each item line pads the upper-cased name so that name plus quantity fill 24
                // columns. "Pizza" with quantity "2" gets 24 - (5 + 1) = 18 spaces, then "2 * "
                // and the line subtotal. Items after the first are separated by a blank line.
                if (str_food_items.length() == 0) {
                    int repeat = 24 - (orderPrices.getItem().length() + String.valueOf(orderPrices.getQty()).length());
                    str_food_items = "" + orderPrices.getItem().toUpperCase() + getSpace(repeat) + orderPrices.getQty() + " * " + orderPrices.getSubTotal();
                    // The running subtotal starts from the first item's line total; later items
                    // and every selected add-on price are added to it.
                    decimal_subTotal = Double.parseDouble(orderPrices.getSubTotal());
                } else {
                    decimal_subTotal = decimal_subTotal + Double.parseDouble(orderPrices.getSubTotal());
                    int repeat = 24 - (orderPrices.getItem().length() + String.valueOf(orderPrices.getQty()).length());
                    str_food_items += "\n\n" + orderPrices.getItem().toUpperCase() + getSpace(repeat) + orderPrices.getQty() + " * " + orderPrices.getSubTotal();
                }

                // Builds this item's add-on block: each group as "*name", each selected option as
                // "**NAME", padded to 22 columns with the quantity text, three spaces and its
                // price, followed by a newline.
                String str_addOnItem = "";

                for (AdOnOrder adOnOrders : orderPrices.getAdOnOrderList()) {

                    if (str_addOnItem.length() == 0) {
                        str_addOnItem = "*" + adOnOrders.getName();
                    } else {
                        str_addOnItem += "\n*" + adOnOrders.getName();
                    }

                    for (AdOnSelected adOnSelected : adOnOrders.getAdOnSelected()) {

                        if (str_addOnItem.length() == 0) {
                            int repeat = 22 - (adOnSelected.getName().length() + String.valueOf(adOnSelected.getQuntyBlank()).length());
                            str_addOnItem = "**" + adOnSelected.getName().toUpperCase() + getSpace(repeat) + adOnSelected.getQuntyBlank() + "   " + adOnSelected.getPrice() + "\n";
                            decimal_subTotal = decimal_subTotal + Double.parseDouble(adOnSelected.getPrice());
                        } else {
                            decimal_subTotal = decimal_subTotal + Double.parseDouble(adOnSelected.getPrice());
                            int repeat = 22 - (adOnSelected.getName().length() + String.valueOf(adOnSelected.getQuntyBlank()).length());
                            str_addOnItem += "\n**" + adOnSelected.getName().toUpperCase() + getSpace(repeat) + adOnSelected.getQuntyBlank() + "   " + adOnSelected.getPrice() + "\n";
                        }
                    }
                }

                // The block is appended only when it holds more than 2 characters, so an item
                // without add-ons adds nothing.
                if (str_addOnItem.length() > 2) {
                    str_food_items = str_food_items + "\n" + str_addOnItem;
                }

                if (orderPrices.getNote().length() > 0) {

                    // Notes under 27 characters print on one line after "Note: "; longer ones go
                    // through getTextFromboundries to wrap near 30 characters.
                    if (orderPrices.getNote().length() < 27) {
                        str_food_items = str_food_items + "\n" + "Note: " + orderPrices.getNote();
                    } else {
                        str_food_items = str_food_items + "\n" + "Note: " + getTextFromboundries(orderPrices.getNote());
                    }
                }
            }

            // Falls back to the summed prices when the order amount is not a number
            decimal_total = decimal_subTotal;
            try {

                // When the order amount parses, it replaces the summed subtotal as the total that
                // is printed.
                decimal_total = Double.parseDouble(orderBean.getOrderAmount());
            } catch (Exception e) {

            }

            try {

                // One line per tax or fee: upper-cased name, rate followed by "%", the "[R]" tag,
                // then currency and amount formatted by CommonUtils.decimalFormat. A failure stops
                // the lines built so far from growing but keeps them.
                for (TaxAmount taxAmount : orderBean.getTaxList()) {

                    if (str_taxes_data.length() == 0) {
                        str_taxes_data = "" + taxAmount.getTaxName().toUpperCase() + " " + taxAmount.getTaxRate() + "%" + "[R]" + orderBean.getCurrency() + CommonUtils.decimalFormat(taxAmount.getAmount());
                    } else {
                        str_taxes_data = str_taxes_data + "\n" + taxAmount.getTaxName().toUpperCase() + " " + taxAmount.getTaxRate() + "%" + "[R]" + orderBean.getCurrency() + CommonUtils.decimalFormat(taxAmount.getAmount());
                    }


                }
            } catch (Exception e) {

            }
            String sharedValueRestaurantName = "";
            try {
                // Uses the restaurant name stored by parseData; the app name is used only if
                // reading it throws.
                sharedValueRestaurantName = sharedPreferenceHelper.getSharedValue("restaurant_name_f_print");
            } catch (Exception e) {
                sharedValueRestaurantName = getString(R.string.app_name);
            }

            str_tips = "";
            try {
                // A tip line appears only when the tip parses to more than 0; otherwise, or if it
                // fails to parse, it stays empty.
                str_tips = Double.parseDouble(orderBean.getTipAmount()) > 0 ? orderBean.getCurrency() + orderBean.getTipAmount() : "";
            } catch (Exception e) {
            }

            str_address = "";
            try {
                // Address and delivery charge are printed only for delivery option "1", and the
                // charge only when it parses to more than 0.
                str_address = orderBean.getDeliveryOptionID().equals("1") ? orderBean.getAddress() : "";
            } catch (Exception e) {
                str_address = "";
            }

            str_delivery_chares = "";
            try {
                str_delivery_chares = orderBean.getDeliveryOptionID().equals("1") ? Double.parseDouble(orderBean.getDeliveyCharges()) > 0 ? orderBean.getCurrency() + orderBean.getDeliveyCharges() : "" : "";
            } catch (Exception e) {
                str_delivery_chares = "";
            }

            boolean printingAutoCutPaper;
            try {
                // Auto cut is true when the stored value reads "N/A", and also when reading it
                // throws.
                printingAutoCutPaper = sharedPreferenceHelper.getSharedValue("printing_auto_cut").equals("N/A");
            } catch (Exception e) {
                printingAutoCutPaper = true;
                Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }

            // ".##" prints up to two decimals and drops trailing zeros, so 12.5 prints "12.5",
            // 12.0 prints "12" and 0.5 prints ".5".
            DecimalFormat df = new DecimalFormat(".##");

            // The computed total is passed in the subtotal position, while the server's payable
            // amount goes in the total position.
            printRecipt(orderBean.getOrderId(), orderBean.getCustomerName(),
                    orderBean.getMobile(), sharedValueRestaurantName,
                    new CommonUtils().getTimeFromUTC(orderBean.getOrderDate()), new CommonUtils().getCurrentDate(), str_food_items, orderBean.getNote(),
                    orderBean.getCurrency() + df.format(decimal_total),
                    orderBean.getDeliveryOption(), orderBean.getPaymentStatus(), str_tips, orderBean.getPaymentMode(),
                    orderBean.getCurrency() + orderBean.getDiscountCoupon(), orderBean.getCurrency() + orderBean.getRewardPointDiscount(),
                    orderBean.getCurrency() + orderBean.getDiscountTotal(), str_taxes_data, orderBean.getCurrency() + orderBean.getPayableAmount(),
                    str_address, printingAutoCutPaper, str_delivery_chares, orderList.get(0), orders);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Greedy word wrap: the text is split on runs of whitespace and words are joined into lines of
     * at most len characters, counting each trailing space. For "ONE TWO THREE" with len 7 and
     * isCutting 0 the result is "ONE TWO " and "THREE ". isCutting chooses extra padding after the
     * first word and the indent for later lines.
     */
    public String[] Split(String text, int len, int isCutting) {

        String[] parts = text.split("\\s+");

        // Intermediate buffer
        List<String> lines = new ArrayList<>();
        String currentLine = "";

        for (int i = 0; i < parts.length; i++) {
            /* Are we starting a new line? */
            if (currentLine.isEmpty()) {
                // The first word gets four trailing spaces when isCutting is 4 and three when it
                // is 210. When it is 2 the word is trimmed and gets one space; any other value
                // gives one space.
                if (isCutting == 4) {
                    currentLine = parts[i] + "    ";
                } else if (isCutting == 210) {
                    currentLine = parts[i] + "   ";
                } else if (isCutting == 2) {
                    if (i == 0) {
                        currentLine = parts[i].trim() + " ";
                    } else {
                        currentLine = parts[i] + "  ";
                    }

                } else {
                    currentLine = parts[i] + " ";
                }

            } else if ((currentLine.length() + parts[i].length()) <= len) {
                // Append while the line stays within len chars.
                currentLine += parts[i] + " ";
            } else {
                // A word that would push the line past len closes the current line and starts the
                // next one.
                lines.add(currentLine);
                currentLine = parts[i] + " ";
            }
        }

        // Write what's left in our buffer to lines-buffer.
        lines.add(currentLine);

        // Convert lines-buffer to 'ret array'
        String[] ret = new String[lines.size()];

        // Continuation lines are indented: four spaces when isCutting == 4, three when isCutting == 2
        for (int i = 0; i < lines.size(); i++) {
            if (isCutting == 4 && i != 0) {
                ret[i] = "    " + lines.get(i);
            } else if (isCutting == 2 && i != 0) {
                if (i == 1) {
                    ret[i] = "   " + lines.get(i);
                } else {
                    ret[i] = "   " + lines.get(i);
                }
            } else {

                ret[i] = lines.get(i);
            }
        }

        return ret;
    }


    /**
     * Builds a customer and a kitchen version of the receipt through PrintHelper (last argument
     * true, then false), sends both to the service with their copy counts, and returns 1 once they
     * are handed over. Any exception shows print-error feedback and returns 0, in which case no
     * callback is registered and the queue stops.
     */
    public int printRecipt(String orderId, String customerName,
                           String mobile, String restaurantName,
                           String orderDate, String currentDate,
                           String strfood_itemDetails, String notes,
                           String str_subTotal, String deliveryOption,
                           String paymentStatus, String tip_amount, String nameOnPaymentStatus,
                           String str_CouponDiscount, String str_RewardPointDiscount,
                           String str_DiscountTotal, String strtaxesDetail, String total,
                           String addressData, boolean isCutting, String deliveryCharges, OrderBean orderBean, ArrayList<OrderBean> orders) {

        PrintHelper printHelper = new PrintHelper();
        newBill = printHelper.printRecipt(orderId,customerName,mobile,restaurantName,orderDate,
                currentDate,strfood_itemDetails,notes,str_subTotal,deliveryOption,paymentStatus,tip_amount,
                nameOnPaymentStatus,str_CouponDiscount,str_RewardPointDiscount,str_DiscountTotal,strtaxesDetail,
                total,addressData,isCutting,deliveryCharges,orderBean,getApplicationContext(),true);

        // Copy counts default to 1. A stored "N/A" keeps 1, and any other value is parsed, so a
        // non-numeric value throws into the print-error path.
        int noOfOwnerCopies = 1, noOfKichenCopies = 1;
        boolean checkOnForAuttoReceiptKitchenSetting;
        boolean checkOnForAuttoReceiptSetting;

        try {

            if (sharedPreferenceHelper.getSharedValue("NoOfCopies").equals("N/A")) {
                noOfOwnerCopies = 1;
            } else {
                noOfOwnerCopies = Integer.parseInt(sharedPreferenceHelper.getSharedValue("NoOfCopies"));
            }

            if (sharedPreferenceHelper.getSharedValue("NoOfCopiesKitchen").equals("N/A")) {
                noOfKichenCopies = 1;
            } else {
                noOfKichenCopies = Integer.parseInt(sharedPreferenceHelper.getSharedValue("NoOfCopiesKitchen"));
            }

            // Only a stored "0" disables a receipt type, and a disabled type gets 0 copies. For
            // example, NoOfCopies "2" with IsCustomerReceiptEnable "0" prints no customer copy.
            checkOnForAuttoReceiptSetting = sharedPreferenceHelper.getSharedValue("IsCustomerReceiptEnable").equals("0") ? false : true;
            checkOnForAuttoReceiptKitchenSetting = sharedPreferenceHelper.getSharedValue("IsKitchenReceiptEnable").equals("0") ? false : true;

            if (!checkOnForAuttoReceiptSetting) {
                noOfOwnerCopies = 0;
            }

            if (!checkOnForAuttoReceiptKitchenSetting) {
                noOfKichenCopies = 0;
            }

            // Prints the customer copy and the kitchen copy, then continues with the next queued order
            boundService.printDocument(newBill, noOfOwnerCopies, new PrintHelper().printRecipt(orderId,customerName,mobile,restaurantName,orderDate,
                    currentDate,strfood_itemDetails,notes,str_subTotal,deliveryOption,paymentStatus,tip_amount,
                    nameOnPaymentStatus,str_CouponDiscount,str_RewardPointDiscount,str_DiscountTotal,strtaxesDetail,
                    total,addressData,isCutting,deliveryCharges,orderBean,getApplicationContext(),false), noOfKichenCopies,() -> {

                // Runs after the service finishes this order: the printed order is removed from
                // the head and the rest of the queue is fetched and printed.
                orders.remove(0);
                printReciept(orders);
            });

            return 1;
        } catch (Exception e) {

            e.printStackTrace();
            // Shown when building or sending the receipt fails, including when the service is not
            // bound.
            snackerMsg("Reconnect printer from phone setting and restart application.");
            try {
                new AlertMessageWarning(MainActivity.this, getString(R.string.print_error_title), getString(R.string.print_error), MainActivity.this, 6).show();
            } catch (Exception E) {
                E.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The service calls this with a status string and the handling is moved to the UI thread.
     * Unknown strings are ignored.
     */
    @Override
    public void messageFromService(String message) {
        runOnUiThread(() -> {

        Log.e("messageFromService", "--->>>" + message);

        // "EnableBT" opens the system enable prompt, and its result reaches onActivityResult under
        // REQUEST_ENABLE_BT; this only happens when auto printing and printing are both "1".
        if (message.equals("EnableBT")) {
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {

                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                }
            }

        } else if (message.equals("Connecting")) {

            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {

                if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {
                    // The dialog cannot be cancelled by the user and stays until "Connected" or
                    // "NotConnectedError" dismisses it.
                    mBluetoothConnectProgressDialog = ProgressDialog.show(MainActivity.this, "Connecting Printer........",
                            "Please wait it can take up to 10 sec.....", true, false);
                }
            }

        } else if (message.equals("Connected")) {
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {
                    mBluetoothConnectProgressDialog.dismiss();
                    snackerMsg("Printer connected");
                }
            }

        } else if (message.equals("NotConnectedError")) {

            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {
                    mBluetoothConnectProgressDialog.dismiss();
                }
            }

            // A connection failure shows the snackbar and warning dialog id 6 whatever the
            // printing settings are.
            snackerMsg("Not able to connect to printer please make sure printer is on");

            try {
                AlertMessageWarning alertMessageWarning = new AlertMessageWarning(MainActivity.this, getString(R.string.print_error_title), getString(R.string.print_error), MainActivity.this, 6);
                alertMessageWarning.show();
            } catch (Exception E) {
                E.printStackTrace();
            }

        } else if (message.equals("PrintingFinished")) {
            // Finished and failed print jobs both clear the progress circle; failures also show
            // warning dialog id 5.
            hideProgressbarInMainThread();
        } else if (message.equals("PrintingError") || message.equals("ResetError")) {

            hideProgressbarInMainThread();
            snackerMsg("Not able to connect to printer please make sure printer is on");

            try {
                AlertMessageWarning alertMessageWarning = new AlertMessageWarning(MainActivity.this, getString(R.string.print_error_title), getString(R.string.print_error), MainActivity.this, 5);
                alertMessageWarning.show();
            } catch (Exception E) {
                E.printStackTrace();
            }

        } else if (message.equals("DeviceList")) {
            // "DeviceList" opens the device picker when printing is enabled; the chosen address
            // comes back through REQUEST_CONNECT_DEVICE.
            if (sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {
                    Intent discoverBluetootList = new Intent(MainActivity.this, DeviceListActivity.class);
                    startActivityForResult(discoverBluetootList, REQUEST_CONNECT_DEVICE);
                }
            }
        }
        });
    }

    /**
     * A worker thread posts hideProgress back to the UI thread, so the dialog is always cancelled
     * on the main thread.
     */
    private void hideProgressbarInMainThread() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    public void listenFirebaseDb() {

        if (!isFirebaseEnable) {
        }
    }

    private void playMusic() {
        try {

            CommonUtils.playRington(MainActivity.this);

        } catch (Exception E) {
        }
    }


    /**
     * Creates and enables an orientation listener that follows the physical angle for portrait
     * only. ORIENTATION_UNKNOWN (-1, device lying flat) is ignored. Angles up to 45 request
     * portrait and 136 to 225 request reverse portrait; any other angle leaves the last request in
     * place.
     */
    public final void onOrientationChanged() {

        orientationEventListener = new OrientationEventListener(getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation < 0) {
                    return;
                }

                if (orientation <= 45) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else if (orientation > 135 && orientation <= 225) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        };
        orientationEventListener.enable();
    }
}
