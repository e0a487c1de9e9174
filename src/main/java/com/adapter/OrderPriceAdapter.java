/*
 * Fills one card_order_price row per OrderPrice line: item, whole-number quantity, raw unit price,
 * two-decimal subtotal and an optional note. Each row also holds a nested list of that line's
 * add-ons, which it prepares with setRecyclerView and then gives to an OrderAdOnAdapter.
 * OrderDetailAdapter creates one of these adapters for each order card and passes its context and
 * activity down.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.AdOnOrder;
import com.pelvofen.OrderPrice;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OrderPriceAdapter extends RecyclerView.Adapter {
    private ArrayList<OrderPrice> dataSet;
    private Context context;
    private OrderDetailActivity activity;
    /**
     * Same two-decimal pattern as the order card, used only for the subtotal.
     */
    NumberFormat formatter = new DecimalFormat("#0.00");

    public OrderPriceAdapter(ArrayList<OrderPrice> listdata, Context c, OrderDetailActivity activity) {
        this.dataSet = listdata;
        this.context = c;
        this.activity = activity;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtItem, txtQty, txtPrice, txtTotal, txtNote;
        RecyclerView my_recycler_view;
        LinearLayout layNote;

        public MyViewHolder(View view) {
            super(view);
            txtItem = view.findViewById(R.id.txtItem);
            txtQty = view.findViewById(R.id.txtQty);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtTotal = view.findViewById(R.id.txtTotal);
            txtNote = view.findViewById(R.id.txtNote);
            layNote = view.findViewById(R.id.layNote);
            my_recycler_view = view.findViewById(R.id.my_recycler_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_order_price, parent, false);
                holder = new MyViewHolder(view);
                break;
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder.class.cast(holder).txtItem.setText(dataSet.get(listPosition).getItem());
            // The quantity string is parsed as a double and cast to int, which truncates, e.g.
            // "2.0" shows 2 and "1.9" shows 1.
            int qty = (int) Double.parseDouble(dataSet.get(listPosition).getQty());
            MyViewHolder.class.cast(holder).txtQty.setText(qty + "");
            // The unit price is shown as its raw string, while the subtotal is parsed and
            // formatted, e.g. "4.5" stays "$4.5" here but becomes "$4.50" as a subtotal.
            MyViewHolder.class.cast(holder).txtPrice.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getUnitPrice());
            MyViewHolder.class.cast(holder).txtTotal.setText(dataSet.get(listPosition).getCurrency() + formatter.format(Double.parseDouble(dataSet.get(listPosition).getSubTotal())));

            // The note text is assigned only when it is shown; a hidden note row keeps whatever
            // text it last had.
            if (dataSet.get(listPosition).getNote().length() > 0) {
                MyViewHolder.class.cast(holder).layNote.setVisibility(View.VISIBLE);
                MyViewHolder.class.cast(holder).txtNote.setText(dataSet.get(listPosition).getNote());
            } else {
                MyViewHolder.class.cast(holder).layNote.setVisibility(View.GONE);
            }
            // The add-on list is given a new layout manager and a new adapter on every bind of
            // this row.
            setRecyclerView(MyViewHolder.class.cast(holder).my_recycler_view);

            setAdapter(dataSet.get(listPosition).getAdOnOrderList(), MyViewHolder.class.cast(holder).my_recycler_view);
        }
    }

    private void setRecyclerView(RecyclerView my_recycler_view) {
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this.context));
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    public void setAdapter(ArrayList<AdOnOrder> adOns, RecyclerView my_recycler_view) {
        OrderAdOnAdapter adapter = new OrderAdOnAdapter(adOns, context, activity);
        my_recycler_view.setAdapter(adapter);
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
