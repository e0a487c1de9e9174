/*
 * Shows a non-cancellable dialog to accept an order, with a preparation-time counter that steps by
 * 5 and an optional Shipday or in-house choice, and reports the result through
 * ConfirmationInterface. The constructor only stores its arguments. show() binds the views, then
 * wires the listeners and seeds the counter and the scheduled-time label, then sets what is
 * visible. Plus and minus taps move both the counter and delivery_date_time by 5 minutes. Accept
 * dismisses the dialog and passes 1, type, the counter text parsed as an int, and the Shipday
 * button's checked state.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.pelvofen.OrderBean;
import com.lanretro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ConfirmationAlertAcceptOrder extends Dialog {
    private Context mContext = null;
    private TextView heading;
    private String header = "";
    private String msg = "";
    private TextView button_reject, button_accept;
    private ConfirmationInterface confirmationInterface;
    private Object dashBoardActObject = null;
    private SharedPreferenceHelper sharedPreferenceHelper = null;
    private int type = 0;
    private AppCompatImageView iv_plus, iv_minus;
    private TextView tv_time;
    private TextView tv_title;
    private CardView cv_time;
    private boolean isDelivery;
    private boolean isScheduled;
    private ArrayList<OrderBean> orderList;
    private boolean isTableOrder;
    private TextView tv_time_delivery;
    /**
     * Holds the first order's parsed scheduled time. It stays null when parsing fails, and then
     * the step handlers leave tv_time_delivery alone.
     */
    private Date delivery_date_time;
    private boolean isShipday;
    private LinearLayoutCompat ll_shipday;
    private AppCompatRadioButton accb_shipday, accb_house;
    /**
     * Only DefaultShipDaySelection.Shipday checks the Shipday button; any other value checks the
     * in-house button.
     */
    private int defaultSelection;

    /**
     * No view is looked up here, so every view field stays null until show() runs.
     * setCancelable(false) means back and outside touches do not close the dialog; only the two
     * buttons do.
     */
    public ConfirmationAlertAcceptOrder(Context context, String header, String msg, Object dashBoardActObject, ConfirmationInterface listner, int type, boolean isDelivery, boolean isScheduled, ArrayList<OrderBean> orderBeans, boolean isTableOrder, boolean isShipday, int defaultSelection) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_confirm_order);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.type = type;
        this.dashBoardActObject = dashBoardActObject;
        this.confirmationInterface = listner;
        this.isDelivery = isDelivery;
        this.isScheduled = isScheduled;
        this.orderList = orderBeans;
        this.isTableOrder = isTableOrder;
        this.isShipday=isShipday;
        this.defaultSelection=defaultSelection;
    }

    public void show() {
        super.show();
        // findView has to come before setOnClick and manageUI, since both use the view fields. A
        // second show() binds the views again, registers the listeners again and reseeds the
        // counter from preferences.
        findView();
        heading.setText(header);
        setOnClick();
        // manageUI runs after setOnClick, so the check state it sets is the one the dialog opens
        // with.
        manageUI();
    }

    private void manageUI() {
        // Scheduled and table orders hide the stepper and the delivery label, but the counter is
        // still seeded and is still passed on accept.
        if (isScheduled || isTableOrder) {
            tv_title.setVisibility(View.GONE);
            cv_time.setVisibility(View.GONE);
            tv_time_delivery.setVisibility(View.GONE);
        }
        if (isShipday){
            ll_shipday.setVisibility(View.VISIBLE);
            if (defaultSelection == DefaultShipDaySelection.Shipday){
                accb_shipday.setChecked(true);
            }else {
                accb_house.setChecked(true);
            }

            // This overrides defaultSelection. Boolean.parseBoolean gives false for null or for
            // any text other than "true" in any case, so the in-house button is hidden only for a
            // stored "true".
            if (Boolean.parseBoolean(sharedPreferenceHelper.getSharedValue("isShipdayDefault"))){
                accb_shipday.setChecked(true);
                accb_house.setVisibility(View.GONE);
            }
        } else {
            ll_shipday.setVisibility(View.GONE);
        }
    }

    private void setOnClick() {
        button_reject.setOnClickListener(v -> dismiss());
        button_accept.setOnClickListener(v -> {
            // The dialog is dismissed before the listener is called.
            dismiss();
            if (confirmationInterface != null) {
                // The counter label changes only when the first animation ends. An accept during
                // that animation therefore passes the value shown before the tap.
                confirmationInterface.onConfirmationComplete(1, type, Integer.parseInt(tv_time.getText().toString()), accb_shipday.isChecked());
            }
        });
        // A delivery that is not a table order starts from the "deliveryTime" preference. Every
        // other case starts from "takeOutTime".
        if (isDelivery && !isTableOrder) {
            tv_time.setText(sharedPreferenceHelper.getSharedValue("deliveryTime"));
        } else {
            tv_time.setText(sharedPreferenceHelper.getSharedValue("takeOutTime"));
        }
        iv_plus.setOnClickListener(view -> {
            // handleTextView turns down a result of 0 or above 200, so a count of 195 goes to 200
            // and a count of 200 stays at 200.
            handleTextView(Integer.parseInt(tv_time.getText().toString()), Integer.parseInt(tv_time.getText().toString()) + 5, tv_time);
        });
        iv_minus.setOnClickListener(view -> {
            // A decrement below 0 is blocked. A count of 5 steps down to 0, one of 7 stops at 2.
            if (Integer.parseInt(tv_time.getText().toString()) - 5 >= 0) {
                handleTextViewMinus(Integer.parseInt(tv_time.getText().toString()), Integer.parseInt(tv_time.getText().toString()) - 5, tv_time);
            }
        });

        try {
            // outputFormat is only set here. The step handlers use it only when delivery_date_time
            // is non-null, and that is true only after a successful parse below.
            outputFormat = new SimpleDateFormat("hh:mm aaa", Locale.US);
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            // Only the first order's scheduled date drives the label.
            String inputText = orderList.get(0).getScheduleOrderDate();
            // Everything after the first dot is cut off, so fractional seconds such as ".123" are
            // dropped before the text is parsed.
            String date = inputText.split("\\.")[0];
            delivery_date_time = inputFormat.parse(date);
            String outputText = outputFormat.format(delivery_date_time);
            tv_time_delivery.setText(outputText);
        } catch (Exception e) {
            Log.e("-->", orderList.get(0).getScheduleOrderDate());
            e.printStackTrace();
            // On any failure the raw text is shown with 'T' as a space, and delivery_date_time is
            // not set here, so plus and minus then leave this label as it is.
            tv_time_delivery.setText(orderList.get(0).getScheduleOrderDate().replace("T", " "));
        }

        // Each radio tap unchecks the other button and saves the choice as an int under
        // "shipdaydefault".
        accb_shipday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accb_house.setChecked(false);
                accb_shipday.setChecked(true);
                sharedPreferenceHelper.saveSharedValueInt("shipdaydefault", DefaultShipDaySelection.Shipday);

            }
        });
        accb_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accb_shipday.setChecked(false);
                accb_house.setChecked(true);
                sharedPreferenceHelper.saveSharedValueInt("shipdaydefault", DefaultShipDaySelection.InHouse);
            }
        });
    }

    /**
     * Shared by setOnClick and both step handlers to format delivery_date_time as a 12-hour time
     * with AM or PM.
     */
    DateFormat outputFormat;

    /*Method to find the view by ID*/
    private void findView() {
        heading = findViewById(R.id.heading);
        button_reject = findViewById(R.id.button_cancel);
        button_accept = findViewById(R.id.button_accept);
        iv_plus = findViewById(R.id.iv_plus);
        iv_minus = findViewById(R.id.iv_minus);
        tv_time = findViewById(R.id.tv_time);
        tv_title = findViewById(R.id.tv_title);
        cv_time = findViewById(R.id.cv_time);
        tv_time_delivery = findViewById(R.id.tv_time_delivery);
        ll_shipday=findViewById(R.id.ll_shipday);
        accb_shipday=findViewById(R.id.accb_shipday);
        accb_house=findViewById(R.id.accb_house);
    }

    private void handleTextView(int start, int end, final TextView textView) {
        // the preparation time is limited to a range of 1..200
        if (end == 0 || end > 200) {
            return;
        }
        // Each accepted tap moves the delivery label 5 minutes later, so 07:30 PM becomes 07:35
        // PM, as the count changes by 5. The label changes at once, and the count changes only
        // when the first animation ends.
        if (delivery_date_time != null) {
            delivery_date_time = CommonUtils.addMinutesToDate(5, delivery_date_time);
            String outputText = outputFormat.format(delivery_date_time);
            tv_time_delivery.setText(outputText);
        }
        // Each tap loads new animation objects. A second tap before the first ends reads the
        // counter text that is still unchanged, so both taps can compute the same end value.
        Animation slideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
        Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_bottom_to_center);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setText("" + end);
                textView.startAnimation(slideIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setFillAfter keeps the view at the end of the slide-out until slideIn replaces it.
        slideUp.setFillAfter(true);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideIn.setFillAfter(true);
        textView.startAnimation(slideUp);
    }

    /**
     * Has no range check, so the caller guards the lower bound. The label moves 5 minutes
     * earlier, so 07:40 PM becomes 07:35 PM.
     */
    private void handleTextViewMinus(int start, final int end, final TextView textView) {
        // Mirrors handleTextView with the slide directions reversed. It writes end when slideDown
        // finishes, then slides the new value in from the top.
        Animation slideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        Animation slideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_to_center);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setText("" + end);
                textView.startAnimation(slideIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideDown.setFillAfter(true);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideIn.setFillAfter(true);
        textView.startAnimation(slideDown);
        // The label is shifted at tap time, as in the plus handler, but here that happens after
        // the animation starts.
        if (delivery_date_time != null) {
            delivery_date_time = CommonUtils.minusMinutesToDate(5, delivery_date_time);
            String outputText = outputFormat.format(delivery_date_time);
            tv_time_delivery.setText(outputText);
        }
    }

    /**
     * isConfirm is 1 on accept, and reject never calls this. isShipday is the Shipday button's checked
     * state, even when its row is hidden.
     */
    public interface ConfirmationInterface {
        void onConfirmationComplete(int isConfirm, int type, int time, boolean isShipday);
    }
}
