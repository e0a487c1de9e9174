/*
 * Lets a signed-in user change their password: three fields are checked on the device, then sent
 * as a JSON POST whose headers carry the stored access token and client id. onCreate sets up the
 * toolbar, views, error-clearing watchers and the button, and a valid tap leads to
 * hitChangePasswordService. That method shows a progress circle, which both Volley listeners hide
 * again. Success clears the fields and shows an alert, while failures map HTTP status codes to
 * alerts built from the server's JSON body. Every retry dialog uses request code -102, and
 * confirming one calls hitChangePasswordService again through onConfirmationCompleteRetry.
 */
package com.brileza;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.lanretro.MasterActivity;
import com.lanretro.R;
import com.ixraVia.CustomJsonRequest;
import com.ixraVia.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the retry-dialog callback so that each ConfirmationAlertRetry shown here can report
 * the user's choice back to this activity.
 */
public class ChangePassword extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private EditText edtOldPassword;
    private EditText edtNewPassword;
    private EditText edtConfirmPassword;
    private TextView btnChangePass;

    /**
     * Source of the access_token and client_id values that getHeaders puts on every
     * change-password request.
     */
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Shared Volley queue; requests are added under the tag getChangePassword.
     */
    private SingletonRequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_change);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The queue is fetched once here and reused for every send, including resends triggered
        // from a retry dialog.
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        setToolbar();
        // Views must be looked up before the next two calls, because both attach listeners to
        // these fields and would hit null references otherwise.
        findViewByIds();
        addTextChangeList();
        setOnClick();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        updateToolbarText(getString(R.string.change_password));
    }

    private void updateToolbarText(String title) {
        getSupportActionBar().setTitle(title);
    }

    private void findViewByIds() {
        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnChangePass = findViewById(R.id.btnChangePass);
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * The request is only sent when validation passes, so an invalid form just shows a field error
     * and makes no network call.
     */
    private void setOnClick() {
        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validation())
                    hitChangePasswordService();
            }
        });
    }

    /**
     * Each watcher clears its own field's error once the text changes, so an error set by
     * validation disappears as soon as the user edits that field.
     */
    private void addTextChangeList() {
        edtOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                edtOldPassword.setError(null);
            }
        });
        edtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                edtNewPassword.setError(null);
            }
        });
        edtConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                edtConfirmPassword.setError(null);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, putting the error on that one
     * field only. The new password must be 6 to 20 characters after trimming. For example, "abc"
     * fails with length 3, and "  abcdef  " trims to length 6 and passes. Confirm must equal the
     * new password after trimming, so trailing spaces in either field do not cause a mismatch.
     */
    private boolean validation() {
        if (getText(edtOldPassword).length() == 0) {
            edtOldPassword.setError("Please enter old password!!");
            return false;
        } else if (getText(edtNewPassword).length() == 0) {
            edtNewPassword.setError("Please enter new password");
            return false;
        } else if (getText(edtNewPassword).length() < 6 || getText(edtNewPassword).length() > 20) {
            edtNewPassword.setError("Password length should be between 6 and 20");
            return false;
        } else if (getText(edtConfirmPassword).length() == 0) {
            edtConfirmPassword.setError("Please enter confirm password");
            return false;
        } else if (!getText(edtNewPassword).equals(getText(edtConfirmPassword))) {
            edtConfirmPassword.setError("New password and confirm password not matched!!");
            return false;
        }
        return true;
    }

    /**
     * Trims surrounding whitespace, so a field holding only spaces counts as empty in validation
     * and is sent to the server without the spaces.
     */
    private String getText(EditText editext) {
        return editext.getText().toString().trim();
    }

    /**
     * This method hit Change password API
     */
    private void hitChangePasswordService() {
        // Returns before showProgress when offline, so no progress circle is left open. The retry
        // dialog lets the user try the whole method again, including this connectivity check.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_body), this
                    , ChangePassword.this, -102).show();
            return;
        }
        // Shown before the request is queued; both the success and the error listener call
        // hideProgress first or early.
        showProgress();
        JSONObject changePassObj = null;
        try {
            // Body sent to the server: the trimmed old, new and confirm values under the keys the
            // endpoint expects.
            changePassObj = new JSONObject();
            changePassObj.put("oldPassword", getText(edtOldPassword));
            changePassObj.put("password", getText(edtNewPassword));
            changePassObj.put("confirmPassword", getText(edtConfirmPassword));
        } catch (Exception ignored) {
        }

        CustomJsonRequest jsonRequest = new CustomJsonRequest(
                Request.Method.POST,
                com.common.AppConstants.API_CHANGE_PASS,
                changePassObj,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Clearing the three fields fires their watchers, which also removes any
                        // leftover field errors.
                        edtConfirmPassword.setText("");
                        edtNewPassword.setText("");
                        edtOldPassword.setText("");
                        hideProgress();
                        new AlertMessage(ChangePassword.this, getString(R.string.change_pass),
                                getString(R.string.password_change_success), ChangePassword.this).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // A timeout gets its own slow-internet retry dialog. Because the retry
                        // policy below allows no automatic retries, this is reached after one
                        // 33-second attempt.
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.internet_slow)
                                    , getString(R.string.internet_slow_msg),
                                    ChangePassword.this, ChangePassword.this, -102).show();
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            try {
                                // The error body is decoded with the platform default charset and
                                // parsed as JSON. A missing body field or non-JSON body falls to
                                // the catch, which shows the generic server-error retry dialog.
                                String responseBody = new String(error.networkResponse.data);
                                JSONObject jsonObject = new JSONObject(responseBody);
                                new AlertMessage(ChangePassword.this, getString(R.string.error),
                                        jsonObject.getString("message"), ChangePassword.this).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), ChangePassword.this, ChangePassword.this, -102).show();
                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                JSONObject jsonObject = new JSONObject(responseBody);
                                new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.error),
                                        jsonObject.getString("message"), ChangePassword.this, ChangePassword.this, -102).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), ChangePassword.this, ChangePassword.this, -102).show();
                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                JSONObject jsonObject = new JSONObject(responseBody);
                                new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.error),
                                        jsonObject.getString("invalidCredentialsException"),
                                        ChangePassword.this, ChangePassword.this, -102).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), ChangePassword.this, ChangePassword.this, -102).show();
                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                            try {
                                String responseBody = new String(error.networkResponse.data);
                                JSONObject jsonObject = new JSONObject(responseBody);
                                new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.error),
                                        jsonObject.getString("message"), ChangePassword.this, ChangePassword.this, -102).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), ChangePassword.this, ChangePassword.this, -102).show();
                            }
                        } else {
                            new ConfirmationAlertRetry(ChangePassword.this, getString(R.string.server_erro),
                                    getString(R.string.server_error_msg), ChangePassword.this, ChangePassword.this, -102).show();
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Defers to the parent request's content type without change.
                return super.getBodyContentType();
            }
        };
        // 33000 ms socket timeout, zero automatic retries and a 0.0 backoff multiplier. Volley
        // therefore makes one attempt, and any resend comes only from the user's choice in a retry
        // dialog.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        requestQueue.addToRequestQueue(jsonRequest, "getChangePassword");
    }

    // If back press handle this
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in setToolbar, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirmationCompleteRetry(int retry, int reqCode) {
        // Resends only when the dialog reports retry as 1 and the code matches -102, which every
        // retry dialog here uses. Any other answer leaves the screen as it is, with the typed
        // values kept.
        if (retry == 1 && reqCode == -102) {
            hitChangePasswordService();
        }
    }
}
