/*
 * Binds order records to cards for the TableOrdering screen, reusing the pickup card layout but
 * showing the table number where the date's day part would go. onBindViewHolder fills each card
 * and attaches listeners that capture the row position. A card tap marks the order clicked,
 * records its id under "tableorder_list" and asks the fragment for details. The view-details
 * button opens details without recording the id. The call, delivery and reject icons forward to
 * the matching fragment methods, and setAnimation slides rows in when their position is first
 * reached.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;
import com.common.SharedPreferenceHelper;
import com.brileza.TableOrdering;
import com.pelvofen.OrderBean;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TableOrderAdapter extends RecyclerView.Adapter<TableOrderAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; listeners index into it with bind-time positions, so the
     * owner must notify the adapter after changing it.
     */
    private ArrayList<OrderBean> dataSet;
    private Context context;
    private TableOrdering fragment;
    private boolean isCall;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtUserName, txtMM, txtDD, txtTime, txtAmount, txtOrderId;
        ImageView imgCalling, imgDelivered, imgReject;
        CardView card_view, card_viewTiming;
        TextView txtScheduleOrder, txtTimingSlot, tv_schedulefor,oldapp;
        AppCompatTextView btnViewDetails;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtUserName = itemView.findViewById(R.id.txtUserName);
            txtMM = itemView.findViewById(R.id.txtMM);
            txtDD = itemView.findViewById(R.id.txtDD);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtOrderId = itemView.findViewById(R.id.txtOrderId);
            imgCalling = itemView.findViewById(R.id.imgCalling);
            imgDelivered = itemView.findViewById(R.id.imgDelivered);
            imgReject = itemView.findViewById(R.id.imgReject);
            card_view = itemView.findViewById(R.id.card_view);
            card_viewTiming = itemView.findViewById(R.id.card_viewTiming);
            txtScheduleOrder = itemView.findViewById(R.id.txtScheduleOrder);
            txtTimingSlot = itemView.findViewById(R.id.txtTimingSlot);
            tv_schedulefor = itemView.findViewById(R.id.tv_schedulefor);
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails);
            oldapp = itemView.findViewById(R.id.oldapp);
        }
    }

    /**
     * Highest position animated so far; -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;


    public TableOrderAdapter(ArrayList<OrderBean> data, Context context, TableOrdering fragment, boolean isCall) {
        this.dataSet = data;
        this.context = context;
        this.fragment = fragment;
        this.isCall = isCall;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_pickup_delivery, parent, false);

        return new MyViewHolder(view);
    }


    /**
     * Last tapped row position, written by every listener and by updateSelectedItem.
     */
    int lastCheckedItem = 0;

    /**
     * Overwrites the remembered position from outside the adapter without rebinding any row.
     */
    public void updateSelectedItem(int lastChecked) {
        lastCheckedItem = lastChecked;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // Tapped orders get a white card and untapped ones light grey; the flag is kept on the
        // OrderBean, so recycled holders show the right colour.
        if (dataSet.get(listPosition).isClicked())
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        else
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorGreyLight));


        holder.txtUserName.setText(dataSet.get(listPosition).getCustomerName());
        NumberFormat formatter = new DecimalFormat("#0.00");
        // Status, two spaces, currency with USD turned into $, then the amount to two decimals;
        // e.g. Unpaid, USD, "12" gives "Unpaid  $12.00". A non-numeric amount makes parseDouble
        // throw NumberFormatException.
        holder.txtAmount.setText(dataSet.get(listPosition).getPaymentStatus() + "  " + dataSet.get(listPosition).getCurrency().replace("USD", "$") + formatter.format(Double.parseDouble(dataSet.get(listPosition).getOrderAmount())));
        holder.txtOrderId.setText(dataSet.get(listPosition).getOrderId());
        // Only date parts 0 and 1 are used here, and both end up hidden or replaced just below.
        String[] orderdate = new CommonUtils().getDateTimeFromUTC(dataSet.get(listPosition).getOrderDate());
        holder.txtMM.setText(orderdate[0]);
        holder.txtDD.setText(orderdate[1]);

        // The schedule label becomes the caption for the table number written into txtDD; this
        // adapter never changes the label's visibility.
        holder.tv_schedulefor.setText("Table No");
        holder.txtDD.setText(dataSet.get(listPosition).getTableNo());

        // txtMM keeps its space while hidden, and the slot and schedule views are removed on every
        // bind, so no table card shows a time slot.
        holder.txtMM.setVisibility(View.INVISIBLE);
        holder.txtTimingSlot.setVisibility(View.GONE);
        holder.txtScheduleOrder.setVisibility(View.GONE);


        setAnimation(holder.itemView, listPosition);


        // The call icon shows only when the adapter is built with isCall true; INVISIBLE keeps its
        // space otherwise.
        if (isCall)
            holder.imgCalling.setVisibility(View.VISIBLE);
        else
            holder.imgCalling.setVisibility(View.INVISIBLE);


        if (dataSet.get(listPosition).isNeworOld())
            holder.oldapp.setVisibility(View.GONE);
        else
            holder.oldapp.setVisibility(View.VISIBLE);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSet.get(listPosition).setClicked(true);

                lastCheckedItem = listPosition;

                // Reads the saved set of tapped table-order ids, or starts an empty one when none
                // is stored, then adds this id as a string and saves it back; a repeated id
                // changes nothing.
                Set<String> order_list = new SharedPreferenceHelper(context).getSetShared("tableorder_list");
                if (order_list == null)
                    order_list = new HashSet<>();

                order_list.add(dataSet.get(listPosition).getId() + "");
                new SharedPreferenceHelper(context).saveSetShared("tableorder_list", order_list);




                // The card turns white only on its next bind, since no notify method is called
                // here.
                fragment.callOrderDetail(dataSet.get(listPosition).getId(), listPosition,dataSet.get(listPosition).isNeworOld());

            }
        });

        // Opens details the same way as the card tap and marks the order clicked, but leaves the
        // saved tableorder_list set unchanged.
        holder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSet.get(listPosition).setClicked(true);


                lastCheckedItem = listPosition;


                fragment.callOrderDetail(dataSet.get(listPosition).getId(), listPosition,dataSet.get(listPosition).isNeworOld());
            }
        });


        holder.imgCalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastCheckedItem = listPosition;
                fragment.callToCustomer(dataSet.get(listPosition).getMobile());
            }
        });

        holder.imgDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastCheckedItem = listPosition;
                fragment.delivery(dataSet.get(listPosition), listPosition);
            }
        });

        holder.imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastCheckedItem = listPosition;
                Log.e("noi", "click on reject " + listPosition);
                fragment.reject(dataSet.get(listPosition), listPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Example: the first binds of 0 to 3 each animate and leave lastPosition at 3; binding 1 again
     * does nothing, and binding 4 animates. The value is never reset, so a new list replays no
     * animation for positions already reached.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
