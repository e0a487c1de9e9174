/*
 * Binds a list of order records to pickup cards in a RecyclerView and sends taps on each card back
 * to the owning Pickup screen. onCreateViewHolder inflates the card layout, MyViewHolder looks up
 * its views once, and onBindViewHolder fills them from the order at that position and attaches
 * listeners that capture the position. A card tap marks the order clicked, stores its id under
 * "pickup_list" and asks the fragment for the detail. Icon taps go to the fragment's call,
 * delivery and reject handlers, and setAnimation slides each row in the first time its position is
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;
import com.common.SharedPreferenceHelper;
import com.brileza.Pickup;
import com.pelvofen.OrderBean;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PickAdapter extends RecyclerView.Adapter<PickAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; listeners look orders up here by their bind-time index, so
     * the owner must notify the adapter after changing this list.
     */
    private ArrayList<OrderBean> dataSet;
    private Context context;
    private Pickup fragment;
    private boolean isCall;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtUserName, txtMM, txtDD, txtTime, txtAmount, txtOrderId;
        ImageView imgCalling, imgDelivered, imgReject;
        CardView card_view, card_viewTiming;
        TextView txtScheduleOrder, txtTimingSlot, tv_schedulefor,oldapp;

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
            oldapp = itemView.findViewById(R.id.oldapp);
        }
    }

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;


    public PickAdapter(ArrayList<OrderBean> data, Context context, Pickup fragment, boolean isCall) {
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
     * Position of the most recently tapped row; each listener writes it before handing off to the
     * fragment.
     */
    int lastCheckedItem = 0;



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // Tapped orders show a white card and untapped ones light grey; the flag lives on the
        // OrderBean, so it survives view recycling.
        if (dataSet.get(listPosition).isClicked())
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        else
            holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorGreyLight));

        // INVISIBLE rather than GONE keeps the label's space, so non-scheduled cards line up with
        // scheduled ones.
        if (dataSet.get(listPosition).isScheduleOrder()) {
            holder.tv_schedulefor.setVisibility(View.VISIBLE);
        } else {
            holder.tv_schedulefor.setVisibility(View.INVISIBLE);
        }

        holder.txtUserName.setText(dataSet.get(listPosition).getCustomerName());
        NumberFormat formatter = new DecimalFormat("#0.00");
        // Joins status, two spaces, the currency with USD shown as $, then the amount to two
        // decimals; e.g. status Paid, currency USD, amount "7.5" gives "Paid  $7.50". A
        // non-numeric amount string makes parseDouble throw NumberFormatException.
        holder.txtAmount.setText(dataSet.get(listPosition).getPaymentStatus() + "  " + dataSet.get(listPosition).getCurrency().replace("USD", "$") + formatter.format(Double.parseDouble(dataSet.get(listPosition).getOrderAmount())));
        holder.txtOrderId.setText(dataSet.get(listPosition).getOrderId());
        // Parts 0 and 1 of the converted order date fill txtMM and txtDD; part 2 goes to a time
        // view chosen below.
        String[] orderdate = new CommonUtils().getDateTimeFromUTC(dataSet.get(listPosition).getOrderDate());
        holder.txtMM.setText(orderdate[0]);
        holder.txtDD.setText(orderdate[1]);

        // Scheduled orders show part 2 in the slot view on an accent badge; other orders show it
        // in txtTime. The else branch resets the badge to white because the holder may be recycled
        // from a scheduled row.
        if (dataSet.get(listPosition).isScheduleOrder()) {
            holder.txtTime.setVisibility(View.INVISIBLE);
            holder.txtScheduleOrder.setVisibility(View.VISIBLE);
            holder.txtTimingSlot.setVisibility(View.VISIBLE);
            holder.txtTimingSlot.setText(orderdate[2]);
            holder.card_viewTiming.setCardBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.txtTime.setText(orderdate[2]);
            holder.txtTime.setVisibility(View.VISIBLE);
            holder.txtScheduleOrder.setVisibility(View.GONE);
            holder.txtTimingSlot.setVisibility(View.GONE);
            holder.card_viewTiming.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

        setAnimation(holder.itemView, listPosition);


        if (isCall)
            holder.imgCalling.setVisibility(View.INVISIBLE);
        else
            holder.imgCalling.setVisibility(View.INVISIBLE);


        // The oldapp marker is shown only for orders whose isNeworOld flag is false.
        if (dataSet.get(listPosition).isNeworOld())
            holder.oldapp.setVisibility(View.GONE);
        else
            holder.oldapp.setVisibility(View.VISIBLE);

        // listPosition is captured at bind time, and the listener keeps using it until this holder
        // is bound again.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSet.get(listPosition).setClicked(true);

                // Reads the saved set of tapped pickup ids, starting an empty one when none is
                // stored, then adds this id as a string and writes the set back; a repeated id
                // leaves the set unchanged.
                Set<String> order_list = new SharedPreferenceHelper(context).getSetShared("pickup_list");
                if (order_list == null)
                    order_list = new HashSet<>();

                order_list.add(dataSet.get(listPosition).getId() + "");
                new SharedPreferenceHelper(context).saveSetShared("pickup_list", order_list);

                lastCheckedItem = listPosition;

                // The card turns white only when this row is next bound, because this listener
                // calls no notify method.
                fragment.callOrderDetail(dataSet.get(listPosition).getId(), listPosition, dataSet.get(listPosition).isNeworOld());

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
     * Example: the first binds of positions 0 to 4 each animate and raise lastPosition to 4;
     * scrolling back to 2 does not animate, but 5 does. lastPosition is never reset here, so
     * replacing the list replays no animation for positions already reached.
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
