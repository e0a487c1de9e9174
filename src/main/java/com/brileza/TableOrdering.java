/*
 * Shows the table orders in a vertical RecyclerView and lets the user open an order, reject it,
 * mark it delivered or call its customer. Rows arrive through setAdapter or synce: synce either
 * puts a new batch ahead of the current rows or removes one row. reject() and delivery() store the
 * chosen order's id, index and new/old flag in fields and open a ConfirmationAlert with dialog id
 * 1 or 2. onConfirmationComplete then runs hitReject or hitAccept, which POST to an endpoint
 * picked by that flag and, on success, remove the order from the parent fragment and from this
 * list. Failures open a ConfirmationAlertRetry with id -100 or -101, whose confirmation resends
 * using the stored fields, and a detail screen closed with result 1001 removes its order the same
 * way.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.TableOrderAdapter;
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

public class TableOrdering extends Fragment implements ConfirmationAlert.ConfirmationInterface,
        ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Backing list of the current adapter. Removals change it in place and notify the adapter,
     * while setAdapter replaces its contents and builds a new adapter.
     */
    public ArrayList<OrderBean> tableOrderList = new ArrayList<>();
    private SharedPreferenceHelper sharedPreferenceHelper;
    public TableOrderAdapter tableOrderAdapter;
    /**
     * Set by callOrderDetail and read in onActivityResult, because the result Intent is not read
     * for the order's id or row.
     */
    private int selectedViewOrderId = 0;
    private int selectedViewIndex = 0;
    /**
     * Raised while a removal runs, and cleared at its end and by setAdapter.
     */
    boolean isUpateing = false;
    /**
     * Reject selection, stored by reject() and read after the confirmation or a retry, since those
     * callbacks only carry a dialog id.
     */
    private int selectedRejectOrderId = 0;
    private int selectedRejectIndex = 0;
    private boolean isNeworOldReject = false;
    /**
     * Deliver selection, stored by delivery() and read by hitAccept, its success handler and the
     * retry path.
     */
    private int selectedAcceptOrderId = 0;
    private int selectedAcceptIndex = 0;
    private boolean isNewOrOldAccept = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The preference helper is created before any list arrives because setAdapter reads the
        // "call" value from it.
        View view = inflater.inflate(R.layout.fragment_delivery, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        // Must run before setRecyclerView, which uses the recyclerView field this assigns.
        findViewByIdS(view);
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        setRecyclerView();
        return view;
    }

    private void findViewByIdS(View view) {
        recyclerView = view.findViewById(R.id.my_recycler_view);
    }

    /**
     * No adapter is attached here, so the list stays empty until setAdapter is first called.
     */
    private void setRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setAdapter(ArrayList<OrderBean> list) {
        if (tableOrderList.size() > 0) {
            tableOrderList.clear();
        }
        // The contents of list are copied in, so later removals change tableOrderList and not the
        // caller's list.
        tableOrderList.addAll(list);
        // Calling is enabled only when the stored "call" value is exactly "1". A new
        // adapter is built on every refresh instead of notifying the old one.
        boolean isCallEnable = sharedPreferenceHelper.getSharedValue("call").equals("1") ? true : false;
        tableOrderAdapter = new TableOrderAdapter(tableOrderList, getActivity(), TableOrdering.this, isCallEnable);
        recyclerView.setAdapter(tableOrderAdapter);
        isUpateing = false;
    }

    /**
     * isRemove 0 merges a fresh list, and any other value removes one order by index and id, in which
     * case list is ignored and may be null. synchronized keeps a merge and a removal from
     * interleaving when both are called on this fragment instance.
     */
    public synchronized void synce(int isRemove, ArrayList<OrderBean> list, int index, int orderId) {
        if (isRemove == 0) {
            updateAdapter(list);
        } else {
            removeItemFromList(index, orderId);
        }

    }

    /**
     * New orders go ahead of the current ones, and the caller's list is extended in place.
     * Example: rows with ids [5, 8] and an incoming [12] give list [12, 5, 8], which setAdapter
     * then copies in. An empty incoming list leaves the rows and the adapter untouched.
     */
    public void updateAdapter(ArrayList<OrderBean> list) {
        if (list.size() > 0) {

            list.addAll(tableOrderList);
            setAdapter(list);
        }

    }

    /**
     * selectedViewIndex must be a valid row in tableOrderList, because its schedule flag is read
     * from that row. The index and id are stored for onActivityResult.
     */
    public void callOrderDetail(int selectedViewOrderId, int selectedViewIndex, boolean isNewOld) {
        CommonUtils.stopBeep();
        this.selectedViewOrderId = selectedViewOrderId;
        this.selectedViewIndex = selectedViewIndex;
        Intent orderDetailIntent = new Intent(getActivity(), OrderDetailActivity.class);
        orderDetailIntent.putExtra("order_id", String.valueOf(selectedViewOrderId));
        orderDetailIntent.putExtra("is_new_old", isNewOld);
        orderDetailIntent.putExtra("isDelivery", true);
        orderDetailIntent.putExtra("isScheduled", tableOrderList.get(selectedViewIndex).isScheduleOrder());
        orderDetailIntent.putExtra("isTableOrder", true);
        // Request code 1001 is matched in onActivityResult.
        startActivityForResult(orderDetailIntent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 for request 1001 removes the order, first from the parent fragment
        // and then from this list. Any other result, such as backing out, just rebinds the one
        // row.
        if (resultCode == 1001 && requestCode == 1001) {
            removeFromTableOrder(selectedViewOrderId);
            synce(1, null, selectedViewIndex, selectedViewOrderId);

        } else {
            if (tableOrderAdapter != null) {
                tableOrderAdapter.notifyItemChanged(selectedViewIndex);
            }
        }
    }

    /**
     * Tries the row at the given index first and falls back to a scan by id when the list has
     * shifted. Example: ids [5, 8, 9] with index 1 and id 9: row 1 holds 8, so the scan finds 9 at
     * position 2 and removes that row.
     */
    private void removeItemFromList(int index, int orderID) {
        isUpateing = true;
        // An index beyond the list size goes to the id scan, like an index whose row has moved.
        try {
            int ii = -1;
            // The size check keeps get(index) from throwing when rows were already removed.
            if (index < tableOrderList.size() && tableOrderList.get(index).getId() == orderID) {
                tableOrderList.remove(index);
                tableOrderAdapter.notifyItemRemoved(index);
                // Rows after the removed one move up a place, so they are rebound to show their
                // new positions.
                tableOrderAdapter.notifyItemRangeChanged(index, tableOrderList.size());
            } else {
                // Removing during the for-each is followed at once by break, so the iterator is
                // never advanced after the list changed.
                for (OrderBean bean : tableOrderList) {
                    ii++;
                    if (bean.getId() == orderID) {
                        tableOrderList.remove(ii);
                        tableOrderAdapter.notifyItemRemoved(ii);
                        tableOrderAdapter.notifyItemRangeChanged(ii, tableOrderList.size());
                        break;
                    }
                }
            }


        } catch (Exception e) {

        }

        isUpateing = false;
    }

    /**
     * Removes by id alone: the loop finds the first row with this id, and the method returns early
     * when there is none or the id is -1.
     */
    public void removeItemFromList(int orderID) {
        isUpateing = true;
        try {
            int index = -1;
            for (int i = 0; i < tableOrderList.size(); i++) {
                if (tableOrderList.get(i).getId() == orderID) {
                    index = i;
                    break;
                }
            }
            if (orderID == -1 || index == -1)
                return;
            if (tableOrderList.get(index).getId() == orderID) {
                tableOrderList.remove(index);
                tableOrderAdapter.notifyItemRemoved(index);
                tableOrderAdapter.notifyItemRangeChanged(index, tableOrderList.size());

            } else {
                int i = -1;
                for (OrderBean bean : tableOrderList) {
                    i++;
                    if (bean.getId() == orderID) {
                        tableOrderList.remove(i);
                        tableOrderAdapter.notifyItemRemoved(i);
                        tableOrderAdapter.notifyItemRangeChanged(i, tableOrderList.size());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isUpateing = false;

    }

    /**
     * Rejecting opens confirmation dialog 1, and the work goes on in onConfirmationComplete.
     */
    public void reject(OrderBean orderBean, int index) {
        CommonUtils.stopBeep();
        selectedRejectOrderId = orderBean.getId();
        selectedRejectIndex = index;
        isNeworOldReject = orderBean.isNeworOld();
        new ConfirmationAlert(getActivity(), getString(R.string.reject), getString(R.string.are_your_sure_reject), getActivity(),
                TableOrdering.this, 1).show();
    }

    /**
     * Marking delivered opens confirmation dialog 2, which leads to hitAccept.
     */
    public void delivery(OrderBean orderBean, int index) {
        CommonUtils.stopBeep();
        selectedAcceptOrderId = orderBean.getId();
        selectedAcceptIndex = index;
        isNewOrOldAccept = orderBean.isNeworOld();
        new ConfirmationAlert(getActivity(), getString(R.string.delivered), getString(R.string.are_your_sure_deliver), getActivity(),
                TableOrdering.this, 2).show();
    }

    /**
     * Holds the last number asked for so that onRequestPermissionsResult can place the call once
     * CALL_PHONE is granted.
     */
    private String mobileNumbr;

    /**
     * When permission is missing, isPermissionGranted asks for it and returns false. The call is
     * then made later from onRequestPermissionsResult.
     */
    public void callToCustomer(String mobileNumber) {
        mobileNumbr = mobileNumber;
        if (isPermissionGranted()) {
            new CommonUtils().call(mobileNumber, getActivity());
        }
    }


    /**
     * On API 23 and above CALL_PHONE is checked at run time. A denial requests it with request
     * code 1, which onRequestPermissionsResult matches.
     */
    public boolean isPermissionGranted() {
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:

                // An empty grantResults, as when the request is interrupted, is handled like a
                // denial.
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
    public void onConfirmationComplete(int code, int dialogId) {
        // Only code 1 goes ahead. dialogId is the code passed to ConfirmationAlert: 1 comes
        // from reject() and 2 from delivery().
        if (code == 1) {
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

    /**
     * Offline, no request is sent, and retry dialog -100 lets the user try the reject again.
     */
    private void hitReject(final int orderId) {
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_body), getActivity(), TableOrdering.this, -100).show();
            return;
        }
        showProgress();
        // orderId is appended to either the new-order or the old-order reject endpoint, chosen by
        // the flag that reject() stored.
        String url = isNeworOldReject ? com.common.AppConstants.API_ORDER_REJECT + orderId : com.common.AppConstants.API_ORDER_REJECT_OLD + orderId;

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The success handler uses the stored reject fields rather than orderId.
                        // The parent fragment is updated first, then this list's row is removed by
                        // index or id.
                        removeFromTableOrder(selectedRejectOrderId);
                        synce(1, null, selectedRejectIndex, selectedRejectOrderId);
                        hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is dismissed before the isAdded check, so it closes even when the
                // fragment has gone.
                hideProgress();
                if (!isAdded()) return;
                // A timeout comes straight here because the retry policy allows no automatic
                // retries.
                if (error instanceof TimeoutError) {

                    new ConfirmationAlertRetry(getActivity(),
                            getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), TableOrdering.this, -100).show();
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // On 401 the server's "message" is shown and the stored "login" value becomes
                    // "false". A body that is not JSON, or has no message, falls back to the
                    // generic server-error retry dialog.
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        JSONObject msg = null;
                        try {
                            String json = new String(networkResponse.data);
                            msg = new JSONObject(json);
                            new AlertMessage(getActivity(), getString(R.string.error), msg.getString("message"), getActivity()).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");

                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(),
                                    getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), TableOrdering.this, -100).show();
                        }

                    } else if (networkResponse != null && networkResponse.statusCode == 500) {
                        JSONObject msg = null;
                        try {
                            String json = new String(networkResponse.data);
                            msg = new JSONObject(json);
                            new ConfirmationAlertRetry(getActivity(),
                                    getString(R.string.error), msg.getString("message"), getActivity(), TableOrdering.this, -100).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(),
                                    getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), TableOrdering.this, -100).show();
                        }

                    } else {
                        new ConfirmationAlertRetry(getActivity(),
                                getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), TableOrdering.this, -100).show();
                    }

                }

            }

        }) {
            // Volley reads the headers when it sends the request, so the token and client id are
            // fetched from preferences on each attempt.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }

        };
        // 33000 ms timeout with 0 retries and a backoff multiplier of 0, so each POST is tried
        // once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000,
                0, 0));
        requestQueue.addToRequestQueue(stringRequest, "rejectPickup");
    }

    /**
     * Same flow as hitReject, but it uses the delivered endpoints, the accept fields and retry
     * dialog id -101.
     */
    private void hitAccept(final int orderId) {
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title),
                    getString(R.string.no_internet_body), getActivity(), TableOrdering.this, -101).show();
            return;
        }
        showProgress();
        // isNewOrOldAccept, stored by delivery(), picks the new-order or old-order endpoint, and
        // orderId is appended to it.
        String url = isNewOrOldAccept ? com.common.AppConstants.API_ORDER_ACCEPT + orderId : com.common.AppConstants.API_ORDER_ACCEPT_OLD + orderId;

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Like the reject success path: the parent fragment is told first, then
                        // the row is removed by stored index or id.
                        removeFromTableOrder(selectedAcceptOrderId);
                        synce(1, null, selectedAcceptIndex, selectedAcceptOrderId);
                        hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Dialogs need a host Activity, so nothing is shown once the fragment is detached.
                if (!isAdded()) return;
                if (error instanceof TimeoutError) {

                    new ConfirmationAlertRetry(getActivity(),
                            getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), TableOrdering.this, -101).show();
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // As in hitReject, 401 shows the server message and sets "login" to "false",
                    // with the generic retry dialog when the body cannot be read.
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        JSONObject msg = null;
                        try {

                            String json = new String(networkResponse.data);
                            Log.e("Data", "Data" + json);
                            msg = new JSONObject(json);
                            new AlertMessage(getActivity(), getString(R.string.error), msg.getString("message"), getActivity()).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");

                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(),
                                    getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), TableOrdering.this, -101).show();
                        }

                    } else if (networkResponse != null && networkResponse.statusCode == 500) {
                        JSONObject msg = null;
                        try {
                            String json = new String(networkResponse.data);
                            msg = new JSONObject(json);
                            new ConfirmationAlertRetry(getActivity(),
                                    getString(R.string.error), msg.getString("message"), getActivity(), TableOrdering.this, -101).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(getActivity(),
                                    getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), TableOrdering.this, -101).show();
                        }

                    } else {
                        new ConfirmationAlertRetry(getActivity(),
                                getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), TableOrdering.this, -101).show();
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000,
                0, 0));
        requestQueue.addToRequestQueue(stringRequest, "rejectPickup");
    }

    /**
     * Tells the parent fragment to drop the order from its data. Callers then remove the row from
     * this list through synce.
     */
    private void removeFromTableOrder(int id) {
        Log.e("change tableordering", "change");
        // A reply after the screen has gone finds no parent; the next load shows the board afresh.
        if (!isAdded()) return;
        ((HomeFrag) getParentFragment()).removeDataFromTableOrderSheet(id);
    }

    /**
     * A retry resends with the currently stored id, so it targets the order most recently chosen
     * for that action.
     */
    @Override
    public void onConfirmationCompleteRetry(int code, int dialogId) {
        if (code == 1) {
            if (dialogId == -100) {
                hitReject(selectedRejectOrderId);
            } else if (dialogId == -101) {
                hitAccept(selectedAcceptOrderId);
            }
        }
    }
}
