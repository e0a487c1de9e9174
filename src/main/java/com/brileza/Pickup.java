/*
 * Shows a list of pickup orders and lets the user open an order's detail screen, reject it, mark
 * it delivered or call the customer. Orders come in from outside through setAdapter or synce, and
 * leave after a detail screen returns result 1001 or a reject or accept POST succeeds. In those
 * removal cases the parent HomeFrag is told first, then the row is removed here. The selected id,
 * index and new-or-old fields are written before a confirmation dialog opens and read later by the
 * dialog callbacks, network replies and retries. onCreateView must run before setAdapter, because
 * setAdapter uses the preference helper and RecyclerView created there.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.PickAdapter;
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
 * Both dialog interfaces call back into this fragment, and the dialog id tells which action to
 * run: 1 and 2 come from the confirmation dialogs, -100 and -101 from the retry dialogs.
 */
public class Pickup extends Fragment implements ConfirmationAlert.ConfirmationInterface, ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    public PickAdapter pickAdapter;
    /**
     * Backing list for the adapter; every removal edits it in place and then notifies the adapter
     * at the same index.
     */
    public ArrayList<OrderBean> pickupList = new ArrayList<>();
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Order id and row index of the order opened in the detail screen, kept so onActivityResult
     * can act on it after the activity returns.
     */
    private int selectedViewOrderId = 0, selectedViewIndex = 0;

    /**
     * Set true while a row is being removed, and false again after a removal or an adapter
     * rebuild.
     */
    boolean isUpateing = false;

    //for rejecting order
    private int selectedRejectOrderId = 0, selectedRejectIndex = 0;
    /**
     * Chooses between the two reject URLs in hitReject; copied from the order when the reject
     * dialog opens.
     */
    private boolean isNeworOldReject = false;

    //for accepting order
    private int selectedAcceptOrderId = 0, selectedAcceptIndex = 0;
    /**
     * Chooses between the two accept URLs in hitAccept, the same way the reject flag does.
     */
    private boolean isNewOrOldAccept = false;

    //for calling
    private String mobileNumbr;

    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;

    public Pickup() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pick, container, false);
        findViewByIdS(view);
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        // The queue is shared, so the reject and accept requests go into the same queue as other
        // requests.
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        setRecyclerView();
        return view;
    }

    private void findViewByIdS(View view) {
        recyclerView = view.findViewById(R.id.my_recycler_view);
    }

    private void setRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Replaces the list contents with a copy of orderList and builds a new adapter each time
     * rather than notifying the old one. For example, passing [a, b] when the list holds [c]
     * leaves [a, b].
     */
    public void setAdapter(ArrayList<OrderBean> orderList){
        if (pickupList.size() > 0)
            pickupList.clear();

        pickupList.addAll(orderList);
        // Only the stored value "1" turns calling on in the adapter; any other value turns it off.
        boolean isCallEnable = sharedPreferenceHelper.getSharedValue("call").equals("1") ? true : false;
        pickAdapter = new PickAdapter(pickupList, getActivity(), this, isCallEnable);
        recyclerView.setAdapter(pickAdapter);
        isUpateing = false;
    }

    /**
     * Synchronized so a merge and a removal from different callers don't interleave on pickupList.
     * When isRemove is 0 the list is merged in; any other value removes by position and id, and
     * list is not read, which is why the callers pass null.
     */
    public synchronized void synce(int isRemove, ArrayList<OrderBean> list, int position, int orderId){
        if (isRemove == 0){
            updateAdapter(list);
        }else{
            removeItemFromList(position, orderId);
        }
    }

    /**
     * New orders go in front of the current ones. With list [n1] and pickupList [o1, o2], list
     * becomes [n1, o1, o2]. setAdapter then clears pickupList and copies list back. That is safe
     * because the old items were already copied into list. An empty list changes nothing.
     */
    public void updateAdapter(ArrayList<OrderBean> list){
        if (list.size() > 0){
            list.addAll(pickupList);
            setAdapter(list);
        }

        Log.e("update=====>>>>", "update pickup" + pickupList.size());
    }

    /**
     * The index is also used to read the schedule flag, so it must be a valid position in
     * pickupList when this is called.
     */
    public void callOrderDetail(int orderId, int index, boolean isNewOrOld){
        selectedViewOrderId = orderId;
        selectedViewIndex = index;

        Intent i = new Intent(getActivity(), OrderDetailActivity.class);
        i.putExtra("order_id", String.valueOf(selectedViewOrderId));
        i.putExtra("is_new_old", isNewOrOld);
        i.putExtra("isDelivery", false);
        i.putExtra("isScheduled", pickupList.get(index).isScheduleOrder());
        // Request code 1001 is matched in onActivityResult; the detail screen must also return
        // result code 1001 for the order to be removed.
        startActivityForResult(i, 1001);
        CommonUtils.stopBeep();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1001. Any other outcome, including a plain back press, only re-binds
        // the row that was opened, so changes made in the detail screen show in the list.
        if (resultCode == 1001 && requestCode == 1001){
            removeFromPickup(selectedViewOrderId);
            synce(1, null, selectedViewIndex, selectedViewOrderId);
        }else {
            if (pickAdapter != null)
                pickAdapter.notifyItemChanged(selectedViewIndex);
        }
    }

    /**
     * Removes one order and animates the removal. The index may be stale, for example when the
     * order was selected before a merge put new items in front.
     */
    private void removeItemFromList(int index, int orderId){
        isUpateing = true;
        try {
            // The position is tried first. If the list has shifted since it was captured, the
            // position is past the end or the id no longer matches, so the list is searched by id
            // instead.
            if (index < pickupList.size() && pickupList.get(index).getId() == orderId){
                pickupList.remove(index);

                // The range change passes the new list size as the count, so rows below the
                // removed one re-bind with their new positions.
                pickAdapter.notifyItemRemoved(index);
                pickAdapter.notifyItemRangeChanged(index, pickupList.size());
            }else{
                int i = -1;
                // Example: ids [5, 7, 9], index 1 but order id 9. The position check fails, and
                // the loop finds 9 at i = 2.
                for (OrderBean b : pickupList) {
                    i++;
                    if (b.getId() == orderId) {
                        pickupList.remove(i);

                        pickAdapter.notifyItemRemoved(i);
                        pickAdapter.notifyItemRangeChanged(i, pickupList.size());
                        // The break is needed because removing from an ArrayList inside a for-each
                        // loop and then continuing throws ConcurrentModificationException.
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        isUpateing = false;
    }

    /**
     * Removes by id alone, for callers that hold no position. It does nothing when the id is not
     * in the list.
     */
    public void removeItemFromList(int orderId){
        isUpateing = true;
        try {
            int orderIndex = -1;

            for (int k = 0; k < pickupList.size(); k ++){
                if (pickupList.get(k).getId() == orderId){
                    orderIndex = k;
                    break;
                }
            }

            if (orderIndex == -1)
                return;

            if (pickupList.get(orderIndex).getId() == orderId){
                pickupList.remove(orderIndex);

                pickAdapter.notifyItemRemoved(orderIndex);
                pickAdapter.notifyItemRangeChanged(orderIndex, pickupList.size());
            }else{
                int i = -1;
                for (OrderBean b : pickupList) {
                    i++;
                    if (b.getId() == orderId) {
                        pickupList.remove(i);

                        pickAdapter.notifyItemRemoved(i);
                        pickAdapter.notifyItemRangeChanged(i, pickupList.size());
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        isUpateing = false;
    }

    public void reject(OrderBean orderBean, int position){
        // The selected fields are read again when the confirmation or a retry fires, so they must
        // be set before the dialog opens.
        CommonUtils.stopBeep();
        selectedRejectOrderId = orderBean.getId();
        selectedRejectIndex = position;
        isNeworOldReject = orderBean.isNeworOld();
        new ConfirmationAlert(getActivity(), getString(R.string.reject), getString(R.string.are_your_sure_reject), getActivity(), this, 1).show();
    }

    public void delivery(OrderBean orderBean, int position){
        CommonUtils.stopBeep();
        selectedAcceptOrderId = orderBean.getId();
        selectedAcceptIndex = position;
        isNewOrOldAccept = orderBean.isNeworOld();
        // Dialog id 2 sends a confirmed delivery to hitAccept.
        new ConfirmationAlert(getActivity(), getString(R.string.delivered), getString(R.string.are_your_sure_deliver), getActivity(), this, 2).show();
    }

    /**
     * The number is kept in a field so it can be used again after the permission prompt, which
     * answers asynchronously.
     */
    public void callToCustomer(String mobNumbr){
        mobileNumbr = mobNumbr;
        if (isPermissionGranted())
            new CommonUtils().call(mobNumbr, getActivity());
    }

    public  boolean isPermissionGranted() {
        // CALL_PHONE is a runtime permission from API 23 (M); below that it is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                // Request code 1 is matched in onRequestPermissionsResult. Returning false stops
                // the caller from dialing now; the call is made from the permission callback
                // instead.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(),"Call Permission granted",Toast.LENGTH_SHORT).show();
                    // Runs the call again with the saved number; the permission now passes, so the
                    // call goes ahead.
                    callToCustomer(mobileNumbr);
                } else {
                    Toast.makeText(getActivity(),"Call Permission denied",Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onConfirmationComplete(int code, int dialogId) {
        // Only code 1 acts; any other code closes the dialog with no request.
        if (code == 1) {
            if (dialogId == 1)
                hitReject(selectedRejectOrderId);
            else if (dialogId == 2)
                hitAccept(selectedAcceptOrderId);
        }
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    private void hitReject(int orderId){
        // The offline check comes before the progress dialog, so no spinner is left open. The
        // retry dialog's id -100 leads back here through onConfirmationCompleteRetry.
        if (!new CommonUtils().isNetworkConnected(getActivity())){
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(), this, -100).show();
            return;
        }
        showProgress();
        String uri;

        // The order id is appended straight onto the chosen base URL, and the request is a POST
        // with an empty body.
        if (isNeworOldReject)
            uri = com.common.AppConstants.API_ORDER_REJECT + orderId;
        else
            uri = com.common.AppConstants.API_ORDER_REJECT_OLD + orderId;


        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, uri, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The reply uses the selected fields, not the orderId argument, so the removed
                // order is whichever was last chosen for rejection. The parent sheet is updated
                // before the local list.
                removeFromPickup(selectedRejectOrderId);
                synce(1, null, selectedRejectIndex, selectedRejectOrderId);

                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Progress is hidden before the isAdded check so the spinner is closed even if the
                // fragment has been detached.
                hideProgress();
                if (!isAdded()) return;
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), Pickup.this, -100).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        // On 401 the server's "message" field is shown with no retry and the
                        // stored "login" value is set to "false". If the body is not JSON with
                        // that field, the generic retry dialog is shown instead.
                        if (response.statusCode == 401) {
                            try {
                                JSONObject obj = new JSONObject(new String(response.data));
                                new AlertMessage(getActivity(), getString(R.string.error), obj.getString("message"), getActivity()).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -100).show();
                            }
                        } else if (response.statusCode == 500) {
                            // On 500 the server's own message is shown in a retry dialog, so the
                            // user can send the same reject again.
                            try {
                                JSONObject obj = new JSONObject(new String(response.data));
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.error), obj.getString("message"), getActivity(), Pickup.this, -100).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -100).show();
                            }
                        } else {
                            // Any other status, or a reply with no network response at all, gets
                            // the generic server-error retry dialog.
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -100).show();
                        }
                    } else {
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -100).show();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // The token is sent under a header literally named "Bearer", not in an
                // Authorization header.
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }
        };
        // Volley timeout of 33000 ms, with zero retries and a zero backoff multiplier, so a slow
        // server shows the timeout dialog after one attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(request, "rejectPickup");
    }

    /**
     * Follows the same steps as hitReject, but uses the accept URLs, the selected-accept fields
     * and retry id -101.
     */
    private void hitAccept(int orderId){
        if (!new CommonUtils().isNetworkConnected(getActivity())){
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(), this, -101).show();
            return;
        }
        showProgress();
        String uri;

        if (isNewOrOldAccept)
            uri = com.common.AppConstants.API_ORDER_ACCEPT + orderId;
        else
            uri = com.common.AppConstants.API_ORDER_ACCEPT_OLD + orderId;


        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, uri, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // As with reject, the parent sheet is told first and then the row at the saved
                // accept index is removed here.
                removeFromPickup(selectedAcceptOrderId);
                synce(1, null, selectedAcceptIndex, selectedAcceptOrderId);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();
                // Checked after hideProgress so the spinner closes even when the dialogs below
                // can't be shown.
                if (!isAdded()) return;
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), Pickup.this, -101).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        if (response.statusCode == 401) {
                            try {
                                JSONObject obj = new JSONObject(new String(response.data));
                                new AlertMessage(getActivity(), getString(R.string.error), obj.getString("message"), getActivity()).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -101).show();
                            }
                        } else if (response.statusCode == 500) {
                            try {
                                JSONObject obj = new JSONObject(new String(response.data));
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.error), obj.getString("message"), getActivity(), Pickup.this, -101).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -101).show();
                            }
                        } else {
                            new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -101).show();
                        }
                    } else {
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), Pickup.this, -101).show();
                    }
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
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(request, "rejectPickup");
    }

    /**
     * The parent cast requires this fragment to be hosted as a child of HomeFrag.
     */
    private void removeFromPickup(int orderId){
        Log.e("change pickup", "change");
        // A reply after the screen has gone finds no parent; the next load shows the board afresh.
        if (!isAdded()) return;
        ((HomeFrag)getParentFragment()).removeDataFromPickupSheet(orderId);
    }

    @Override
    public void onConfirmationCompleteRetry(int code, int dialogId) {
        // The negative ids come only from the retry dialogs, so a retry repeats the last chosen
        // action with the saved order id.
        if (code == 1) {
            if (dialogId == -100)
                hitReject(selectedRejectOrderId);
            else if (dialogId == -101)
                hitAccept(selectedAcceptOrderId);
        }
    }

}
