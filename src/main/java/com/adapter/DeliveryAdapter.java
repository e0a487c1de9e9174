package com.adapter;

import android.content.Context;
import android.view.View;

import com.brileza.Delivery;
import com.common.SharedPreferenceHelper;
import com.pelvofen.OrderBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists Delivery orders on the same cards as PickAdapter, which draws each row. This class then
 * shows the call icon by isCall and sends every tap to the Delivery fragment, recording opened
 * orders in the pref set "delivery_list".
 */
public class DeliveryAdapter extends PickAdapter {

    private ArrayList<OrderBean> dataSet;
    private Context context;
    private Delivery fragment;
    private boolean isCall;

    public DeliveryAdapter(ArrayList<OrderBean> data, Context context, Delivery fragment, boolean isCall) {
        // PickAdapter never reaches its fragment: every listener it sets is replaced below.
        super(data, context, null, isCall);
        this.dataSet = data;
        this.context = context;
        this.fragment = fragment;
        this.isCall = isCall;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        super.onBindViewHolder(holder, listPosition);

        holder.imgCalling.setVisibility(isCall ? View.VISIBLE : View.INVISIBLE);

        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSet.get(listPosition).setClicked(true);

                Set<String> order_list = new SharedPreferenceHelper(context).getSetShared("delivery_list");
                if (order_list == null)
                    order_list = new HashSet<>();

                order_list.add(dataSet.get(listPosition).getId() + "");
                new SharedPreferenceHelper(context).saveSetShared("delivery_list", order_list);

                fragment.callOrderDetail(dataSet.get(listPosition).getId(), listPosition, dataSet.get(listPosition).isNeworOld());
            }
        });

        holder.imgCalling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.callToCustomer(dataSet.get(listPosition).getMobile());
            }
        });

        holder.imgDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.delivery(dataSet.get(listPosition), listPosition);
            }
        });

        holder.imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.reject(dataSet.get(listPosition), listPosition);
            }
        });
    }
}
