/*
 * Lets a user ask for a password-reset email and reports the server's answer in an alert.
 * onCreateView sets up the request queue, spinner and preference helper, then binds the views
 * before attaching the click listeners and text watcher, because those need the views to be set.
 * Tapping the reset button runs validation on the trimmed email and only then calls
 * hitForgotPassword. That method checks connectivity, shows a spinner and POSTs the email as JSON;
 * both Volley callbacks dismiss the spinner before showing an alert. The login link swaps the host
 * activity back to the login fragment.
 */
package com.brileza;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.lanretro.Login;
import com.lanretro.R;
import com.ixraVia.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotFragment extends Fragment {
    EditText edtEmailForgot;
    TextView btnForgot,txtLogin;
    /**
     * Set in onCreateView and read later by the network callbacks, so they must exist before any
     * request is sent.
     */
    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot, container, false);
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        findViewById(view);
        setOnClick();
        addTextChangeList();
        return view;
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    private void addTextChangeList() {
        edtEmailForgot.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the message set by validation on every edit, so an old error goes away as
                // soon as the user types.
                edtEmailForgot.setError(null);
            }
        });
    }

    /**
     * The empty check runs first, so blank input shows "required" and not "invalid". For example,
     * "   " trims to "" and stops at the first check. On failure the error stays on the field and
     * no request is sent.
     */
    private boolean validation() {
        if (getText(edtEmailForgot).length() == 0){
            edtEmailForgot.setError("Email address required!!");
            return false;
        }
        if (!CommonUtils.isValidEmail(getText(edtEmailForgot))){
            edtEmailForgot.setError("Invalid email address!!");
            return false;
        }
        return true;
    }

    private String getText(EditText editText){
        return editText.getText().toString().trim();
    }

    private void setOnClick() {
        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()){
                    hitForgotPassword();
                }
            }
        });

        // Casts the host to Login, so this fragment must live in that activity or the cast throws.
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Login)getActivity()).setFragmentLogin(new LoginFragment());
            }
        });
    }

    private void findViewById(View view) {
        edtEmailForgot=view.findViewById(R.id.edtEmailForgot);
        btnForgot=view.findViewById(R.id.btnForgot);
        txtLogin = view.findViewById(R.id.txtLogin);
    }

    private void hitForgotPassword(){
        new CommonUtils().hideKeyboard(getActivity());
        // The offline branch returns before showProgress, so there is no spinner left to dismiss.
        if (!new CommonUtils().isNetworkConnected(getActivity())){
            new AlertMessage(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_body),getActivity()).show();
            return;
        }
        showProgress();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The two type fields are sent as fixed strings next to the trimmed email.
            jsonObject.put("ForgotPasswordUserOptionsType","2");
            jsonObject.put("Email",getText(edtEmailForgot));
            jsonObject.put("AppUserType","1");

        }catch (Exception e){

        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, com.common.AppConstants.API_FORGOT_PASS, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any success reply gets the same email-sent alert, and the response body is never
                // read.
                hideProgress();
                // Left before the reply came: there is no screen to show the message on.
                if (!isAdded()) return;
                new AlertMessage(getActivity(),getString(R.string.forgot_pass),getString(R.string.email_has_been_sent_to),getActivity()).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is dismissed before the isAdded check, so it closes even when the
                // fragment has already gone.
                hideProgress();
                if (!isAdded()) return;
                // A timeout comes after the 33-second limit set below and is reported as a slow
                // connection.
                if (error instanceof TimeoutError) {
                    new AlertMessage(getActivity(),getString(R.string.internet_slow),getString(R.string.internet_slow_msg),getActivity()).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    // Only a 401 that has a body is parsed for its "message" field. If the body is
                    // not JSON or has no "message", getString throws before the login flag is
                    // saved, and the generic server-error alert is shown instead.
                    if (response != null && response.statusCode == 401){
                        try {
                            JSONObject object = new JSONObject(new String(response.data));
                            new AlertMessage(getActivity(),getString(R.string.error),object.getString("message"),getActivity()).show();
                            sharedPreferenceHelper.saveSharedValue("login","false");
                        }catch (Exception e){
                            e.printStackTrace();
                            new AlertMessage(getActivity(),getString(R.string.server_erro),getString(R.string.server_error_msg),getActivity()).show();

                        }
                    }else {
                        // Errors with no network response and every non-401 status share this
                        // generic alert.
                        new AlertMessage(getActivity(),getString(R.string.server_erro),getString(R.string.server_error_msg),getActivity()).show();
                    }


                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return  params;
            }
        };
        // In milliseconds; with zero retries and no backoff, one attempt waits at most 33 seconds
        // before a TimeoutError.
        int DEFAULT_TIMEOUT = 33000;
        // Single attempt, no retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT, 0, 0.0F));
        // The request is queued under the tag "getForgotPass".
        requestQueue.addToRequestQueue(jsonObjectRequest, "getForgotPass");
    }
}
