/*
 * Feeds a RecyclerView of opening-hours cards, using each AboutBean's id as its view type. Ids 0
 * to 2 share the meal-timing layout, 3 and 4 share the on/off-days layout, and 5 uses the
 * today-status layout. onBindViewHolder first picks the branch by holder class, then reads the id
 * again to choose the label. That way one holder type can show breakfast, lunch or dinner, or on
 * versus off days. Each bound card then runs the shared slide-in gate in setAnimation.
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

import com.brileza.AboutSecond;
import com.pelvofen.AboutBean;
import com.lanretro.R;

import java.util.ArrayList;

public class AboutSecondAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<AboutBean> dataSet;

    private AboutSecond fragment;
    /**
     * Largest position animated so far, -1 before any bind.
     */
    private int lastPosition = -1;

    public AboutSecondAdapter(ArrayList<AboutBean> data, Context context, AboutSecond fragment) {
        this.dataSet = data;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        // Ids outside 0 to 5 match no branch and leave the holder null.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_lunch, parent, false);
            holder = new ViewLunch(view);

        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_lunch, parent, false);
            holder = new ViewLunch(view);

        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_lunch, parent, false);
            holder = new ViewLunch(view);

        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_offon_days, parent, false);
            holder = new ViewOnOff(view);

        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_offon_days, parent, false);
            holder = new ViewOnOff(view);

        } else if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_today_status, parent, false);
            holder = new TodayStatus(view);

        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolders, final int listPosition) {

        if (viewHolders instanceof ViewLunch) {
            // The label comes from the id: 0 gives the breakfast string, 1 lunch and 2 dinner.
            if (dataSet.get(listPosition).getId() == 0) {
                ((ViewLunch) viewHolders).txtType.setText(context.getString(R.string.break_fast_timing));
            } else if (dataSet.get(listPosition).getId() == 1) {
                ((ViewLunch) viewHolders).txtType.setText(context.getString(R.string.lunch_timing));
            } else if (dataSet.get(listPosition).getId() == 2) {
                ((ViewLunch) viewHolders).txtType.setText(context.getString(R.string.dinner_fast_timing));
            }

            // For all three meal ids the isBreakFast flag decides the timing text: "start - end"
            // (e.g. "08:00 - 11:00") when true, "Off" when false.
            if (dataSet.get(listPosition).isBreakFast()) {
                ((ViewLunch) viewHolders).txtTiming.setText(dataSet.get(listPosition).getStartTime() + " - " + dataSet.get(listPosition).getEndTime());
            } else {
                ((ViewLunch) viewHolders).txtTiming.setText("Off");
            }


            setAnimation(viewHolders.itemView, listPosition);
        } else if (viewHolders instanceof ViewOnOff) {
            // Id 3 shows the on-days label and text, and id 4 the off-days label and text, in the
            // same layout.
            if (dataSet.get(listPosition).getId() == 3) {
                ((ViewOnOff) viewHolders).txtType.setText(context.getString(R.string.on_days));

                ((ViewOnOff) viewHolders).txtTiming.setText(dataSet.get(listPosition).getOnDays());
            } else if (dataSet.get(listPosition).getId() == 4) {
                ((ViewOnOff) viewHolders).txtType.setText(context.getString(R.string.off_days));
                ((ViewOnOff) viewHolders).txtTiming.setText(dataSet.get(listPosition).getOffDays());
            }

            setAnimation(viewHolders.itemView, listPosition);
        } else if (viewHolders instanceof TodayStatus) {
            // Only txtTiming is set here, to "On" or "Off" from isOpen; txtType keeps whatever the
            // layout supplies.
            if (dataSet.get(listPosition).isOpen()) {
                ((TodayStatus) viewHolders).txtTiming.setText("On");
            } else {
                ((TodayStatus) viewHolders).txtTiming.setText("Off");
            }


            setAnimation(viewHolders.itemView, listPosition);
        }
    }


    @Override
    public int getItemViewType(int position) {

        // Returning the id ties each bean to one of the six cases in onCreateViewHolder.
        return dataSet.get(position).getId();

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Holder shared by the three meal ids; binding sets both its views.
     */
    public static class ViewLunch extends RecyclerView.ViewHolder {

        TextView txtType;
        TextView txtTiming;


        public ViewLunch(View itemView) {
            super(itemView);
            txtType = itemView.findViewById(R.id.txtType);
            txtTiming = itemView.findViewById(R.id.txtTiming);
        }
    }

    public static class ViewOnOff extends RecyclerView.ViewHolder {

        TextView txtType;
        TextView txtTiming;


        public ViewOnOff(View itemView) {
            super(itemView);
            txtType = itemView.findViewById(R.id.txtType);
            txtTiming = itemView.findViewById(R.id.txtTiming);
        }
    }

    public static class TodayStatus extends RecyclerView.ViewHolder {

        TextView txtType;
        TextView txtTiming;


        public TodayStatus(View itemView) {
            super(itemView);
            txtType = itemView.findViewById(R.id.txtType);
            txtTiming = itemView.findViewById(R.id.txtTiming);
        }
    }

    /**
     * lastPosition only rises, so bound positions 0, 1 and 2 animate, but a later rebind of 1 does
     * not because lastPosition is then 2.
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
