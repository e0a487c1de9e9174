/*
 * Shows a success dialog that back press cannot close, whose accept button can hand control back
 * to a caller. Every constructor inflates the same layout and stores the texts, plus at most one
 * target: a HomeFrag, a MainActivity, or a generic object with a type code. show() finds the
 * views, hides cancel for the default type, sets the accept label and installs listeners. Accept
 * dismisses first, then calls into each target that was set.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brileza.HomeFrag;
import com.lanretro.MainActivity;
import com.lanretro.R;

import java.util.Objects;

public class AlertMessageSuccess extends Dialog {
    private TextView message, heading, button_reject, button_accept;
    private Context mContext = null;
    private String header = "", msg = "";
    private Object dashBoardActObject = null;
    private SharedPreferenceHelper sharedPreferenceHelper = null;
    /**
     * -1 means no type was given; only the five-argument Object constructor changes it. Type 1
     * makes both buttons drive the MainActivity service start/stop flow.
     */
    private int type = -1;
    HomeFrag homeFrag;
    MainActivity mainActivity;
    /**
     * Empty means the accept button falls back to Ok; only the two constructors that take
     * buttonText set it.
     */
    String buttonText = "";


    public AlertMessageSuccess(Context context, String header, String msg, HomeFrag homeFrag) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
    }

    /**
     * Keeping hFrag makes accept call the fragment's openTableBooking after the dialog is
     * dismissed.
     */
    public AlertMessageSuccess(Context context, String header, String msg, HomeFrag hFrag, String buttonText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.homeFrag = hFrag;
        this.buttonText = buttonText;


    }

    /**
     * Same as the fragment variant, except that accept calls openTableBooking on the activity.
     */
    public AlertMessageSuccess(Context context, String header, String msg, MainActivity mainActivity, String buttonText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.mainActivity = mainActivity;
        this.buttonText = buttonText;


    }

    public AlertMessageSuccess(Context context, String header, String msg, Object dashBoardActObject) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.dashBoardActObject = dashBoardActObject;
    }

    /**
     * Type 1 requires dashBoardActObject to be a MainActivity, because both click handlers cast
     * it.
     */
    public AlertMessageSuccess(Context context, String header, String msg, Object dashBoardActObject, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_success);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.dashBoardActObject = dashBoardActObject;
        this.type = type;
    }

    public void show() {
        super.show();

        findView();
        heading.setText(header);
        message.setText(msg);

        // With the default type only accept is shown; any other type leaves cancel visible as the
        // layout defines it.
        if (type == -1) {
            button_reject.setVisibility(View.GONE);
        }
        // Example: new AlertMessageSuccess(ctx, h, m, frag, "Book") labels the button Book, while
        // the four-argument constructors leave buttonText empty, so it reads Ok.
        if (!buttonText.isEmpty()) {
            button_accept.setText(buttonText);
        } else {
            button_accept.setText("Ok");
        }

        setOnClick();


    }

    private void setOnClick() {

        button_reject.setOnClickListener(view -> {
            dismiss();
            // For type 1, cancel tells the activity not to show the popup again and to update its
            // toggle, instead of starting or stopping the service.
            if (type == 1) {
                ((MainActivity) dashBoardActObject).havetoShowPopup = false;
                ((MainActivity) dashBoardActObject).manageToggel();
            }
        });

        button_accept.setOnClickListener(view -> {
            dismiss();
            // These three checks are independent, so every target that is set runs, in this order:
            // service start/stop, then the fragment, then the activity.
            if (type == 1) {
                ((MainActivity) dashBoardActObject).hitServiceStartStop();
            }

            if (homeFrag != null) {
                homeFrag.openTableBooking();
            }

            if (mainActivity != null) {
                mainActivity.openTableBooking();
            }
        });
    }


    private void findView() {
        message = findViewById(R.id.message);
        heading = findViewById(R.id.heading);
        button_reject = findViewById(R.id.button_cancel);
        button_accept = findViewById(R.id.button_accept);

    }

}
