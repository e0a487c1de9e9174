/*
 * Binds past OrderBean records into row_history cards and hands taps back to OrderHistoryFrag.
 * onCreateViewHolder inflates a card and caches its views in MyViewHolder. onBindViewHolder reads
 * the bean at the position, formats its money and date fields, picks an order-type label and sets
 * the tap listener. The list passed in is kept, not copied, so getItemCount and later binds see
 * the caller's changes once the caller notifies the adapter.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brileza.OrderHistoryFrag;
import com.common.CommonUtils;
import com.pelvofen.OrderBean;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Lists past orders as row_history cards. A tap opens the order through the fragment, with the
 * adapter position indexing the list passed in.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    private ArrayList<OrderBean> dataSet;
    private Context context;
    private OrderHistoryFrag fragment;

    /**
     * Looks each view up once per inflated card, so rebinding a recycled card skips the
     * findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtUserName, txtOrderId, txtDate, txtAmount, txtOrderType, txtPaymentStatus,
                txtPayable, txtRefunded, txtScheduleOrder;
        CardView card_view;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtUserName = itemView.findViewById(R.id.txtUserName);
            txtOrderId = itemView.findViewById(R.id.txtOrderId);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtOrderType = itemView.findViewById(R.id.txtOrderType);
            txtPaymentStatus = itemView.findViewById(R.id.txtPaymentStatus);
            txtPayable = itemView.findViewById(R.id.txtPayable);
            txtRefunded = itemView.findViewById(R.id.txtRefunded);
            txtScheduleOrder = itemView.findViewById(R.id.txtScheduleOrder);
            card_view = itemView.findViewById(R.id.card_view);
        }
    }

    // isCall is accepted like the other order adapters, but a history row has no call icon.
    public HistoryAdapter(ArrayList<OrderBean> data, Context context, OrderHistoryFrag fragment, boolean isCall) {
        this.dataSet = data;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        final OrderBean bean = dataSet.get(listPosition);
        // "#0.00" always gives two decimals and at least one integer digit: 5 prints as "5.00",
        // 0.5 as "0.50".
        NumberFormat formatter = new DecimalFormat("#0.00");
        // Only the code "USD" becomes a symbol; any other code, such as "EUR", is printed as
        // letters before the amount.
        String currency = bean.getCurrency().replace("USD", "$");

        holder.txtUserName.setText(bean.getCustomerName());
        holder.txtOrderId.setText(bean.getOrderId());
        // The result is indexed up to [2], so the date helper must return at least three parts;
        // the third is set off by two spaces.
        String[] orderdate = new CommonUtils().getDateTimeFromUTC(bean.getOrderDate());
        holder.txtDate.setText(orderdate[0] + " " + orderdate[1] + "  " + orderdate[2]);
        // The amount string must parse as a number; "12.5" in USD shows as "$12.50".
        holder.txtAmount.setText(currency + formatter.format(Double.parseDouble(bean.getOrderAmount())));
        holder.txtPaymentStatus.setText(bean.getPaymentStatus());
        holder.txtPayable.setText("Payable: " + currency + formatter.format(Double.parseDouble(bean.getPayableAmount())));

        // History beans hold the raw orderDeliveryOption code: "2" pickup, "4" table, else delivery.
        if (bean.getDeliveryOption().equals("2"))
            holder.txtOrderType.setText(context.getString(R.string.pickup));
        else if (bean.getDeliveryOption().equals("4"))
            holder.txtOrderType.setText(context.getString(R.string.tableOrder));
        else if (bean.isDeliveryThroughShipday())
            holder.txtOrderType.setText(context.getString(R.string.delivery_shipday));
        else
            holder.txtOrderType.setText(context.getString(R.string.delivery));

        // Zero or negative refunds hide the line, and GONE frees its space; a refund of 3 in USD
        // shows "Refunded: $3.00".
        if (bean.getRefundedAmount() > 0) {
            holder.txtRefunded.setText("Refunded: " + currency + formatter.format(bean.getRefundedAmount()));
            holder.txtRefunded.setVisibility(View.VISIBLE);
        } else {
            holder.txtRefunded.setVisibility(View.GONE);
        }

        // Visibility is set on every bind, since a recycled card may still show the previous
        // order's tag.
        holder.txtScheduleOrder.setVisibility(bean.isScheduleOrder() ? View.VISIBLE : View.GONE);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth argument is true for every option except pickup "2", so table orders
                // "4" count as well; the raw option is passed alongside.
                fragment.callOrderDetail(bean.getId(), bean.isNeworOld(), listPosition,
                        !"2".equals(bean.getDeliveryOption()), bean.getDeliveryOption());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
