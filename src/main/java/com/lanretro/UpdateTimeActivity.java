/*
 * Loads delivery and takeout settings from the server into a form, lets the user edit them and
 * posts them back. onCreate binds the views and, through initUi, starts hitApiGetUpdateTime. Its
 * response goes to parseData, which fills the option spinner, selects both time spinners, fills
 * the four amount fields and records what it loaded in the *_serverValue fields. The update button
 * runs updateDataApi, which builds requestBody as JSON and posts it; a successful save ends the
 * screen with RESULT_OK. Leaving by back or by the toolbar compares the form with the loaded
 * values and asks before dropping edits. Failures open retry dialogs whose dialogId, -100 or -200,
 * tells onConfirmationCompleteRetry whether to reload or to resend.
 */
package com.lanretro;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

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
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ixraVia.SingletonRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own retry listener, so every ConfirmationAlertRetry built with this as listener
 * reports back to onConfirmationCompleteRetry.
 */
public class UpdateTimeActivity extends AppCompatActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    MaterialSpinner spinner_takeout_time;
    MaterialSpinner spinner_delivery_time;
    MaterialSpinner spinner_delivery_options;
    /**
     * Passed to setResult when the screen closes. It starts as RESULT_CANCELED and becomes
     * RESULT_OK only in the dismiss handler of the save-success dialog.
     */
    int result = RESULT_CANCELED;
    TextView tv_title_odo;
    TextView tv_title_dc;
    TextView tv_title_odr;
    TextView tv_title_movfd;
    TextView tv_title_movffd;
    TextView tv_title_dtm;
    TextView tv_title_ttim;
    TextInputEditText ric_movfd;
    TextInputEditText til_movffd;
    TextInputEditText ric_dc;
    TextInputEditText til_odr;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;
    AppCompatCheckBox cb_thirdparty;
    /**
     * The third-party flag as parseData loaded it; isUnsavedChanges compares the checkbox against
     * it.
     */
    private boolean isThirdPartyDeliveryEnabled;
    private Button b_update;
    /**
     * JSON text that updateDataApi builds and that getBody of the update request reads when Volley
     * sends it, so the request carries whatever was built last.
     */
    String requestBody = "";
    /**
     * Spinner indices that parseData selected, kept as the baseline for isUnsavedChanges. The two
     * time indices stay 0 until a loaded minute value matches an item.
     */
    private int spinner_takeout_time_serverValue;
    private int spinner_delivery_time_serverValue;
    private int spinner_delivery_options_serverValue;
    /**
     * The four amount and range texts as parseData filled them, joined with "|". It stays null
     * until then.
     */
    private String fields_serverValue;
    /**
     * The server's options in response order. Index i here lines up with index i of
     * spinnerDeliveryOptionsDataString and of the option spinner, which is how updateDataApi turns
     * the selected index into an id.
     */
    List<DeliveryOptionModel> spinnerDeliveryOptionsData = new ArrayList<>();
    /**
     * Display labels for the same options, with "Pick_Up" shown as "Pickup".
     */
    List<String> spinnerDeliveryOptionsDataString = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_time);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initUi();

        ric_movfd = findViewById(R.id.ric_movfd);
        til_movffd = findViewById(R.id.til_movffd);
        ric_dc = findViewById(R.id.ric_dc);
        til_odr = findViewById(R.id.til_odr);
        cb_thirdparty = findViewById(R.id.cb_thirdparty);
        spinner_delivery_options = findViewById(R.id.spinner_delivery_options);
        spinner_delivery_time = findViewById(R.id.spinner_delivery_time);
        spinner_takeout_time = findViewById(R.id.spinner_takeout_time);
        // Both time lists start with "Select" at index 0, so each minute value sits one place
        // after its position among the numbers: "10" is index 1 and "25" is index 4.
        spinner_delivery_time.setItems("Select", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150", "160", "170", "180", "190", "200");
        spinner_takeout_time.setItems("Select", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150", "160", "170", "180", "190", "200");
        tv_title_odo = findViewById(R.id.tv_title_odo);
        tv_title_dc = findViewById(R.id.tv_title_dc);
        tv_title_odr = findViewById(R.id.tv_title_odr);
        tv_title_movfd = findViewById(R.id.tv_title_movfd);
        tv_title_movffd = findViewById(R.id.tv_title_movffd);
        tv_title_dtm = findViewById(R.id.tv_title_dtm);
        tv_title_ttim = findViewById(R.id.tv_title_ttim);
        // Sets the field states for option 1 before any data arrives; parseData sets them again
        // from the loaded option.
        enableDisableCondition(1);

        spinner_delivery_options.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, String s) {
                // The spinner index starts at 0 and enableDisableCondition's option numbers start
                // at 1, so picking index 1 applies case 2.
                enableDisableCondition(i + 1);
            }
        });
    }

    /**
     * Applies one colour to the six titles, the four amount fields and both time spinners.
     * tv_title_odo, the checkbox and the option spinner keep their colour. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private void changeColorTitleText(String color) {
        tv_title_dc.setTextColor(Color.parseColor(color));
        tv_title_odr.setTextColor(Color.parseColor(color));
        tv_title_movfd.setTextColor(Color.parseColor(color));
        tv_title_movffd.setTextColor(Color.parseColor(color));
        tv_title_dtm.setTextColor(Color.parseColor(color));
        tv_title_ttim.setTextColor(Color.parseColor(color));
        ric_dc.setTextColor(Color.parseColor(color));
        til_odr.setTextColor(Color.parseColor(color));
        ric_movfd.setTextColor(Color.parseColor(color));
        til_movffd.setTextColor(Color.parseColor(color));
        spinner_delivery_time.setTextColor(Color.parseColor(color));
        spinner_takeout_time.setTextColor(Color.parseColor(color));
    }

    //Initialization  of views
    private void initUi() {
        // The toolbar and helpers are set up before hitApiGetUpdateTime, because its callbacks use
        // progressDialogSecond, sharedPreferenceHelper and requestQueue.
        setUpToolBar();
        progressDialogSecond = new ProgressDialogSecond();
        b_update = findViewById(R.id.b_update);
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        b_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDataApi();

            }
        });
        // The load starts here, so each onCreate issues one settings request.
        hitApiGetUpdateTime();
    }

    /**
     * Fetches the current settings. With no network it only shows a retry dialog with id -100;
     * otherwise it shows the progress dialog and queues a POST whose body goes to parseData.
     */
    private void hitApiGetUpdateTime() {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(UpdateTimeActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -100).show();
        } else {
            showProgress();
            String url = com.common.AppConstants.API_GET_GetPickupandDeliveryTime;

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("Response", response);
                    parseData(response);
                    // The progress dialog is hidden after parseData returns, so it stays up while
                    // the form is being filled.
                    hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    // Volley delivers a TimeoutError only after the retry policy's attempts are
                    // used up; the dialog then offers a reload through id -100.
                    if (error instanceof TimeoutError) {
                        new ConfirmationAlertRetry(UpdateTimeActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), UpdateTimeActivity.this, UpdateTimeActivity.this, -100).show();

                    } else {
                        NetworkResponse networkResponse = error.networkResponse;
                        // On a 401 the code reads a "message" field from the response body, shows
                        // it and stores login as "false".
                        if (networkResponse != null && networkResponse.statusCode == 401) {


                            // HTTP Status Code: 401 Unauthorized
                            try {
                                byte[] data = networkResponse.data;
                                String jsonString = new String(data);
                                JSONObject jsonObj = new JSONObject(jsonString);
                                String msg = jsonObj.getString("message");
                                new AlertMessage(UpdateTimeActivity.this, getString(R.string.error), msg, UpdateTimeActivity.this).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(UpdateTimeActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), UpdateTimeActivity.this, UpdateTimeActivity.this, -100).show();
                            }
                        } else {
                            new ConfirmationAlertRetry(UpdateTimeActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), UpdateTimeActivity.this, UpdateTimeActivity.this, -100).show();
                        }
                    }
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sends the stored access token under a header literally named "Bearer", along
                    // with the client id. Both are read from shared preferences when Volley asks
                    // for the headers.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                    params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                    return params;
                }
            };
            // Each attempt gets a 44-second timeout, with up to 3 retries. The backoff multiplier
            // of 0 keeps the timeout the same between attempts.
            request.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0.0f));
            // Both requests on this screen are queued under the tag "getupdateTime".
            requestQueue.addToRequestQueue(request, "getupdateTime");
        }
    }

    /**
     * Builds the update JSON from the form first, then posts it. Because the body is built before
     * the network check, a bad number stops the save even when offline. For the same reason, the
     * third-party preference is stored locally even if the request never goes out.
     */
    private void updateDataApi() {
        // Nothing is sent until the settings have loaded and filled the option list.
        if (spinnerDeliveryOptionsData.isEmpty()) return;
        JSONObject jsonObject = new JSONObject();

        try {
            // Sends the server id of the option at the selected index, not the index itself; for
            // example, index 0 sends the id of the first option in the response.
            jsonObject.put("deliveryOption", spinnerDeliveryOptionsData.get(spinner_delivery_options.getSelectedIndex()).getId());
            // An empty amount is sent as 0.0. This matches parseData, which leaves a zero amount
            // as empty text with a "0" hint.
            jsonObject.put("deliveryCharges", ric_dc.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(ric_dc.getText().toString()));
            jsonObject.put("orderDeliveryRange", til_odr.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(til_odr.getText().toString()));
            jsonObject.put("minimumOrderValueForFreeDelivery", til_movffd.getText().toString().isEmpty() ? 0.0 : Double.parseDouble(til_movffd.getText().toString()));

            jsonObject.put("minimumOrderValueForDelivery", !ric_movfd.getText().toString().isEmpty() ? Double.parseDouble(ric_movfd.getText().toString()) : 0.0);
            jsonObject.put("isThirdPartyDeliveryEnabled", cb_thirdparty.isChecked());
            // Stored as the string "true" or "false" when the body is built, not when the server
            // confirms.
            sharedPreferenceHelper.saveSharedValue("isThirdPartyDeliveryEnabled", cb_thirdparty.isChecked() ? "true" : "false");
            // The time is sent as the selected item's text; with "30" selected the value is the
            // string "30", not a number.
            jsonObject.put("takeoutTime", spinner_takeout_time.getItems().get(spinner_takeout_time.getSelectedIndex()));
            jsonObject.put("deliveryTime", spinner_delivery_time.getItems().get(spinner_delivery_time.getSelectedIndex()));


            requestBody = jsonObject.toString();
        } catch (JSONException | NumberFormatException e) {
            // A field that is not a number, such as a lone ".", stops the save here.
            e.printStackTrace();
            new AlertMessage(UpdateTimeActivity.this, getString(R.string.error), "Please enter numbers only", UpdateTimeActivity.this).show();
            return;
        }

        // With no network, dialog -200 retries through updateDataApi, which rebuilds the body from
        // the current form.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(UpdateTimeActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, -200).show();
        } else {
            showProgress();
            String url = com.common.AppConstants.API_GET_UpdatePickupandDeliveryTime;

            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideProgress();

                    // The success dialog gets null as its listener. Closing the screen is driven
                    // by the dismiss listener set below.
                    AlertMessageSuccess alertMessageSuccess = new AlertMessageSuccess(UpdateTimeActivity.this, getString(R.string.success), getString(R.string.update_changes), null);
                    alertMessageSuccess.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The caller learns of a save only once the user dismisses the success
                            // dialog, because the result and finish happen here.
                            result = RESULT_OK;
                            Intent intent = new Intent();
                            setResult(result, intent);
                            finish();
                        }
                    });
                    alertMessageSuccess.show();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures close the progress dialog and offer to save again; the screen stays
                    // open with the user's edits.
                    hideProgress();
                    new ConfirmationAlertRetry(UpdateTimeActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), UpdateTimeActivity.this, UpdateTimeActivity.this, -200).show();
                }
            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                    params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));

                    return params;

                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes the JSON from updateDataApi as UTF-8, matching the content type
                        // declared above.
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody,
                                "utf-8");
                        return null;
                    }
                }
            };
            // Same policy as the load request: 44 seconds per attempt, 3 retries and no growth in
            // the timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(44000, 3, 0.0f));
            requestQueue.addToRequestQueue(request, "getupdateTime");
        }
    }

    /**
     * Fills the form from the settings JSON and records the loaded state. A missing key or wrong
     * type throws into the catch, which only prints the trace. The steps after the failure then
     * keep their earlier values, and fields_serverValue stays null if it was not reached.
     */
    private void parseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("deliveryOptionList");

            for (int i = 0; i < jsonArray.length(); i++) {
                spinnerDeliveryOptionsData.add(new DeliveryOptionModel(jsonArray.getJSONObject(i).getInt("id"),
                        jsonArray.getJSONObject(i).getString("value")));
                spinnerDeliveryOptionsDataString.add(jsonArray.getJSONObject(i).getString("value").replace("Pick_Up", "Pickup"));
            }
            spinner_delivery_options.setItems(spinnerDeliveryOptionsDataString);
            // deliveryOption counts from 1 and the spinner index from 0; for example,
            // deliveryOption 2 selects index 1 and records 1 as the loaded value.
            spinner_delivery_options.setSelectedIndex(jsonObject.getInt("deliveryOption") - 1);
            spinner_delivery_options_serverValue = jsonObject.getInt("deliveryOption") - 1;

            // Passes the option number counted from 1, the same scale the item listener produces
            // with i + 1.
            enableDisableCondition(jsonObject.getInt("deliveryOption"));

            List<String> deliveryItems = spinner_delivery_time.getItems();
            // Compares the loaded minutes with each item's text; for example, deliveryTime 25
            // equals "25" at index 4. With no match, the selection and the recorded index stay as
            // they were.
            for (int i = 0; i < deliveryItems.size(); i++) {
                if (deliveryItems.get(i).equals("" + jsonObject.getInt("deliveryTime"))) {
                    spinner_delivery_time.setSelectedIndex(i);
                    spinner_delivery_time_serverValue = i;
                }
            }

            List<String> takeoutItems = spinner_takeout_time.getItems();
            for (int i = 0; i < takeoutItems.size(); i++) {
                // Same matching for takeout time. A value missing from the list, such as 65,
                // leaves the recorded index at its earlier value, which is 0 on first load.
                if (takeoutItems.get(i).equals("" + jsonObject.getInt("takeoutTime"))) {
                    spinner_takeout_time.setSelectedIndex(i);
                    spinner_takeout_time_serverValue = i;
                }
            }

            // Kept as the checkbox baseline for isUnsavedChanges.
            isThirdPartyDeliveryEnabled = jsonObject.getBoolean("isThirdPartyDeliveryEnabled");
            if (isThirdPartyDeliveryEnabled) {
                cb_thirdparty.setChecked(true);
            } else {
                cb_thirdparty.setChecked(false);
            }


            // A nonzero amount is shown in Java's double format, so 5 becomes "5.0". Zero leaves
            // the field empty and shows the hint "0".
            if (jsonObject.getDouble("minimumOrderValueForDelivery") != 0) {
                ric_movfd.setText("" + jsonObject.getDouble("minimumOrderValueForDelivery"));
            } else {
                ric_movfd.setHint("0");
            }
            if (jsonObject.getDouble("minimumOrderValueForFreeDelivery") != 0) {
                til_movffd.setText("" + jsonObject.getDouble("minimumOrderValueForFreeDelivery"));
            } else {
                til_movffd.setHint("0");
            }
            if (jsonObject.getDouble("deliveryCharges") != 0) {
                ric_dc.setText("" + jsonObject.getDouble("deliveryCharges"));
            } else {
                ric_dc.setHint("0");
            }
            if (jsonObject.getDouble("orderDeliveryRange") != 0) {
                til_odr.setText("" + jsonObject.getDouble("orderDeliveryRange"));
            } else {
                til_odr.setHint("0");
            }

            // The snapshot is taken after all four fields are set, so the texts written above do
            // not count as user changes.
            fields_serverValue = fieldsText();
            // Moves focus to the button, away from the text fields.
            b_update.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Setup toolbar
    private void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.update_time_toolBar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unsaved edits open a confirmation with its own listener: buttonClicked -1
                // finishes without saving, and any other value runs updateDataApi.
                if (isUnsavedChanges()) {
                    ConfirmationAlertRetry.ConfirmationInterfaceRetry confirmationInterfaceRetry = new ConfirmationAlertRetry.ConfirmationInterfaceRetry() {
                        @Override
                        public void onConfirmationCompleteRetry(int buttonClicked, int dialogId) {
                            if (buttonClicked == -1) {
                                finish();
                            } else {
                                updateDataApi();
                            }
                        }
                    };
                    // This dialog uses the local listener, not the activity, so its answer never
                    // reaches onConfirmationCompleteRetry. That listener does not read the
                    // dialogId 226017.
                    new ConfirmationAlertRetry(UpdateTimeActivity.this, "Unsaved Changes", "", UpdateTimeActivity.this, confirmationInterfaceRetry, 226017).show();
                } else {
                    // result is RESULT_CANCELED here unless the save-success dismiss handler
                    // already set it.
                    Intent intent = new Intent();
                    setResult(result, intent);
                    finish();
                }
            }
        });
    }

    /** The four amount and range texts, joined with "|". */
    private String fieldsText() {
        // The "|" separators keep edits that move digits between fields visible; "12" and "" join
        // to "12|", while "1" and "2" join to "1|2".
        return ric_movfd.getText() + "|" + til_movffd.getText() + "|" + ric_dc.getText() + "|" + til_odr.getText();
    }

    /**
     * Compares the current spinner indices, checkbox and text fields with the values captured in
     * parseData.
     */
    private boolean isUnsavedChanges() {
        // Returns true at the first difference. Before parseData runs, the indices compare against
        // 0, and the text check is skipped because fields_serverValue is null.
        if (spinner_delivery_options.getSelectedIndex() != spinner_delivery_options_serverValue) {
            return true;
        }
        if (spinner_delivery_time.getSelectedIndex() != spinner_delivery_time_serverValue) {
            return true;
        }
        if (spinner_takeout_time.getSelectedIndex() != spinner_takeout_time_serverValue) {
            return true;
        }
        if (isThirdPartyDeliveryEnabled != cb_thirdparty.isChecked()) {
            return true;
        }
        if (fields_serverValue != null && !fields_serverValue.equals(fieldsText())) {
            return true;
        }
        return false;
    }

    /**
     * This method is used to show circular progress bar on the screen
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    /**
     * This method is used to hide the circular progress bar
     */
    private void hideProgress() {
        // Every path that calls showProgress reaches this in its success or error callback, so the
        // one progressDialogSecond is always paired.
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Handles dialogs opened with this activity as listener. buttonClicked 1 on -100 reloads the
     * settings, and on -200 runs the save again; any other pair does nothing.
     */
    @Override
    public void onConfirmationCompleteRetry(int buttonClicked, int dialogId) {
        if (buttonClicked == 1 && dialogId == -100) {
            hitApiGetUpdateTime();
        } else if (buttonClicked == 1 && dialogId == -200) {
            updateDataApi();
        }
    }

    /**
     * Enables, disables and colours the fields that apply to the selected delivery option.
     */
    private void enableDisableCondition(int deliveryStatus) {
        // Each case sets the enabled state of every field, so switching options leaves nothing
        // over from the previous choice.
        switch (deliveryStatus) {
            // Delivery fields and delivery time are on; takeout time is off and drawn in partly
            // transparent black (#50000000, alpha 0x50). changeColorTitleText runs first so that
            // the two takeout overrides after it stick.
            case 1:
                cb_thirdparty.setVisibility(View.VISIBLE);
                ric_dc.setEnabled(true);
                til_odr.setEnabled(true);
                ric_movfd.setEnabled(true);
                til_movffd.setEnabled(true);
                spinner_delivery_time.setEnabled(true);
                spinner_takeout_time.setEnabled(false);
                changeColorTitleText("#000000");
                tv_title_ttim.setTextColor(Color.parseColor("#50000000"));
                spinner_takeout_time.setTextColor(Color.parseColor("#50000000"));
                break;
            // The reverse of case 1: the delivery fields are off and dimmed, the checkbox is
            // hidden and takeout time is on and black.
            case 2:
                cb_thirdparty.setVisibility(View.GONE);
                ric_dc.setEnabled(false);
                til_odr.setEnabled(false);
                ric_movfd.setEnabled(false);
                til_movffd.setEnabled(false);
                spinner_delivery_time.setEnabled(false);
                spinner_takeout_time.setEnabled(true);
                changeColorTitleText("#50000000");
                tv_title_ttim.setTextColor(Color.parseColor("#000000"));
                spinner_takeout_time.setTextColor(Color.parseColor("#000000"));
                break;
            // Every field is on and black, and the checkbox is shown.
            case 3:
                cb_thirdparty.setVisibility(View.VISIBLE);
                ric_dc.setEnabled(true);
                til_odr.setEnabled(true);
                ric_movfd.setEnabled(true);
                til_movffd.setEnabled(true);
                spinner_delivery_time.setEnabled(true);
                spinner_takeout_time.setEnabled(true);
                changeColorTitleText("#000000");
                tv_title_ttim.setTextColor(Color.parseColor("#000000"));
                spinner_takeout_time.setTextColor(Color.parseColor("#000000"));
                break;
            // Any other number, such as 4, enables all fields and hides the checkbox. Black from
            // changeColorTitleText also covers the takeout title and spinner.
            default:
                cb_thirdparty.setVisibility(View.GONE);
                ric_dc.setEnabled(true);
                til_odr.setEnabled(true);
                ric_movfd.setEnabled(true);
                til_movffd.setEnabled(true);
                spinner_delivery_time.setEnabled(true);
                spinner_takeout_time.setEnabled(true);
                changeColorTitleText("#000000");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isUnsavedChanges()) {
            ConfirmationAlertRetry.ConfirmationInterfaceRetry confirmationInterfaceRetry = new ConfirmationAlertRetry.ConfirmationInterfaceRetry() {
                @Override
                public void onConfirmationCompleteRetry(int buttonClicked, int dialogId) {
                    if (buttonClicked == -1) {
                        finish();
                    } else {
                        updateDataApi();
                    }
                }
            };
            new ConfirmationAlertRetry(UpdateTimeActivity.this, "Unsaved Changes", "", UpdateTimeActivity.this, confirmationInterfaceRetry, 226017).show();
        } else {
            Intent intent = new Intent();
            setResult(result, intent);
            finish();
        }
    }

    /**
     * Pairs a server option id with its raw label. Of its accessors, only getId is read, by
     * updateDataApi.
     */
    private class DeliveryOptionModel {
        int id;
        String value;

        public DeliveryOptionModel(int id, String value) {
            this.id = id;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
