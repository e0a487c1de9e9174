/*
 * Shows a non-cancelable dialog with two phases, chosen by isOtpSent. Before an OTP is sent, it
 * collects the refund type, refund amount, reason and delivery channel, validates them, and passes
 * them to ConfirmationInterfaceOtp.sendOtp. After an OTP is sent, it hides the payment details and
 * channel options and asks for the OTP, which goes to confirmOtp with the current refund amount.
 * The layout is set in the constructor, but the views are only looked up in show(), which then
 * wires the click handlers and applies the order's refund and channel rules. The constructor only
 * stores state, so the dialog is built on each show().
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelvofen.OrderBean;
import com.lanretro.R;

public class SendOtpAlert extends Dialog {
    private TextView button_reject, button_accept, tv_resend_otp;
    private Context mContext = null;
    private AppCompatCheckBox accb_sms, accb_partial, accb_full;
    private AppCompatCheckBox accb_email;
    private LinearLayoutCompat ll_box, ll_otp_verificaiton, ll_otp_options, ll_payment_details;
    private TextView tv_cardno;
    private SharedPreferenceHelper sharedPreferenceHelper;
    AppCompatEditText edtReason, edtRefundAmount;
    TextView tv_error, tv_error_;
    boolean isOtpError;
    AppCompatEditText edtOTP;
    TextView headingOtp;
    String refundAmount="";

    /**
     * A null or empty refundAmount makes manageUI fill the amount field from the order's payable
     * amount. Any other value is shown as given. isOtpError makes the generic error line visible
     * on open.
     */
    public SendOtpAlert(Context context, ConfirmationInterfaceOtp confirmationInterface, OrderBean orderBean, boolean isOtpSent, boolean isOtpError,String refundAmount) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.alert_msg_send_otp);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        this.setCancelable(false);

        this.mContext = context;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.confirmationInterface = confirmationInterface;
        this.orderBean = orderBean;
        this.isOtpSent = isOtpSent;
        this.isOtpError = isOtpError;
        this.refundAmount=refundAmount;

    }

    @Override
    public void show() {
        super.show();

        // findView must run first, because setOnClick and manageUI dereference every view field it
        // assigns.
        findView();

        setOnClick();

        manageUI();

    }


    private void manageUI() {
        if (!isOtpSent) {
            headingOtp.setVisibility(View.GONE);
        }
        edtReason.setText(orderBean.getReason());
        tv_cardno.setText(orderBean.getCardNumber());
        // Both refund-type boxes start disabled, and only the Both case re-enables them. In the
        // other cases the user sees the preset choice but cannot change it.
        accb_partial.setEnabled(false);
        accb_full.setEnabled(false);

        // With NONE, neither box is preselected, so the accept check "Please Select Refund Type"
        // fails unless a box is checked elsewhere.
        if (orderBean.getRefundAllowed() == RefundAllowedDataSet.NONE) {
            accb_partial.setClickable(false);
            accb_full.setClickable(false);
        } else if (orderBean.getRefundAllowed() == RefundAllowedDataSet.FUll) {

            accb_full.setVisibility(View.VISIBLE);
            accb_full.setClickable(false);
            accb_full.setChecked(true);
            accb_partial.setText("Partial (Available Next Day)");
            // A full-only refund fixes the amount, so the amount field is passed to
            // CommonUtils.disableEditText. The partial box's label is changed, but the box itself
            // stays disabled.
            CommonUtils.disableEditText(edtRefundAmount);
        } else if (orderBean.getRefundAllowed() == RefundAllowedDataSet.Partial) {
            accb_partial.setVisibility(View.VISIBLE);
            accb_partial.setClickable(false);
            accb_partial.setChecked(true);

        } else if (orderBean.getRefundAllowed() == RefundAllowedDataSet.Both) {
            accb_full.setVisibility(View.VISIBLE);
            accb_partial.setVisibility(View.VISIBLE);

            accb_full.setChecked(true);
            accb_full.setEnabled(true);
            accb_partial.setEnabled(true);

            // These two listeners make full and partial act like radio buttons. Unchecking one
            // does not check the other, so both can end unchecked, which the accept validation
            // rejects. Checking full resets the amount to the payable amount, while checking
            // partial keeps whatever amount is typed.
            accb_full.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        accb_partial.setChecked(false);
                        edtRefundAmount.setText(orderBean.getPayableAmount() + "");
                    }
                }
            });
            accb_partial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        accb_full.setChecked(false);

                    }
                }
            });
        }


        // Before sending, the OTP box is hidden and the accept button reads "Send OTP". After
        // sending, the payment and channel sections are hidden so only OTP entry remains.
        if (!isOtpSent) {
            ll_box.setVisibility(View.GONE);
            button_accept.setText("Send OTP");
        } else {
            ll_payment_details.setVisibility(View.GONE);
            ll_otp_options.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(refundAmount)){
            edtRefundAmount.setText(orderBean.getPayableAmount());
        }
        else{
            edtRefundAmount.setText(refundAmount);

        }

        edtRefundAmount.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The flag only toggles visibility, so the text shown is whatever tv_error already holds.
        if (isOtpError) {
            tv_error.setVisibility(View.VISIBLE);
        } else {
            tv_error.setVisibility(View.GONE);

        }

        // Resend uses the same channel-to-code mapping as the accept button but skips the amount
        // and refund-type checks, and reports errors on tv_error rather than tv_error_.
        tv_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason="";

                // Without this guard, calling toString on a null Editable would throw, so an empty
                // reason is sent as "".
                if (edtReason.getText()!=null){
                    reason=edtReason.getText().toString();
                }
                if (accb_sms.isChecked() && accb_email.isChecked()) {
                    confirmationInterface.sendOtp(SendOtpOnDataSet.BOTH,reason,edtRefundAmount.getText().toString());
                } else if (accb_sms.isChecked()) {
                    confirmationInterface.sendOtp(SendOtpOnDataSet.SMS,reason,edtRefundAmount.getText().toString());
                } else if (accb_email.isChecked()) {
                    confirmationInterface.sendOtp(SendOtpOnDataSet.EMAIL,reason,edtRefundAmount.getText().toString());
                } else {
                    tv_error.setVisibility(View.VISIBLE);
                    tv_error.setText("Please Select OTP delivery method");
                    return;
                }

                dismiss();
            }
        });
    }

    private void setOnClick() {

        button_reject.setOnClickListener(v -> {
            dismiss();
        });

        button_accept.setOnClickListener(v -> {
            // With no callback, a click on accept does nothing and the dialog stays open.
            if (confirmationInterface != null) {

                if (!isOtpSent) {

                    String reason="";
                    if (edtReason.getText()!=null){
                        reason=edtReason.getText().toString();
                    }

                    // The regex only requires at least one digit anywhere, so "12.50" passes and
                    // "." is rejected. The checks run in order (amount text, refund type, amount
                    // ceiling), and each failure shows its message on tv_error_ and keeps the
                    // dialog open.
                    if (TextUtils.isEmpty(edtRefundAmount.getText()) || !edtRefundAmount.getText().toString().matches(".*\\d.*")) {
                        tv_error_.setVisibility(View.VISIBLE);
                        tv_error_.setText("Please Enter Refund amount");
                        return;
                    } else if (!accb_full.isChecked() && !accb_partial.isChecked()) {
                        tv_error_.setVisibility(View.VISIBLE);
                        tv_error_.setText("Please Select Refund Type");
                        return;
                    } else if (Double.parseDouble(edtRefundAmount.getText().toString()) > Double.parseDouble(orderBean.getPayableAmount())) {
                        tv_error_.setVisibility(View.VISIBLE);
                        tv_error_.setText("Refund amount can't be more than Order Amount");
                        return;
                    }

                    // Both boxes checked maps to BOTH (3), email alone to EMAIL (2) and SMS alone
                    // to SMS (1). The dialog is dismissed only after a successful sendOtp call.
                    if (accb_sms.isChecked() && accb_email.isChecked()) {
                        confirmationInterface.sendOtp(SendOtpOnDataSet.BOTH,reason,edtRefundAmount.getText().toString());
                    } else if (accb_email.isChecked()) {
                        confirmationInterface.sendOtp(SendOtpOnDataSet.EMAIL,reason,edtRefundAmount.getText().toString());
                    } else if (accb_sms.isChecked()) {
                        confirmationInterface.sendOtp(SendOtpOnDataSet.SMS,reason,edtRefundAmount.getText().toString());

                    } else {
                        tv_error_.setVisibility(View.VISIBLE);
                        tv_error_.setText("Please Select OTP delivery method");
                        return;
                    }
                    dismiss();
                } else {
                    // In the OTP phase, an empty field shows an error and leaves the dialog open.
                    // Otherwise the OTP and the amount text are handed over together and the
                    // dialog closes.
                    if (TextUtils.isEmpty(edtOTP.getText())) {
                        tv_error.setVisibility(View.VISIBLE);
                        tv_error.setText("Please enter OTP");
                    } else {
                        confirmationInterface.confirmOtp(edtOTP.getText().toString(),edtRefundAmount.getText().toString());
                        dismiss();

                    }

                }



            }

        });


        // The order's channel code preselects delivery: EMAIL hides SMS, SMS hides email, and any
        // other code checks both. These setChecked calls happen before the listeners below are
        // attached, so manageButton does not run for the initial state.
        if (orderBean.getSendOTPOn() == SendOtpOnDataSet.EMAIL) {
            accb_sms.setVisibility(View.GONE);
            accb_email.setChecked(true);
        } else if (orderBean.getSendOTPOn() == SendOtpOnDataSet.SMS) {
            accb_email.setVisibility(View.GONE);
            accb_sms.setChecked(true);
        } else {
            accb_email.setChecked(true);
            accb_sms.setChecked(true);
        }

        accb_sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageButton();

            }
        });
        accb_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manageButton();

            }
        });

    }

    /**
     * The accept button is enabled only while at least one channel is checked, and its background
     * is swapped to match the enabled state.
     */
    private void manageButton() {
        if (accb_sms.isChecked() || accb_email.isChecked()) {
            button_accept.setEnabled(true);
            button_accept.setBackgroundResource(R.drawable.btn_bg_selector_confirm);

        } else {
            button_accept.setBackgroundResource(R.drawable.btn_bg_selector_confirm_disable);
            button_accept.setEnabled(false);
        }
    }

    private void findView() {

        button_reject = findViewById(R.id.button_cancel);
        button_accept = findViewById(R.id.button_accept);
        accb_sms = findViewById(R.id.accb_sms);
        accb_email = findViewById(R.id.accb_email);
        ll_box = findViewById(R.id.ll_box);
        tv_cardno = findViewById(R.id.tv_cardno);
        accb_full = findViewById(R.id.accb_full);
        accb_partial = findViewById(R.id.accb_partial);
        edtRefundAmount = findViewById(R.id.edtRefundAmount);
        ll_otp_verificaiton = findViewById(R.id.ll_otp_verificaiton);
        edtReason = findViewById(R.id.edtReason);
        tv_error = findViewById(R.id.tv_error);
        tv_error_ = findViewById(R.id.tv_error_);
        edtOTP = findViewById(R.id.edtOTP);
        headingOtp = findViewById(R.id.headingOtp);
        ll_otp_options = findViewById(R.id.ll_otp_options);
        tv_resend_otp = findViewById(R.id.tv_resend_otp);
        ll_payment_details = findViewById(R.id.ll_payment_details);

    }

    /**
     * Set once in the constructor and may be null, which the accept handler tolerates.
     */
    private ConfirmationInterfaceOtp confirmationInterface;

    public interface ConfirmationInterfaceOtp {
        /**
         * sendOtpOn carries a SendOtpOnDataSet code, and refundAmount is the raw text of the
         * amount field.
         */
        void sendOtp(int sendOtpOn,String reason,String refundAmount);
        void confirmOtp(String otp,String refundAmount);
    }

    private OrderBean orderBean;
    /**
     * Selects the dialog phase. It is set only by the constructor, so switching phase means
     * building a new dialog.
     */
    private boolean isOtpSent = false;

}
