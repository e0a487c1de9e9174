/*
 * Shows the orders held in kitchen as cards in a RecyclerView and sends each card's taps to the
 * hosting InKitchin fragment. Binding fills a card from the OrderBean at its position and switches
 * views between scheduled and immediate layouts. Completing an order deletes it through DBHelper,
 * drops it from the shared list, shows a Snackbar on rl_parent and calls the count callback.
 * Detail, call, delivery and reject taps hand the order or its data to fragment methods.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;
import com.db.DBHelper;
import com.brileza.InKitchin;
import com.google.android.material.snackbar.Snackbar;
import com.pelvofen.OrderBean;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InkitchinAdapter extends RecyclerView.Adapter<InkitchinAdapter.MyViewHolder> {
    /**
     * Position of the row whose card, call, delivery or reject control was last tapped; each of
     * those handlers sets it.
     */
    int lastCheckedItem = 0;
    private ArrayList<OrderBean> dataSet;
    private Context context;
    private InKitchin fragment;
    /**
     * When true, every row shows the call icon; it is set only in the constructor, not per order.
     */
    private boolean isCall;
    /**
     * Told to refresh the in-kitchen count after a completed order is removed.
     */
    InKitchin.UpdateInKitchenItemCount callback;
    RelativeLayout rl_parent;

    /**
     * The list is stored as given, not copied, so removals made here also change the caller's
     * list.
     */
    public InkitchinAdapter(ArrayList<OrderBean> data, Context context, InKitchin fragment, boolean isCall, RelativeLayout rl_parent, InKitchin.UpdateInKitchenItemCount callback) {
        this.dataSet = data;
        this.context = context;
        this.fragment = fragment;
        this.isCall = isCall;
        this.rl_parent = rl_parent;
        this.callback = callback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_inkitcihin, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // Set on each bind so that a recycled holder always starts white.
        holder.card_view.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        holder.btn_order_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed only when the database delete reports at least one affected
                // row; a zero count leaves the list and views untouched.
                int count = new DBHelper(context).deleteInkitchinList(dataSet.get(listPosition).getOrderId());
                if (count > 0) {
                    dataSet.remove(listPosition);
                    notifyItemRemoved(listPosition);
                    // The full refresh rebinds the remaining rows, so their click handlers capture
                    // their new positions instead of the ones from before the removal.
                    notifyDataSetChanged();
                    Snackbar.make(rl_parent, context.getString(R.string.order_completed_successfully), Snackbar.LENGTH_LONG).show();
                    callback.onUpdate();
                }

            }
        });

        // INVISIBLE rather than GONE keeps the label's space, so the card layout stays the same
        // for both kinds of order.
        if (dataSet.get(listPosition).isScheduleOrder()) {
            holder.tv_schedulefor.setVisibility(View.VISIBLE);
        } else {
            holder.tv_schedulefor.setVisibility(View.INVISIBLE);

        }


        holder.txtUserName.setText(dataSet.get(listPosition).getCustomerName());
        DecimalFormat Precision = new DecimalFormat("#0.00");
        // Joins status, two spaces, the currency with "USD" shown as "$", then the amount at two
        // decimals. For example, status "Paid", currency "USD" and amount "12.5" give "Paid
        // $12.50". The amount must be a numeric string, since Double.parseDouble throws otherwise.
        holder.txtAmount.setText(dataSet.get(listPosition).getPaymentStatus() + "  " + dataSet.get(listPosition).getCurrency().replace("USD", "$") + Precision.format(Double.parseDouble(dataSet.get(listPosition).getOrderAmount())));
        holder.txtOrderId.setText(dataSet.get(listPosition).getOrderId());
        // Element 0 fills txtMM and element 1 fills txtDD. Element 2 fills either txtTime or
        // txtTimingSlot, depending on whether the order is scheduled.
        String orderdate[] = new CommonUtils().getDateTimeFromUTC(dataSet.get(listPosition).getOrderDate());
        holder.txtMM.setText(orderdate[0]);
        holder.txtDD.setText(orderdate[1]);
        // Both branches set every view they touch, because a recycled holder would otherwise keep
        // the previous order's visibility and colour; a scheduled order shows its slot on an
        // accent-coloured timing card.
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
        if (isCall) {
            holder.imgCalling.setVisibility(View.VISIBLE);
        } else {
            holder.imgCalling.setVisibility(View.INVISIBLE);
        }

        // The same flag is passed to callOrderDetail below, so this label and the detail screen
        // follow one value.
        if (dataSet.get(listPosition).isNeworOld()) {
            holder.oldapp.setVisibility(View.GONE);
        } else {
            holder.oldapp.setVisibility(View.VISIBLE);
        }
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the order as clicked before opening its detail, which is looked up by
                // getId rather than getOrderId, along with the row position.
                dataSet.get(listPosition).setClicked(true);
                lastCheckedItem = listPosition;
                fragment.callOrderDetail(dataSet.get(listPosition).getId(), listPosition, dataSet.get(listPosition).isNeworOld());
            }
        });
        holder.imgCalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastCheckedItem = listPosition;
                fragment.callToCustomer(dataSet.get(listPosition).getMobile());
            }
        });


        holder.imgDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastCheckedItem = listPosition;
                // Delivery and reject pass the whole OrderBean and its position, leaving any
                // change to the list to the fragment.
                fragment.delivery(dataSet.get(listPosition), listPosition);
            }
        });


        holder.imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Looks up each card's views once per holder, so binding only sets values.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtUserName, txtMM, txtDD, txtTime, txtScheduleOrder, txtTimingSlot, tv_schedulefor, oldapp,
                txtAmount, txtOrderId, btn_order_complete;
        ImageView imgCalling, imgDelivered, imgReject;
        CardView card_view, card_viewTiming;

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
            btn_order_complete = itemView.findViewById(R.id.btn_order_complete);
            oldapp = itemView.findViewById(R.id.oldapp);
        }
    }
}
