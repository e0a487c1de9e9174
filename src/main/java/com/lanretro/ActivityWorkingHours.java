/*
 * Shows and edits an outlet's working hours for each day. onCreate sets up the toolbar, the list
 * and the update button, then a GET loads the hours JSON into a WorkingHours object whose row list
 * feeds WorkingHoursAdapter. A row click comes back through RowClickCallback with a
 * WorkingHoursClick code. That code either flips a flag on the row or opens showHourPicker, which
 * writes the picked time into the row, and in each case the row is redrawn through
 * notifyItemAtPosition. The update button, or the unsaved-changes dialog on back navigation, POSTs
 * the whole object back as JSON, and both requests send a client_id header and route failures to
 * alert dialogs.
 */
package com.lanretro;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.WorkingHoursAdapter;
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
import com.google.gson.Gson;
import com.pelvofen.WorkingHours;
import com.pelvofen.WorkingHoursList;
import com.ixraVia.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ActivityWorkingHours extends AppCompatActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    /**
     * Rows shown by the adapter and edited in place by the click callback and the time picker. It
     * is taken from workingHours when the GET succeeds and stays null until then.
     */
    List<WorkingHoursList> workingHoursList;
    WorkingHoursAdapter workingHoursAdapter;
    RecyclerView rv_wh;
    /**
     * Object parsed from the GET response. It is null until that response arrives, and
     * updateWorkingHoursHitApi checks for this before sending anything.
     */
    WorkingHours workingHours;
    private TextView b_update;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Set on any row click, including a click that only opens the time picker. It is cleared only
     * when the update POST answers with exactly "1". While it is true, the toolbar back arrow asks
     * before leaving.
     */
    private boolean isPendingUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_hours);
        // Keeps the display awake while this screen is in front, so it does not sleep during a
        // long edit or a slow request.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initUi();

    }

    /**
     * timeField selects which field of row pos receives the picked time. The picker starts at the
     * current time in 24-hour mode.
     */
    public void showHourPicker(int timeField, int pos) {
        // Get Current Time
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);


        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                // The time is applied only while the picker view is still on screen.
                if (view.isShown()) {
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    Log.e("asasas", "hourOfDay--" + hourOfDay + "    minute--" + minute);
                    // Strings are built without zero padding, so 9:05 is stored as "9:5:00" and
                    // 14:30 as "14:30:00". Only the six time codes change a row, and any other
                    // code falls through with no effect.
                    switch (timeField) {
                        case WorkingHoursClick.breakfastStartTimeClick:
                            workingHoursList.get(pos).setBreakfastStartTime(hourOfDay + ":" + minute + ":00");
                            notifyItemAtPosition(pos);
                            break;
                        case WorkingHoursClick.breakfastEndTimeClick:
                            workingHoursList.get(pos).setBreakfastEndTime(hourOfDay + ":" + minute + ":00");
                            notifyItemAtPosition(pos);
                            break;
                        case WorkingHoursClick.lunchStartTimeClick:
                            workingHoursList.get(pos).setLunchStartTime(hourOfDay + ":" + minute + ":00");
                            notifyItemAtPosition(pos);
                            break;
                        case WorkingHoursClick.lunchEndTimeClick:
                            workingHoursList.get(pos).setLunchEndTime(hourOfDay + ":" + minute + ":00");
                            notifyItemAtPosition(pos);
                            break;
                        case WorkingHoursClick.dinnerStartTimeClick:
                            workingHoursList.get(pos).setDinnerStartTime(hourOfDay + ":" + minute + ":00");
                            notifyItemAtPosition(pos);
                            break;
                        case WorkingHoursClick.dinnerEndTimeClick:
                            workingHoursList.get(pos).setDinnerEndTime(hourOfDay + ":" + minute + ":00");
                            notifyItemAtPosition(pos);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // The last argument, true, puts the picker in 24-hour mode, which matches the hourOfDay
        // values written above.
        TimePickerDialog dialog = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listener, mHour, mMinute, true);

        // On API 19 and up the dialog window gets a transparent background, so only the Holo
        // dialog content is drawn. requireNonNull fails fast if the dialog has no window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
    }


    /**
     * Click codes shared by two paths: the adapter reports them as the main argument of
     * RowClickCallback, and showHourPicker receives codes 2 to 7 as timeField. Codes 1, 8, 9 and
     * 10 flip a boolean on the row, and codes 2 to 7 open the time picker for one time field.
     * Changing a value here changes both paths.
     */
    public static class WorkingHoursClick {
        public final static int switchClick = 1;
        public final static int breakfastStartTimeClick = 2;
        public final static int breakfastEndTimeClick = 3;
        public final static int lunchStartTimeClick = 4;
        public final static int lunchEndTimeClick = 5;
        public final static int dinnerStartTimeClick = 6;
        public final static int dinnerEndTimeClick = 7;
        public final static int checkboxBreakfast = 8;
        public final static int checkboxLunch = 9;
        public final static int checkboxDinner = 10;
    }


    /**
     * The progress dialog, views and request queue are created before the GET is started. This
     * order matters because the GET's callbacks use all of them.
     */
    private void initUi() {
        setUpToolBar();
        progressDialogSecond = new ProgressDialogSecond();
        rv_wh = findViewById(R.id.rv_wh);
        b_update = findViewById(R.id.b_update);
        b_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateWorkingHoursHitApi();

            }
        });
        // Shared Volley queue used by both requests.
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The load starts right away. Until it succeeds, the list has no adapter and the update
        // button does nothing.
        hitApiGetOutletWorkingHours();
    }


    private void updateWorkingHoursHitApi() {
        // Nothing to send until the hours have loaded.
        if (workingHours == null) return;
        // With no connection, a retry dialog is shown and nothing is sent.
        if (!new CommonUtils().isNetworkConnected(this)) {

            new ConfirmationAlertRetry(ActivityWorkingHours.this, this.getString(R.string.no_internet_title),
                    this.getString(R.string.no_internet_body), ActivityWorkingHours.this,
                    ActivityWorkingHours.this, -100).show();

            return;
        }
        // Shown here and hidden in both the success and error listeners, so every path that sends
        // a request also closes the spinner.
        showProgress();


        Gson gson = new Gson();
        // The body is built once, here, and getBody below returns these same bytes on every retry.
        final String requestBody = gson.toJson(workingHours);
        workingHours.setWorkingHoursList(workingHoursList);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, com.common.AppConstants.API_UDATE_OutletWorkingHours,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        // Only a body of exactly "1" counts as success. Any other body just closes
                        // the spinner and leaves the changes marked as pending.
                        if (response.equals("1")) {
                            isPendingUpdate = false;
                            Toast.makeText(getApplicationContext(), "New Hours Updated", Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Volley raises a TimeoutError only after the retry policy at the end of this
                // method has used up its attempts. In that case the user gets the slow-network
                // retry dialog.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.internet_slow),
                            ActivityWorkingHours.this.getString(R.string.internet_slow_msg), ActivityWorkingHours.this,
                            ActivityWorkingHours.this, -200).show();

                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // A 401 goes to the branch below. Any other status, or no response at all,
                    // shows the generic server-error dialog.
                    if (!(networkResponse != null && networkResponse.statusCode == 401)) {
                        new ConfirmationAlertRetry(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.server_erro),
                                ActivityWorkingHours.this.getString(R.string.server_error_msg), ActivityWorkingHours.this,
                                ActivityWorkingHours.this, -200).show();
                    } else {
                        try {
                            // A 401 body is read as JSON and its "message" is shown. The stored
                            // "login" value is then set to "false". If the body cannot be parsed
                            // or has no "message", the catch shows the server-error dialog
                            // instead.
                            String responseBody = new String(networkResponse.data);
                            JSONObject data = new JSONObject(responseBody);
                            new AlertMessage(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.error), data.getString("message"), ActivityWorkingHours.this).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.server_erro),
                                    ActivityWorkingHours.this.getString(R.string.server_error_msg), ActivityWorkingHours.this,
                                    ActivityWorkingHours.this, -200).show();

                        }
                    }
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The server receives the client_id value kept in shared preferences under the
                // same key. Only the key set is logged, not the value.
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                Log.e("client_id", "client_id" + params.keySet());
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the JSON as UTF-8 bytes. If the charset is not supported, the request
                    // goes out with a null body after a logged error.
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

        // Each attempt waits 44 s. The request is retried up to 3 times, and the backoff
        // multiplier of 0 keeps the timeout at 44 s each time. In the worst case that is 4 × 44 =
        // 176 s before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0));
        requestQueue.addToRequestQueue(stringRequest, "updateWorkingHours");
    }


    /**
     * Loads the hours with a GET and, on success, builds the adapter and binds it to the
     * RecyclerView.
     */
    private void hitApiGetOutletWorkingHours() {
        if (!new CommonUtils().isNetworkConnected(this)) {

            new ConfirmationAlertRetry(ActivityWorkingHours.this, this.getString(R.string.no_internet_title),
                    this.getString(R.string.no_internet_body), ActivityWorkingHours.this,
                    ActivityWorkingHours.this, -100).show();

            return;
        }
        showProgress();


        StringRequest stringRequest = new StringRequest(Request.Method.GET, com.common.AppConstants.API_GET_OutletWorkingHours,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        Gson gson = new Gson();

                        // Parses the whole response into WorkingHours. The rows edited below come
                        // from this object.
                        workingHours = gson.fromJson(response, WorkingHours.class);
                        workingHoursList = workingHours.getWorkingHoursList();
                        workingHoursAdapter = new WorkingHoursAdapter(workingHoursList, getApplicationContext(), new RowClickCallback() {
                            @Override
                            public void onClick(int pos, int main, JSONObject jsonObject) {
                                // Any click marks the data as changed before its code is handled,
                                // even if the user then cancels a time picker.
                                isPendingUpdate = true;
                                switch (main) {
                                    case WorkingHoursClick.switchClick:
                                        // Flips the working-day flag of the row and redraws that
                                        // row.
                                        workingHoursList.get(pos).setIsWorkingDay(!workingHoursList.get(pos).getIsWorkingDay());
                                        notifyItemAtPosition(pos);
                                        break;
                                    case WorkingHoursClick.breakfastStartTimeClick:
                                        showHourPicker(WorkingHoursClick.breakfastStartTimeClick, pos);
                                        break;
                                    case WorkingHoursClick.breakfastEndTimeClick:
                                        showHourPicker(WorkingHoursClick.breakfastEndTimeClick, pos);
                                        break;
                                    case WorkingHoursClick.lunchStartTimeClick:
                                        showHourPicker(WorkingHoursClick.lunchStartTimeClick, pos);
                                        break;
                                    case WorkingHoursClick.lunchEndTimeClick:
                                        showHourPicker(WorkingHoursClick.lunchEndTimeClick, pos);
                                        break;
                                    case WorkingHoursClick.dinnerStartTimeClick:
                                        showHourPicker(WorkingHoursClick.dinnerStartTimeClick, pos);
                                        break;
                                    case WorkingHoursClick.dinnerEndTimeClick:
                                        showHourPicker(WorkingHoursClick.dinnerEndTimeClick, pos);
                                        break;
                                    case WorkingHoursClick.checkboxBreakfast:
                                        // Each checkbox code flips its own meal flag on the
                                        // clicked row. No other row is touched.
                                        workingHoursList.get(pos)
                                                .setIsBreakfastEnabled(!workingHoursList.get(pos)
                                                        .getIsBreakfastEnabled());
                                        notifyItemAtPosition(pos);
                                        break;
                                    case WorkingHoursClick.checkboxLunch:
                                        workingHoursList.get(pos)
                                                .setIsLunchEnabled(!workingHoursList.get(pos)
                                                        .getIsLunchEnabled());
                                        notifyItemAtPosition(pos);
                                        break;
                                    case WorkingHoursClick.checkboxDinner:
                                        workingHoursList.get(pos)
                                                .setIsDinnerEnabled(!workingHoursList.get(pos)
                                                        .getIsDinnerEnabled());
                                        notifyItemAtPosition(pos);
                                        break;
                                }
                            }
                        });
                        // The RecyclerView's size does not change with its content, so a single
                        // row change only rebinds that row.
                        rv_wh.setHasFixedSize(true);
                        rv_wh.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        rv_wh.setAdapter(workingHoursAdapter);

                        hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Same error routing as in updateWorkingHoursHitApi, but its retry dialogs are
                // raised with -100 instead of -200.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.internet_slow),
                            ActivityWorkingHours.this.getString(R.string.internet_slow_msg), ActivityWorkingHours.this,
                            ActivityWorkingHours.this, -100).show();

                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (!(networkResponse != null && networkResponse.statusCode == 401)) {
                        new ConfirmationAlertRetry(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.server_erro),
                                ActivityWorkingHours.this.getString(R.string.server_error_msg), ActivityWorkingHours.this,
                                ActivityWorkingHours.this, -100).show();
                    } else {
                        try {
                            String responseBody = new String(networkResponse.data);
                            JSONObject data = new JSONObject(responseBody);
                            new AlertMessage(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.error), data.getString("message"), ActivityWorkingHours.this).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ActivityWorkingHours.this, ActivityWorkingHours.this.getString(R.string.server_erro),
                                    ActivityWorkingHours.this.getString(R.string.server_error_msg), ActivityWorkingHours.this,
                                    ActivityWorkingHours.this, -100).show();

                        }
                    }
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                Log.e("client_id", "client_id" + params.keySet());
                return params;
            }

        };

        // Same 44 s, 3-retry, no-backoff policy as the update request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0));
        requestQueue.addToRequestQueue(stringRequest, "getupdateTime");
    }

    /**
     * Posts the refresh to the RecyclerView's message queue, so notifyItemChanged runs on a later
     * UI pass and not inside the click or dialog callback that triggered it. It only works after
     * the GET has created workingHoursAdapter.
     */
    private void notifyItemAtPosition(int pos) {
        rv_wh.post(new Runnable() {
            @Override
            public void run() {
                workingHoursAdapter.notifyItemChanged(pos);
            }
        });
    }

    private void setUpToolBar() {

        Toolbar toolbar = findViewById(R.id.working_hours_toolBar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pending changes, the back arrow opens a dialog instead of leaving.
                if (isPendingUpdate) {


                    ConfirmationAlertRetry.ConfirmationInterfaceRetry callback = new ConfirmationAlertRetry.ConfirmationInterfaceRetry() {
                        @Override
                        public void onConfirmationCompleteRetry(int reason, int carryDataType) {
                            // A reason of -1 leaves without saving. Any other reason starts the
                            // update POST and keeps the screen open.
                            if (reason == -1) {
                                finish();
                            } else {
                                updateWorkingHoursHitApi();
                            }

                        }
                    };
                    ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(ActivityWorkingHours.this, "Unsaved Changes", "", ActivityWorkingHours.this, callback, 226017);
                    confirmationAlert.show();
                } else
                    finish();
            }
        });
    }


    @Override
    public void onConfirmationCompleteRetry(int reason, int carryDataType) {

    }

    /**
     * Spinner shared by both requests. Each request calls this once, and its listeners call
     * hideProgress.
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(ActivityWorkingHours.this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }
}
