/*
 * Shows one booking request in a dialog that back press can close. The constructor only inflates
 * the layout and keeps the BookingRequest. show() then finds the views, installs the button
 * listeners and copies the request's fields into them. findView() must run first, because the
 * other two steps use the fields it sets.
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
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.pelvofen.booktable.BookingRequest;
import com.lanretro.R;

import java.util.Objects;

public class BooktableMessage extends Dialog {
    private TextView cust_name,cust_email, booking_date,tv_note,mo_number,total_table;
    private MaterialButton reject, accept;
    private Context mContext = null;

    private Group group_waiting;
    /**
     * Source of every displayed value; it must be non-null before show() runs.
     */
    private BookingRequest booktable;


    public BooktableMessage(@NonNull Context context,  BookingRequest dto) {
        super(context,R.style.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_view_1_);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        this.mContext = context;

        this.booktable=dto;

    }


    public void show() {
        super.show();

        findView();
        setOnClick();
        setTextOnView();

    }

    private void setTextOnView(){
        cust_name.setText(booktable.getCustomerName());
        cust_email.setText(booktable.getEmail());
        // getNote() must not return null, because isEmpty() is called on it; an empty note hides
        // the note view.
        if(booktable.getNote().isEmpty()){
            tv_note.setText("");
            tv_note.setVisibility(View.GONE);
        }else {
            tv_note.setText("**"+booktable.getNote());
            tv_note.setVisibility(View.VISIBLE);
        }

        tv_note.setText("Note: "+booktable.getNote());
        booking_date.setText(booktable.getRequestDateString());
        mo_number.setText(booktable.getMobile());
        // String.valueOf turns the requested count into text before it reaches setText.
        total_table.setText(String.valueOf(booktable.getTableRequested()));
    }

    private void setOnClick() {

        reject.setOnClickListener(view -> {

        });

        accept.setOnClickListener(view -> {

        });

    }


    private void findView() {
        cust_name      = findViewById(R.id.cust_name);
        cust_email     = findViewById(R.id.cust_email);
        booking_date   = findViewById(R.id.booking_date);
        mo_number      = findViewById(R.id.mo_number);
        tv_note        = findViewById(R.id.tv_note);
        total_table    = findViewById(R.id.total_table);
        reject         = findViewById(R.id.reject);
        accept         = findViewById(R.id.accept);
        group_waiting  = findViewById(R.id.group_waiting);

    }
}
