/*
 * Shows a dialog with a heading, a message and one Ok button that only closes it; back press
 * cannot close it. The constructor inflates the layout and stores the two texts. show() then looks
 * up the views, fills them and wires the click handlers.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanretro.R;

import java.util.Objects;

public class AlertMessage extends Dialog {
    private TextView message, heading, button_reject, button_accept;
    private Context mContext = null;
    private String header = "", msg = "";
    private Object dashBoardActObject = null;

    private SharedPreferenceHelper sharedPreferenceHelper = null;


    public AlertMessage(@NonNull Context context, String header, String msg, Object dashBoardActObject) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.dashBoardActObject = dashBoardActObject;

    }


    public void show() {
        super.show();

        // Views are found here rather than in the constructor, so the TextView fields stay null
        // until show() has been called.
        findView();
        heading.setText(header);
        message.setText(msg);


        // With cancel hidden, the accept button is the only way to close this non-cancelable
        // dialog.
        button_reject.setVisibility(View.GONE);
        button_accept.setText("Ok");
        setOnClick();


    }

    private void setOnClick() {

        button_reject.setOnClickListener(view -> {
            dismiss();
        });

        button_accept.setOnClickListener(view -> {

            dismiss();

        });
    }


    private void findView() {
        message = findViewById(R.id.message);
        heading = findViewById(R.id.heading);
        button_reject = findViewById(R.id.button_cancel);
        button_accept = findViewById(R.id.button_accept);

    }

}
