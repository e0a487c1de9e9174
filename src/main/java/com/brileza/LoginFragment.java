/*
 * Shows a login form in a fragment, checks the email and password fields locally, and then posts
 * them as a password-grant form request to the login endpoint through a shared Volley queue.
 * onCreateView builds the view, binds the fields and then attaches listeners, so hitLogin only
 * runs after validation passes on a button tap. On success the response's token and user fields
 * are written to shared preferences, then the host activity is finished and MainActivity is
 * started. Timeouts, 403 error bodies and other failures each map to their own alert, and each
 * callback first dismisses the progress dialog shown before the request.
 */
package com.brileza;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.lanretro.Login;
import com.lanretro.MainActivity;
import com.lanretro.R;
import com.ixraVia.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class LoginFragment extends Fragment {
    TextView btnLogin, txtForgotPassword;
    LinearLayoutCompat ll_box;
    EditText edtPassword, edtUserName;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        // Binding has to come first: setOnClick and addTextChangeList dereference the view fields,
        // which stay null until findViewById assigns them.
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
        edtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error that validation set, so the message goes away as soon as the
                // user edits the field.
                edtUserName.setError(null);
            }
        });
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edtPassword.setError(null);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so at most one field shows an error per
     * tap. For example, an empty email returns false before the password is looked at. All checks
     * use the trimmed text from getText.
     */
    private boolean validation() {
        if (getText(edtUserName).length() == 0) {
            edtUserName.setError("Email address required!!");
            return false;
        }
        // Only reached for non-empty input, so isValidEmail never sees an empty string here.
        if (!CommonUtils.isValidEmail(getText(edtUserName))) {
            edtUserName.setError("Invalid email address!!");
            return false;
        }

        if (getText(edtPassword).length() == 0) {
            edtPassword.setError("Password required!!");
            return false;
        }
        return true;
    }

    /**
     * Trimming makes whitespace-only input count as empty in validation. The same trimmed values
     * are what getParams sends.
     */
    private String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void setOnClick() {
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            // Hands navigation to the host activity, which the cast requires to be a Login.
            @Override
            public void onClick(View v) {
                ((Login) getActivity()).setFragmentForgot(new ForgotFragment());
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (validation()){
                  hitLogin();
              }
            }
        });

    }

    /**
     * The username field is bound to the edtEmail view, matching the email checks in validation.
     */
    private void findViewById(View view) {
        edtPassword = view.findViewById(R.id.edtPassword);
        edtUserName = view.findViewById(R.id.edtEmail);
        btnLogin = view.findViewById(R.id.btnLogin);
        txtForgotPassword = view.findViewById(R.id.txtForgotPassword);
    }


    private void hitLogin() {
        // The keyboard is hidden before the connectivity check, so it is dismissed even when the
        // offline alert is shown.
        new CommonUtils().hideKeyboard(getActivity());
        // Returns before showProgress, so the offline path never leaves a dialog to cancel.
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new AlertMessage(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity()).show();
            return;
        }
        // Both listeners below call hideProgress as their first step, so the dialog shown here is
        // dismissed on every completed response or error.
        showProgress();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, com.common.AppConstants.API_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            // getString throws if a key is missing. The catch then shows a generic
                            // error, but saves made before the missing key have already been
                            // called.
                            JSONObject obj = new JSONObject(response);
                            sharedPreferenceHelper.saveSharedValue("access_token", obj.getString("access_token"));
                            sharedPreferenceHelper.saveSharedValue("token_type", obj.getString("token_type"));
                            sharedPreferenceHelper.saveSharedValue("client_id", obj.getString("client_id"));
                            sharedPreferenceHelper.saveSharedValue("username", obj.getString("username"));
                            sharedPreferenceHelper.saveSharedValue("name", obj.getString("name"));
                            // The response keys carry a leading dot, and they are stored without
                            // it.
                            sharedPreferenceHelper.saveSharedValue("issued", obj.getString(".issued"));
                            sharedPreferenceHelper.saveSharedValue("expires", obj.getString(".expires"));
                            // The login flag is written only after every token field has been
                            // read, so a parse failure never sets it.
                            sharedPreferenceHelper.saveSharedValue("login", "true");
                            CommonUtils.resetSettings(sharedPreferenceHelper);
                            // Finishing the login activity first removes it from the back stack,
                            // so back from MainActivity does not return to this screen.
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), MainActivity.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                            new AlertMessage(getActivity(), getString(R.string.error), getString(R.string.something_went_wrong), getActivity()).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // With the retry policy set below, a timeout means the single attempt ran
                        // past the limit.
                        if (error instanceof TimeoutError) {
                            new AlertMessage(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity()).show();
                        } else {
                            // Volley leaves networkResponse null when no HTTP response arrived,
                            // which falls through to the generic server alert.
                            NetworkResponse response = error.networkResponse;
                            if (response != null) {
                                int code = response.statusCode;
                                // A 403 body is read as an OAuth-style JSON error. invalid_grant
                                // gets the invalid-credentials title, while any other error code
                                // gets the generic title, and both show the server's
                                // error_description.
                                if (code == 403) {
                                    try {
                                        // Decodes the body with the platform default charset.
                                        String error_str = new String(response.data);
                                        JSONObject obj = new JSONObject(error_str);
                                        if (obj.getString("error").equalsIgnoreCase("invalid_grant")) {
                                            new AlertMessage(getActivity(), getString(R.string.invalid_cre), obj.getString("error_description"), getActivity()).show();
                                        } else {
                                            new AlertMessage(getActivity(), getString(R.string.error), obj.getString("error_description"), getActivity()).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Reached when the 403 body is not JSON or lacks the error
                                        // or error_description key.
                                        new AlertMessage(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity()).show();
                                    }
                                } else {
                                    // Every status other than 403 gets the same generic server
                                    // alert.
                                    new AlertMessage(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity()).show();
                                }

                            } else {
                                new AlertMessage(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity()).show();
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the request body, encoded to match
                // getBodyContentType.
                Map<String, String> params = new HashMap<String, String>();

                params.put("account_type", "3");
                params.put("client_id", "YOUR_CLIENT_ID");
                // Password grant: the user's credentials go directly in the form together with the
                // fixed client and account values.
                params.put("grant_type", "password");
                params.put("password", getText(edtPassword));
                params.put("username", getText(edtUserName));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
         // 11 s timeout, no retries
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(11000, 0,
                 0));
        // Queues the request under the tag getOne. The listeners defined above run when the
        // request completes or fails.
        requestQueue.addToRequestQueue(stringRequest, "getOne");

    }
}
