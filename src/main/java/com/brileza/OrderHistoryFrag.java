/*
 * Shows the order history for one day or a date range: each request fills three groups of summary
 * totals and a list of orders. The Today and Yesterday tiles and the custom-range picker restyle
 * the tiles and call hitMyOrderHistory. That method posts the dates with Volley and hands the raw
 * reply to parseOrderData, which rebuilds dataList and switches between the list and the empty
 * message. The dates of the last attempt are kept, so the retry dialogs can repeat the request
 * through onConfirmationCompleteRetry. callOrderDetail looks up dataList by position, so dataList
 * must match the adapter that setAdapter installs.
 */
package com.brileza;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.HistoryAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.SharedPreferenceHelper;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.pelvofen.OrderBean;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;
import com.ixraVia.CustomJsonRequest;
import com.ixraVia.SingletonRequestQueue;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the retry-dialog callback so the offline, timeout and server-error dialogs can ask
 * this fragment to run the last request again.
 */
public class OrderHistoryFrag extends Fragment implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private SharedPreferenceHelper sharedPreferenceHelper;
    private RecyclerView my_recycler_view;
    private RecyclerView.LayoutManager layoutManager;
    private Context mContext = null;
    private SingletonRequestQueue requestQueue;
    private Spinner dropdown = null;
    private GeometricProgressView progressView15;
    private TextView txtNoOrderHistory;
    private LinearLayout ll_parent;
    private LinearLayout ll_time_today;
    private LinearLayout ll_time_yesterday;
    private LinearLayout ll_time;
    private TextView tv_date;
    private TextView tv_date_today;
    private TextView tv_date_yesterday;
    /**
     * Dates of the most recent request, kept for retry. The end date falls back to the start date
     * when it is empty, so a retry of a single day sends the same day twice.
     */
    String lastTryDate_start= "", lastTryDate_end= "";
    /**
     * Emptied and refilled by each parseOrderData call and passed to HistoryAdapter;
     * callOrderDetail reads it by list position.
     */
    ArrayList<OrderBean> dataList = new ArrayList<OrderBean>();
    private ConstraintLayout ll_cl;
    /**
     * The picked range formatted as yyyy/MM/dd, the form hitMyOrderHistory receives from the
     * custom picker.
     */
    private String strStartDate, strEndDate;
    private ImageView iv_down_arrow;

    /**
     * Summary fields for all orders, prepaid orders and postpaid orders; parseOrderData sets them
     * from the reply's summary object.
     */
    TextView totalOrdersCount,totalOrdersAmount,totalTips,totalSalesTax,totalRefund,prepaidOrdersCount,
            prepaidOrdersAmount,prepaidTips,prepaidSalesTax,postpaidOrdersCount,postpaidOrdersAmount,
            postpaidTips,postpaidSalesTax,totalPrepaidRefund,totalPostpaidRefund;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_history, container, false);

        // Must run before setRecyclerView and any show/hide call, because those use the views
        // bound here.
        findViewByIds(rootView);
        requestQueue = SingletonRequestQueue.getInstance();
        // Read later in getHeaders to supply the access token and client id on each request.
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        mContext = getActivity();

        ll_time_today = rootView.findViewById(R.id.ll_time_today);
        ll_time_yesterday = rootView.findViewById(R.id.ll_time_yesterday);
        ll_time = rootView.findViewById(R.id.ll_time);

        tv_date = rootView.findViewById(R.id.tv_date);
        tv_date_today = rootView.findViewById(R.id.tv_date_today);
        tv_date_yesterday = rootView.findViewById(R.id.tv_date_yesterday);
        iv_down_arrow = rootView.findViewById(R.id.iv_down_arrow);


        setOnClick();
        setRecyclerView();
        // First load on opening: argument 0 is the same one clickToday uses, here passed as both
        // start and end.
        hitMyOrderHistory(new CommonUtils().getCurrentDateOrderHistory(0),new CommonUtils().getCurrentDateOrderHistory(0));

        // Each tile only triggers its handler; the handlers do both the restyling and the request.
        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCustom();
            }
        });

        ll_time_yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickYesterday();
            }
        });

        ll_time_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToday();
            }
        });


        return rootView;
    }

    /**
     * Highlights the Today tile, greys the other two tiles and the arrow, then loads one day.
     */
    private void clickToday() {
        tv_date.setTextColor(getResources().getColor(R.color.colorGreyDark));
        tv_date_today.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_date_yesterday.setTextColor(getResources().getColor(R.color.colorGreyDark));

        ll_time_today.setBackground(getResources().getDrawable(R.drawable.time));
        ll_time_yesterday.setBackground(getResources().getDrawable(R.drawable.time_disable));
        ll_time.setBackground(getResources().getDrawable(R.drawable.time_disable));
        // MULTIPLY tints the drop-down arrow grey, marking the custom range as not selected.
        iv_down_arrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreyDark), PorterDuff.Mode.MULTIPLY);

        // The empty end date makes hitMyOrderHistory use the start date for both bounds.
        hitMyOrderHistory(new CommonUtils().getCurrentDateOrderHistory(0),"");
    }

    //On Yesterday
    private void clickYesterday() {
        // Same restyling as clickToday, but with the Yesterday tile highlighted and the date
        // argument set to -1.
        tv_date.setTextColor(getResources().getColor(R.color.colorGreyDark));
        tv_date_today.setTextColor(getResources().getColor(R.color.colorGreyDark));
        tv_date_yesterday.setTextColor(getResources().getColor(R.color.colorPrimary));

        ll_time_today.setBackground(getResources().getDrawable(R.drawable.time_disable));
        ll_time_yesterday.setBackground(getResources().getDrawable(R.drawable.time));
        ll_time.setBackground(getResources().getDrawable(R.drawable.time_disable));
        iv_down_arrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorGreyDark), PorterDuff.Mode.MULTIPLY);

        hitMyOrderHistory(new CommonUtils().getCurrentDateOrderHistory(-1),"");
    }

    //On Custom
    private void clickCustom() {
        // Only opens the picker; tiles and data change only after a range is confirmed, so
        // cancelling keeps the previous selection.
        setDateRange();
    }

    //Set Date Range
    private void setDateRange() {

        // A range picker returns its selection as a pair of epoch milliseconds, one for each end.
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        // Limits both the months the picker shows and the days that can be selected (see
        // limitRange).
        CalendarConstraints.Builder constraintsBuilder = limitRange();

        builder.setCalendarConstraints(constraintsBuilder.build());

        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
            @Override
            public void onPositiveButtonClick(Pair<Long, Long> selection) {

                Long StartDate = selection.first;
                Long EndDate = selection.second;

                // Short label form used on the custom tile, for example "05 Mar - 12 Mar".
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.US);
                //Shift the picked UTC dates by the local time zone offset.
                Date today = new Date();
                // The picker returns each day as UTC midnight in millis. Adding the negated local
                // offset moves that to local midnight of the same calendar day, so the local-zone
                // formatters below print the day that was picked. At UTC+5:30 the offset is
                // 19,800,000 ms, so shiftMillis is -19,800,000, and UTC midnight minus 5.5 h reads 00:00
                // local on the picked day. At UTC-5, shiftMillis is +18,000,000. The offset used is the one
                // in effect now.
                int shiftMillis = TimeZone.getDefault().getOffset(today.getTime()) * (-1);
                //Using DateFormat format method we can create a string
                //representation of a date with the defined format.
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd", Locale.US);


                // Without the shift, in a zone such as UTC-5 the picked UTC midnight would read as
                // 19:00 on the previous local day, and both strings would be one day early.
                Date dateStart = new Date(StartDate + shiftMillis);
                Date dateEnd = new Date(EndDate + shiftMillis);

                // These strings already use slashes, so the dash replacement in hitMyOrderHistory
                // leaves them as they are.
                strStartDate = sdf2.format(dateStart);
                strEndDate = sdf2.format(dateEnd);

                // The custom tile shows the picked range in place of its previous text.
                tv_date.setText(sdf.format(dateStart) + " - " + sdf.format(dateEnd));

                // The request starts before the restyling below; both run in the same click
                // callback.
                hitMyOrderHistory(strStartDate, strEndDate);


                // Mirrors clickToday: the custom tile and its arrow take the primary colour and
                // the two day tiles are greyed.
                tv_date.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv_date_today.setTextColor(getResources().getColor(R.color.colorGreyDark));
                tv_date_yesterday.setTextColor(getResources().getColor(R.color.colorGreyDark));

                ll_time_today.setBackground(getResources().getDrawable(R.drawable.time_disable));
                ll_time_yesterday.setBackground(getResources().getDrawable(R.drawable.time_disable));
                ll_time.setBackground(getResources().getDrawable(R.drawable.time));
                iv_down_arrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
        });
        // The picker is shown only while the fragment has an activity, whose fragment manager
        // hosts the dialog.
        if (getActivity() != null)
            picker.show(getActivity().getSupportFragmentManager(), picker.toString());
    }

    /**
     * Binds every view the loading, summary and list code uses. The short resource ids are the
     * layout's own names.
     */
    private void findViewByIds(View view) {
        progressView15 = view.findViewById(R.id.progressView15);
        my_recycler_view = view.findViewById(R.id.my_recycler_view);
        txtNoOrderHistory = view.findViewById(R.id.txtNoOrderHistory);
        dropdown = view.findViewById(R.id.spinner1);
        ll_parent = view.findViewById(R.id.ll_parent);
        ll_cl = view.findViewById(R.id.ll_cl);

        //TotalConversion
        totalOrdersCount = view.findViewById(R.id.tv_tnof_);
        totalOrdersAmount = view.findViewById(R.id.tv_ta_);
        totalSalesTax = view.findViewById(R.id.tv_tta_);
        totalTips = view.findViewById(R.id.tv_tstp_);
        totalRefund = view.findViewById(R.id.tv_ttc);
        totalPrepaidRefund = view.findViewById(R.id.tv_ttc_);
        totalPostpaidRefund = view.findViewById(R.id.tv_ttc__);
       //Prepaid Conversion
        prepaidOrdersCount = view.findViewById(R.id.tv_tnof_1);
        prepaidOrdersAmount = view.findViewById(R.id.tv_ta_1);
        prepaidSalesTax = view.findViewById(R.id.tv_tta_1);
        prepaidTips = view.findViewById(R.id.tv_tstp_1);
        //Postpaid Conversion
        postpaidOrdersCount = view.findViewById(R.id.tv_tnof_2);
        postpaidOrdersAmount = view.findViewById(R.id.tv_ta_2);
        postpaidSalesTax = view.findViewById(R.id.tv_tta_2);
        postpaidTips = view.findViewById(R.id.tv_tstp_2);
    }

    //Set Spiner For Date
    private void setSpinner() {
        // Two fixed labels in a simple drop-down adapter.
        String[] items = new String[]{"Today", "Yesterday"};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter);

    }

    //Show Progress
    private void showProgress() {
        // While loading, only the progress view is visible; list, summary block and empty message
        // are hidden.
        progressView15.setVisibility(View.VISIBLE);
        my_recycler_view.setVisibility(View.GONE);
        ll_parent.setVisibility(View.GONE);
        ll_cl.setVisibility(View.GONE);
        txtNoOrderHistory.setVisibility(View.GONE);
    }

    //Hide Progress
    private void hideProgress() {
        // Shows the list and summary again. The error and offline paths also call this, so the
        // previous results reappear behind the dialog.
        progressView15.setVisibility(View.GONE);
        my_recycler_view.setVisibility(View.VISIBLE);
        ll_parent.setVisibility(View.VISIBLE);
        ll_cl.setVisibility(View.VISIBLE);
        txtNoOrderHistory.setVisibility(View.GONE);
    }

    //If No Order History
    private void noOrderHistory() {
        // Used when a reply yields no orders: hides list and summary, even if the summary was
        // filled.
        progressView15.setVisibility(View.GONE);
        my_recycler_view.setVisibility(View.GONE);
        ll_parent.setVisibility(View.GONE);
        ll_cl.setVisibility(View.GONE);
        txtNoOrderHistory.setVisibility(View.VISIBLE);
    }

    /**
     * Fixed size, a vertical linear layout and the default animator. The adapter is attached later
     * by setAdapter.
     */
    private void setRecyclerView() {
        my_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());

    }

    private void setOnClick() {
    }

    /**
     * Stores the dates for retry, stops early when there is no network, then posts fromdate,
     * todate and an empty orderstatus. A reply goes to parseOrderData and an error to a retry
     * dialog.
     */
    private void hitMyOrderHistory(String fromDate, String toDate) {
        lastTryDate_start=fromDate;
        lastTryDate_end=toDate;


        // Keeps the stored pair complete for onConfirmationCompleteRetry, in the same way the
        // todate field below falls back to fromDate.
        if(lastTryDate_end.isEmpty()){
            lastTryDate_end=lastTryDate_start;
        }
        // When offline, a retry dialog is shown and content stays visible; no request is queued.
        if (new CommonUtils().isNetworkConnected(getActivity())) {
            showProgress();
        } else {
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(), OrderHistoryFrag.this, 1).show();
            hideProgress();
            return;
        }

        JSONObject jsonObject = null;
        try {

            // Dashes are turned into slashes, so a date given as yyyy-MM-dd is sent as yyyy/MM/dd.
            // The JSON put calls can throw JSONException, which the catch absorbs.
            jsonObject = new JSONObject();
            jsonObject.put("fromdate", fromDate.replace("-","/"));
            jsonObject.put("todate", toDate.isEmpty() ? fromDate.replace("-","/") : toDate.replace("-","/"));
            jsonObject.put("orderstatus", "");
        } catch (Exception e) {

        }

        // The listener receives the reply as a raw String, not a parsed object, and parseOrderData
        // parses it.
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST, com.common.AppConstants.API_MYORDER_HISTORY, jsonObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "History " + response.toString());
                parseOrderData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs before the isAdded check, so the content views are restored on every error.
                hideProgress();
                Log.e("Error.Response", "Errrorfhhh history" + error.getLocalizedMessage());
                // Left before the reply came: there is no screen to show the message on.
                if (!isAdded()) return;

                // Error mapping: a timeout gives the slow-connection message. A 401 or 500 shows
                // the body's "message" field, or the generic server error when the body is not
                // JSON or has no such field. Everything else gives the generic server error.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), OrderHistoryFrag.this, 1).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    try {
                        // The error body bytes are decoded with the platform default charset
                        // before JSON parsing.
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error), jsonObject.getString("message"), getActivity(), OrderHistoryFrag.this, 1).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OrderHistoryFrag.this, 1).show();
                    }
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error), jsonObject.getString("message"), getActivity(), OrderHistoryFrag.this, 1).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OrderHistoryFrag.this, 1).show();
                    }
                } else {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OrderHistoryFrag.this, 1).show();
                }
            }
        }) {
            // Headers sent: the stored access token under the header name "Bearer", and the stored
            // client id.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                param.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                // Logs only the header names, not their values.
                Log.e("sent", "Sent All " + param.keySet());
                return param;
            }
        };
        // 33-second timeout, zero retries and no backoff, so a slow reply ends in one TimeoutError
        // and the slow-connection dialog.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        // The tag names this request within the shared queue.
        requestQueue.addToRequestQueue(jsonRequest, "getOrderHistory");
    }

    /**
     * Clears the list, fills the three summary groups, then turns each ordersList entry into an
     * OrderBean. Any missing key or unparsable number jumps to the outer catch. Beans added before
     * that point are kept, and the view is then chosen from the list size.
     */
    private void parseOrderData(String response) {
        try {

            // Clearing first means a failed or empty reply shows the empty message instead of the
            // previous orders.
            if(dataList.size()>0){
                dataList.clear();
            }
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray=jsonObject.getJSONArray("ordersList");
            JSONObject summary = jsonObject.getJSONObject("summary");
            //Total Conversion
            DecimalFormat df = new DecimalFormat("#0.00");

            // Counts are shown exactly as the server sends them; amounts below are parsed as
            // double and reformatted with a dollar sign.
            totalOrdersCount.setText(summary.getString("totalOrdersCount"));
            totalOrdersAmount.setText("$" + df.format(Double.parseDouble(summary.getString("totalOrdersAmount"))));
            totalSalesTax.setText("$" + df.format(Double.parseDouble(summary.getString("totalSalesTaxAmount"))));
            totalTips.setText("$" + df.format(Double.parseDouble(summary.getString("totalTipsAmount"))));
            totalRefund.setText("$" + df.format(Double.parseDouble(summary.getString("totalRefundAmount"))));
            totalPrepaidRefund.setText("$" + df.format(Double.parseDouble(summary.getString("totalPrepaidRefundAmount"))));
            totalPostpaidRefund.setText("$" + df.format(Double.parseDouble(summary.getString("totalPostpaidRefundAmount"))));

            //Prepaid Conversion
            prepaidOrdersCount.setText(summary.getString("totalPrepaidOrdersCount"));
            prepaidOrdersAmount.setText("$" + df.format(Double.parseDouble(summary.getString("totalPrepaidOrdersAmount"))));
            prepaidSalesTax.setText("$" + df.format(Double.parseDouble(summary.getString("totalPrepaidSalesTaxAmount"))));
            prepaidTips.setText("$" + df.format(Double.parseDouble(summary.getString("totalPrepaidTipsAmount"))));

            //Postpaid Conversion
            postpaidOrdersCount.setText(summary.getString("totalPostpaidOrdersCount"));
            postpaidOrdersAmount.setText("$" + df.format(Double.parseDouble(summary.getString("totalPostpaidOrdersAmount"))));
            postpaidSalesTax.setText("$" + df.format(Double.parseDouble(summary.getString("totalPostpaidSalesTaxAmount"))));
            postpaidTips.setText("$" + df.format(Double.parseDouble(summary.getString("totalPostpaidTipsAmount"))));

            // Each element must carry every key read below; getInt, getString, getBoolean and
            // getDouble throw on a missing key.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);

                OrderBean orderBean = new OrderBean();

                orderBean.setId(object.getInt("id"));
                orderBean.setOrderId(object.getString("orderId"));
                orderBean.setOrderDate(object.getString("orderDate"));
                orderBean.setOrderAmount(object.getString("orderAmount"));
                orderBean.setCustomerType(object.getString("customerType"));
                orderBean.setCustomerName(object.getString("customerName"));
                orderBean.setMobile(object.getString("mobile"));
                orderBean.setDeliveryOption(object.getString("orderDeliveryOption"));
                orderBean.setCurrency(object.getString("currency"));
                orderBean.setOrderStatus(object.getString("orderStatus"));
                orderBean.setOrderStatusText(object.getString("orderStatusText"));
                orderBean.setPaymentStatus(object.getString("paymentStatus"));
                orderBean.setPaymentMode(object.getString("paymentMode"));
                orderBean.setPayableAmount(object.getString("payableAmount"));
                orderBean.setDeliveryThroughShipday(object.getBoolean("isDeliveryThroughShipday"));
                orderBean.setRefundedAmount(object.getDouble("refundAmount"));

                // A scheduleOrderDate longer than five characters marks a scheduled order. Its
                // date part before "T" is kept and timeSlot replaces the time, so "<date>T<time>"
                // becomes "<date>T<timeSlot>". Shorter values, such as an empty string, count as
                // not scheduled.
                if (object.getString("scheduleOrderDate") != null && object.getString("scheduleOrderDate").length() > 5) {
                    orderBean.setScheduleOrder(true);
                    orderBean.setOrderDate(object.getString("scheduleOrderDate").split("T")[0] + "T" + object.getString("timeSlot"));
                } else {
                    orderBean.setScheduleOrder(false);
                }

                // A separate try, so a missing isNeworOld key leaves the flag unset instead of
                // dropping this order and the rest of the list.
                try {

                    // Trimmed and upper-cased first, so " new " also counts as new.
                    if (object.getString("isNeworOld").trim().toUpperCase().equals("NEW")) {
                        orderBean.setNeworOld(true);
                    } else {
                        orderBean.setNeworOld(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                dataList.add(orderBean);
            }



        } catch (Exception e) {
            e.printStackTrace();

        }
        // Chooses the view only from the number of parsed orders, whatever happened to the
        // summary.
        if (dataList.size() > 0) {

            hideProgress();
            setAdapter();
        } else {
            noOrderHistory();

        }
    }

    private void setAdapter() {
        // A new adapter over the shared dataList on every load, with this fragment and false
        // passed to its constructor.
        HistoryAdapter historyAdapter = new HistoryAdapter(dataList, getActivity(),this,false);
        my_recycler_view.setAdapter(historyAdapter);
    }

    @Override
    public void onConfirmationCompleteRetry(int retry, int reqCode) {
        // Repeats the last request only when both values are 1; every dialog this fragment opens
        // passes 1 as its final constructor argument.
        if (retry == 1) {
            if (reqCode == 1) {
                hitMyOrderHistory(lastTryDate_start, lastTryDate_end);
            }
        }
    }

    // Call Order Detail
    public void callOrderDetail(int order_id, boolean isNewOrder,int position, boolean isDelivery,String whichIntegration) {

        // Opens order details for order_id. position must index the current dataList, because the
        // scheduled flag is read from it.
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // The numeric id is passed as a String extra.
        intent.putExtra("order_id", String.valueOf(order_id));
        intent.putExtra("is_new_old", isNewOrder);
        intent.putExtra("is_from_order_history", true);
        intent.putExtra("isScheduled", dataList.get(position).isScheduleOrder());
        // The isTableOrder extra is added only when whichIntegration equals "4"; otherwise it is
        // absent.
        if(whichIntegration.equals("4"))
            intent.putExtra("isTableOrder", true);
        intent.putExtra("isDelivery", isDelivery);
        // Request code 1001 identifies this launch if a result comes back.
        startActivityForResult(intent, 1001);
        // Called after the detail screen is launched.
        CommonUtils.stopBeep();


    }

    /**
     * Builds UTC-midnight bounds for the picker. Today's local date is read by formatting it as
     * dd-MM-yyyy and splitting the digits back out. Calendar's lenient mode normalises the
     * negative month in the lower bound.
     */
    private CalendarConstraints.Builder limitRange() {
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();

        Calendar calendarMinStart = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar calendarMaxEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date = Calendar.getInstance().getTime();
        String formattedDate = df.format(date);


        // month is 1-based here, from the formatted string, unlike Calendar's 0-based months.
        int year = Integer.parseInt(formattedDate.split("-")[2]);
        int month = Integer.parseInt(formattedDate.split("-")[1]);
        int day = Integer.parseInt(formattedDate.split("-")[0]);

        // Worked case: in month 3 of year Y, this gives -21, and set(Y-1, -21, 1) rolls back two
        // years to month index 3 of Y-3. The lower bound is therefore the first day of the month
        // after the current one, three years back.
        int minDateMonthNumber = month - 24;
        // clear() zeroes every field first, so only the date set below counts and the time is
        // midnight UTC.
        calendarMinStart.clear();
        calendarMinStart.set(year - 1, minDateMonthNumber, 1);

        // month - 1 converts back to Calendar's 0-based month, so the end is today. Both bounds
        // are UTC midnight (clear() drops the time of day), as the picker's days are.
        calendarMaxEnd.clear();
        calendarMaxEnd.set(year, month - 1, day);

        // Epoch millis of the two bounds, used both for the visible range and for the day
        // validator.
        long minDate = calendarMinStart.getTimeInMillis();
        long maxDate = calendarMaxEnd.getTimeInMillis();

        //set date range
        constraintsBuilder.setStart(minDate);
        constraintsBuilder.setEnd(maxDate);
        constraintsBuilder.setValidator(new RangeValidator(minDate, maxDate));

        return constraintsBuilder;
    }

    /**
     * Allows only days whose UTC-midnight millis fall between the two bounds. It is Parcelable
     * because calendar constraints are written to a Parcel with the picker's state; the fields
     * must be written and read in the same order.
     */
    static class RangeValidator implements CalendarConstraints.DateValidator {
        long minDate;
        long maxDate;

        RangeValidator(long minDate, long maxDate) {
            this.minDate = minDate;
            this.maxDate = maxDate;
        }

        /**
         * Reads minDate then maxDate, the order writeToParcel uses.
         */
        RangeValidator(Parcel parcel) {
            minDate = parcel.readLong();
            maxDate = parcel.readLong();
        }

        @Override
        public boolean isValid(long date) {
            // Both ends are inclusive. maxDate is today's UTC midnight, so today can be picked and
            // tomorrow cannot.
            return minDate <= date && maxDate >= date;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor's read order.
            dest.writeLong(minDate);
            dest.writeLong(maxDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Needed so a RangeValidator can be rebuilt from a Parcel, through the Parcel constructor.
         */
        public static final Parcelable.Creator<RangeValidator> CREATOR = new Parcelable.Creator<RangeValidator>() {
            @Override
            public RangeValidator createFromParcel(Parcel parcel) {
                return new RangeValidator(parcel);
            }

            @Override
            public RangeValidator[] newArray(int size) {
                return new RangeValidator[size];
            }
        };
    }
}
