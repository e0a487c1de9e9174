/*
 * Shows the orders that are in the kitchen as a list and lets staff open, reject or mark each one
 * delivered. The adapter calls reject, delivery or callOrderDetail with an order and its row
 * index. These store the id and index in fields, because the answer arrives later through a
 * confirmation dialog, a network reply or an activity result. A confirmed action sends a Volley
 * POST. On success, removeFromKitchen deletes the local row and tells the parent HomeFrag, and
 * synce then drops the list row. Failures open retry dialogs whose ids lead back into the same
 * request. onCreateView must run before setAdapter, since that sets up the preference helper and
 * the RecyclerView.
 */
package com.brileza;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.InkitchinAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlert;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.pelvofen.OrderBean;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;
import com.ixraVia.CustomStringRequest;
import com.ixraVia.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both dialog interfaces report back by dialog id. Ids 1 and 2 come from the reject and deliver
 * confirmations, and -100 and -101 come from the reject and accept retry dialogs.
 */
public class InKitchin extends Fragment implements ConfirmationAlert.ConfirmationInterface
        , ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    /**
     * Id and row index of the order whose detail screen is open, read again in onActivityResult
     * when that screen finishes it.
     */
    private int selectedViewOrderId = 0;
    private int selectedViewIndex = 0;

    /**
     * Only one pending reject is tracked. Starting another reject before the reply replaces these
     * values, and the reply callbacks read the fields rather than a captured copy.
     */
    private int selectedRejectOrderId = 0;
    private int selectedRejectIndex = 0;

    /**
     * Same pairing for the deliver action, read by hitAccept's success callback and by the -101
     * retry.
     */
    private int selectedAcceptOrderId = 0;
    private int selectedAcceptIndex = 0;

    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private String mobileNumbr;
    /**
     * Taken from the order when the action starts, and chooses between the new and the old
     * endpoint for that order.
     */
    private boolean isNewOrOldAccept = false;
    private boolean isNeworOldReject = false;
    private RelativeLayout rl_parent;
    private SingletonRequestQueue requestQueue;

    /**
     * The adapter is given this same list instance. Removals here are followed by
     * notifyItemRemoved at the same position so the rows stay in step with it.
     */
    private ArrayList<OrderBean> kitchenList = new ArrayList<>();
    private InkitchinAdapter inkitchinAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up before setRecyclerView, which needs recyclerView to be non-null.
        View view = inflater.inflate(R.layout.fragment_delivery, container, false);
        findViewByIdS(view);
        // setAdapter and the request headers read from this helper, so it must exist before any
        // orders arrive.
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        requestQueue=SingletonRequestQueue.getInstance();
        progressDialogSecond=new ProgressDialogSecond();
        setRecyclerView();
        return view;
    }

    private void findViewByIdS(View view) {
        rl_parent=view.findViewById(R.id.rl_parent);
        recyclerView = view.findViewById(R.id.my_recycler_view);
    }

    private void setRecyclerView() {

        // improve performance if you know that changes
        // in content do not change the layout size
        // of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * The parent must be a HomeFrag, or this cast throws ClassCastException. The same applies to
     * removeFromKitchen.
     */
    public void updateInKitchenTabText() {
        ((HomeFrag) getParentFragment()).updateInKitchenTabText();
    }
    /**
     * Replaces the shown rows with a copy of the given list and builds a fresh adapter. The
     * caller's list is copied into kitchenList, so later removals do not touch it.
     */
    public void setAdapter(ArrayList<OrderBean> orderList) {
        if (this.kitchenList.size() > 0) {
            this.kitchenList.clear();
        }
        this.kitchenList.addAll(orderList);
        boolean isCallToCustomer = false;
        // A stored "call" value of "1" turns on the call-to-customer action in the rows. Any other
        // value leaves it off.
        if (sharedPreferenceHelper.getSharedValue("call").equals("1")) {
            isCallToCustomer = true;
        }
        // The callback lets the adapter ask the parent to refresh the in-kitchen tab count. It
        // goes through updateInKitchenTabText, so it needs a HomeFrag parent.
        inkitchinAdapter = new InkitchinAdapter(this.kitchenList, getActivity(), this, isCallToCustomer,rl_parent, new UpdateInKitchenItemCount() {
            @Override
            public void onUpdate() {
                updateInKitchenTabText();
            }
        });

        recyclerView.setAdapter(inkitchinAdapter);
        isUpateing=false;
    }

    /**
     * Synchronized so an add and a removal cannot interleave on kitchenList. With isRemove == 0 the
     * rows are added. Any other value removes a row, and the list argument is ignored, so null is
     * passed.
     */
    public synchronized void synce(int isRemove, ArrayList<OrderBean> orderList,int index,int orderId) {
        // Only 0 means add. For example, synce(1, null, 3, 42) removes the order with id 42,
        // trying row 3 first.
        if (isRemove == 0) {
            //add new order
            updateAdapter(orderList);
        } else {
            //remove item from list
            removeItemFromList(index,orderId);
        }

    }

    /**
     * New orders go to the front. The existing rows are appended to the caller's list, and that
     * list is then used. For example, new [A] and shown [B, C] become [A, B, C]. The caller's list
     * is changed. An empty list leaves the screen as it is.
     */
    public void updateAdapter(ArrayList<OrderBean> orderList) {
        if (orderList.size()>0){
            orderList.addAll(this.kitchenList);
            setAdapter(orderList);
        }
    }

    /**
     * Stopping the beep and storing the order's id and index come first, so the result handler
     * knows which row to drop.
     */
    public void callOrderDetail(int orderId,int index,boolean isNewOld) {
        CommonUtils.stopBeep();
        selectedViewOrderId = orderId;
        selectedViewIndex = index;
         Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("order_id", String.valueOf(orderId));
        intent.putExtra("is_new_old", isNewOld);
        // The index must still be valid in kitchenList, or get() throws.
        intent.putExtra("isDelivery", kitchenList.get(index).getIsDelivery());
        intent.putExtra("isScheduled", kitchenList.get(index).isScheduleOrder());
        // Request code 1005 is matched in onActivityResult.
        startActivityForResult(intent, 1005);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished order is signalled only when both the request code and the result code are
        // 1005. The local database row and the parent count are updated before the list row is
        // removed.
        if (resultCode == 1005 && requestCode == 1005) {
            removeFromKitchen(selectedViewOrderId);
            synce(1, null, selectedViewIndex, selectedViewOrderId);
        }
    }

    /**
     * Set to true while removeItemFromList runs, and back to false there and at the end of
     * setAdapter.
     */
    boolean isUpateing=false;
    /**
     * Rows may have been inserted or removed since the index was captured, so the index is trusted
     * only if it is still in the list and its row still has the expected id. Otherwise the first
     * row with that id is removed. If no row has that id, nothing changes.
     */
    private void removeItemFromList(int index, int orderId) {
        isUpateing=true;

        try {
            // An index past the end is treated like a row with the wrong id, so get() is never
            // called out of range here.
            OrderBean bean = index < kitchenList.size() ? kitchenList.get(index) : null;
            Log.e("orderId", "OrderId" + orderId + " index " + index);
            if (bean == null || bean.getId() != orderId) {
                // Example: rows with ids [10, 11, 12], index 2 and orderId 11. Row 2 holds 12, so
                // the loop runs. count reaches 1 at id 11, and that position is removed and
                // announced.
                int count = -1;
                for (OrderBean orderBean : kitchenList) {
                    ++count;
                    if (orderBean.getId() == orderId) {

                        Log.e("count ", "count " + count);
                        // The break must follow the removal. Carrying on the for-each after
                        // changing the list would throw ConcurrentModificationException.
                        kitchenList.remove(count);
                        inkitchinAdapter.notifyItemRemoved(count);
                        break;
                    }
                }
            } else {
                Log.e("index", "index " + index + " deliveryList " + kitchenList.size());
                kitchenList.remove(index);
                inkitchinAdapter.notifyItemRemoved(index);
                Log.e("index", "index " + index+" deliveryList "+kitchenList.size());
            }
        } catch (Exception e) {

        }

        isUpateing=false;
    }

    public void reject(OrderBean orderDetail, int index) {
        CommonUtils.stopBeep();
        selectedRejectOrderId = orderDetail.getId();
        selectedRejectIndex = index;
        isNeworOldReject = orderDetail.isNeworOld();

        // Dialog id 1 sends a confirmed "yes" to hitReject in onConfirmationComplete.
        new ConfirmationAlert(getActivity(), getString(R.string.reject)
                , getString(R.string.are_your_sure_reject), getActivity(), InKitchin.this, 1)
                .show();
    }

    public void delivery(OrderBean orderDetail, int index) {
        CommonUtils.stopBeep();
        selectedAcceptOrderId = orderDetail.getId();
        selectedAcceptIndex = index;
        isNewOrOldAccept = orderDetail.isNeworOld();

        // Dialog id 2 sends a confirmed "yes" to hitAccept, which posts to the accept endpoint.
        new ConfirmationAlert(getActivity(), getString(R.string.delivered)
                , getString(R.string.are_your_sure_deliver), getActivity(), InKitchin.this, 2)
                .show();

    }

    public void callToCustomer(String mobileNo) {
        // The number is kept so the call can be retried from onRequestPermissionsResult once the
        // user grants permission.
        mobileNumbr=mobileNo;
        if (isPermissionGranted()){
            new CommonUtils().call(mobileNo, getActivity());
        }

    }

    public  boolean isPermissionGranted() {
        // From API 23 the permission is checked at run time. If it is missing, a request is raised
        // with code 1 and false is returned, so the call then happens only in the permission
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:

                // An empty result array counts as denied. On a grant, callToCustomer runs again,
                // and the check now passes and places the call.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Call Permission granted", Toast.LENGTH_SHORT).show();
                    callToCustomer(mobileNumbr);
                } else {
                    Toast.makeText(getActivity(), "Call Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }
    @Override
    public void onConfirmationComplete(int isYes, int dialogId) {
        // Any isYes other than 1 does nothing, and the stored ids stay as they are for a later
        // attempt.
        if (isYes == 1) {
            if (dialogId == 1) {
                hitReject(selectedRejectOrderId);
            } else if (dialogId == 2) {
                hitAccept(selectedAcceptOrderId);
            }
        }
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }


    private void hitReject(int orderId) {
        // When offline, no request is sent. The retry dialog with id -100 calls hitReject again
        // with the stored order id.
        if (!new CommonUtils().isNetworkConnected(getActivity())){
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title),getString(R.string.no_internet_body),getActivity(),InKitchin.this,-100).show();
            return;
        }
        showProgress();
        String url;
        // The order id is appended to the chosen endpoint. For example, id 42 gives
        // API_ORDER_REJECT + "42".
        if (isNeworOldReject) {
            url = com.common.AppConstants.API_ORDER_REJECT + orderId;
        } else {
            url = com.common.AppConstants.API_ORDER_REJECT_OLD + orderId;
        }
        // POST with an empty body. The order is identified only by the URL.
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST
                , url
                , "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("Response", "Response Manger User detail " + selectedRejectIndex);
                // The local database and the parent count are updated first, and then the row is
                // removed by the stored index, or by id if the rows have shifted.
                removeFromKitchen(selectedRejectOrderId);
                synce(1, null, selectedRejectIndex, selectedRejectOrderId);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // The progress dialog is closed even after the fragment has left. The alerts below
                // need getActivity() and getString(), so they are skipped when the fragment is
                // detached.
                if (!isAdded()) return;

                if (error instanceof TimeoutError) {
                    // TimeoutError
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), InKitchin.this, -100).show();
                }
                else {
                    NetworkResponse errorRes = error.networkResponse;
                    // On a 401 the server's "message" field is shown and the stored login flag is
                    // set to "false". A body that is not JSON or has no "message" falls back to
                    // the generic server-error retry.
                    if (errorRes != null && errorRes.statusCode == 401) {
                        try {
                            String stringData = new String(errorRes.data);
                            JSONObject errorObject = new JSONObject(stringData);
                            new AlertMessage(getActivity(), getString(R.string.error), errorObject.getString("message"), getActivity()).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception exs) {
                            exs.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), InKitchin.this, -100).show();
                        }
                    }
                    else if (errorRes != null && errorRes.statusCode == 500) {
                        try {
                            String stringData = new String(errorRes.data);
                            JSONObject errorObject = new JSONObject(stringData);
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.error),errorObject.getString("message"), getActivity(), InKitchin.this, -100).show();
                        } catch (Exception exs) {
                            exs.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), InKitchin.this, -100).show();
                        }
                    }
                    else {
                        // other errors
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), InKitchin.this, -100).show();

                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The access token is sent under a header named "Bearer", together with the stored
                // client id. Both are read again each time the request builds its headers.
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };
        // 33 000 ms timeout, zero retries and no backoff. A slow server ends in one TimeoutError,
        // handled by the slow-internet branch above.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        // Queued under the tag "rejectPickup", the same tag hitAccept uses.
        requestQueue.addToRequestQueue(request,"rejectPickup");
    }


    private void hitAccept(int orderId) {
        // Same flow as hitReject. Its retry dialogs use id -101, so retries send the accept again
        // for selectedAcceptOrderId.
        if (!new CommonUtils().isNetworkConnected(getActivity())){
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title),getString(R.string.no_internet_body),getActivity(),InKitchin.this,-101).show();
            return;
        }
        showProgress();
        String url;
        // The new/old flag captured in delivery picks the endpoint, and the order id is appended
        // to it.
        if (isNewOrOldAccept) {
            url = com.common.AppConstants.API_ORDER_ACCEPT + orderId;
        } else {
            url = com.common.AppConstants.API_ORDER_ACCEPT_OLD + orderId;
        }
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST
                , url
                , "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "Response Manger User accept " + selectedAcceptIndex);
                // Success mirrors the reject path: first the database row and the parent count,
                // then the list row by stored index or by id.
                removeFromKitchen(selectedAcceptOrderId);
                synce(1, null, selectedAcceptIndex, selectedAcceptOrderId);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                hideProgress();
                if (!isAdded()) return;
                if (error instanceof TimeoutError) {
                    // TimeoutError
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), InKitchin.this, -101).show();

                } else {
                    NetworkResponse errorRes = error.networkResponse;
                    // 401 handling matches hitReject. The server message is shown and the stored
                    // login flag is cleared to "false".
                    if (errorRes != null && errorRes.statusCode == 401) {
                        try {
                            Log.e("Data", "Data" + new String(errorRes.data));
                            String stringData = new String(errorRes.data);
                            JSONObject errorObject = new JSONObject(stringData);
                            new AlertMessage(getActivity(), getString(R.string.error), errorObject.getString("message"), getActivity()).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception exs) {
                            exs.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), InKitchin.this, -101).show();
                        }
                    }
                    else if (errorRes != null && errorRes.statusCode == 500) {
                        try {
                            String stringData = new String(errorRes.data);
                            JSONObject errorObject = new JSONObject(stringData);
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.error),errorObject.getString("message"), getActivity(), InKitchin.this, -101).show();
                        } catch (Exception exs) {
                            exs.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), InKitchin.this, -101).show();
                        }
                    }
                    else {
                        // other errors
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), InKitchin.this, -101).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };
        // One attempt with a 33 s timeout, as in hitReject.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(request,"rejectPickup");
    }

    /**
     * The order's row leaves the local Orders table, and the parent is told that one order left
     * the in-kitchen list.
     */
    private void removeFromKitchen(int orderId) {
        // The database helper is built from the RecyclerView's context instead of getActivity().
        // The local row is deleted before the attachment check below, so it goes even if the
        // fragment has left.
        new com.db.DBHelper(recyclerView.getContext()).deleteInkitchinDetails(String.valueOf(orderId));
        Log.e("change inkitchin", "change");
        // A reply after the screen has gone finds no parent; the next load shows the board afresh.
        if (!isAdded()) return;
        ((HomeFrag) getParentFragment()).removeFromInKitchin();

    }

    @Override
    public void onConfirmationCompleteRetry(int isYes, int dialogId) {
        if (isYes == 1) {
            if (dialogId == -100) {
                hitReject(selectedRejectOrderId);
            } else if (dialogId == -101) {
                hitAccept(selectedAcceptOrderId);
            }
        }
    }

    /**
     * Passed to the adapter in setAdapter. onUpdate is how a row change reaches the parent's
     * in-kitchen tab text.
     */
    public interface UpdateInKitchenItemCount{
        void onUpdate();
    }
}
