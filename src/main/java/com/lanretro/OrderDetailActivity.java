/*
 * Shows one order fetched from the server and lets staff move it to the kitchen, reject it, mark
 * it delivered, refund it with an OTP, call the customer, or print a receipt on a Bluetooth
 * printer. onCreate reads the intent extras and requests the order. parseOrderData turns the JSON
 * reply into a single OrderBean in orderList, and the adapter, print, accept and refund paths all
 * read it from index 0. Confirmation dialogs answer with a dialog type (1 reject, 2 move to
 * kitchen, 3 delivered); retry dialogs answer with an id (-100, -101, -102) that picks the request
 * to send again. A local database marks orders already in the kitchen, which turns the accept
 * button into a completion action. BtService is bound from onStart to onStop and reports printer
 * state as short string messages handled in messageFromService.
 */
package com.lanretro;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.OrderDetailAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bt.BluetoothStateConnectListner;
import com.bt.BtService;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlert;
import com.common.ConfirmationAlertAcceptOrder;
import com.common.ConfirmationAlertRetry;
import com.common.PrintHelper;
import com.common.ProgressDialogSecond;
import com.common.RefundAllowedDataSet;
import com.common.SendOtpAlert;
import com.common.SharedPreferenceHelper;
import com.db.DBHelper;
import com.google.android.material.snackbar.Snackbar;
import com.pelvofen.AdOnOrder;
import com.pelvofen.AdOnSelected;
import com.pelvofen.OrderBean;
import com.pelvofen.OrderPrice;
import com.pelvofen.TaxAmount;
import com.ixraVia.CustomStringRequest;
import com.ixraVia.SingletonRequestQueue;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each implemented interface is a callback target: the two confirmation dialogs, the retry dialog,
 * the Bluetooth state singleton, and the bound printer service, which calls messageFromService.
 */
