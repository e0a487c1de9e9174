/*
 * Fills one card_order_tax_detail row per TaxAmount, showing its name with an optional percentage
 * and the currency-prefixed amount exactly as given.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.TaxAmount;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.util.ArrayList;

public class OrderTaxAdapter extends RecyclerView.Adapter {
    private ArrayList<TaxAmount> dataSet;
    private Context context;
    private OrderDetailActivity activity;

    public OrderTaxAdapter(ArrayList<TaxAmount> listdata, Context c, OrderDetailActivity activity) {
        this.dataSet = listdata;
        this.context = c;
        this.activity = activity;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTaxName, txtTaxPrice;

        public MyViewHolder(View view) {
            super(view);
            txtTaxName = view.findViewById(R.id.txtTaxName);
            txtTaxPrice = view.findViewById(R.id.txtTaxPrice);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_order_tax_detail, parent, false);
                holder = new MyViewHolder(view);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        // For example, name "VAT" with rate "5" shows "VAT 5%", while rate "-1" leaves "VAT " with
        // a trailing space.
        if (holder instanceof MyViewHolder) {
            // A tax rate of "-1" means no percentage is shown
            MyViewHolder.class.cast(holder).txtTaxName.setText(dataSet.get(listPosition).getTaxName() + " " + (dataSet.get(listPosition).getTaxRate().equals("-1") ? "" : dataSet.get(listPosition).getTaxRate() + "%"));
            // The amount string is shown unformatted, unlike the two-decimal totals on the order
            // card.
            MyViewHolder.class.cast(holder).txtTaxPrice.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getAmount());

        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
