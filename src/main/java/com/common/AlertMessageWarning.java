/*
 * Shows a warning dialog that back press cannot close; its buttons and actions depend on a numeric
 * type code. The type passes from the constructor to show(), which chooses button visibility, the
 * label and the heading colour, and to setOnClick(), which maps accept and cancel to MainActivity
 * calls. Codes 1, 5 and 6 need a MainActivity passed as dashBoardActObject. -1 and any other value
 * give a plain Ok dialog.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.MainActivity;
import com.lanretro.R;

import java.util.Objects;

public class AlertMessageWarning extends Dialog {
    private TextView message, heading, button_reject, button_accept;
    private Context mContext = null;
    private String header = "", msg = "";
    private Object dashBoardActObject = null;


    private SharedPreferenceHelper sharedPreferenceHelper = null;
    /**
     * Stays -1 unless the five-argument constructor sets it; both show() and the click handlers
     * read it.
     */
    private int type = -1;

    public AlertMessageWarning(Context context, String header, String msg, Object dashBoardActObject) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_msg_warning);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
        this.header = header;
        this.msg = msg;
        this.dashBoardActObject = dashBoardActObject;

    }

    public AlertMessageWarning(Context context, String header, String msg, Object dashBoardActObject, int type) {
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

        // At this point only type 1 keeps the cancel button; types 5 and 6 make it visible again
        // below.
        if (type != 1) {
            button_reject.setVisibility(View.GONE);
        }
        button_accept.setText("Ok");
        if (type == 5) {
            button_accept.setText("Restart");
        }
        // Types 5 and 6 get the same look: a red heading, a Restart label and both buttons
        // visible.
        if (type == 6 || type == 5) {
            heading.setTextColor(getContext().getResources().getColor(R.color.red));
            button_accept.setText("Restart");
            button_reject.setVisibility(View.VISIBLE);
        }

        setOnClick();


    }

    private void setOnClick() {

        button_reject.setOnClickListener(view -> {
            dismiss();
            // Cancel only closes the dialog, except for type 1, where it also clears the
            // activity's popup flag and updates its toggle.
            if (type == 1) {
                ((MainActivity) dashBoardActObject).havetoShowPopup = false;
                ((MainActivity) dashBoardActObject).manageToggel();
            }
        });

        button_accept.setOnClickListener(view -> {

            dismiss();
            // Types 5 and 6 both restart the app through the activity, and type 1 starts or stops
            // the service; other types only dismiss.
            if (type == 1) {
                ((MainActivity) dashBoardActObject).hitServiceStartStop();
            } else if (type == 5) {
                ((MainActivity) dashBoardActObject).restartApp();
            } else if (type == 6) {
                ((MainActivity) dashBoardActObject).restartApp();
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
