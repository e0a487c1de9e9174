/*
 * Shows a non-cancellable dialog with a heading, an optional message, a Cancel button and an
 * accept button, and reports taps through ConfirmationInterfaceRetry. The views are bound and
 * labelled in show(). Type 226017 labels the accept button Update; every other type gets Retry.
 * Accept always reports 1 with the type, but Cancel reports -1 only for type 226017 and otherwise
 * just closes.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanretro.R;

public class ConfirmationAlertRetry extends Dialog {
	private Context mContext  = null;
	private TextView heading, message;
	private String header = "";
	private String msg = "";
	private TextView button_reject, button_accept;
	private ConfirmationInterfaceRetry confirmationInterface;
	private Object dashBoardActObject = null;
	private SharedPreferenceHelper sharedPreferenceHelper = null;
	private int type=0;

	public ConfirmationAlertRetry(Context context, String header, String msg, Object dashBoardActObject, ConfirmationInterfaceRetry listner, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_msg);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		mContext = context;
		sharedPreferenceHelper = new SharedPreferenceHelper(mContext);
		this.header = header;
		this.msg = msg;
		this.type=type;
		this.dashBoardActObject = dashBoardActObject;
		this.confirmationInterface = listner;
	}

	public void show() {
		super.show();
		findView();
		heading.setText(header);
		message.setText(msg);
		// TextUtils.isEmpty is true for both null and "", so either one hides the message view.
		if(TextUtils.isEmpty(msg)){
			message.setVisibility(View.GONE);
		}
		button_reject.setText("Cancel");
		// 226017 marks a failed order update
		if(type == 226017){
			button_accept.setText("Update");
		} else {
			button_accept.setText("Retry");
		}

		setOnClick();
	}

	private void setOnClick() {
		button_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For every other type, Cancel closes the dialog and the listener is not told.
				if(type == 226017){
					if(confirmationInterface != null){
						confirmationInterface.onConfirmationCompleteRetry(-1,type);
					}
				}
				dismiss();
			}
		});

		button_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the listener runs, so the listener can open a new
				// dialog.
				dismiss();
				if (confirmationInterface != null) {
					confirmationInterface.onConfirmationCompleteRetry(1,type);
				}
			}
		});
	}

	/*Method to find the view by ID*/
	private void findView() {
		message = findViewById(R.id.message);
		heading = findViewById(R.id.heading);
		button_reject = findViewById(R.id.button_cancel);
		button_accept = findViewById(R.id.button_accept);
	}

	/**
	 * isConfirm is 1 for accept and -1 for a cancel on type 226017.
	 */
	public interface ConfirmationInterfaceRetry {
		void onConfirmationCompleteRetry(int isConfirm, int type);
	}

}
