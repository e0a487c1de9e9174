/*
 * Shows the selected options of one add-on group, one row each, with the option name and, when
 * priced, its price in parentheses. OrderAdOnAdapter creates one per group, and binding uses
 * CommonUtils.manageAmount only to decide whether a price is shown at all.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;
import com.pelvofen.AdOnSelected;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OrderAdOnSelectorAdapter extends RecyclerView.Adapter {
    private ArrayList<AdOnSelected> dataSet;
    private Context context;
    private OrderDetailActivity activity;
    /**
     * Pattern "#0.00" always gives two decimals and at least one integer digit, so 0.5 prints as
     * "0.50" and 3 as "3.00". One instance serves all rows of this adapter.
     */
    NumberFormat formatter = new DecimalFormat("#0.00");

    public OrderAdOnSelectorAdapter(ArrayList<AdOnSelected> data, Context context, OrderDetailActivity activity) {
        this.dataSet = data;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 is inflated; getItemViewType never returns anything else.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_adone_selector, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder parentholder, int position) {
        switch (parentholder.getItemViewType()) {
            case 0:
                MyViewHolder holder = (MyViewHolder) parentholder;
                // Tabs are stripped from the name, the same as in the group row.
                holder.txtItem.setText(dataSet.get(position).getName().replace("\t", ""));
                String shownAmount = CommonUtils.manageAmount(dataSet.get(position).getPrice());
                // An empty result from manageAmount blanks the price. Clearing it matters because
                // a recycled row may still hold the previous option's price.
                if (shownAmount.equals("")) {
                    holder.txtTotal.setText("");
                } else {
                    // The raw price is parsed here, not shownAmount. For example, currency "$" and price
                    // "2" give "($2.00)".
                    holder.txtTotal.setText("(" + dataSet.get(position).getCurrency() + formatter.format(Double.parseDouble(dataSet.get(position).getPrice())) + ")");
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single row type, matching the switch cases above.
        return 0;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtItem, txtTotal;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtItem = itemView.findViewById(R.id.txtItem);
            txtTotal = itemView.findViewById(R.id.txtTotal);
        }
    }


}
