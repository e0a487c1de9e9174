/*
 * Holds the views of one table-booking row, so a RecyclerView adapter can bind the customer
 * details, date, phone, table count and note without looking the views up again on each bind.
 */
package com.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lanretro.R;

public class ViewBookTable extends RecyclerView.ViewHolder {

    public TextView cust_name,cust_email,booking_date,mo_number,total_table,tv_note;
    public MaterialButton reject, accept;
    public Group group_action;
    public AppCompatTextView tv_msg;

    public ViewBookTable(View view) {
        super(view);

        // Each lookup runs once per holder; an id missing from the inflated layout leaves its
        // field null.
        cust_name = view.findViewById(R.id.cust_name);
        booking_date = view.findViewById(R.id.booking_date);
        mo_number = view.findViewById(R.id.mo_number);
        total_table = view.findViewById(R.id.total_table);
        reject = view.findViewById(R.id.reject);
        accept = view.findViewById(R.id.accept);
        // As a ConstraintLayout Group, one visibility change shows or hides every view it
        // references.
        group_action = view.findViewById(R.id.group_action);
        tv_msg = view.findViewById(R.id.tv_msg);
        tv_note = view.findViewById(R.id.tv_note);
        cust_email = view.findViewById(R.id.cust_email);


    }

}