public class OrderDetailActivity extends MasterActivity implements ConfirmationAlert.ConfirmationInterface,
        ConfirmationAlertAcceptOrder.ConfirmationInterface, BluetoothStateConnectListner.BluetoothStateConnectList,
        ConfirmationAlertRetry.ConfirmationInterfaceRetry, BtService.CallbackFromService {

    /**
     * Request codes for startActivityForResult, used when messageFromService opens the device
     * picker or the Bluetooth enable prompt; onActivityResult matches replies against them.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
     * first bind completes. The print button checks it before use.
     */
    BtService boundService;
    private ServiceConnection boundServiceConnection;

    AppCompatTextView btnAcceptOrder, btnCancelOrder, btnRefundOrder;
    CardView cardPrint;
    ImageView iv_printer;
    /**
     * Order time chosen in the move-to-kitchen dialog, stored by the four-argument
     * onConfirmationComplete and sent by hitAccept as customOrderTime for orders that are neither
     * scheduled nor table orders.
     */
    int time;
    /**
     * Shipday choice from the same dialog; hitAccept appends it to every accept URL as true or
     * false.
     */
    boolean deliveryThroughShipday;

    private CardView cardCall;
    private ProgressDialog mBluetoothConnectProgressDialog;
    private BluetoothStateConnectListner bluetoothStateConnectListner = null;
    /**
     * Holds the number while the CALL_PHONE permission prompt is open, so
     * onRequestPermissionsResult can place the call once permission is granted.
     */
    private String mobileNumbr;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds at most one order, because parseOrderData clears the list before adding. Every reader
     * takes element 0, and stays empty until a response parses.
     */
    ArrayList<OrderBean> orderList = new ArrayList<>();
    private SingletonRequestQueue requestQueue;
    private CoordinatorLayout coordinatorLayout = null;
    /**
     * Chooses between the two endpoint families for detail, reject and accept. hitAccept also
     * stores it in the kitchen record as "1" or "0".
     */
    private boolean isNewOrOld = true;
    /**
     * Becomes true whenever the intent carries the isTableOrder key, whatever value it holds.
     */
    private boolean isTableOrder = false;
    /**
     * While true, the print tap and printRecipt go ahead even without a connected printer.
     */
    boolean isDebug = false;
    /**
     * Tracks whether a binding exists, so onStop calls unbindService only after onServiceConnected
     * has run.
     */
    boolean isBound = false;

    private String orderId = "";
    private boolean isDelivery = false;
    private boolean isScheduled = false;
    /**
     * Filled from the parsed customer details; the call card and call menu item pass it to
     * callToCustomer, and it is empty before the order loads.
     */
    String mobileNumber = "";
    OrderDetailAdapter orderDetailAdapter = null;
    SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Acquired in onResume and released in onPause, so it is held only while the screen is in the
     * foreground.
     */
    private PowerManager.WakeLock screenLock = null;
    RelativeLayout rl_call, rl_refund, rl_reject_order;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: preferences before setToolbar, which reads restaurant_status, and
        // getBundleData before hitOrderDetail, which builds its URL from orderId and isNewOrOld.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        setToolbar();
        getBundleData();
        findViewByIdS();
        setRecyclerView();
        // The request is asynchronous, so the listeners set below can fire before any order
        // exists. The accept and print handlers check orderList for that reason.
        hitOrderDetail();
        addOnScrollListner();
        setOnClick();
    }

    /**
     * Builds a new ServiceConnection each time. onStart and resetConnection call this before
     * bindService, so the object later passed to unbindService is the one most recently bound.
     */
    void initServiceConnection() {
        if (boundServiceConnection != null)
            boundServiceConnection = null;

        boundServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to the service's own binder type, so the service object can
                // be reached directly in this process.
                BtService.MyBinder myBinder = (BtService.MyBinder) service;
                boundService = myBinder.getService();
                // Registering makes the service deliver its status strings to messageFromService.
                boundService.registerClient(OrderDetailActivity.this);
                isBound = true;
                // The icon and card colour show the printer state at bind time; later changes
                // arrive as messages.
                if (boundService.isPrinterConnected()) {
                    iv_printer.setImageResource(R.drawable.bt_connect);
                    cardPrint.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
                } else {
                    iv_printer.setImageResource(R.drawable.bt_off);
                    cardPrint.setCardBackgroundColor(getResources().getColor(R.color.red));
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the reference makes the print tap return early until the service binds
                // again.
                isBound = false;
                boundService = null;
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startService before bindService keeps the service running after this activity unbinds in
        // onStop, instead of tying its life to the binding.
        initServiceConnection();
        Intent intent = new Intent(this, BtService.class);
        startService(intent);
        bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Setting toolbar
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Assumes setSupportActionBar above installed the toolbar, since every call here
        // dereferences the action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        updateToolbarText(getString(R.string.order_details));
        updateToolbarColor();
    }


    private void updateToolbarColor() {
        // Only the exact value "yes" gives the primary colour; any other stored value gives the
        // disabled colour.
        if (sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        } else {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.colorPrimaryDisable)));
        }
    }

    private void updateToolbarText(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Find view by ids here
     */
    private void findViewByIdS() {
        iv_printer = findViewById(R.id.iv_printer);
        recyclerView = findViewById(R.id.my_recycler_view);

        cardCall = findViewById(R.id.cardCall);
        rl_call = findViewById(R.id.rl_call);
        btnAcceptOrder = findViewById(R.id.btnAcceptOrder);
        btnCancelOrder = findViewById(R.id.btnCancelOrder);
        btnRefundOrder = findViewById(R.id.btnRefundOrder);
        rl_refund = findViewById(R.id.rl_refund);
        rl_reject_order = findViewById(R.id.rl_reject_order);

        cardPrint = findViewById(R.id.cardPrint);
        coordinatorLayout = findViewById(R.id.coordinator);
        if (sharedPreferenceHelper.getSharedValue("call").equals("1")) {
            cardCall.setVisibility(View.GONE);
            rl_call.setVisibility(View.GONE);
        } else {
            cardCall.setVisibility(View.GONE);
            rl_call.setVisibility(View.GONE);
        }

        // The print card appears only when the printing preference is exactly "1".
        if (sharedPreferenceHelper.getSharedValue("printing").equals("1")) {
            cardPrint.setVisibility(View.VISIBLE);

        } else {
            cardPrint.setVisibility(View.GONE);
        }

        // Orders opened from the history list lose the accept and reject buttons here. Whether a
        // refund button appears is decided after the order loads, in parseOrderData.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.getBoolean("is_from_order_history")) {
                btnAcceptOrder.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Setting recycler view here
     */
    private void setRecyclerView() {
        // Tells the RecyclerView that adapter changes do not resize it, so it can skip layout
        // passes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Reads the order id and the order type flags from the intent extras
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
            // Boolean extras that are missing read as false, so an intent without them opens an
            // old, non-delivery, unscheduled order.
            isNewOrOld = bundle.getBoolean("is_new_old");
            isDelivery = bundle.getBoolean("isDelivery");
            isScheduled = bundle.getBoolean("isScheduled");
            // Only the presence of the key is checked, so even a false value marks a table order.
            if (bundle.containsKey("isTableOrder")) {
                isTableOrder = true;
            }

        }

    }

    /**
     * Setting onclick listners here
     */
    private void setOnClick() {
        cardCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToCustomer(mobileNumber);
            }
        });

        // An order already recorded in the kitchen table goes to the completion path. Otherwise
        // the move-to-kitchen dialog opens, but only once the order has loaded, because that
        // dialog is given orderList.
        btnAcceptOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new DBHelper(getApplicationContext()).isInKitchin(orderId)) {
                    markAsDelivered();
                } else if (!orderList.isEmpty()) {
                    delivery();
                }

            }
        });

        // Opens a confirmation of type 1; a positive answer reaches hitReject through
        // onConfirmationComplete.
        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reject();
            }
        });

        cardPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation plays on every tap, including taps that stop at the checks below.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.print);
                cardPrint.startAnimation(animation);
                // Before the service connects, or after it disconnects, a tap does nothing.
                if (boundService == null)
                    return;
                // While no printer is connected and debug is off, a tap only asks the service to
                // connect and prints nothing. Printing needs a second tap after connecting, and an
                // order that has loaded.
                if (!boundService.isPrinterConnected() && !isDebug) {
                    boundService.connectToPrinter();
                    hideProgress();
                } else if (!orderList.isEmpty()) {
                    // The card is disabled while a background thread sleeps one second, hides the
                    // progress dialog and re-enables the card on the UI thread. This ignores
                    // repeated taps during that second.
                    cardPrint.setClickable(false);
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                            hideProgress();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardPrint.setClickable(true);
                            }
                        });
                    }).start();

                    // The receipt text is built from the single loaded order.
                    OrderBean orderBean = orderList.get(0);

                    // items collects the receipt body line by line. subTotal sums line totals and
                    // add-on prices, but it survives only if orderAmount fails to parse below.
                    String items = "";
                    double subTotal = 0;
                    for (OrderPrice price : orderBean.getOrderPriceList()) {

                        if (items.length() == 0) {
                            // Pads so the name plus the quantity fill 24 columns. For example,
                            // BURGER with quantity 2 gets 24 - (6 + 1) = 17 spaces, then "2 * "
                            // and the line total.
                            items = price.getItem().toUpperCase() + getSpace(24 - (price.getItem().length() + String.valueOf(price.getQty()).length())) + price.getQty() + " * " + price.getSubTotal();
                            subTotal = Double.parseDouble(price.getSubTotal());
                        } else {
                            subTotal = Double.parseDouble(price.getSubTotal()) + subTotal;
                            items = items + "\n\n" + price.getItem().toUpperCase() + getSpace(24 - (price.getItem().length() + String.valueOf(price.getQty()).length())) + price.getQty() + " * " + price.getSubTotal();
                        }

                        String addOnText = "";
                        // Each add-on group adds a "*" header line. Each chosen option adds a "**"
                        // line padded to 22 columns, followed by its quantity text and price, and
                        // its price is added to subTotal.
                        for (AdOnOrder adOnOrder : price.getAdOnOrderList()) {
                            if (addOnText.length() == 0)
                                addOnText = "*" + adOnOrder.getName();
                            else {
                                addOnText = addOnText + "\n" + "*" + adOnOrder.getName();
                            }
                            for (AdOnSelected selected : adOnOrder.getAdOnSelected()) {
                                if (addOnText.length() == 0) {
                                    addOnText = "**" + selected.getName().toUpperCase() + getSpace(22 - (selected.getName().length() + String.valueOf(selected.getQuntyBlank()).length())) + selected.getQuntyBlank() + "   " + selected.getPrice() + "\n";
                                    subTotal = subTotal + Double.parseDouble(selected.getPrice());
                                } else {
                                    subTotal = subTotal + Double.parseDouble(selected.getPrice());
                                    addOnText = addOnText + "\n" + "**" + selected.getName().toUpperCase() + getSpace(22 - (selected.getName().length() + String.valueOf(selected.getQuntyBlank()).length())) + selected.getQuntyBlank() + "   " + selected.getPrice() + "\n";
                                }
                            }
                        }
                        // Add-on text is kept only when longer than two characters. A group named
                        // "A" with no options gives "*A", two characters, and is left out.
                        if (addOnText.length() > 2)
                            items = items + "\n" + addOnText;
                        // A note under 27 characters prints on one line after "Note: "; longer
                        // notes are wrapped by getTextFromboundries.
                        if (price.getNote().length() > 0) {
                            if (price.getNote().length() < 27)
                                items = items + "\n" + "Note: " + price.getNote();
                            else
                                items = items + "\n" + "Note: " + getTextFromboundries(price.getNote());
                        }
                    }

                    // Whenever orderAmount parses, it replaces the summed subtotal; parse failures
                    // keep the computed sum.
                    try {
                        subTotal = Double.parseDouble(orderBean.getOrderAmount());
                    } catch (Exception d) {
                    }

                    // Each tax line is NAME, the rate, "%[R]", the currency and the formatted
                    // amount. Fees stored with rate -1 therefore print as "-1%", and any exception
                    // leaves the tax text partly built or empty.
                    String taxesAdded = "";
                    try {
                        for (TaxAmount taxAmount : orderBean.getTaxList()) {
                            if (taxesAdded.length() == 0) {
                                taxesAdded = taxAmount.getTaxName().toUpperCase() + " " + taxAmount.getTaxRate() + "%[R]" + orderBean.getCurrency() + CommonUtils.decimalFormat(taxAmount.getAmount());

                            } else {
                                taxesAdded = taxesAdded + "\n" + taxAmount.getTaxName().toUpperCase() + " " + taxAmount.getTaxRate() + "%[R]" + orderBean.getCurrency() + CommonUtils.decimalFormat(taxAmount.getAmount());

                            }
                        }

                    } catch (Exception e) {

                    }

                    // If reading the preference throws, the app name is printed instead.
                    String resName = "";
                    try {
                        resName = sharedPreferenceHelper.getSharedValue("restaurant_name_f_print");
                    } catch (Exception e) {
                        resName = getString(R.string.app_name);

                    }

                    // The tip prints only when it parses above zero; a non-numeric tip leaves the
                    // field blank.
                    String tipText = "";
                    try {
                        if (Double.parseDouble(orderBean.getTipAmount()) > 0)
                            tipText = orderBean.getCurrency() + orderBean.getTipAmount();

                    } catch (Exception e) {

                    }
                    // The address is printed only for delivery option id "1".
                    String deliveryAddress = "";
                    try {
                        if (orderBean.getDeliveryOptionID().equals("1"))
                            deliveryAddress = orderBean.getAddress();


                    } catch (Exception e) {

                    }

                    // Delivery charges print only for option "1" when the amount parses above
                    // zero.
                    String deliveryCharges = "";
                    try {
                        if (orderBean.getDeliveryOptionID().equals("1") && Double.parseDouble(orderBean.getDeliveyCharges()) > 0.0)
                            deliveryCharges = orderBean.getCurrency() + orderBean.getDeliveyCharges();


                    } catch (Exception e) {

                    }
                    // autoCut ends up true only when the preference reads exactly "N/A"; if the
                    // read throws, it stays at its initial true.
                    boolean autoCut = true;
                    try {
                        autoCut = sharedPreferenceHelper.getSharedValue("printing_auto_cut").equals("N/A");
                    } catch (Exception e) {

                    }

                    // The pattern keeps up to two decimals and no forced leading zero. With a
                    // point as the decimal separator, 12.5 prints as "12.5" and 0.5 as ".5".
                    DecimalFormat dF = new DecimalFormat(".##");
                    // The order date is converted from UTC for printing, the printed time is the
                    // current date, and the raw bean is passed along with the formatted strings.
                    printRecipt(orderBean.getOrderId(), orderBean.getCustomerName(), orderBean.getMobile(), resName, new CommonUtils().getTimeFromUTC(orderBean.getOrderDate()), new CommonUtils().getCurrentDate(), items, orderBean.getNote(), orderBean.getCurrency() + dF.format(subTotal), orderBean.getDeliveryOption(), orderBean.getPaymentStatus(), tipText, orderBean.getPaymentMode(), orderBean.getCurrency() + orderBean.getDiscountCoupon(), orderBean.getCurrency() + orderBean.getRewardPointDiscount(), orderBean.getCurrency() + orderBean.getDiscountTotal(),
                            taxesAdded, orderBean.getCurrency() + orderBean.getPayableAmount(), deliveryAddress, autoCut, deliveryCharges, orderList.get(0));
                }
            }
        });
    }


    /**
     * Breaks long text into lines of about 30 characters at spaces
     */
    String getTextFromboundries(String inputStr) {
        // From the last break, each pass looks 30 characters ahead and turns the nearest space at
        // or before that point into a newline; it stops when the look-ahead passes the end or no
        // space is found. For a 45-character note with spaces at 10, 20, 28 and 38, the space at
        // 28 becomes a newline, the next look at 58 passes the end, and two lines result.
        try {
            int lastCharcterIndex = 0;
            StringBuilder stringBuilder = new StringBuilder(inputStr);
            while ((lastCharcterIndex = lastCharcterIndex + 30) < stringBuilder.length() && (lastCharcterIndex = stringBuilder.lastIndexOf(" ", lastCharcterIndex)) != -1)
                stringBuilder.replace(lastCharcterIndex, lastCharcterIndex + 1, "\n");
            // inputStr is reassigned only after the loop, so if anything throws, the original text
            // is returned unchanged.
            inputStr = new String(stringBuilder);

        } catch (Exception e) {

        }
        return inputStr;
    }

    /**
     * Returns the given number of spaces for the printer layout
     */
    String getSpace(int length) {
        // Zero or a negative length gives an empty string. Names too long for their column
        // therefore lose their padding instead of failing.
        String data = "";
        for (int i = 0; i < length; i++) {
            data = data + " ";
        }
        return data;
    }

    /**
     * showing progressbar here
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    /**
     * Hiding progressbar here
     */
    final void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Hitting api for order detail
     */
    private void hitOrderDetail() {
        // With no network, no request is sent; a retry dialog with id -100 is shown, and its Retry
        // calls this method again.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -100).show();
            return;
        }
        showProgress();
        String url = "";
        // isNewOrOld picks the endpoint, and the order id is appended directly to it.
        if (isNewOrOld)
            url = com.common.AppConstants.API_ORDER_DETAIL + orderId;
        else
            url = com.common.AppConstants.API_ORDER_DETAIL_OLD + orderId;
        Log.e("order Detail", " url " + url);
        // Sent as POST with no body parameters; the reply body goes straight to parseOrderData
        // after the progress dialog closes.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response order", response);
                hideProgress();
                parseOrderData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();
                // Errors are sorted into timeout, 401, 500 and anything else. Each case shows a
                // retry dialog with id -100, so Retry repeats this detail request.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // credential failure: show the server message and mark the user as logged out
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                        // The login flag is cleared only after the server message has been shown.
                        // If the 401 body is not JSON with a message key, the generic error
                        // appears and the flag is left as it was.
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    }

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    }
                } else {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both headers come from preferences on every send, so a token saved after the
                // request was built is still used.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };
        // A 33-second timeout with zero retries and zero backoff, so a slow reply goes straight to
        // the TimeoutError branch.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        // The tag groups this request with the refund requests, which use the same tag.
        requestQueue.addToRequestQueue(stringRequest, "getthree");
    }


    /**
     * Requests an OTP for refunding this order
     */
    private void sendOtpApi(int OTP_ON, String amount) {
        // OTP_ON is sent as SendOTPOn. Offline, this shows a retry dialog with id -100, whose
        // Retry reloads the order details and does not resend the OTP.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -100).show();
            return;
        }
        showProgress();
        String url = "";

        url = com.common.AppConstants.API_SEND_OTP;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response order", response);
                hideProgress();

                // Only a body that is exactly "true" opens OTP entry; any other body shows the
                // "Can't Refund" message.
                if (response.equals("true")) {
                    // The entry dialog receives the order, the flags true and false, and the
                    // amount. Its sendOtp resends through this method, and its confirmOtp submits
                    // the refund.
                    SendOtpAlert alert = new SendOtpAlert(OrderDetailActivity.this,
                            new SendOtpAlert.ConfirmationInterfaceOtp() {
                                @Override
                                public void sendOtp(int OTP_ON, String reason, String amount) {
                                    // The reason is stored on the order bean, because confirmOtp
                                    // later reads it from there and does not receive it.
                                    orderList.get(0).setReason(reason);
                                    sendOtpApi(OTP_ON, amount);
                                }

                                @Override
                                public void confirmOtp(String otp, String finalAmount) {
                                    finalOrderRefundApi(otp, finalAmount, orderList.get(0).getReason());
                                }
                            }, orderList.get(0), true, false, amount);
                    alert.show();
                } else {
                    AlertMessage alertMessage = new AlertMessage(OrderDetailActivity.this, "Refund", "Can't Refund", null);
                    alertMessage.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // credential failure: show the server message and mark the user as logged out
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    }

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    }
                } else {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The order id and the OTP channel are sent as form parameters; the URL carries no
                // order id.
                map.put("orderId", orderId);
                map.put("SendOTPOn", "" + OTP_ON);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(stringRequest, "getthree");
    }

    /**
     * Submits the refund for this order together with the entered OTP
     */
    private void finalOrderRefundApi(String otp, String amount, String reason) {
        // Offline, no refund is sent; the retry dialog id -100 reloads the order details.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -100).show();
            return;
        }
        showProgress();
        String url = "";

        url = com.common.AppConstants.API_REFUND_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response order", response);
                hideProgress();
                // "Invalid OTP" is checked first, so a body containing both that text and "true"
                // still reopens entry, with the second flag now true. A body containing "true"
                // without it counts as success, and anything else as failure.
                if (response.contains("Invalid OTP")) {
                    SendOtpAlert alert = new SendOtpAlert(OrderDetailActivity.this,
                            new SendOtpAlert.ConfirmationInterfaceOtp() {
                                @Override
                                public void sendOtp(int OTP_ON, String reason, String amount) {
                                    orderList.get(0).setReason(reason);
                                    sendOtpApi(OTP_ON, amount);
                                }

                                @Override
                                public void confirmOtp(String otpValue, String finalAmount) {
                                    finalOrderRefundApi(otpValue, finalAmount, orderList.get(0).getReason());
                                }
                            }, orderList.get(0), true, true, amount);
                    alert.show();
                } else {
                    if (response.contains("true")) {
                        AlertMessage alertMessage = new AlertMessage(OrderDetailActivity.this, "Refund", "Refund Successful!", null);
                        // Closing the success message finishes the activity, returning to the
                        // previous screen.
                        alertMessage.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        alertMessage.show();
                    } else {
                        AlertMessage alertMessage = new AlertMessage(OrderDetailActivity.this, "Refund", "Something went wrong", null);
                        alertMessage.show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // credential failure: show the server message and mark the user as logged out
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    }

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                    }
                } else {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -100).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("orderId", orderId);
                // The OTP is not sent as a parameter itself; only its sha256String hash, taken
                // with a fixed suffix appended, is sent.
                map.put("OTPEncription", CommonUtils.sha256String(otp + ":YOUR_OTP_SALT"));
                map.put("amount", amount);
                Log.e("Amount To Refund", "" + amount);
                map.put("refundReason", reason);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(stringRequest, "getthree");
    }

    /**
     * Parses the order detail response and shows it
     *
     * @param response
     */
    private void parseOrderData(String response) {
        // Every field is read with a throwing getter. A single missing or mistyped key abandons
        // the whole order, so nothing is added to orderList, a server error offering Retry is
        // shown, and the code after the catch still runs with whatever the list holds.
        try {
            JSONObject jsonObject = new JSONObject(response);

            OrderBean orderBean = new OrderBean();
            orderBean.setId(jsonObject.getInt("id"));
            orderBean.setOrderId(jsonObject.getString("orderId"));
            orderBean.setOrderDate(jsonObject.getString("orderDate"));
            orderBean.setTableNo(jsonObject.getString("tableNo"));
            orderBean.setRefundAllowed(jsonObject.getInt("refundAllowed"));
            orderBean.setSendOTPOn(jsonObject.getInt("sendOTPOn"));
            orderBean.setTransactionId(jsonObject.getString("transactionId"));
            orderBean.setDeliveryThroughShipday(jsonObject.getBoolean("isDeliverThroughShipday"));
            orderBean.setRefundedAmount(jsonObject.getDouble("refundedAmount"));

            // Option "2" is pickup. Every other value counts as delivery and is labelled as
            // Shipday delivery when the order says so.
            if (jsonObject.getString("orderDeliveryOption").equals("2")) {
                orderBean.setDeliveryOption(getString(R.string.pickup));
                orderBean.setIsDelivery(false);
            } else {
                orderBean.setIsDelivery(true);
                if (orderBean.isDeliveryThroughShipday())
                    orderBean.setDeliveryOption(getString(R.string.delivery_shipday));
                else
                    orderBean.setDeliveryOption(getString(R.string.delivery));
            }

            // The raw option id is kept because the print path compares it against "1".
            orderBean.setDeliveryOptionID(jsonObject.getString("orderDeliveryOption"));
            orderBean.setTipAmount(jsonObject.getString("tipAmount"));
            orderBean.setOrderAmount(jsonObject.getString("orderAmount"));
            orderBean.setDiscountCoupon(jsonObject.getString("couponDiscount"));
            orderBean.setRewardPointDiscount(jsonObject.getString("rewardPointDiscount"));
            orderBean.setDiscountTotal(jsonObject.getString("discountedTotal"));
            orderBean.setPayableAmount(jsonObject.getString("payableAmount"));
            orderBean.setDeliveyCharges(jsonObject.getString("deliveryCharges"));
            orderBean.setCurrency(jsonObject.getString("currency"));
            orderBean.setNote(jsonObject.getString("note"));

            // A JSON null comes back from getString as the four-character text "null", which fails
            // the length check, so that order counts as unscheduled.
            if (jsonObject.getString("scheduleOrderDate") != null && jsonObject.getString("scheduleOrderDate").length() > 5) {
                if (isScheduled) {
                    orderBean.setScheduleOrder(true);
                    // For a scheduled screen, the part before "T" of the schedule date is joined
                    // to the timeslot with "T". hitAccept later splits on "T" to recover that
                    // timeslot.
                    String time = jsonObject.getString("scheduleOrderDate").split("T")[0] + "T" + jsonObject.getString("timeslot");
                    orderBean.setScheduleOrderDate(time);

                } else {
                    orderBean.setScheduleOrder(false);
                    orderBean.setScheduleOrderDate(jsonObject.getString("scheduleOrderDate"));
                }
            } else
                orderBean.setScheduleOrder(false);

            JSONObject paymentJson = jsonObject.getJSONObject("paymentStatus");
            orderBean.setPaymentMode(paymentJson.getString("paymentMode"));
            orderBean.setPaymentStatus(paymentJson.getString("paymentStatus"));
            orderBean.setOrderStatusText(paymentJson.getString("orderStatusText"));
            orderBean.setOrderStatus(paymentJson.getString("orderStatus"));
            orderBean.setCardNumber(paymentJson.getString("cardNumber"));

            JSONObject customerJson = jsonObject.getJSONObject("customerDetails");
            orderBean.setCustomerName(customerJson.getString("customerName"));
            orderBean.setCustomerType(customerJson.getString("customerType"));
            orderBean.setMobile(customerJson.getString("mobile"));
            // Copied into the field used by the call card and the call menu item.
            mobileNumber = orderBean.getMobile();
            orderBean.setEmail(customerJson.getString("email"));
            orderBean.setAddress(customerJson.getString("address"));


            JSONArray jsonArray = jsonObject.getJSONArray("orderDetails");
            ArrayList<OrderPrice> orderPriceArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = jsonArray.getJSONObject(i);
                OrderPrice orderPrice = new OrderPrice();
                orderPrice.setCurrency(orderBean.getCurrency());
                orderPrice.setId(itemJson.getInt("id"));
                orderPrice.setItemId(itemJson.getString("restaurantMenuItemId"));
                orderPrice.setItem(itemJson.getString("restaurantMenuItemName"));
                orderPrice.setQty(itemJson.getString("unitsOrdered"));
                orderPrice.setUnitPrice(itemJson.getString("unitPrice"));
                orderPrice.setSubTotal(itemJson.getString("total"));
                orderPrice.setIsOfferedItem(itemJson.getString("isOfferedItem"));
                orderPrice.setIsOnprintedPrice(itemJson.getString("isOnPrintedPrice"));
                orderPrice.setNote(itemJson.getString("note"));

                // Every item must carry an addons array, and every group must carry an
                // addonsSelected array, even if empty; otherwise the whole parse fails.
                JSONArray addOnOrderJsonArray = itemJson.getJSONArray("addons");
                ArrayList<AdOnOrder> adOnOrderArrayList = new ArrayList<>();
                for (int j = 0; j < addOnOrderJsonArray.length(); j++) {
                    JSONObject addOnJson = addOnOrderJsonArray.getJSONObject(j);
                    AdOnOrder adOnOrder = new AdOnOrder();
                    adOnOrder.setName(addOnJson.getString("name"));
                    adOnOrder.setId(addOnJson.getInt("id"));
                    adOnOrder.setDisplayOrder(addOnJson.getString("displayOrder"));

                    JSONArray addOnSelectedJsonArray = addOnJson.getJSONArray("addonsSelected");
                    ArrayList<AdOnSelected> adOnSelectedArrayList = new ArrayList<>();
                    for (int k = 0; k < addOnSelectedJsonArray.length(); k++) {
                        JSONObject selectedJson = addOnSelectedJsonArray.getJSONObject(k);
                        AdOnSelected adOnSelected = new AdOnSelected();
                        adOnSelected.setId(selectedJson.getInt("id"));
                        adOnSelected.setName(selectedJson.getString("name"));
                        adOnSelected.setPrice(selectedJson.getString("price"));
                        adOnSelected.setCurrency(orderBean.getCurrency());
                        adOnSelectedArrayList.add(adOnSelected);
                    }
                    adOnOrder.setAdOnSelected(adOnSelectedArrayList);

                    adOnOrderArrayList.add(adOnOrder);
                }
                orderPrice.setAdOnOrderList(adOnOrderArrayList);
                orderPriceArrayList.add(orderPrice);
            }

            // The tax entries come first in the combined list, followed by the fees.
            JSONArray taxJsonArray = jsonObject.getJSONArray("taxesList");
            ArrayList<TaxAmount> taxAmountArrayList = new ArrayList<>();
            for (int i = 0; i < taxJsonArray.length(); i++) {
                JSONObject taxJson = taxJsonArray.getJSONObject(i);
                TaxAmount taxAmount = new TaxAmount();
                taxAmount.setAmount(taxJson.getString("amount"));
                taxAmount.setTaxName(taxJson.getString("taxName"));
                taxAmount.setTaxRate(taxJson.getString("taxRate"));
                taxAmount.setCurrency(orderBean.getCurrency());
                taxAmountArrayList.add(taxAmount);
            }
            // fees are listed with the taxes, marked by a tax rate of -1
            JSONArray feeJsonArray = jsonObject.getJSONArray("feelist");
            for (int i = 0; i < feeJsonArray.length(); i++) {
                JSONObject feeJson = feeJsonArray.getJSONObject(i);
                TaxAmount taxAmount = new TaxAmount();
                taxAmount.setAmount(feeJson.getString("amount"));
                taxAmount.setTaxName(feeJson.getString("feeName"));
                taxAmount.setTaxRate("-1");
                taxAmount.setCurrency(orderBean.getCurrency());
                taxAmountArrayList.add(taxAmount);
            }
            orderBean.setTaxList(taxAmountArrayList);
            orderBean.setOrderPriceList(orderPriceArrayList);
            // The list is replaced only after the whole object has parsed, so a failed parse
            // leaves the previous contents in place.
            orderList.clear();
            orderList.add(orderBean);
        } catch (Exception e) {
            e.printStackTrace();
            new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, -100).show();
        }
        // The adapter is rebuilt even after a parse failure, from whatever the list holds,
        // possibly empty.
        setAdapter(orderList);
        // For orders already in the kitchen, the accept button becomes the completion action,
        // matching the branch in its click handler.
        if (new DBHelper(getApplicationContext()).isInKitchin(orderId)) {
            btnAcceptOrder.setText(R.string.order_complete);
            btnCancelOrder.setVisibility(View.GONE);
        }

        // Refund controls start hidden. They appear only for orders opened from history whose
        // refund mode is not NONE, and then the reject row is hidden instead.
        btnRefundOrder.setVisibility(View.GONE);
        rl_refund.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("is_from_order_history") && !orderList.isEmpty()) {
            if (orderList.get(0).getRefundAllowed() != RefundAllowedDataSet.NONE) {
                btnRefundOrder.setVisibility(View.VISIBLE);
                rl_refund.setVisibility(View.VISIBLE);
                rl_reject_order.setVisibility(View.GONE);
                btnRefundOrder.setOnClickListener(v -> refund());
            }
        }
    }

    /**
     * A new adapter is built each call and receives the screen's delivery, scheduled and table
     * flags along with the list.
     */
    public void setAdapter(ArrayList<OrderBean> orderBeans) {
        orderDetailAdapter = new OrderDetailAdapter(orderBeans, this, this, isDelivery, isScheduled, isTableOrder);
        recyclerView.setAdapter(orderDetailAdapter);
    }

    public void reject() {
        // Dialog type 1 makes a positive answer call hitReject.
        ConfirmationAlert confirmationAlert = new ConfirmationAlert(this, getString(R.string.reject), getString(R.string.are_your_sure_reject), this, this, 1);
        confirmationAlert.show();
    }

    /**
     * The dialog uses type 2. Its answer reaches the four-argument onConfirmationComplete, which
     * stores the chosen time and Shipday flag before hitAccept reads them.
     */
    public void delivery() {
        // Shipday is offered only when the "isShipday" preference parses as true and the order is
        // a delivery (table orders come marked as delivery too).
        ConfirmationAlertAcceptOrder confirmationAlert = new ConfirmationAlertAcceptOrder(this, "Move to Kitchen", "", this, this, 2, isDelivery, isScheduled, orderList, isTableOrder, Boolean.parseBoolean(sharedPreferenceHelper.getSharedValue("isShipday")) && isDelivery && !isTableOrder, sharedPreferenceHelper.getSharedValueInt("shipdaydefault"));

        confirmationAlert.show();

    }

    /**
     * Scheduled orders must pass a date check and a confirmation of type 3. Other orders are
     * removed from the kitchen table at once, and the screen closes only if a row was actually
     * deleted.
     */
    public void markAsDelivered() {
        if (isScheduled) {
            // An order that has not loaded has no date to check.
            if (orderList.isEmpty())
                return;
            // Element 3 of the formatted schedule date must have the form "MMM dd yyyy" in US
            // English; a ParseException is only logged and nothing is shown.
            String orderDateString[] = new CommonUtils().getFormatDateTimeFromUTC(orderList.get(0).getScheduleOrderDate());
            String scheduledDay = orderDateString[3];
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy", Locale.US);
                Date d = sdf.parse(scheduledDay);
                Date today = new Date(System.currentTimeMillis());

                // The parsed date is midnight at the start of the scheduled day, so any time on
                // the scheduled day itself already counts as after. Earlier days show the
                // future-order message with that date.
                if (today.after(d)) {
                    ConfirmationAlert confirmationAlert = new ConfirmationAlert(this, getString(R.string.delivered), getString(R.string.are_your_sure_deliver), this, this, 3);
                    confirmationAlert.show();

                } else {
                    snackerMsg(getString(R.string.future_order) + new SimpleDateFormat("MMM dd yyyy", Locale.US).format(d));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            int deletedRows = new DBHelper(this).deleteInkitchinDetails(orderId);
            if (deletedRows > 0) {
                setResult(1005);
                finish();
            }
        }
    }

    /**
     * The number is remembered first so a call can be retried once the permission is granted.
     */
    public void callToCustomer(String mobileNo) {
        this.mobileNumbr = mobileNo;
        if (isPermissionGranted())
            new CommonUtils().call(mobileNo, this);
    }

    /**
     * Below Android M the permission was granted at install time, so true is returned at once.
     * Otherwise a prompt with request code 1 is started and false is returned for now.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The first dialog only collects the channel, reason and amount, so its confirmOtp does
     * nothing. The dialog that actually takes the OTP opens after sendOtpApi gets "true".
     */
    public void refund() {
        SendOtpAlert alert = new SendOtpAlert(OrderDetailActivity.this,
                new SendOtpAlert.ConfirmationInterfaceOtp() {
                    @Override
                    public void sendOtp(int OTP_ON, String reason, String amount) {
                        orderList.get(0).setReason(reason);
                        sendOtpApi(OTP_ON, amount);
                    }

                    @Override
                    public void confirmOtp(String otp, String finalAmount) {
                    }
                }, orderList.get(0), false, false, "");
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 matches the request made in isPermissionGranted; when granted, the call is placed
        // with the remembered number.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Call Permission granted", Toast.LENGTH_SHORT).show();
                    callToCustomer(mobileNumbr);
                } else {
                    Toast.makeText(this, "Call Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public void onConfirmationComplete(int isConfirm, int dialogType) {
        // Only a value of 1 counts as confirmation; any other value leaves the order unchanged.
        if (isConfirm == 1) {
            if (dialogType == 1) {
                hitReject();
            } else if (dialogType == 2) {
                hitAccept();
            } else if (dialogType == 3) {
                // Result 1005 is set, and the screen closes, only when the kitchen row existed and
                // was deleted.
                int deletedRows = new DBHelper(this).deleteInkitchinDetails(orderId);
                if (deletedRows > 0) {
                    setResult(1005);
                    finish();
                }
            }
        }
    }

    /**
     * Rejects this order on the server
     */
    private void hitReject() {
        // Offline, the retry dialog uses id -101, so Retry calls this method again.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -101).show();
            return;
        }
        showProgress();
        String url = "";
        if (isNewOrOld)
            url = com.common.AppConstants.API_ORDER_REJECT + orderId;
        else
            url = com.common.AppConstants.API_ORDER_REJECT_OLD + orderId;
        Log.e("send Detail", " url " + url);
        // Sent as POST with an empty body; the order id travels in the URL.
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The result 1001 is set before finish, so the caller sees that the order changed.
                setResult();

                hideProgress();
                snackerMsg(getString(R.string.order_rejected_successfully));
                btnAcceptOrder.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), OrderDetailActivity.this, OrderDetailActivity.this, -101).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // credential failure: show the server message and mark the user as logged out
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -101).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -101).show();
                    }

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -101).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -101).show();
                    }
                } else {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -101).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }


        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(stringRequest, "rejectPickup");
    }


    /**
     * Moves this order to the kitchen on the server
     */
    private void hitAccept() {
        // Offline, the retry dialog uses id -102, which repeats the accept with the same stored
        // time and Shipday choice.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -102).show();
            return;
        }
        showProgress();

        String url = "";
        // Scheduled and table orders omit customOrderTime. For order 42 with time 20 and no
        // Shipday, the URL ends "42&customOrderTime=20&deliverThroughShipday=false".
        if (isNewOrOld)
            if (isScheduled || isTableOrder) {
                url = com.common.AppConstants.API_ORDER_ACCEPT + orderId;
            } else {
                url = com.common.AppConstants.API_ORDER_ACCEPT + orderId + "&customOrderTime=" + time;
            }
        else {
            if (isScheduled || isTableOrder)
                url = com.common.AppConstants.API_ORDER_ACCEPT_OLD + orderId;
            else
                url = com.common.AppConstants.API_ORDER_ACCEPT_OLD + orderId + "&customOrderTime=" + time;
        }
        url = url + "&deliverThroughShipday=" + deliveryThroughShipday;
        Log.e("Accept Orde:-", " url " + url);
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setResult();
                hideProgress();
                snackerMsg(getString(R.string.order_inkitchin_successfully));
                btnAcceptOrder.setVisibility(View.GONE);
                btnCancelOrder.setVisibility(View.GONE);
                // Recording the order locally is what makes later visits treat it as in the
                // kitchen. Scheduled orders store the schedule date and the timeslot after its
                // "T"; other orders store empty strings for both.
                DBHelper dbHelper = new DBHelper(OrderDetailActivity.this);
                dbHelper.insertMoveToKitchin("" + orderList.get(0).getId(), orderList.get(0).getOrderId(), orderList.get(0).getOrderDate(),
                        isScheduled ? orderList.get(0).getScheduleOrderDate() : "", isScheduled ? orderList.get(0).getScheduleOrderDate().split("T")[1] : "", orderList.get(0).getPayableAmount(), orderList.get(0).getCustomerName(), orderList.get(0).getDeliveryOption(), orderList.get(0).getCurrency(), orderList.get(0).getPaymentStatus(), isNewOrOld ? "1" : "0", isDelivery, orderList.get(0).getMobile());
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), OrderDetailActivity.this, OrderDetailActivity.this, -102).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    // credential failure: show the server message and mark the user as logged out
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -102).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -102).show();
                    }

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderDetailActivity.this, OrderDetailActivity.this, -102).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -102).show();
                    }
                } else {
                    new ConfirmationAlertRetry(OrderDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderDetailActivity.this, OrderDetailActivity.this, -102).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }


        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(stringRequest, "rejectPickup");
    }

    /**
     * 1001 is the result both reject and accept report to the caller.
     */
    private void setResult() {
        setResult(1001);

    }

    /**
     * Displaying snacker Message here
     *
     * @param message
     */
    public void snackerMsg(String message) {
        // Showing a snackbar also closes the progress dialog, so callers do not close it
        // themselves.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
        hideProgress();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras().getString("DeviceAddress");
                    sharedPreferenceHelper.saveSharedValue("DeviceAddress", address);
                    boundService.connectToPrinter();
                } else {
                    snackerMsg(getString(R.string.no_connected_device));
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {

                    // After Bluetooth is switched on, the connection attempt starts again.
                    boundService.connectToPrinter();
                } else {
                    snackerMsg("Bluetooth activate denied");
                }
                break;
        }
    }

    public int printRecipt(String OrderID, String CustomerName, String CustomerPhone, String RestaurantName, String OrderDateTime, String PrintedDateTIme, String ItemList, String Notes, String TotalAmount, String OrderTypeDineInOrTakeOut, String OrderStatus, String TipAmount, String PaymentMethod, String Coupon,
                           String RewardPoint, String DiscountedTotal, String Tax, String FinalTotal, String Address, boolean autoCut, String deliveryFee, OrderBean orderBean) {


        // ManualPrint 0 fills only the first document slot, built with the final flag true. Mode 1
        // fills only the second slot, built with it false. Any other value fills both. Each filled
        // slot is paired with 1 and each empty one with 0.
        int whichPrint = sharedPreferenceHelper.getSharedValueInt("ManualPrint");
        if (whichPrint == 0) {
            if (boundService.isPrinterConnected() || isDebug) {
                boundService.printDocument((new PrintHelper().printRecipt(OrderID, CustomerName, CustomerPhone, RestaurantName, OrderDateTime, PrintedDateTIme, ItemList, Notes, TotalAmount, OrderTypeDineInOrTakeOut, OrderStatus, TipAmount, PaymentMethod, Coupon, RewardPoint, DiscountedTotal, Tax, FinalTotal, Address, autoCut, deliveryFee, orderBean, getApplicationContext(), true)), 1, "", 0,
                        () -> {
                        });
            }

        } else if (whichPrint == 1) {
            if (boundService.isPrinterConnected() || isDebug) {
                boundService.printDocument("", 0, new PrintHelper().printRecipt(OrderID, CustomerName, CustomerPhone, RestaurantName, OrderDateTime, PrintedDateTIme, ItemList, Notes, TotalAmount, OrderTypeDineInOrTakeOut, OrderStatus, TipAmount, PaymentMethod, Coupon, RewardPoint, DiscountedTotal, Tax, FinalTotal, Address, autoCut, deliveryFee, orderBean, getApplicationContext(), false), 1,
                        () -> {
                        });
            }

        } else {
            if (boundService.isPrinterConnected() || isDebug) {
                boundService.printDocument((new PrintHelper().printRecipt(OrderID, CustomerName, CustomerPhone, RestaurantName, OrderDateTime, PrintedDateTIme, ItemList, Notes, TotalAmount, OrderTypeDineInOrTakeOut, OrderStatus, TipAmount, PaymentMethod, Coupon, RewardPoint, DiscountedTotal, Tax, FinalTotal, Address, autoCut, deliveryFee, orderBean, getApplicationContext(), true)), 1, (new PrintHelper().printRecipt(OrderID, CustomerName, CustomerPhone, RestaurantName, OrderDateTime, PrintedDateTIme, ItemList, Notes, TotalAmount, OrderTypeDineInOrTakeOut, OrderStatus, TipAmount, PaymentMethod, Coupon, RewardPoint, DiscountedTotal, Tax, FinalTotal, Address, autoCut, deliveryFee, orderBean, getApplicationContext(), false)), 1,
                        () -> {
                        });
            }
        }
        // Always returns 1 and closes the progress dialog, whether or not anything was printed.
        hideProgress();
        return 1;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is inflated only when printing is not "1". With no items, the getItem calls
        // below throw, and their catch blocks absorb the exception.
        if (!sharedPreferenceHelper.getSharedValue("printing").equals("1"))
            getMenuInflater().inflate(R.menu.menu_connect, menu);
        try {
            // The first item is shown only when the call preference is "1"; the second item is
            // always hidden.
            if (sharedPreferenceHelper.getSharedValue("call").equals("1")) {
                menu.getItem(0).setVisible(true);
            } else {
                menu.getItem(0).setVisible(false);
            }
        } catch (Exception e) {

        }
        try {
            menu.getItem(1).setVisible(false);

        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.connect:
                // The connect item consumes the click without doing anything here.
                return true;
            case R.id.call:
                callToCustomer(mobileNumber);
                return true;

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBluetoothStateConnectListner(int isConnected) {
        // Rebuilding the menu makes onCreateOptionsMenu run again after a Bluetooth state change.
        this.invalidateOptionsMenu();
    }

    /**
     * Registers this activity for Bluetooth device connection state updates,
     * which arrive in onBluetoothStateConnectListner.
     */
    private void registerBluetoothDeviceConnectState() {
        // The listener is a shared singleton holding one target, so registering here replaces any
        // earlier target.
        bluetoothStateConnectListner = BluetoothStateConnectListner.getInstance();
        bluetoothStateConnectListner.setListner(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBluetoothDeviceConnectState();
        // Paired with the release in onPause.
        screenLock = CommonUtils.screenWeakup(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing the singleton's target keeps a paused screen from receiving state changes.
        bluetoothStateConnectListner.setListner(null);
        CommonUtils.releaseWeakUp(screenLock);
    }

    @Override
    public void onConfirmationCompleteRetry(int buttonClicked, int dialogId) {
        // Retry ids map to requests: -100 detail (also used by the refund calls), -101 reject,
        // -102 accept. Cancelling does nothing.
        if (buttonClicked == 1 && dialogId == -100) {
            hitOrderDetail();
        } else if (buttonClicked == 1 && dialogId == -101) {
            hitReject();
        } else if (buttonClicked == 1 && dialogId == -102) {
            hitAccept();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop", "onStop--" + isBound);
        // Only a bound connection is unbound. Exceptions from unbinding are absorbed, and the flag
        // is cleared either way.
        if (isBound) {
            try {
                unbindService(boundServiceConnection);
            } catch (Exception e) {

            }
            isBound = false;
        }
    }

    @Override
    public void messageFromService(String message) {
        // The whole handler is posted to the UI thread, because dialogs, views and activity
        // launches here must run there.
        runOnUiThread(() -> {
        Log.e("messageFromService", "--->>>" + message);

        // EnableBT and DeviceList start the two activities whose results onActivityResult turns
        // into connection attempts.
        if (message.equals("EnableBT")) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            iv_printer.setImageResource(R.drawable.bt_off);
            cardPrint.setCardBackgroundColor(getResources().getColor(R.color.red));
        } else if (message.equals("Connecting")) {
            try {
                mBluetoothConnectProgressDialog = ProgressDialog.show(OrderDetailActivity.this,
                        "Connecting Printer........", "Please wait it can take up to 10 sec.....", true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_printer.setImageResource(R.drawable.bt_off);
            cardPrint.setCardBackgroundColor(getResources().getColor(R.color.red));
        } else if (message.equals("Connected")) {
            // Connected expects the connecting dialog shown by the Connecting message.
            mBluetoothConnectProgressDialog.dismiss();
            iv_printer.setImageResource(R.drawable.bt_connect);
            cardPrint.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
            snackerMsg("Printer connected");
        } else if (message.equals("ResetError")) {

            if (mBluetoothConnectProgressDialog != null && mBluetoothConnectProgressDialog.isShowing())
                mBluetoothConnectProgressDialog.dismiss();

            iv_printer.setImageResource(R.drawable.bt_off);
            cardPrint.setCardBackgroundColor(getResources().getColor(R.color.red));
            snackerMsg("Please Reboot application from left menu. Not able to connect with printer.");
            resetConnection();
        } else if (message.equals("NotConnectedError")) {
            if (mBluetoothConnectProgressDialog != null && mBluetoothConnectProgressDialog.isShowing())
                mBluetoothConnectProgressDialog.dismiss();
            snackerMsg("Not able to connect to printer please make sure printer is on");
            resetConnection();

            iv_printer.setImageResource(R.drawable.bt_off);
            cardPrint.setCardBackgroundColor(getResources().getColor(R.color.red));
        } else if (message.equals("PrintingFinished")) {
            // After printing finishes or fails, the progress dialog is closed by a posted task.
            hideProgressbarInMainThread();
        } else if (message.equals("PrintingError")) {
            hideProgressbarInMainThread();
            iv_printer.setImageResource(R.drawable.bt_off);
            cardPrint.setCardBackgroundColor(getResources().getColor(R.color.red));
            snackerMsg("Not able to connect to printer please make sure printer is on");
        } else if (message.equals("DeviceList")) {
            Intent serverIntent = new Intent(this, DeviceListActivity.class);
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
        }
        });
    }

    /**
     * Destroys the current service instance, unbinds, then starts and binds a new one with a new
     * connection. onServiceConnected registers this screen again and refreshes the printer icon.
     */
    private void resetConnection() {
        boundService.onDestroy();
        unbindService(boundServiceConnection);
        initServiceConnection();
        Intent intent = new Intent(this, BtService.class);
        startService(intent);
        bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void hideProgressbarInMainThread() {
        // A new thread only posts hideProgress back to the UI thread, so the dialog closes on a
        // later pass of the main loop.
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onConfirmationComplete(int isConfirm, int dialogType, int time, boolean isShipday) {
        // The time and Shipday choice are stored even when the dialog is cancelled; hitAccept
        // reads them from these fields.
        this.time = time;
        deliveryThroughShipday = isShipday;
        if (isConfirm == 1) {
            if (dialogType == 1) {
                hitReject();
            } else if (dialogType == 2) {
                hitAccept();
            } else if (dialogType == 3) {
                // Same as type 3 in the three-argument overload: result 1005 and finish only when
                // a kitchen row was deleted.
                int deletedRows = new DBHelper(this).deleteInkitchinDetails(orderId);
                if (deletedRows > 0) {
                    setResult(1005);
                    finish();
                }
            }
        }
    }


    private void addOnScrollListner() {
    }



}
