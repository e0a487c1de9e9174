/*
 * Lists the add-on groups of an order, each row showing the group name above a nested RecyclerView
 * of its selected options. Binding strips tab characters from the name and sets up the inner list
 * with a vertical LinearLayoutManager. It then gives the inner list a fresh
 * OrderAdOnSelectorAdapter built from that group's AdOnSelected list, passing along the context
 * and the detail activity.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.AdOnOrder;
import com.pelvofen.AdOnSelected;
import com.lanretro.OrderDetailActivity;
import com.lanretro.R;

import java.util.ArrayList;

public class OrderAdOnAdapter extends RecyclerView.Adapter {
    private ArrayList<AdOnOrder> dataSet;
    private Context context;
    private OrderDetailActivity activity;

    public OrderAdOnAdapter(ArrayList<AdOnOrder> data, Context context, OrderDetailActivity activity) {
        this.dataSet = data;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets a holder; getItemViewType always returns 0, so the null fallback
        // is not reached.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_order_adone, parent, false);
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
                holder.txtItem.setText(dataSet.get(position).getName().replace("\t", ""));
                // The inner list is configured before its adapter is set. Both are replaced on
                // every bind, so a recycled holder shows this group's options.
                setRecyclerView(holder.my_recycler_view);

                setAdapter(dataSet.get(position).getAdOnSelected(), holder.my_recycler_view);
                break;

        }
    }

    private void setRecyclerView(RecyclerView rv_panel) {
        // Fixed size lets the inner list skip re-measuring itself when its contents change.
        rv_panel.setHasFixedSize(true);
        rv_panel.setLayoutManager(new LinearLayoutManager(context));
        rv_panel.setItemAnimator(new DefaultItemAnimator());
    }


    public void setAdapter(ArrayList<AdOnSelected> selectedOptions, RecyclerView rv_panel) {
        OrderAdOnSelectorAdapter adapter = new OrderAdOnSelectorAdapter(selectedOptions, context, activity);

        rv_panel.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single row type; the switch statements above are keyed on this value.
        return 0;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtItem;
        RecyclerView my_recycler_view;

        public MyViewHolder(View itemView) {
            super(itemView);
            my_recycler_view = itemView.findViewById(R.id.my_recycler_view);
            txtItem = itemView.findViewById(R.id.txtItem);
        }
    }


}
