/*
 * Shows table booking requests in four swipeable tabs (in queue, upcoming, today, past) and lets
 * the user accept, reject or phone each one. Selecting a tab calls hitApiGetTableBookings with
 * that tab's type, which POSTs a JSON filter, parses the reply with Gson into that type's
 * BookTable and list fields, and gives a new BookTableRowAdapter to that tab's fragment. Row
 * clicks come back through RowClickCallback: a status of -2 dials the row's mobile number through
 * callMobNo and the CALL_PHONE permission flow, and any other status goes to
 * hitApiUpdateBookingStatue, which POSTs to the accept or reject endpoint and then redraws only
 * that row. Both requests share the progress dialog, the bearer-token headers, the singleton queue
 * and the same error dialogs.
 */
package com.lanretro;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.adapter.BookTableAdapter;
import com.adapter.BookTableRowAdapter;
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
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.RowClickCallback;
import com.common.SharedPreferenceHelper;
import com.brileza.BookTableFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pelvofen.booktable.BookTable;
import com.pelvofen.booktable.BookingRequest;
import com.ixraVia.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBookTable extends AppCompatActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    TabLayout tabs;
    ViewPager viewPager;
    /**
     * One fragment per tab; each is created in onCreate and only ever receives adapters from the
     * matching branch of the bookings response handler.
     */
    BookTableFragment upcomingFragment;
    BookTableFragment todaysFragment;
    BookTableFragment pastFragment;
    BookTableFragment inqueueFragment;

    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;

    /**
     * Each BookTable field is set only by the response for one type: bookTable_u for
     * bookingUpcoming, bookTable_t for bookingToday, bookTable_p for bookingPast,
     * bookTable_pending for bookingPending. hitApiUpdateBookingStatue later reads the same field
     * back to change a row's status.
     */
    BookTable bookTable_u;
    BookTable bookTable_t;
    BookTable bookTable_p;
    BookTable bookTable_pending;
    /**
     * These lists stay null until the first successful response of their type; the Past tab uses a
     * null bookTableList_p as its signal to fetch.
     */
    List<BookingRequest> bookTableList_u;
    List<BookingRequest> bookTableList_t;
    List<BookingRequest> bookTableList_p;
    List<BookingRequest> bookTableList_pending;
    /**
     * Rebuilt on every successful fetch of their type, so a status update must notify the adapter
     * that is current at response time.
     */
    BookTableRowAdapter bookTableRowAdapterUpcoming;
    BookTableRowAdapter bookTableRowAdapterToday;
    BookTableRowAdapter bookTableRowAdapterPast;
    BookTableRowAdapter bookTableRowAdapterPending;
    /**
     * Last number the user asked to dial, kept so onRequestPermissionsResult can place the call
     * once CALL_PHONE is granted.
     */
    String mobileNumbr;
    /**
     * Request-type codes, not tab positions: tab 0 maps to bookingPending (3), tab 1 to
     * bookingUpcoming (0), tab 2 to bookingToday (1) and tab 3 to bookingPast (2).
     */
    public static final int bookingUpcoming = 0;
    public static final int bookingToday = 1;
    public static final int bookingPast = 2;
    public static final int bookingPending = 3;
    boolean isPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_table);
        // Keeps the display awake for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // getExtras() returns null when the intent carries no extras; the resulting exception
            // is caught and isPending keeps its default of false.
            isPending = getIntent().getExtras().getBoolean("isPending");
        } catch (Exception e) {
            // extras are optional
        }


        // The fragments must exist before initUi, which adds them to the pager adapter and starts
        // the first fetch whose response calls setAdapter on them.
        upcomingFragment = new BookTableFragment();
        todaysFragment = new BookTableFragment();
        pastFragment = new BookTableFragment();
        inqueueFragment = new BookTableFragment();
        initUi();

    }

    private void initUi() {
        // Sets up the toolbar, adds the tabs in a fixed order, starts the first fetch, and wires
        // tab selection to the matching fetch.
        setUpToolBar();


        // Created before any request is enqueued, because hitApiGetTableBookings calls
        // showProgress at once.
        progressDialogSecond = new ProgressDialogSecond();
        BookTableAdapter adapter = new BookTableAdapter(getSupportFragmentManager());


        // The order of addFragment calls fixes the page positions that onPageSelected switches on;
        // reordering these lines requires changing that switch too.
        adapter.addFragment(inqueueFragment, "In Queue \n Reservations");
        adapter.addFragment(upcomingFragment, "Upcoming \n Reservations");
        adapter.addFragment(todaysFragment, "Today's \n Reservations");
        adapter.addFragment(pastFragment, "Past \n Reservations");



        viewPager = findViewById(R.id.viewPager);
        // A limit of 4 is larger than the 3 other pages, so no tab's fragment is torn down while
        // swiping and a late response can still set its adapter.
        viewPager.setOffscreenPageLimit(4);
        tabs = findViewById(R.id.tabs);
        viewPager.setAdapter(adapter);
        // requestQueue and sharedPreferenceHelper must be set before the first
        // hitApiGetTableBookings call below, since the request reads both.
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);



        // Links the tabs to the pager so taps on a tab change the page and page swipes move the
        // tab indicator.
        tabs.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", "" + position);

                // Every page except Past refetches each time it is selected, so In Queue, Upcoming
                // and Today always show fresh data after a tab switch.
                if (position == 0) {
                    hitApiGetTableBookings(bookingPending);
                } else if (position == 1) {
                    hitApiGetTableBookings(bookingUpcoming);
                } else if (position == 2) {
                    hitApiGetTableBookings(bookingToday);
                } else if (position == 3) {

                    // Past is fetched once per activity instance; once a response has set
                    // bookTableList_p, later visits reuse the adapter already on the fragment.
                    if (bookTableList_p == null)
                        hitApiGetTableBookings(bookingPast);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Loads the first tab (In Queue, position 0) directly, since the listener above only
        // reacts to later page changes.
        hitApiGetTableBookings(bookingPending);
    }

    /**
     * Fetches one booking type and installs a new row adapter on the matching fragment. With no
     * network it only shows a retry dialog and returns before showProgress, so no progress dialog
     * is left open.
     */
    private void hitApiGetTableBookings(final int type) {
        if (!new CommonUtils().isNetworkConnected(this)) {

            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_body), this, this, -100).show();
            return;
        }
        showProgress();

        JSONObject jsonObject = new JSONObject();
        // Maps the type to the server filter: bookingToday sends {"filter":"Today"},
        // bookingUpcoming "Future", bookingPast "History", bookingPending "Pending". A type
        // outside these four sends the empty object {}.
        if (type == bookingToday) {
            try {
                jsonObject.put("filter", "Today");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == bookingUpcoming) {
            try {
                jsonObject.put("filter", "Future");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == bookingPast) {
            try {
                jsonObject.put("filter", "History");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == bookingPending) {
            try {
                jsonObject.put("filter", "Pending");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // getBody() reads this local, so a later request cannot change what this one sends.
        final String requestBody = jsonObject.toString();


        // POST to the bookings endpoint; the JSON body and its content type come from the getBody
        // and getBodyContentType overrides below.
        StringRequest bookingsRequest = new StringRequest(Request.Method.POST, com.common.AppConstants.API_BOOK_TABLE_REQUEST,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // response
                       Log.e("Response", response);

                        // The response is parsed into BookTable, and getRes() supplies the row
                        // list that both the adapter and the click callback index by position.
                        Gson gson = new Gson();
                        if (type == bookingUpcoming) {
                            bookTable_u = gson.fromJson(response, BookTable.class);
                            bookTableList_u = bookTable_u.getRes();
                            // The callback reads bookTableList_u when a row is clicked, so pos
                            // indexes the list stored by the latest Upcoming response.
                            bookTableRowAdapterUpcoming = new BookTableRowAdapter(bookTableList_u, getApplicationContext(), new RowClickCallback() {
                                @Override
                                public void onClick(int pos, int status, JSONObject jsonObject) {

                                    // A status of -2 dials the row's mobile number; any other
                                    // status is sent to hitApiUpdateBookingStatue together with
                                    // this response's type, so the update lands in the same tab's
                                    // data.
                                    if (status == -2) {
                                        callMobNo(bookTableList_u.get(pos).getMobile());
                                    } else {
                                        hitApiUpdateBookingStatue(type, status, bookTableList_u.get(pos).getId(), pos);
                                    }
                                }
                            });
                            upcomingFragment.setAdapter(bookTableRowAdapterUpcoming);
                        } else if (type == bookingToday) {
                            bookTable_t = gson.fromJson(response, BookTable.class);
                            bookTableList_t = bookTable_t.getRes();
                            // Same pattern as Upcoming, but over bookTableList_t and the Today
                            // fragment.
                            bookTableRowAdapterToday = new BookTableRowAdapter(bookTableList_t, getApplicationContext(), new RowClickCallback() {
                                @Override
                                public void onClick(int pos, int status, JSONObject jsonObject) {

                                    if (status == -2) {
                                        callMobNo(bookTableList_t.get(pos).getMobile());
                                    } else {
                                        hitApiUpdateBookingStatue(type, status, bookTableList_t.get(pos).getId(), pos);
                                    }
                                }
                            });
                            todaysFragment.setAdapter(bookTableRowAdapterToday);
                        } else if (type == bookingPast) {
                            bookTable_p = gson.fromJson(response, BookTable.class);
                            bookTableList_p = bookTable_p.getRes();
                            // Past passes true as the extra constructor argument, and Pending
                            // below passes false; Upcoming and Today use the shorter constructor.
                            bookTableRowAdapterPast = new BookTableRowAdapter(bookTableList_p, getApplicationContext(), new RowClickCallback() {
                                @Override
                                public void onClick(int pos, int status, JSONObject jsonObject) {

                                    if (status == -2) {
                                        callMobNo(bookTableList_p.get(pos).getMobile());
                                    } else {
                                        hitApiUpdateBookingStatue(type, status, bookTableList_p.get(pos).getId(), pos);
                                    }
                                }
                            }, true);
                            pastFragment.setAdapter(bookTableRowAdapterPast);
                        }else if (type == bookingPending) {
                            // Pending responses fill the In Queue tab, which is page 0.
                            bookTable_pending = gson.fromJson(response, BookTable.class);
                            bookTableList_pending = bookTable_pending.getRes();
                            bookTableRowAdapterPending = new BookTableRowAdapter(bookTableList_pending, getApplicationContext(), new RowClickCallback() {
                                @Override
                                public void onClick(int pos, int status, JSONObject jsonObject) {

                                    if (status == -2) {
                                        callMobNo(bookTableList_pending.get(pos).getMobile());
                                    } else {
                                        hitApiUpdateBookingStatue(type, status, bookTableList_pending.get(pos).getId(), pos);
                                    }
                                }
                            }, false);
                            inqueueFragment.setAdapter(bookTableRowAdapterPending);
                        }

                        // Hides the dialog only after the adapter has been handed to the fragment.
                        hideProgress();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden first so the dialog never stays up behind an error alert.
                hideProgress();
                // Timeouts get the slow-internet retry dialog; with the retry policy below this is
                // reported only after every attempt has timed out.
                if (error instanceof TimeoutError) {

                   new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.internet_slow),
                           getString(R.string.internet_slow_msg), ActivityBookTable.this,ActivityBookTable.this, -100).show();

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    try {
                        // A 401 body is expected to be JSON with a "message" string, which is
                        // shown to the user; the body bytes are decoded with the platform default
                        // charset.
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject data = new JSONObject(responseBody);
                        new AlertMessage(ActivityBookTable.this,getString(R.string.error),  data.getString("message"),ActivityBookTable.this).show();
                        // Stores "false" under "login" only after the server message has been
                        // parsed and shown; a body that is not JSON or lacks "message" skips this
                        // line and falls to the generic server-error dialog.
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();

                        new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.server_erro),
                                getString(R.string.server_error_msg), ActivityBookTable.this,ActivityBookTable.this, -100).show();
                    }
                } else {
                    // Any other failure, including errors with no HTTP reply, gets the generic
                    // server-error retry dialog.
                    new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.server_erro),
                            getString(R.string.server_error_msg), ActivityBookTable.this,ActivityBookTable.this, -100).show();

                }
            }
        }) {
            /**
             * Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token and client id are read from shared preferences each time Volley asks
                // for headers, not when the request object is built.
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch branch is
                    // not expected to run; a null requestBody sends no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Declares JSON so the server reads the filter object correctly.
                return "application/json; charset=utf-8";
            }
        };

        // add it to the RequestQueue
        bookingsRequest.setRetryPolicy(new DefaultRetryPolicy(
                44000,
                3,
                0.0f));
        // The policy set just above gives each attempt a 44000 ms timeout and 3 retries with a
        // backoff multiplier of 0, so the timeout stays at 44 s; the worst case is 4 attempts,
        // about 176 s, before the error listener runs.
        requestQueue.addToRequestQueue(bookingsRequest, "getBookTable");


    }

    /**
     * The number is saved before the permission check so it survives the asynchronous permission
     * request and can be redialed from onRequestPermissionsResult.
     */
    private void callMobNo(String mobNum) {
        mobileNumbr = mobNum;
        if (isPermissionGranted()) {
            new CommonUtils().call(mobNum, this);
        }
    }

    /**
     * Returns true only when a call can be placed now. On API 23 and above, a missing CALL_PHONE
     * permission triggers a system request with request code 1 and returns false; the answer
     * arrives later in onRequestPermissionsResult.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults) {
        // Only request code 1, the CALL_PHONE request made in isPermissionGranted, is handled;
        // other codes are ignored.
        switch (requestCode) {
            case 1: {
                // grantResults can be empty when the permission request is interrupted, so its
                // length is checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Call Permission granted", Toast.LENGTH_SHORT).show();
                    // Calls callMobNo again; the permission check now passes, so the saved number
                    // is dialed right away.
                    callMobNo(mobileNumbr);
                } else {
                    Toast.makeText(this, "Call Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    /**
     * Sends accept or reject for one booking id, then marks the row at position in the type's list
     * and redraws only that row. Example: accepting row 2 of Today with id 57 POSTs to
     * API_BOOK_TABLE_ACCEPT_REQUEST followed by "57", then sets row 2 of bookTable_t to ACCEPTED
     * and calls notifyItemChanged(2).
     */
    private void hitApiUpdateBookingStatue(final int type, final int isAccept, int id, final int position) {
        if (!new CommonUtils().isNetworkConnected(this)) {

            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_body), this, this, -100).show();
            return;
        }
        showProgress();
        // Null so this POST has no JSON body. The request id is sent in the query string.
        final String requestBody = null;

        // Both URLs are built by appending the id directly to the endpoint constants; only one of
        // them is used.
        String updateStatusApiRe = com.common.AppConstants.API_BOOK_TABLE_ACCEPT_REQUEST + id;
        String rejectStatusApiRe = com.common.AppConstants.API_BOOK_TABLE_REJECT_REQUEST + id;

        // Only BookTableRowAdapter.ACCEPTED picks the accept endpoint; every other non -2 status
        // from a row click is sent as a reject.
        StringRequest updateStatusReq = new StringRequest(Request.Method.POST, isAccept == BookTableRowAdapter.ACCEPTED ? updateStatusApiRe : rejectStatusApiRe,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // response
                        Log.e("Response", response);


                        // The local change mirrors the endpoint choice: ACCEPTED sets ACCEPTED,
                        // any other value sets REJECTED, so the row shows the outcome without
                        // reloading the tab.
                        if (type == bookingUpcoming) {
                            if (isAccept == BookTableRowAdapter.ACCEPTED) {
                                bookTable_u.getRes().get(position).setRequestStatus(BookTableRowAdapter.ACCEPTED);
                                // notifyItemChanged redraws just this row, keeping the scroll
                                // position and the other rows untouched.
                                bookTableRowAdapterUpcoming.notifyItemChanged(position);
                            } else {
                                bookTable_u.getRes().get(position).setRequestStatus(BookTableRowAdapter.REJECTED);
                                bookTableRowAdapterUpcoming.notifyItemChanged(position);
                            }
                        } else if (type == bookingToday) {
                            if (isAccept == BookTableRowAdapter.ACCEPTED) {
                                bookTable_t.getRes().get(position).setRequestStatus(BookTableRowAdapter.ACCEPTED);
                                bookTableRowAdapterToday.notifyItemChanged(position);
                            } else {
                                bookTable_t.getRes().get(position).setRequestStatus(BookTableRowAdapter.REJECTED);
                                bookTableRowAdapterToday.notifyItemChanged(position);
                            }
                        }else if (type == bookingPast) {
                            if (isAccept == BookTableRowAdapter.ACCEPTED) {
                                bookTable_p.getRes().get(position).setRequestStatus(BookTableRowAdapter.ACCEPTED);
                                bookTableRowAdapterPast.notifyItemChanged(position);
                            } else {
                                bookTable_p.getRes().get(position).setRequestStatus(BookTableRowAdapter.REJECTED);
                                bookTableRowAdapterPast.notifyItemChanged(position);
                            }
                        }else if (type == bookingPending) {
                            if (isAccept == BookTableRowAdapter.ACCEPTED) {
                                bookTable_pending.getRes().get(position).setRequestStatus(BookTableRowAdapter.ACCEPTED);
                                bookTableRowAdapterPending.notifyItemChanged(position);
                            } else {
                                bookTable_pending.getRes().get(position).setRequestStatus(BookTableRowAdapter.REJECTED);
                                bookTableRowAdapterPending.notifyItemChanged(position);
                            }
                        }
                        // Hides the dialog only after the row has been updated and redrawn.
                        hideProgress();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error handling matches the bookings request: a timeout gets the slow-internet
                // dialog, a readable 401 shows the server message and stores "false" under
                // "login", and anything else gets the server-error dialog.
                hideProgress();
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.internet_slow),
                            getString(R.string.internet_slow_msg), ActivityBookTable.this, ActivityBookTable.this, -100).show();

                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    try {
                        String responseBody = new String(error.networkResponse.data);
                        JSONObject data = new JSONObject(responseBody);
                        new AlertMessage(ActivityBookTable.this, getString(R.string.error), data.getString("message"), ActivityBookTable.this).show();
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.server_erro),
                                getString(R.string.server_error_msg), ActivityBookTable.this, ActivityBookTable.this, -100).show();
                    }
                } else {
                    new ConfirmationAlertRetry(ActivityBookTable.this, getString(R.string.server_erro),
                            getString(R.string.server_error_msg), ActivityBookTable.this, ActivityBookTable.this, -100).show();

                }
            }
        }) {
            /**
             * Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Same bearer token and client id headers as the bookings request, read from
                // shared preferences when Volley asks for them.
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // requestBody is always null here, so this returns null and the POST carries
                    // no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // Declared even though no body is sent; it keeps this request's content type the
                // same as the bookings request.
                return "application/json; charset=utf-8";
            }
        };

        // add it to the RequestQueue
        updateStatusReq.setRetryPolicy(new DefaultRetryPolicy(
                44000,
                3,
                0.0f));
        // Same policy as the bookings request: 44 s per attempt, 3 retries, no backoff growth, so
        // up to about 176 s before the error listener runs.
        requestQueue.addToRequestQueue(updateStatusReq, "updateBookingStatus");


    }


    /**
     * The toolbar is only styled and given a navigation listener here; it is not installed as the
     * support action bar.
     */
    private void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.working_hours_toolBar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the only navigation action; in-flight requests are not
                // cancelled here.
                finish();
            }
        });
    }

    /**
     * Each request calls this before it is enqueued and hideProgress in both of its listeners, so
     * show and hide calls come in pairs.
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Listener required by ConfirmationAlertRetry.ConfirmationInterfaceRetry; every retry dialog
     * in this activity passes this activity as the listener with moduleId -100, and the method
     * takes no action.
     */
    @Override
    public void onConfirmationCompleteRetry(int buttonId, int moduleId) {

    }
}
