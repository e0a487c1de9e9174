/*
 * A modal confirmation dialog: the constructor loads the alert_msg layout and stores the header,
 * message, type and callback, and show() binds the views, fills the text and wires both buttons.
 * Accept dismisses and reports through ConfirmationInterface with the stored type; reject only
 * dismisses.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.R;

public class ConfirmationAlert extends Dialog {
    private TextView message, heading;
    private String header = "", msg = "";
    private TextView button_reject, button_accept;
    private Context mContext = null;
    private Object dashBoardActObject = null;
    private SharedPreferenceHelper sharedPreferenceHelper = null;
    private ConfirmationInterface confirmationInterface;
    private int type = 0;

    /**
     * isConfirm is 1 on accept; type echoes the value given to the constructor, so one listener
     * can tell several alerts apart.
     */
    public interface ConfirmationInterface {
        void onConfirmationComplete(int isConfirm, int type);
    }

    public ConfirmationAlert(Context context, String header, String msg, Object dashBoardActObject, ConfirmationInterface confirmationInterface, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside taps do not close it; only the buttons do.
        setCancelable(false);
        mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.header = header;
        this.msg = msg;
        this.type = type;
        this.dashBoardActObject = dashBoardActObject;
        this.confirmationInterface = confirmationInterface;
    }

    @Override
    public void show() {
        // Views are looked up, filled and given listeners on each call to show().
        super.show();
        findView();
        heading.setText(header);
        this.message.setText(msg);
        setOnClick();
    }

    private void setOnClick() {
        button_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject never calls the callback, so the listener hears only acceptances.
                ConfirmationAlert.this.dismiss();
            }
        });
        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener may open
                // another dialog right away.
                ConfirmationAlert.this.dismiss();
                if (confirmationInterface != null) {
                    confirmationInterface.onConfirmationComplete(1, type);
                }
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
