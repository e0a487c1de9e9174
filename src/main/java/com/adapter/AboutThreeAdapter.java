/*
 * Feeds a RecyclerView with two about cards: delivery terms for bean id 0 and accepted payment
 * methods for id 1. The id is used as the view type to pick the layout and holder. Binding turns
 * bean values into display strings: amounts get the bean's currency put in front, the radius gets
 * its unit appended, and each payment flag becomes "Yes" or "No". Each bound card then passes
 * through setAnimation, which slides it in only when its position is past the largest one animated
 * so far.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brileza.AboutThree;
import com.pelvofen.AboutBean;
import com.lanretro.R;

import java.util.ArrayList;

public class AboutThreeAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<AboutBean> dataSet;

    private AboutThree fragment;
    /**
     * Largest position animated so far; -1 means nothing has been animated yet.
     */
    private int lastPosition = -1;

    public AboutThreeAdapter(ArrayList<AboutBean> data, Context context, AboutThree fragment) {
        this.dataSet = data;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        // Ids other than 0 and 1 match neither branch and return a null holder.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_delivery, parent, false);
            holder = new ViewDelivery(view);

        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_payment, parent, false);
            holder = new ViewPayment(view);

        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolders, final int listPosition) {

        // The currency is prepended with no space, so currency "$" and charges 5 show "$5"; the
        // same goes for both minimum-order fields.
        if (viewHolders instanceof ViewDelivery) {
            ((ViewDelivery) viewHolders).txtDeliveryCharges.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getDeliveryCharges());
            ((ViewDelivery) viewHolders).txtFreeDelivery.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getDeliveryMinumOrderForFree());
            ((ViewDelivery) viewHolders).txtDelivery.setText(dataSet.get(listPosition).getCurrency() + dataSet.get(listPosition).getDeliveryMinumOrder());
            ((ViewDelivery) viewHolders).txtDeliveryRadius.setText(dataSet.get(listPosition).getDeliveryRadius()+" "+dataSet.get(listPosition).getDeliveryRadiusUnit());
            ((ViewDelivery) viewHolders).txtDeliveryTiming.setText(dataSet.get(listPosition).getDeliveryTime());
            ((ViewDelivery) viewHolders).txtDeliveryTimeOUt.setText(dataSet.get(listPosition).getDeliveryTimeOut());

            setAnimation(viewHolders.itemView, listPosition);
        } else if (viewHolders instanceof ViewPayment) {
            // Each payment flag maps to a fixed "Yes" or "No" independently of the other two.
            if (dataSet.get(listPosition).isCash()) {
                ((ViewPayment) viewHolders).txtCash.setText("Yes");
            } else {
                ((ViewPayment) viewHolders).txtCash.setText("No");
            }

            if (dataSet.get(listPosition).isPayPal()) {
                ((ViewPayment) viewHolders).txtPaypal.setText("Yes");
            } else {
                ((ViewPayment) viewHolders).txtPaypal.setText("No");
            }

            if (dataSet.get(listPosition).isSquerCap()) {
                ((ViewPayment) viewHolders).txtSquare.setText("Yes");
            } else {
                ((ViewPayment) viewHolders).txtSquare.setText("No");
            }

            setAnimation(viewHolders.itemView, listPosition);
        }
    }


    @Override
    public int getItemViewType(int position) {

        // The bean id is the view type, so the list should hold only ids 0 and 1.
        return dataSet.get(position).getId();

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Caches the six delivery text views so each rebind skips repeated findViewById lookups.
     */
    public static class ViewDelivery extends RecyclerView.ViewHolder {

        TextView txtDeliveryCharges;
        TextView txtFreeDelivery;
        TextView txtDelivery;
        TextView txtDeliveryRadius;
        TextView txtDeliveryTiming;
        TextView txtDeliveryTimeOUt;


        public ViewDelivery(View itemView) {
            super(itemView);
            txtDeliveryCharges = itemView.findViewById(R.id.txtDeliveryCharges);
            txtFreeDelivery = itemView.findViewById(R.id.txtFreeDelivery);
            txtDelivery = itemView.findViewById(R.id.txtDelivery);
            txtDeliveryRadius = itemView.findViewById(R.id.txtDeliveryRadius);
            txtDeliveryTiming = itemView.findViewById(R.id.txtDeliveryTiming);
            txtDeliveryTimeOUt = itemView.findViewById(R.id.txtDeliveryTimeOUt);
        }
    }

    public static class ViewPayment extends RecyclerView.ViewHolder {

        TextView txtCash;
        TextView txtPaypal;
        TextView txtSquare;


        public ViewPayment(View itemView) {
            super(itemView);
            txtCash = itemView.findViewById(R.id.txtCash);
            txtPaypal = itemView.findViewById(R.id.txtPaypal);
            txtSquare = itemView.findViewById(R.id.txtSquare);
        }
    }

    /**
     * Because lastPosition only rises, a card animates the first time it is bound at a new highest
     * position, and not when it is scrolled back into view.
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
