/*
 * Shows incoming orders as a tabbed board: delivery, pickup, table-order and in-kitchen pages,
 * chosen by the stored "order_delivery_option" and "isTableOrderEnable" values. onCreateView
 * builds the pages in setupViewPager, labels the tab views in the same order, then hitMyOrder
 * loads every order and parseOrderData sorts them by delivery option ("2" pickup, "4" table,
 * anything else delivery). After that first load, repeatHit runs a 120 s countdown that calls
 * hitMyRepeatOrder; parseOrderDataOfRepeatHit adds new orders, drops vanished ones and may print
 * receipts. The three id maps hold the per-tab counts, and the old counts decide when a tab
 * flashes and the ringtone plays.
 */
package com.brileza;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adapter.ViewPagerAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.common.AlertMessage;
import com.common.AlertMessageSuccess;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.db.DBHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pelvofen.OrderBean;
import com.pelvofen.booktable.BookTable;
import com.pelvofen.booktable.BookingRequest;
import com.lanretro.ActivityBookTable;
import com.lanretro.MainActivity;
import com.lanretro.R;
import com.ixraVia.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the retry-dialog callback, so every ConfirmationAlertRetry built here with this
 * fragment and code -100 can call back into onConfirmationCompleteRetry to reload the board.
 */
public class HomeFrag extends Fragment implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView txtCount;
    /**
     * The page fragments stay null when their tab is not built. The null checks in the adapter
     * helpers therefore double as "this tab is absent" tests.
     */
    private Pickup pickup = null;
    private Delivery delivery = null;
    /**
     * inKitchin and tableOrdering are created on every setupViewPager call, even when no table tab
     * is added. pickup and delivery are created only in the modes that show them.
     */
    private InKitchin inKitchin = null;
    private TableOrdering tableOrdering = null;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private CardView cardProgress, cardRefresh;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Maps an order id to a marker; only the keys are used. The key count is the number shown in
     * the tab label, and put returning null is how a poll tells a new id from a known one.
     */
    private final LinkedHashMap<Integer, String> pickupDataInSheet = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, String> deliveryDataInSheet = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, String> tableOrderDataInSheet = new LinkedHashMap<>();
    /**
     * Each is set only when onCreateView finds its tab in the current mode, otherwise it stays
     * null, which the updateTab methods check before touching it.
     */
    private TextView tab_delivery, tab_pickup, tab_inkitchin, tab_tableorder;
    /**
     * The activity captured in onCreateView. Later network checks, DBHelper instances and the
     * ringtone use it even when getActivity() is no longer available.
     */
    private Context mContext = null;
    private SingletonRequestQueue requestQueue;
    /**
     * The full order array from the last successful hitMyOrder. A single pushed order (from == 10)
     * is appended here, so later pushes can be checked for duplicates by orderId.
     */
    private JSONArray jsonArrayServer = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Views are looked up before anything else so the view pager and cards exist when
        // setupViewPager and the load touch them.
        findViewByIds(rootView);
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        // The preference helper must exist before setupViewPager, which reads the mode settings
        // from it.
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        mContext = getActivity();
        setupViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page using the page titles. The tab's own
        // text, which the flashing code later matches, therefore holds those titles.
        tabLayout.setupWithViewPager(viewPager);

        // Every tab gets the tab_tab layout. The branches below find its tv_tab_deliver TextView
        // by tab index.
        for (int i = 0; i < tabLayout.getTabCount(); i++)
            tabLayout.getTabAt(i).setCustomView(R.layout.tab_tab);

        // The indexes here must follow the page order added in setupViewPager. For example, mode
        // "3" with table ordering on gives delivery 0, pickup 1, table 2, in-kitchen 3, and with
        // it off in-kitchen moves to 2. Changing the order in one place without the other
        // mislabels tabs.
        if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("3")) {
            tab_delivery = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_delivery.setText(R.string.delivery);

            tab_pickup = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_pickup.setText(R.string.pickup);

            if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true")) {
                tab_tableorder = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_tableorder.setText(R.string.tableOrder);

                tab_inkitchin = tabLayout.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            } else {
                tab_inkitchin = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            }

        } else if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("2")) {
            tab_pickup = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_pickup.setText(R.string.pickup);

            if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true")) {
                tab_tableorder = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_tableorder.setText(R.string.tableOrder);

                tab_inkitchin = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            } else {
                tab_inkitchin = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            }
        } else if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("1")) {
            tab_delivery = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
            tab_delivery.setText(R.string.delivery);

            if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true")) {
                tab_tableorder = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_tableorder.setText(R.string.tableOrder);

                tab_inkitchin = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            } else {
                tab_inkitchin = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            }

        } else if (sharedPreferenceHelper.getSharedValue("order_delivery_option").equals("0")) {
            if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true")) {
                tab_tableorder = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_tableorder.setText(R.string.tableOrder);

                tab_inkitchin = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            } else {
                tab_inkitchin = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_deliver);
                tab_inkitchin.setText(R.string.inkitchin);
            }

        }

        // Starts the first full load. Its success handler starts the polling countdown, so polling
        // only begins once this request succeeds.
        hitMyOrder();
        // The refresh card is wired after the load is queued. It stays hidden until
        // hideCardProgress or the countdown shows it.
        setOnClick();
        return rootView;
    }

    /**
     * Looks up the board views and hides both cards. The progress card appears only while a
     * request runs, and the refresh card appears after it or during the countdown.
     */
    private void findViewByIds(View rootView) {
        viewPager = rootView.findViewById(R.id.viewpager);
        // Keeps up to four pages on each side alive. With at most four pages, every child fragment
        // stays created, so its list can be updated while another tab is shown.
        viewPager.setOffscreenPageLimit(4);
        tabLayout = rootView.findViewById(R.id.tabs);
        txtCount = rootView.findViewById(R.id.txtCount);
        cardProgress = rootView.findViewById(R.id.cardProgress);
        cardRefresh = rootView.findViewById(R.id.cardRef);
        cardRefresh.setVisibility(View.GONE);
        cardProgress.setVisibility(View.GONE);
    }

    /**
     * Adds pages in the fixed order delivery, pickup, table order, in-kitchen, skipping those the
     * mode excludes. onCreateView relies on exactly this order for its tab indexes.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        inKitchin = new InKitchin();
        tableOrdering = new TableOrdering();

        // Mode values: "0" none of delivery or pickup, "1" delivery, "2" pickup, "3" both. Any
        // other value adds no page at all.
        switch (sharedPreferenceHelper.getSharedValue("order_delivery_option")) {
            case "0":
                if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true"))
                    adapter.addFragment(tableOrdering, getString(R.string.tableOrder));

                adapter.addFragment(inKitchin, getString(R.string.inkitchin));
                break;

            case "1":
                delivery = new Delivery();

                adapter.addFragment(delivery, getString(R.string.delivery));

                if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true"))
                    adapter.addFragment(tableOrdering, getString(R.string.tableOrder));

                adapter.addFragment(inKitchin, getString(R.string.inkitchin));

                break;

            case "2":
                pickup = new Pickup();

                adapter.addFragment(pickup, getString(R.string.pickup));

                if(sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true"))
                    adapter.addFragment(tableOrdering, getString(R.string.tableOrder));

                adapter.addFragment(inKitchin, getString(R.string.inkitchin));

                break;

            case "3":
                pickup = new Pickup();
                delivery = new Delivery();

                adapter.addFragment(delivery, getString(R.string.delivery));
                adapter.addFragment(pickup, getString(R.string.pickup));

                if(sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true"))
                    adapter.addFragment(tableOrdering, getString(R.string.tableOrder));

                adapter.addFragment(inKitchin, getString(R.string.inkitchin));

                break;
        }


        viewPager.setAdapter(adapter);
    }


    /**
     * The last count seen for each tab. A later count above this, with the alert flag set, starts
     * that tab's flashing and the ringtone. An equal or lower count only overwrites it.
     */
    private int oldNoOfOrdersDelivery, oldNoOfOrdersPickup, oldNoOfOrdersTableOrders;

    /**
     * Saves the counts so a recreated fragment compares new polls against what was already seen,
     * instead of against zero.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("oldNoOfOrdersDelivery", oldNoOfOrdersDelivery);
        outState.putInt("oldNoOfOrdersPickup", oldNoOfOrdersPickup);
        outState.putInt("oldNoOfOrdersTableOrders", oldNoOfOrdersTableOrders);
    }

    /**
     * Restores the counts saved in onSaveInstanceState. Without this, every existing order would
     * look new after recreation and trigger the alert again. On a fresh start they stay 0.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            oldNoOfOrdersDelivery = savedInstanceState.getInt("oldNoOfOrdersDelivery");
            oldNoOfOrdersPickup = savedInstanceState.getInt("oldNoOfOrdersPickup");
            oldNoOfOrdersTableOrders = savedInstanceState.getInt("oldNoOfOrdersTableOrders");
        } else Log.e("222221133##", "null");
    }

    // Setting On Click Methods
    public void setOnClick() {
        cardRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitMyRepeatOrder(0);
            }
        });
    }

    /**
     * One animator per tab. Each is kept so a second increase does not start another flash while
     * one runs, and so stopAnimation can end them.
     */
    ValueAnimator animDelivery, animPickup, animTableOrder;

    /**
     * Refreshes the in-kitchen label and list, sets the delivery label, then compares counts. For
     * example, old 2, new 3 with isAdded true stores 3 and starts the flash and sound if none is
     * running. New 3 with isAdded false, or new 2, just stores the new value.
     */
    public void updateTabDelivery(String text, int newNoOfOrders, boolean isAdded) {
        if (tabLayout != null && tab_delivery != null) {
            // tab_inkitchin is dereferenced without a check. Every layout in onCreateView sets it
            // whenever any tab exists.
            tab_inkitchin.setText(getString(R.string.inkitchin) + "(" + new DBHelper(getActivity()).getInKitchin() + ")");
            setInKitchinAdapter();
            tab_delivery.setText(text);
            if (oldNoOfOrdersDelivery < newNoOfOrders && isAdded) {
                oldNoOfOrdersDelivery = newNoOfOrders;
                if (!(animDelivery != null && animDelivery.isRunning())) {
                    // The two end colours are converted to HSV, where white is hue 0, saturation
                    // 0, value 1 and red is hue 0, saturation 1, value 1. Only saturation changes
                    // along the way.
                    float[] from = new float[3];
                    float[] to = new float[3];
                    Color.colorToHSV(Color.parseColor("#FFFFFF"), from);   // from white
                    Color.colorToHSV(Color.parseColor("#ff0000"), to);     // to red

                    animDelivery = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
                    animDelivery.setDuration(1500);                              // for 1500 ms

                    // REVERSE with INFINITE repeat runs white to red in 1500 ms, then red back to
                    // white, over and over until stopAnimation ends it.
                    animDelivery.setRepeatMode(ValueAnimator.REVERSE);   // for repeat mode
                    animDelivery.setRepeatCount(ValueAnimator.INFINITE); // for forever it will repeat

                    final float[] hsv = new float[3];                  // transition color

                    animDelivery.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Transition along each axis of HSV (hue, saturation, value)
                            hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                            hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                            hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();
                            // Tabs are found by text containing the delivery title rather than by
                            // index, so the same code works whatever position the mode gives the
                            // tab.
                            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                if (tabLayout.getTabAt(i).getText().toString().contains(getString(R.string.delivery)))
                                    tabLayout.getTabAt(i).getCustomView().setBackgroundColor(Color.HSVToColor(hsv));
                            }
                        }
                    });
                    // The sound plays once, when the flash starts. Later increases while the flash
                    // runs neither restart it nor play again.
                    playMusic();
                    animDelivery.start();
                }
            } else {
                oldNoOfOrdersDelivery = newNoOfOrders;
            }
        }
    }

    /**
     * Same flow as updateTabDelivery for the table-order tab: refresh the in-kitchen label and
     * list, set the label text, and flash and ring only when the count rises with isAdded true.
     */
    public void updateTabTableOrder(String text, int newNoOfOrders, boolean isAdded) {
        if (tabLayout != null && tab_tableorder != null) {
            tab_tableorder.setText(getString(R.string.tableOrder) + "(" + new DBHelper(getActivity()).getInKitchin() + ")");
            // Relabels the in-kitchen tab from the database before its list is reloaded.
            updateInKitchenTabText();
            setInKitchinAdapter();
            tab_tableorder.setText(text);
            // Example: old 4, new 5 with isAdded true stores 5 and starts the flash. A removal
            // that drops the count to 4 lands in the else branch and stores 4.
            if (oldNoOfOrdersTableOrders < newNoOfOrders && isAdded) {
                oldNoOfOrdersTableOrders = newNoOfOrders;
                if (!(animTableOrder != null && animTableOrder.isRunning())) {
                    float[] from = new float[3];
                    float[] to = new float[3];
                    Color.colorToHSV(Color.parseColor("#FFFFFF"), from);   // from white
                    Color.colorToHSV(Color.parseColor("#ff0000"), to);     // to red

                    animTableOrder = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
                    animTableOrder.setDuration(1500);                              // for 1500 ms

                    animTableOrder.setRepeatMode(ValueAnimator.REVERSE);   // for repeat mode
                    animTableOrder.setRepeatCount(ValueAnimator.INFINITE); // for forever it will repeat

                    final float[] hsv = new float[3];                  // transition color

                    animTableOrder.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Transition along each axis of HSV (hue, saturation, value)
                            hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                            hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                            hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();
                            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                // Matches tabs by the table-order title so the flash follows the
                                // tab wherever the mode places it.
                                if (tabLayout.getTabAt(i).getText().toString().contains(getString(R.string.tableOrder)))
                                    tabLayout.getTabAt(i).getCustomView().setBackgroundColor(Color.HSVToColor(hsv));
                            }
                        }
                    });
                    playMusic();
                    animTableOrder.start();
                }
            } else {
                oldNoOfOrdersTableOrders = newNoOfOrders;
            }
        }
    }

    /**
     * Sets the in-kitchen label to its title followed by the DBHelper getInKitchin value in
     * parentheses. tab_inkitchin must already be set by onCreateView.
     */
    public void updateInKitchenTabText() {
        tab_inkitchin.setText(getString(R.string.inkitchin) + "(" + new DBHelper(getActivity()).getInKitchin() + ")");
    }

    /**
     * Pickup version of the same count check. Here the label is set first, and the animation
     * starts before the sound, which changes nothing visible.
     */
    public void updateTabPickeup(String text, int newNoOfOrders, boolean isAdded) {
        if (tabLayout != null && tab_pickup != null) {
            tab_pickup.setText(text);
            tab_inkitchin.setText(getString(R.string.inkitchin) + "(" + new DBHelper(getActivity()).getInKitchin() + ")");
            setInKitchinAdapter();
            // Example: old 1, new 2 with isAdded true starts the pickup flash. A first load with
            // "isFromSplash" not "1" passes isAdded false, so only the count is stored.
            if (oldNoOfOrdersPickup < newNoOfOrders && isAdded) {
                oldNoOfOrdersPickup = newNoOfOrders;
                if (!(animPickup != null && animPickup.isRunning())) {
                    float[] from = new float[3];
                    float[] to = new float[3];
                    Color.colorToHSV(Color.parseColor("#FFFFFF"), from);   // from white
                    Color.colorToHSV(Color.parseColor("#ff0000"), to);     // to red

                    animPickup = ValueAnimator.ofFloat(0, 1);   // animate from 0 to 1
                    animPickup.setDuration(1500);                              // for 1500 ms

                    animPickup.setRepeatMode(ValueAnimator.REVERSE);   // for repeat mode
                    animPickup.setRepeatCount(ValueAnimator.INFINITE); // for forever it will repeat

                    final float[] hsv = new float[3];                  // transition color

                    animPickup.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Transition along each axis of HSV (hue, saturation, value)
                            hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                            hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                            hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();
                            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                if (tabLayout.getTabAt(i).getText().toString().contains(getString(R.string.pickup)))
                                    tabLayout.getTabAt(i).getCustomView().setBackgroundColor(Color.HSVToColor(hsv));
                            }
                        }
                    });
                    animPickup.start();
                    playMusic();
                }
            } else {
                oldNoOfOrdersPickup = newNoOfOrders;
            }
        }
    }

    /**
     * Leaving the screen stops every flash and whitens the tabs. The next count increase after
     * returning starts a fresh animator.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAnimation();
    }

    /**
     * The countdown polls into this view, so it ends with it. A new view loads the orders again,
     * and that load starts the countdown anew.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimer();
    }

    /**
     * Ends and clears only animators that are running. A stopped one is left in place and replaced
     * on the next increase.
     */
    private void stopAnimation() {
        if (animDelivery != null) {
            if (animDelivery.isRunning()) {
                animDelivery.end();
                animDelivery = null;
            }

        }
        if (animPickup != null) {
            if (animPickup.isRunning()) {
                animPickup.end();
                animPickup = null;
            }

        }

        if (animPickup != null) {
            if (animPickup.isRunning()) {
                animPickup.end();
                animPickup = null;
            }

        }
        if (animTableOrder != null) {
            if (animTableOrder.isRunning()) {
                animTableOrder.end();
                animTableOrder = null;
            }

        }
        // Resets every tab background to white, since the animation listener set it to an
        // interpolated colour that would otherwise remain.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).getCustomView().setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Modal circle progress, shown only by the first full load. Polls use the card progress
     * instead.
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * In isFirebaseEnable mode both cards are left untouched. Otherwise the progress card replaces
     * the refresh card. The cast requires the host activity to be MainActivity.
     */
    private void showCardProgress() {
        if(getActivity() != null && ((MainActivity) getActivity()).isFirebaseEnable) return;
        cardProgress.setVisibility(View.VISIBLE);
        cardRefresh.setVisibility(View.GONE);
    }

    /**
     * Counterpart of showCardProgress: hides the progress card and brings back the refresh card,
     * also skipped in isFirebaseEnable mode.
     */
    private void hideCardProgress() {
        if(getActivity() != null && ((MainActivity) getActivity()).isFirebaseEnable) return;
        cardProgress.setVisibility(View.GONE);
        cardRefresh.setVisibility(View.VISIBLE);
    }

    // My Order calling method
    private void hitMyOrder() {
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            // Confirming this dialog reaches onConfirmationCompleteRetry with -100, which calls
            // this method again, so the user can retry until the network returns.
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(), this, -100).show();
            hideCardProgress();
            return;
        }
        showProgress();
        showCardProgress();

        String url = com.common.AppConstants.API_MYORDER;
        Log.e("API_MYORDER", " url " + url);
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
            try {
                // The raw array is kept for later single-order merges. If it does not parse, the
                // previous array stays.
                jsonArrayServer = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("Response", response);
            hideProgress();
            hideCardProgress();
            // Parsing must come before repeatHit so the id maps are filled when the first poll
            // compares against them.
            parseOrderData(response);
            repeatHit();
        }, error -> {
            hideProgress();
            hideCardProgress();
            // Left before the reply came: there is no screen to show the message on.
            if (!isAdded()) return;
            // A timeout gets its own slow-network dialog. Every error dialog here uses code -100,
            // so each offers the same full reload.
            if (error instanceof TimeoutError) {
                new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), this, -100).show();
            } else {
                NetworkResponse networkResponse = error.networkResponse;
                // On 401 the server's "message" field is shown and the stored login flag becomes
                // "false". If the body is not JSON with that field, the generic server-error
                // dialog is shown instead.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    try {
                        String jsonString = new String(networkResponse.data);
                        JSONObject errorObj = new JSONObject(jsonString);
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error), errorObj.getString("message"), getActivity(), this, -100).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), this, -100).show();
                    }

                } else if (networkResponse != null && networkResponse.statusCode == 500) {
                    try {
                        String jsonString = new String(networkResponse.data);
                        JSONObject errorObj = new JSONObject(jsonString);
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error), errorObj.getString("message"), getActivity(), this, -100).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), this, -100).show();
                    }
                } else {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), this, -100).show();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                param.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                33000,
                0,
                0));// 33 second timeout, and no retries

        // Both this load and the polls use the same queue tag "gettwo".
        requestQueue.addToRequestQueue(stringRequest, "gettwo");
    }//End of Method

    // PArse Order data
    private void parseOrderData(String response) {
        try {
            // Any running beep is stopped before the board is redrawn. A failure to stop it is
            // ignored so parsing still runs.
            CommonUtils.stopBeep();
        } catch (Exception e) {
        }
        try {
            ArrayList<OrderBean> orderPickupList = new ArrayList<>();
            ArrayList<OrderBean> orderDeliveryList = new ArrayList<>();
            ArrayList<OrderBean> orderTableOrderList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(response);

            // Every order is parsed into an OrderBean, then sorted into one of three lists by its
            // delivery option, and its id is added to the matching map.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderBean orderBean = new OrderBean();
                orderBean.setId(jsonObject.getInt("id"));
                orderBean.setOrderId(jsonObject.getString("orderId"));
                orderBean.setOrderDate(jsonObject.getString("orderDate"));
                orderBean.setOrderAmount(jsonObject.getString("orderAmount"));
                orderBean.setCustomerType(jsonObject.getString("customerType"));
                orderBean.setCustomerName(jsonObject.getString("customerName"));
                orderBean.setMobile(jsonObject.getString("mobile"));
                orderBean.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
                orderBean.setCurrency(jsonObject.getString("currency"));
                orderBean.setOrderStatus(jsonObject.getString("orderStatus"));
                orderBean.setOrderStatusText(jsonObject.getString("orderStatusText"));
                orderBean.setPaymentStatus(jsonObject.getString("paymentStatus"));
                orderBean.setPaymentMode(jsonObject.getString("paymentMode"));
                orderBean.setTableNo(jsonObject.getString("tableNo"));

                // The flag is compared trimmed and upper-cased, so "new" and " New " both count as
                // new. Anything else counts as old.
                if (jsonObject.getString("isNeworOld").trim().toUpperCase().equals("NEW"))
                    orderBean.setNeworOld(true);
                else orderBean.setNeworOld(false);

                // A scheduleOrderDate longer than 5 characters marks a scheduled order. Its
                // display date becomes the text before the first "T", then "T", then timeSlot; for
                // example "D T x" with slot S gives "DTS". Here a missing key throws, unlike the
                // poll parser, which checks has() first.
                if (jsonObject.getString("scheduleOrderDate") != null && jsonObject.getString("scheduleOrderDate").length() > 5) {
                    orderBean.setScheduleOrder(true);
                    orderBean.setOrderDate(jsonObject.getString("scheduleOrderDate").split("T")[0] + "T" + jsonObject.getString("timeSlot"));
                } else {
                    orderBean.setScheduleOrder(false);
                }

                // Option "2" is pickup. The order is marked clicked when its id, as text, is in
                // the saved "pickup_list" set, so that state survives reloads.
                if (orderBean.getDeliveryOption().equals("2")) {
                    Set<String> pickup_list = sharedPreferenceHelper.getSetShared("pickup_list");
                    if (pickup_list != null) {
                        for (int j = 0; j < pickup_list.size(); j++) {
                            if (pickup_list.contains(orderBean.getId() + ""))
                                orderBean.setClicked(true);
                        }
                    }

                    pickupDataInSheet.put(orderBean.getId(), "j");
                    orderPickupList.add(orderBean);//Pickup orders
                } else if (orderBean.getDeliveryOption().equals("4")) {
                    Set<String> tableorder_list = sharedPreferenceHelper.getSetShared("tableorder_list");
                    if (tableorder_list != null) {
                        for (int j = 0; j < tableorder_list.size(); j++) {
                            if (tableorder_list.contains(orderBean.getId() + ""))
                                orderBean.setClicked(true);
                        }
                    }

                    tableOrderDataInSheet.put(orderBean.getId(), "j");
                    orderTableOrderList.add(orderBean);//TableOrders orders
                } else {
                    Set<String> delivery_list = sharedPreferenceHelper.getSetShared("delivery_list");
                    if (delivery_list != null) {
                        for (int j = 0; j < delivery_list.size(); j++) {
                            if (delivery_list.contains(orderBean.getId() + ""))
                                orderBean.setClicked(true);
                        }
                    }

                    deliveryDataInSheet.put(orderBean.getId(), "j");
                    orderDeliveryList.add(orderBean);//Deivery orders
                }
            }

            // Only pages that exist in the current mode get lists. Mode "0" fills neither pickup
            // nor delivery.
            switch (sharedPreferenceHelper.getSharedValue("order_delivery_option")) {
                case "1":
                    setDeliveryAdapter(orderDeliveryList);
                    break;

                case "2":
                    setPickupAdapter(orderPickupList);
                    break;

                case "3":
                    setPickupAdapter(orderPickupList);
                    setDeliveryAdapter(orderDeliveryList);
                    break;
            }

            // Table orders go to their page only when table ordering is on, even though the page
            // fragment exists in every mode.
            if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true")) {
                // Set TableOrders data
                setTableOrderAdapter(orderTableOrderList);
            }

            // Set InKitchin Data
            setInKitchinAdapter();

            // Update txt on tabs
            if (orderPickupList.size() > 0) {
                String text = getString(R.string.pickup) + " (" + pickupDataInSheet.size() + ")";
                updateTabPickeup(text, pickupDataInSheet.size(), sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1"));
            }
            if (orderDeliveryList.size() > 0) {
                String text = getString(R.string.delivery) + " (" + deliveryDataInSheet.size() + ")";
                updateTabDelivery(text, deliveryDataInSheet.size(), sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1"));
            }
            if (orderTableOrderList.size() > 0) {
                String text = getString(R.string.tableOrder) + " (" + tableOrderDataInSheet.size() + ")";
                updateTabTableOrder(text, tableOrderDataInSheet.size(), sharedPreferenceHelper.getSharedValue("isFromSplash").equals("1"));
            }

            ((MainActivity) getActivity()).listenFirebaseDb();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Remove data from loaded ordwer id sheet
     *
     * @param orderId contains the order id remove from sheet
     */
    public void removeDataFromPickupSheet(int orderId) {
        pickupDataInSheet.remove(orderId);
        String text = getString(R.string.pickup) + " (" + pickupDataInSheet.size() + ")";
        updateTabPickeup(text, pickupDataInSheet.size(), true);
    }

    /**
     * Remove data from loaded ordwer id sheet
     *
     * @param orderId contains the order id remove from sheet
     */
    public void removeDataFromDeliverySheet(int orderId) {
        deliveryDataInSheet.remove(orderId);
        String text = getString(R.string.delivery) + " (" + deliveryDataInSheet.size() + ")";
        updateTabDelivery(text, deliveryDataInSheet.size(), true);
    }

    /**
     * Remove data from loaded ordwer id sheet
     *
     * @param orderId contains the order id remove from sheet
     */
    public void removeDataFromTableOrderSheet(int orderId) {
        tableOrderDataInSheet.remove(orderId);
        String text = getString(R.string.tableOrder) + " (" + tableOrderDataInSheet.size() + ")";
        updateTabTableOrder(text, tableOrderDataInSheet.size(), true);
    }

    /**
     * Remove data from the InKitchin Orders
     */
    public void removeFromInKitchin() {
        tab_inkitchin.setText(getString(R.string.inkitchin) + "(" + new DBHelper(getActivity()).getInKitchin() + ")");
        setInKitchinAdapter();
    }

    // Set adapter in pickup tab
    private void setPickupAdapter(ArrayList<OrderBean> orderPickupList) {
        if (pickup != null) {
            pickup.setAdapter(orderPickupList);
        }
    }

    // Set adapter in Inkitchin tab
    private void setInKitchinAdapter() {
        // The in-kitchen list always comes from the local database, not from the server response.
        if (inKitchin != null) {
            inKitchin.setAdapter(new DBHelper(getActivity()).getInkitchinOrdeers());
        }
    }

    // Set adapter in delivery tab
    private void setDeliveryAdapter(ArrayList<OrderBean> orderDeliveryList) {
        if (delivery != null) {
            delivery.setAdapter(orderDeliveryList);
        }
    }

    // Set Adapter in TableOrders Tab
    private void setTableOrderAdapter(ArrayList<OrderBean> orderTableOrdersList) {
        if(tableOrdering != null)
            tableOrdering.setAdapter(orderTableOrdersList);
    }

    // set new updated pickup adapter
    private void updatePickupAdapter(ArrayList<OrderBean> orderPickupList) {
        if (pickup != null) {
            pickup.synce(0, orderPickupList, 0, 0);
        }
    }

    // set new updated delivery adapter
    private void updateDeliveryAdapter(ArrayList<OrderBean> orderDeliveryList) {
        if (delivery != null) {
            delivery.synce(0, orderDeliveryList, 0, 0);
        }
    }

    // set new updated tableOrders adapter
    private void updateTableOrderAdapter(ArrayList<OrderBean> orderTableOrdersList) {
        if(tableOrdering != null)
        {
            tableOrdering.synce(0, orderTableOrdersList, 0, 0);
        }
    }

    // remove an order from the pickup adapter
    private void updatePickupAdapterWithoutIndex(int orderId) {
        if (pickup != null) {
            pickup.removeItemFromList(orderId);
        }
    }

    // remove an order from the delivery adapter
    private void updateDeliveryAdapterWithoutIndex(int orderId) {
        if (delivery != null) {
            delivery.removeItemFromList(orderId);
        }
    }

    // remove an order from the table order adapter
    private void updateTableOrderAdapterWithoutIndex(int orderId) {
        if (tableOrdering != null) {
            tableOrdering.removeItemFromList(orderId);
        }
    }

    /**
     * The single alert used for polling errors, kept so a new message replaces the previous one
     * instead of stacking dialogs.
     */
    AlertMessage alertMessageRepit;

    /**
     * Dismisses any visible alert before showing a new one, so at most one polling alert is on
     * screen. Nothing is shown without an activity, and exceptions from showing are ignored.
     */
    private void showAlertMessageFromRepit(String title, String msg) {
        try {
            if (getActivity() != null) {
                if (alertMessageRepit == null) {
                    alertMessageRepit = new AlertMessage(getActivity(), title, msg, getActivity());
                    alertMessageRepit.show();
                } else {
                    if (!alertMessageRepit.isShowing()) {
                        alertMessageRepit = new AlertMessage(getActivity(), title, msg, getActivity());
                        alertMessageRepit.show();
                    } else {
                        alertMessageRepit.dismiss();
                        alertMessageRepit = new AlertMessage(getActivity(), title, msg, getActivity());
                        alertMessageRepit.show();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Called when a poll finds the network back, so a stale no-internet alert is closed.
     */
    private void hideAlertMesgFromRepit() {
        try {
            if (alertMessageRepit != null) {
                if (alertMessageRepit.isShowing()) {
                    alertMessageRepit.dismiss();
                }
            }
        } catch (Exception ex) {
        }
    }

    static CountDownTimer cTimer;
    /**
     * cTimer is static, so it is shared across instances. Cancelling it first keeps a single
     * countdown running. 120000 ms with 1000 ms ticks gives 120 ticks, and then a poll runs. A
     * poll answered after the board has gone starts no new countdown.
     */
    synchronized public void repeatHit() {
        // Returning when the view is gone stops a reply that arrives after the board closed from
        // starting a countdown into a dead view.
        if (getView() == null) return;
        // In isFirebaseEnable mode no countdown is started, so polling never runs.
        if(getActivity() != null && ((MainActivity) getActivity()).isFirebaseEnable) return;
        if (cTimer != null) {
            cancelTimer();
        }
        // Each tick shows the counter and the refresh card only while "restaurant_status" is
        // "yes". Otherwise the refresh card is hidden for that tick.
        cTimer = new CountDownTimer(120000, 1000) {

            public void onTick(long millisUntilFinished) {
                if (!sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
                    cardRefresh.setVisibility(View.GONE);
                    return;
                }
                cardRefresh.setVisibility(View.VISIBLE);
                try {
                    showCounterText();
                    if (getActivity() != null) {
                        isAdded();
                    }
                } catch (Exception ex) {

                }
            }

            // When the restaurant is not open at the finish, no poll runs and no new countdown is
            // started, so polling stops until repeatHit is called again.
            public void onFinish() {
                if (!sharedPreferenceHelper.getSharedValue("restaurant_status").equals("yes")) {
                    return;
                }
                hideCounterText();
                // If a poll is still running, the countdown simply restarts, so two polls never
                // overlap. Otherwise a timer poll (from = 1) runs and restarts the countdown
                // itself.
                if (isServiceCalling) {
                    repeatHit();
                } else hitMyRepeatOrder(1);
            }
        }.start();
    }

    /**
     * Cancels the shared countdown without clearing the reference and hides the counter.
     * Exceptions from cancelling are ignored.
     */
    private void cancelTimer() {
        try {
            if (cTimer != null) {
                cTimer.cancel();
            }
        } catch (Exception ex) {

        }
        hideCounterText();
    }

    /**
     * The counter is hidden only while the fragment is attached, since the view may be gone
     * otherwise.
     */
    private void hideCounterText() {
        try {
            if (getActivity() != null) {
                if (isAdded())
                    txtCount.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    private void showCounterText() {
        try {
            txtCount.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * True from queuing a poll until its response or error handler runs. It blocks a second poll
     * and makes onFinish defer to the running one.
     */
    boolean isServiceCalling = false;

    /**
     * from = 1 is the countdown's own poll and always restarts the countdown after a reply, an
     * error or no network. from = 0 is the refresh card and never restarts it.
     */
    private void hitMyRepeatOrder(int from) {
        if (isServiceCalling) {
            return;
        }
        try {
            // When offline, the poll is skipped and an alert is shown. A timer poll restarts the
            // countdown so polling resumes later by itself.
            if (!new CommonUtils().isNetworkConnected(mContext)) {
                if (getActivity() != null) {
                    showAlertMessageFromRepit(getString(R.string.no_internet_title), getString(R.string.no_internet_body));
                }
                isServiceCalling = false;
                if (from == 1) {
                    repeatHit();
                }
                return;
            } else {
                hideAlertMesgFromRepit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (isServiceCalling) {
            return;
        }

        // Set before the request is queued so that a countdown finish or refresh tap during the
        // request sees it and backs off.
        isServiceCalling = true;
        showCardProgress();

        String url = com.common.AppConstants.API_MYORDER;

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideCardProgress();
                try {
                    // For from = 1, the parse restarts the countdown while the flag is still true.
                    // That is harmless because repeatHit does not read the flag.
                    parseOrderDataOfRepeatHit(response, from);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared only after parsing, and the pending table bookings are checked after
                // every successful poll.
                isServiceCalling = false;
                hitServicePendingOrder();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                hideCardProgress();
                isServiceCalling = false;
                if (error instanceof TimeoutError) {
                    try {
                        showAlertMessageFromRepit(getString(R.string.internet_slow), getString(R.string.internet_slow_msg));
                    } catch (Exception e) {

                    }
                    if (from == 1) {
                        repeatHit();
                    }
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // On 401 the stored login flag becomes "false", the same as in the full load.
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        try {
                            String jsonString = new String(networkResponse.data);
                            JSONObject errorObj = new JSONObject(jsonString);
                            showAlertMessageFromRepit(getString(R.string.error), errorObj.getString("message"));
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                            if (from == 1) {
                                repeatHit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (from == 1) {
                                repeatHit();
                            }
                        }

                    } else if (networkResponse != null && networkResponse.statusCode == 500) {
                        if (from == 1) {
                            repeatHit();
                        }
                    }
                    else {
                        if (from == 1) {
                            repeatHit();
                        }
                    }

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                param.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return param;
            }
        };


        // 33 s per try with no retries, the same policy as the full load.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                33000,
                0,
                0));// 33 second timeout, and no retries

        requestQueue.addToRequestQueue(stringRequest, "gettwo");
    }

    /**
     * Bookings are checked only while the fragment is resumed, so a poll answered in the
     * background shows no booking alert.
     */
    private void hitServicePendingOrder() {
        if (isResumed()) {
            try {
                getTableBookings();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Written by getTableBookings just before queuing, and read by that request's getBody when it
     * is sent.
     */
    String requestBody = "";

    /**
     * Opens the table-booking screen with "isPending" set and stops the beep. Any failure is
     * ignored.
     */
    public void openTableBooking() {
        try {
            Intent intent = new Intent(getContext(), ActivityBookTable.class);
            intent.putExtra("isPending", true);
            startActivity(intent);
            CommonUtils.stopBeep();
        } catch (Exception e) {
        }
    }

    // This method is used to parse server My Order data
    public void parseOrderDataOfRepeatHit(String response, int from) throws JSONException {
        if (from == 10) {
            try {
                boolean isFound = false;
                // An order whose orderId is already in the last full array is dropped. Otherwise
                // it is appended, and the response becomes the whole array so its last element is
                // the new order.
                for (int i = 0; i < jsonArrayServer.length(); i++) {
                    if (jsonArrayServer.getJSONObject(i).getString("orderId").equals((new JSONObject(response)).getString("orderId"))) {
                        isFound = true;
                    }
                }
                if(isFound) return;
                jsonArrayServer.put(new JSONObject(response));
                response = jsonArrayServer.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("DataFromFirebase", response);
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
            OrderBean orderBean = new OrderBean();
            orderBean.setId(jsonObject.getInt("id"));
            orderBean.setOrderId(jsonObject.getString("orderId"));
            orderBean.setOrderDate(jsonObject.getString("orderDate"));
            orderBean.setOrderAmount(jsonObject.getString("orderAmount"));
            orderBean.setCustomerType(jsonObject.getString("customerType"));
            orderBean.setCustomerName(jsonObject.getString("customerName"));
            orderBean.setMobile(jsonObject.getString("mobile"));
            orderBean.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
            orderBean.setCurrency(jsonObject.getString("currency"));
            orderBean.setOrderStatus(jsonObject.getString("orderStatus"));
            orderBean.setOrderStatusText(jsonObject.getString("orderStatusText"));
            orderBean.setPaymentStatus(jsonObject.getString("paymentStatus"));
            orderBean.setPaymentMode(jsonObject.getString("paymentMode"));
            // Unlike parseOrderData, a missing tableNo becomes an empty string here, and a missing
            // scheduleOrderDate means an unscheduled order.
            if(jsonObject.has("tableNo"))orderBean.setTableNo(jsonObject.getString("tableNo"));
            else orderBean.setTableNo("");

            if (jsonObject.getString("isNeworOld").trim().toUpperCase().equals("NEW"))
                orderBean.setNeworOld(true);
            else orderBean.setNeworOld(false);

            if (jsonObject.has("scheduleOrderDate") && jsonObject.getString("scheduleOrderDate") != null && jsonObject.getString("scheduleOrderDate").length() > 5) {
                orderBean.setScheduleOrder(true);
                orderBean.setOrderDate(jsonObject.getString("scheduleOrderDate").split("T")[0] + "T" + jsonObject.getString("timeSlot"));
            } else {
                orderBean.setScheduleOrder(false);
            }

            // The order is put at the top of its page's list directly. That page fragment and its
            // adapter must exist, because this path has no null check. The label then passes
            // isAdded true, so a higher count flashes and rings.
            if (orderBean.getDeliveryOption().equals("2")) {
                pickup.pickupList.add(0, orderBean);
                pickup.pickAdapter.notifyDataSetChanged();

                pickupDataInSheet.put(orderBean.getId(), "j");//insert into pickup order ids provider
                String text = getString(R.string.pickup) + " (" + pickupDataInSheet.size() + ")";
                updateTabPickeup(text, pickupDataInSheet.size(), true);
            } else if (orderBean.getDeliveryOption().equals("4")) {
                tableOrdering.tableOrderList.add(0, orderBean);
                tableOrdering.tableOrderAdapter.notifyDataSetChanged();

                tableOrderDataInSheet.put(orderBean.getId(), "j");//insert into Table order ids provider
                String text = getString(R.string.tableOrder) + " (" + tableOrderDataInSheet.size() + ")";
                updateTabTableOrder(text, tableOrderDataInSheet.size(), true);
            } else {
                delivery.deliveryList.add(0, orderBean);
                delivery.deliveryAdapter.notifyDataSetChanged();

                deliveryDataInSheet.put(orderBean.getId(), "j");//insert into delivery order ids provider
                String text = getString(R.string.delivery) + " (" + deliveryDataInSheet.size() + ")";
                updateTabDelivery(text, deliveryDataInSheet.size(), true);
            }
            // A single pushed order never restarts the countdown.
            return;
        }
        Log.e("DataOfRepeatHit", response);
        try {
            ArrayList<OrderBean> orderPickupList = new ArrayList<>();
            ArrayList<OrderBean> orderDeliveryList = new ArrayList<>();
            ArrayList<OrderBean> orderTableOrderList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(response);

            // The web lists hold every id the server returned per category, used later to find
            // orders the server no longer sends. The other lists hold only orders new to the maps.
            ArrayList<Integer> deliveryWebList = new ArrayList<>();
            ArrayList<Integer> pickupWebList = new ArrayList<>();
            ArrayList<Integer> tableOrdersWebList = new ArrayList<>();

            ArrayList<Integer> deleteWebListDelivery = new ArrayList<>();
            ArrayList<Integer> deleteWebListPickup = new ArrayList<>();
            ArrayList<Integer> deleteWebListTableOrder = new ArrayList<>();


            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderBean orderBean = new OrderBean();
                orderBean.setId(jsonObject.getInt("id"));
                orderBean.setOrderId(jsonObject.getString("orderId"));
                orderBean.setOrderDate(jsonObject.getString("orderDate"));
                orderBean.setOrderAmount(jsonObject.getString("orderAmount"));
                orderBean.setCustomerType(jsonObject.getString("customerType"));
                orderBean.setCustomerName(jsonObject.getString("customerName"));
                orderBean.setMobile(jsonObject.getString("mobile"));
                orderBean.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
                orderBean.setCurrency(jsonObject.getString("currency"));
                orderBean.setOrderStatus(jsonObject.getString("orderStatus"));
                orderBean.setOrderStatusText(jsonObject.getString("orderStatusText"));
                orderBean.setPaymentStatus(jsonObject.getString("paymentStatus"));
                orderBean.setPaymentMode(jsonObject.getString("paymentMode"));
                if(jsonObject.has("tableNo"))orderBean.setTableNo(jsonObject.getString("tableNo"));
                else orderBean.setTableNo("");

                if (jsonObject.getString("isNeworOld").trim().toUpperCase().equals("NEW"))
                    orderBean.setNeworOld(true);
                else orderBean.setNeworOld(false);

                if (jsonObject.has("scheduleOrderDate") && jsonObject.getString("scheduleOrderDate") != null && jsonObject.getString("scheduleOrderDate").length() > 5) {
                    orderBean.setScheduleOrder(true);
                    orderBean.setOrderDate(jsonObject.getString("scheduleOrderDate").split("T")[0] + "T" + jsonObject.getString("timeSlot"));
                } else {
                    orderBean.setScheduleOrder(false);
                }

                // Options "2" and "4" are pickup and table, and anything else is delivery,
                // matching parseOrderData.
                if (orderBean.getDeliveryOption().equals("2")) {
                    pickupWebList.add(jsonObject.getInt("id"));//This list made for sync new loaded order ids
                } else if(orderBean.getDeliveryOption().equals("4")){
                    tableOrdersWebList.add(jsonObject.getInt("id"));
                }else {
                    deliveryWebList.add(jsonObject.getInt("id"));//This list made for sync new loaded order ids
                }

                if (orderBean.getDeliveryOption().equals("4")) {
                    // put returns null only for an id the map did not hold, so one call both tests
                    // and records the id. For example, with map {7, 9} and server ids 7, 9, 12,
                    // only 12 is added to the new list and the map grows to 3.
                    if (tableOrderDataInSheet.put(orderBean.getId(), "j") == null) {//If order not contain in order ids provider insert into list
                        orderTableOrderList.add(orderBean);
                        tableOrderDataInSheet.put(orderBean.getId(), "j");//insert into table orders order ids provider
                    }
                }
                else if (orderBean.getDeliveryOption().equals("2")) {
                    if (pickupDataInSheet.put(orderBean.getId(), "j") == null) {//If order not contain in order ids provider insert into list
                        orderPickupList.add(orderBean);
                        pickupDataInSheet.put(orderBean.getId(), "j");//insert into pickup order ids provider
                    }
                } else if (deliveryDataInSheet.put(orderBean.getId(), "j") == null) {
                    orderDeliveryList.add(orderBean);
                    deliveryDataInSheet.put(orderBean.getId(), "j");//insert into delivery order ids provider
                }

            }

            // Auto-printing needs both "IsAutoPrintingEnable" and "printing" set to "1". The list
            // passed to printReciept may be empty.
            if(sharedPreferenceHelper.getSharedValue("IsAutoPrintingEnable").equals("1")) {
                if(sharedPreferenceHelper.getSharedValue("printing").equals("1")) {
                    ArrayList<OrderBean> orderListPrint = new ArrayList<>();
                    if (pickup != null) {
                        ArrayList<OrderBean> list = pickup.pickupList;
                        // removeAll keeps only new orders not already in the page's list, by
                        // OrderBean equality. The not-in-poll lists are only written to standard
                        // output.
                        List<OrderBean> newPickups = new ArrayList<OrderBean>(orderPickupList);
                        List<OrderBean> pickupsNotInPoll = new ArrayList<OrderBean>(list);
                        newPickups.removeAll(list);
                        pickupsNotInPoll.removeAll(orderPickupList);
                        System.out.println(newPickups);
                        System.out.println(pickupsNotInPoll);
                        orderListPrint.addAll(newPickups);
                    }

                    if (delivery != null) {
                        ArrayList<OrderBean> list = delivery.deliveryList;

                        List<OrderBean> newDeliveries = new ArrayList<OrderBean>(orderDeliveryList);
                        List<OrderBean> deliveriesNotInPoll = new ArrayList<OrderBean>(list);
                        newDeliveries.removeAll(list);
                        deliveriesNotInPoll.removeAll(orderDeliveryList);
                        System.out.println(newDeliveries);
                        System.out.println(deliveriesNotInPoll);
                        orderListPrint.addAll(newDeliveries);
                    }

                    if(tableOrdering != null)
                    {
                        ArrayList<OrderBean> list = tableOrdering.tableOrderList;

                        List<OrderBean> newTableOrders = new ArrayList<OrderBean>(orderTableOrderList);
                        List<OrderBean> tableOrdersNotInPoll = new ArrayList<OrderBean>(list);
                        newTableOrders.removeAll(list);
                        tableOrdersNotInPoll.removeAll(orderTableOrderList);
                        System.out.println(newTableOrders);
                        System.out.println(tableOrdersNotInPoll);
                        orderListPrint.addAll(newTableOrders);
                    }

                            ((MainActivity)getActivity()).printReciept(orderListPrint);
                }
            }

            // refresh pickup adapter
            updatePickupAdapter(orderPickupList);

            // refresh delivery adapter
            updateDeliveryAdapter(orderDeliveryList);

            // refresh table order adapter
            if (sharedPreferenceHelper.getSharedValue("isTableOrderEnable").equals("true"))
                updateTableOrderAdapter(orderTableOrderList);

            // Update txt on tabs
            if (orderPickupList.size() > 0) {
                String text = getString(R.string.pickup) + " (" + pickupDataInSheet.size() + ")";
                updateTabPickeup(text, pickupDataInSheet.size(), true);
            }
            if (orderDeliveryList.size() > 0) {
                String text = getString(R.string.delivery) + " (" + deliveryDataInSheet.size() + ")";
                updateTabDelivery(text, deliveryDataInSheet.size(), true);
                playMusic();
            }
            if (orderTableOrderList.size() > 0) {
                String text = getString(R.string.tableOrder) + " (" + tableOrderDataInSheet.size() + ")";
                updateTabTableOrder(text, tableOrderDataInSheet.size(), true);
                playMusic();
            }

            // Adjust pickup orders
            if (pickup != null) {
                for (int i = 0; i < pickup.pickupList.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < pickupWebList.size(); j++) {
                        if (pickup.pickupList.get(i).getId() == pickupWebList.get(j)) {
                            isFound = true;
                        }
                    }
                    if (!isFound) {
                        deleteWebListPickup.add(pickup.pickupList.get(i).getId());
                    }
                }
            }

            // Adjust delivery orders
            if (delivery != null) {
                for (int i = 0; i < delivery.deliveryList.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < deliveryWebList.size(); j++) {
                        if (delivery.deliveryList.get(i).getId() == deliveryWebList.get(j)) {
                            isFound = true;
                        }
                    }
                    if (!isFound) {
                        deleteWebListDelivery.add(delivery.deliveryList.get(i).getId());
                    }
                }
            }

            // Adjust table orders
            if (tableOrdering != null) {
                for (int i = 0; i < tableOrdering.tableOrderList.size(); i++) {
                    boolean isFound = false;
                    for (int j = 0; j < tableOrdersWebList.size(); j++) {
                        if (tableOrdering.tableOrderList.get(i).getId() == tableOrdersWebList.get(j)) {
                            isFound = true;
                        }
                    }
                    if (!isFound) {
                        deleteWebListTableOrder.add(tableOrdering.tableOrderList.get(i).getId());
                    }
                }
            }

            // Removal runs after all lists are compared, so the pages' lists are not changed while
            // they are being scanned. Each removal relabels its tab with the lower count.
            for (int i = 0; i < deleteWebListTableOrder.size(); i++) {
                updateTableOrderAdapterWithoutIndex(deleteWebListTableOrder.get(i));
                removeDataFromTableOrderSheet(deleteWebListTableOrder.get(i));
            }

            for (int i = 0; i < deleteWebListDelivery.size(); i++) {
                updateDeliveryAdapterWithoutIndex(deleteWebListDelivery.get(i));
                removeDataFromDeliverySheet(deleteWebListDelivery.get(i));
            }

            for (int i = 0; i < deleteWebListPickup.size(); i++) {
                updatePickupAdapterWithoutIndex(deleteWebListPickup.get(i));
                removeDataFromPickupSheet(deleteWebListPickup.get(i));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even after a caught parse exception, so a bad reply does not stop timer polling.
        if (from == 1) {
            repeatHit();
        }
    }

    /**
     * Posts {"filter":"Pending"} to the booking endpoint. Only the first booking returned is
     * checked. An id DBHelper has not stored gets a sound and alert and is then stored, so each
     * booking alerts once. Errors are ignored.
     */
    private void getTableBookings() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("filter", "Pending");

        requestBody = jsonObject.toString();

        String url = com.common.AppConstants.API_BOOK_TABLE_REQUEST;

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response table booking", response);
                        // Parsed with Gson into BookTable. Only getRes is read, and an empty list
                        // means there is nothing to announce.
                        BookTable bookTable = new Gson().fromJson(response.toString(), BookTable.class);
                        List<BookingRequest> bookList = bookTable.getRes();

                        if (bookList.size() != 0) {
                            DBHelper dbHelper = new DBHelper(mContext);
                            if (dbHelper.getData(bookList.get(0).getId()) == 0) {
                                try {
                                    playMusic();
                                    new AlertMessageSuccess(getContext(), "New Table Booking", "You have a table booking.", HomeFrag.this, "View Details").show();

                                    // The id is stored after the alert is shown. If showing
                                    // throws, the id is deleted, so the next poll announces the
                                    // booking again.
                                    new DBHelper(mContext).insertBooking(bookList.get(0).getId());
                                } catch (Exception e) {
                                    new DBHelper(mContext).deleteBooking(bookList.get(0).getId());
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the JSON text stored in requestBody as UTF-8 bytes, matching the
                    // content type declared below.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // 44 s per try with up to 3 retries, and a backoff multiplier of 0 keeps every try at 44
        // s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                44000,
                3,
                0.0f));
        requestQueue.addToRequestQueue(strReq, "getBookTable");
    }

    /**
     * This method is used to check user selected vibration in settings
     */
    private void playVib() {
        if (sharedPreferenceHelper.getSharedValue("vib").equals("1")) {
            CommonUtils.vibratePhone(mContext);
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int retry, int reqCode) {
        // Only retry 1 together with reqCode -100 reloads. The retry dialogs here are all built
        // with -100.
        if (retry == 1 && reqCode == -100) {
            hitMyOrder();
        }
    }

    /**
     * The ringtone plays first, then the vibration setting is checked. An exception from the
     * ringtone skips the vibration too, and is otherwise ignored.
     */
    private void playMusic() {
        try {
            CommonUtils.playRington(mContext);
            playVib();
        } catch (Exception ex) {

        }
    }
}
