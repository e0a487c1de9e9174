/*
 * Shows delivery orders in a RecyclerView and lets each row open the order detail, mark the order
 * delivered, reject it, or call the customer; the adapter receives this fragment and calls back
 * into these methods. Lists are pushed in from outside through setAdapter, updateAdapter or synce.
 * Reject and deliver first ask for confirmation through a dialog, then send a Volley POST. On
 * success the order is removed from the parent HomeFrag's data and then from the local list. The
 * selected order id and index fields carry the chosen row across the dialog and the asynchronous
 * reply, and onCreateView must have run before any list is pushed.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.DeliveryAdapter;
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
 * Both dialog interfaces report back here. Request codes 1 and 2 come from the first confirmation
 * (reject and deliver), and -100 and -101 come from the retry dialogs shown after a failed or
 * offline request.
 */
public class Delivery extends Fragment implements ConfirmationAlert.ConfirmationInterface, ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by a new instance on every setAdapter call, so code holding an older reference
     * notifies an adapter that is no longer attached.
     */
    public DeliveryAdapter deliveryAdapter;
    /**
     * The one list object every adapter is built on; setAdapter clears and refills it rather than
     * replacing it, and the removal methods mutate it before notifying the adapter.
     */
    public ArrayList<OrderBean> deliveryList = new ArrayList<>();

    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    private TextView tv_third_party_delivery;

    /**
     * Creates the preference helper, request queue and progress dialog that onResume, setAdapter
     * and the network calls read, so those calls depend on this having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_delivery, container, false);
        findViewByIdS(view);
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        setRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is stored as text; parseBoolean gives true only for "true" in any letter case,
        // so a missing or other value hides the label. It is re-read on every resume, so a change
        // made while another screen was showing appears on return.
        if(Boolean.parseBoolean(sharedPreferenceHelper.getSharedValue("isThirdPartyDeliveryEnabled"))){
            if(tv_third_party_delivery.getVisibility()!= View.VISIBLE){
                tv_third_party_delivery.setVisibility(View.VISIBLE);
            }
        }else{
            if(tv_third_party_delivery.getVisibility() != View.GONE){
                tv_third_party_delivery.setVisibility(View.GONE);
            }
        }
    }

    //Method to initialize views
    private void findViewByIdS(View view){
        recyclerView = view.findViewById(R.id.my_recycler_view);
        tv_third_party_delivery = view.findViewById(R.id.tv_third_party_delivery);
    }

    //Method to set up the recycler view
    private void setRecyclerView(){
        // Tells RecyclerView that adapter changes do not alter the list's own size, letting it
        // skip a full layout pass on item changes.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    //Method to update the list in adapter
    public void setAdapter(ArrayList<OrderBean> list){

        if(deliveryList.size()>0){
            deliveryList.clear();
        }

        deliveryList.addAll(list);

        boolean call=false;
        // Only the stored value "1" turns the adapter's call option on; any other value leaves it
        // off.
        if (sharedPreferenceHelper.getSharedValue("call").equals("1")) {
            call=true;
        }

        // A fresh adapter is built on every call instead of notifying the old one. deliveryAdapter
        // stays null until the first call.
        deliveryAdapter = new DeliveryAdapter(deliveryList,getActivity(),this,call);
        recyclerView.setAdapter(deliveryAdapter);
        isUpateing = false;
    }

    /**
     * Synchronized on the fragment, so merges and removals entering here do not interleave.
     * Operation 0 merges list; any other value removes by index and orderId and ignores list,
     * which callers pass as null.
     */
    public synchronized void synce(int operation, ArrayList<OrderBean> list, int index, int orderId){
        if(operation==0){
            updateAdapter(list);
        }else{
            removeItemFromList(index,orderId);
        }
    }

    //Method to update the list in adapter
    public void updateAdapter(ArrayList<OrderBean> list){
        if(list.size()>0){
            list.addAll(deliveryList);
            setAdapter(list);
        }
    }

    /**
     * Remembers the row opened in the detail screen so onActivityResult can remove or redraw it.
     */
    private int selectedViewOrderId=0;
    private int selectedViewIndex=0;

    /**
     * Launches the detail screen with request code 1001. The scheduled flag is read from
     * deliveryList, so position must be a valid index into the current list.
     */
    public void callOrderDetail(int order_id,int position,boolean isNewOld){
        CommonUtils.stopBeep();
        selectedViewOrderId = order_id;
        selectedViewIndex = position;
        Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
        intent.putExtra("order_id",String.valueOf(order_id));
        intent.putExtra("is_new_old",isNewOld);
        intent.putExtra("isDelivery",true);
        intent.putExtra("isScheduled",deliveryList.get(position).isScheduleOrder());
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1001 from the detail screen means the order left the delivery board, so
        // it is dropped from the parent's data and from this list. Any other result only rebinds
        // the row that was opened.
        if(resultCode==1001&&requestCode==1001){
            removeFromDelivery(selectedViewOrderId);
            synce(1, null,selectedViewIndex,selectedViewOrderId);
        }else {
            if(deliveryAdapter!=null){
                deliveryAdapter.notifyItemChanged(selectedViewIndex);
            }
        }
    }

    /**
     * True only while a removal runs. setAdapter also resets it.
     */
    boolean isUpateing = false;

    /**
     * Removes one row and notifies the adapter. notifyItemRangeChanged rebinds every row from the
     * removal point on, so rows below it get their new positions.
     */
    private void removeItemFromList(int position, int orderId){
        isUpateing = true;
        try {
            // The stored position may be stale after earlier removals, so it must still be in the
            // list and its row's id is checked first. Otherwise the list is searched by id, and an
            // absent id changes nothing.
            if(position>=deliveryList.size()||deliveryList.get(position).getId()!=orderId){
                // Example: ids [5, 7, 9], position 1 and orderId 9. The id at index 1 is 7, so the
                // loop finds 9 at i = 2, removes it, and notifies removal at 2 and a change over
                // the 2 remaining rows. The break right after remove ends the for-each before it
                // can touch the modified list.
                int i=-1;
                for (OrderBean bean:deliveryList) {
                    i++;
                    if(bean.getId()==orderId){
                        deliveryList.remove(i);
                        deliveryAdapter.notifyItemRemoved(i);
                        deliveryAdapter.notifyItemRangeChanged(i, deliveryList.size());
                        break;
                    }
                }
            }else {
                deliveryList.remove(position);
                deliveryAdapter.notifyItemRemoved(position);
                deliveryAdapter.notifyItemRangeChanged(position, deliveryList.size());
            }
        }catch (Exception e){}
        isUpateing = false;
    }

    /**
     * Removes the row whose id equals orderId, searching from the top so the first match wins. For
     * example, ids [5, 7] with orderId 7 removes index 1.
     */
    public void removeItemFromList(int orderId){

        isUpateing = true;

        // Ends as the matching index, or -1 when no row matches.
        int finalPosition=-1;

        try {
            for (int i=0;i<deliveryList.size();i++){
                if (deliveryList.get(i).getId() == orderId){
                    finalPosition = i;
                    break;
                }else
                    finalPosition = -1;
            }

            // Returning here skips the reset at the end of the method, so isUpateing stays true
            // until the next removal or setAdapter call.
            if (finalPosition == -1){
                return;
            }
            if(deliveryList.get(finalPosition).getId()==orderId){
                deliveryList.remove(finalPosition);
                deliveryAdapter.notifyItemRemoved(finalPosition);
                deliveryAdapter.notifyItemRangeChanged(finalPosition, deliveryList.size());
            }else {
                int i=-1;
                for (OrderBean bean:deliveryList) {
                    i++;
                    if(bean.getId()==orderId){
                        deliveryList.remove(i);
                        deliveryAdapter.notifyItemRemoved(i);
                        deliveryAdapter.notifyItemRangeChanged(i, deliveryList.size());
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
     * Held from the reject tap until the request's reply; a second reject before that reply
     * overwrites them.
     */
    private int selectedRejectOrderId=0;
    private int selectedRejectIndex=0;
    private boolean isNeworOldReject=false;

    /**
     * Opens a confirmation with request code 1, which onConfirmationComplete turns into hitReject
     * with the stored id.
     */
    public void reject(OrderBean orderBean,int position){
        CommonUtils.stopBeep();
        selectedRejectOrderId = orderBean.getId();
        selectedRejectIndex = position;
        isNeworOldReject = orderBean.isNeworOld();
        new ConfirmationAlert(getActivity(),getString(R.string.reject),getString(R.string.are_your_sure_reject),getActivity(),this,1).show();
    }

    private int selectedAcceptOrderId=0;
    private int selectedAcceptIndex=0;
    private boolean isNewOrOldAccept=false;

    /**
     * Marks an order delivered through the accept fields and endpoints, after a confirmation with
     * request code 2.
     */
    public void delivery(OrderBean orderBean,int position){
        CommonUtils.stopBeep();
        selectedAcceptOrderId = orderBean.getId();
        selectedAcceptIndex = position;
        isNewOrOldAccept = orderBean.isNeworOld();
        new ConfirmationAlert(getActivity(),getString(R.string.delivered),getString(R.string.are_your_sure_deliver),getActivity(),this,2).show();
    }

    /**
     * Kept so that onRequestPermissionsResult can repeat the call once permission is granted.
     */
    private String mobileNumbr;
    public void callToCustomer(String mobileNumbr){
        this.mobileNumbr = mobileNumbr;
        if(isPermissionGranted()){
            new CommonUtils().call(mobileNumbr,getActivity());
        }
    }

    /**
     * On API 23 and later, a missing CALL_PHONE grant starts a request with code 1 and returns
     * false; the user's answer arrives in onRequestPermissionsResult. Older versions grant the
     * permission at install time.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // An empty grantResults array, as from an interrupted request, counts as denied.
                // On grant, callToCustomer runs again and now passes the check.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Call Permission granted", Toast.LENGTH_SHORT).show();
                    callToCustomer(mobileNumbr);
                } else {
                    Toast.makeText(getActivity(), "Call Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onConfirmationComplete(int validate, int receivedRequestCode) {
        if(validate==1){
            if(receivedRequestCode==1)
                hitReject(selectedRejectOrderId);
            else if(receivedRequestCode==2)
                hitAccept(selectedAcceptOrderId);
        }
    }

    private void showProgress(){
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress(){
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Offline, it shows a retry dialog with code -100, which onConfirmationCompleteRetry maps back
     * to this method with the stored reject id. The flag stored by reject() picks between the two
     * endpoints, and the order id is appended to the chosen one.
     */
    private void hitReject(int orderId){

        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(),this,-100).show();
            return;
        }

        showProgress();

        String url = isNeworOldReject?com.common.AppConstants.API_ORDER_REJECT + orderId:com.common.AppConstants.API_ORDER_REJECT_OLD + orderId;

        // The POST has an empty body. The success path uses the stored fields, not orderId, so
        // both refer to the same order only while no other reject has been tapped in between.
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                removeFromDelivery(selectedRejectOrderId);
                synce(1, null,selectedRejectIndex,selectedRejectOrderId);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is dismissed before the attachment check, so it closes even
                // when the fragment is gone. getString and the dialogs below need an attached
                // fragment.
                hideProgress();
                if (!isAdded()) return;
                if (error instanceof TimeoutError){
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow),getString(R.string.internet_slow_msg), getActivity(), Delivery.this, -100).show();
                }
                else if (error.networkResponse!=null&&error.networkResponse.statusCode == 401){
                    try {
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject data = new JSONObject(responseBody);
                        String message = data.getString("message");
                        new AlertMessage(getActivity(), getString(R.string.error), message, getActivity()).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro),getString(R.string.server_error_msg), getActivity(), Delivery.this, -100).show();
                    }
                }
                else if(error.networkResponse!=null&&error.networkResponse.statusCode==500){
                    try {
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject data = new JSONObject(responseBody);
                        String message = data.getString("message");
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error),message, getActivity(), Delivery.this, -100).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro),getString(R.string.server_error_msg), getActivity(), Delivery.this, -100).show();
                    }
                }
                else {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro),getString(R.string.server_error_msg), getActivity(), Delivery.this, -100).show();
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id",sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }
        };
        // Sets a 33000 ms timeout with zero retries and no backoff multiplier, so a slow server
        // reaches the TimeoutError branch after a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000,0,0f));
        requestQueue.addToRequestQueue(stringRequest, "rejectPickup");
    }

    /**
     * Same flow as hitReject, using the accept endpoints, the accept selection fields and retry
     * code -101.
     */
    private void hitAccept(int orderId){

        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(),this,-101).show();
            return;
        }
        showProgress();

        String url = isNewOrOldAccept?com.common.AppConstants.API_ORDER_ACCEPT + orderId:com.common.AppConstants.API_ORDER_ACCEPT_OLD + orderId;

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Removes the order from the parent's data first, then from the local list by
                // stored index and id.
                removeFromDelivery(selectedAcceptOrderId);
                synce(1, null,selectedAcceptIndex,selectedAcceptOrderId);
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                if (!isAdded()) return;
                if (error instanceof TimeoutError){
                    new ConfirmationAlertRetry(getActivity(),getString(R.string.internet_slow),getString(R.string.internet_slow_msg),getActivity(),Delivery.this,-101).show();
                }
                else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
                    try {
                        // Logs the raw 401 body before parsing it.
                        Log.e("Data","Data"+new String(error.networkResponse.data));
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject data = new JSONObject(responseBody);
                        String message = data.getString("message");
                        new AlertMessage(getActivity(),getString(R.string.error),message,getActivity()).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(),getString(R.string.server_erro),getString(R.string.server_error_msg),getActivity(),Delivery.this,-101).show();
                    }
                }
                else if(error.networkResponse!=null&&error.networkResponse.statusCode==500){
                    try {
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject data = new JSONObject(responseBody);
                        String message = data.getString("message");
                        new ConfirmationAlertRetry(getActivity(),getString(R.string.error),message,getActivity(),Delivery.this,-101).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(),getString(R.string.server_erro),getString(R.string.server_error_msg),getActivity(),Delivery.this,-101).show();
                    }
                }
                else {
                    new ConfirmationAlertRetry(getActivity(),getString(R.string.server_erro),getString(R.string.server_error_msg),getActivity(),Delivery.this,-101).show();
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id",sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000,0,0f));
        requestQueue.addToRequestQueue(stringRequest, "rejectPickup");
    }

    /**
     * Lets the parent fragment drop the order from its delivery data. The cast requires the parent
     * to be a HomeFrag; any other parent throws ClassCastException.
     */
    private void removeFromDelivery(int orderId){
        Log.e("change delivery", "change" );
        // A reply after the screen has gone finds no parent; the next load shows the board afresh.
        if (!isAdded()) return;
        HomeFrag homeFrag = (HomeFrag) getParentFragment();
        homeFrag.removeDataFromDeliverySheet(orderId);
    }

    @Override
    public void onConfirmationCompleteRetry(int validate, int receivedRequestCode) {
        if(validate==1){
            if(receivedRequestCode==-100)
                hitReject(selectedRejectOrderId);
            else if(receivedRequestCode==-101)
                hitAccept(selectedAcceptOrderId);
        }
    }
}
