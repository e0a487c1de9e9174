/*
 * Binds a list of per-day opening hours to rows showing the day, the start and end times for
 * breakfast, lunch and dinner, an open/closed switch and a checkbox per meal. Each tap on a row
 * control is passed to the RowClickCallback as the row position plus a fixed code, so the
 * callback's owner decides what changes. Binding sets every text, checked state and alpha
 * explicitly, because recycled holders keep whatever an earlier row set. Times go through
 * timeFormat, which trims seconds.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.common.RowClickCallback;
import com.pelvofen.WorkingHoursList;
import com.lanretro.R;
import com.view.ViewWorkingHours;

import java.util.List;

import org.json.JSONObject;

public class WorkingHoursAdapter extends RecyclerView.Adapter<ViewWorkingHours> {

/**
 * The caller's list itself is kept, not a copy, so the item count and each bind read whatever it
 * holds at that moment.
 */
List<WorkingHoursList> workingHoursList;
   Context context;
   /**
    * Receives every tap from bound rows and must be non-null, since each listener calls it without
    * a check.
    */
   RowClickCallback rowClickCallback;

    public WorkingHoursAdapter(List<WorkingHoursList> workingHoursList, Context context,RowClickCallback rowClickCallback) {
        this.workingHoursList = workingHoursList;
        this.context = context;
        this.rowClickCallback = rowClickCallback;
    }

    @Override
    public ViewWorkingHours onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
        // parent still lets the layout params from the row file apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wh, parent, false);
        return new ViewWorkingHours(itemView);
    }

    @Override
    public void onBindViewHolder(ViewWorkingHours holder, final int position) {
        // Every value set below overwrites what a recycled holder showed for an earlier row.
        WorkingHoursList whList = workingHoursList.get(position);
        holder.tv_day_name.setText(whList.getDay());
        holder.tv_start_time_breakfast.setText(timeFormat(whList.getBreakfastStartTime()));
        holder.tv_end_time_breakfast.setText(timeFormat(whList.getBreakfastEndTime()));
        holder.tv_start_time_lunch.setText(timeFormat(whList.getLunchStartTime()));
        holder.tv_end_time_lunch.setText(timeFormat(whList.getLunchEndTime()));
        holder.tv_start_time_dinner.setText(timeFormat(whList.getDinnerStartTime()));
        holder.tv_end_time_dinner.setText(timeFormat(whList.getDinnerEndTime()));



        // Codes 2 to 7 mark the six time fields in order: breakfast start and end, lunch start and
        // end, dinner start and end; each passes null as the JSON argument.
        holder.tv_start_time_breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              rowClickCallback.onClick(position, 2, null);
            }
        });
        holder.tv_end_time_breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 3, null);
            }
        });
        holder.tv_start_time_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 4, null);
            }
        });
        holder.tv_end_time_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 5, null);
            }
        });
        holder.tv_start_time_dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 6, null);
            }
        });
        holder.tv_end_time_dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 7, null);
            }
        });
        // Codes 8, 9 and 10 mark the breakfast, lunch and dinner checkboxes; the listener only
        // reports the tap, and the box's checked state is set again from the data on the next
        // bind.
        holder.ch_breakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 8, null);
            }
        });
        holder.ch_lunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 9, null);
            }
        });
        holder.ch_dinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 10, null);
            }
        });

        // The switch alone uses code 1 and passes a new empty JSONObject instead of null. Because
        // this is an OnClickListener, the setChecked calls below produce no callbacks; only user
        // taps do.
        holder.switch_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickCallback.onClick(position, 1, new JSONObject());
            }
        });

        // Open days start all meal controls at full opacity, then each disabled meal dims its two
        // times to 0.5 while its checkbox stays at 1.0. Example: open with lunch off gives lunch
        // times 0.5, breakfast and dinner times 1.0.
        if (whList.getIsWorkingDay()){
            holder.switch_status.setChecked(true);
            holder.switch_status.setText("Open");
            holder.ch_breakfast.setAlpha((float) 1.0);
            holder.ch_lunch.setAlpha((float) 1.0);
            holder.ch_dinner.setAlpha((float) 1.0);
            holder.tv_start_time_breakfast.setAlpha((float) 1.0);
            holder.tv_end_time_breakfast.setAlpha((float) 1.0);
            holder.tv_start_time_lunch.setAlpha((float) 1.0);
            holder.tv_end_time_lunch.setAlpha((float) 1.0);
            holder.tv_start_time_dinner.setAlpha((float) 1.0);
            holder.tv_end_time_dinner.setAlpha((float) 1.0);

            if (whList.getIsBreakfastEnabled()){
                holder.ch_breakfast.setChecked(true);
                holder.tv_start_time_breakfast.setAlpha((float) 1.0);
                holder.tv_end_time_breakfast.setAlpha((float) 1.0);
            }
            else{
                holder.ch_breakfast.setChecked(false);
                holder.tv_start_time_breakfast.setAlpha((float) 0.5);
                holder.tv_end_time_breakfast.setAlpha((float) 0.5);
            }
            if (whList.getIsLunchEnabled()){
                holder.ch_lunch.setChecked(true);
                holder.tv_start_time_lunch.setAlpha((float) 1.0);
                holder.tv_end_time_lunch.setAlpha((float) 1.0);
            }
            else{
                holder.ch_lunch.setChecked(false);
                holder.tv_start_time_lunch.setAlpha((float) 0.5);
                holder.tv_end_time_lunch.setAlpha((float) 0.5);
            }
            if (whList.getIsDinnerEnabled()){
                holder.ch_dinner.setChecked(true);
                holder.tv_start_time_dinner.setAlpha((float) 1.0);
                holder.tv_end_time_dinner.setAlpha((float) 1.0);
            }
            else{
                holder.ch_dinner.setChecked(false);
                holder.tv_start_time_dinner.setAlpha((float) 0.5);
                holder.tv_end_time_dinner.setAlpha((float) 0.5);
            }

        }
        else {
            // Closed days dim every checkbox and time to 0.5; the meal flags below change only the
            // checked state, since both branches of each test set the same 0.5 alpha.
            holder.switch_status.setChecked(false);
            holder.switch_status.setText("Close");
            holder.ch_breakfast.setAlpha((float) 0.5);
            holder.ch_lunch.setAlpha((float) 0.5);
            holder.ch_dinner.setAlpha((float) 0.5);
            holder.tv_start_time_breakfast.setAlpha((float) 0.5);
            holder.tv_end_time_breakfast.setAlpha((float) 0.5);
            holder.tv_start_time_lunch.setAlpha((float) 0.5);
            holder.tv_end_time_lunch.setAlpha((float) 0.5);
            holder.tv_start_time_dinner.setAlpha((float) 0.5);
            holder.tv_end_time_dinner.setAlpha((float) 0.5);

            if (whList.getIsBreakfastEnabled()){
                holder.ch_breakfast.setChecked(true);
                holder.tv_start_time_breakfast.setAlpha((float) 0.5);
                holder.tv_end_time_breakfast.setAlpha((float) 0.5);
            }
            else{
                holder.ch_breakfast.setChecked(false);
                holder.tv_start_time_breakfast.setAlpha((float) 0.5);
                holder.tv_end_time_breakfast.setAlpha((float) 0.5);
            }
            if (whList.getIsLunchEnabled()){
                holder.ch_lunch.setChecked(true);
                holder.tv_start_time_lunch.setAlpha((float) 0.5);
                holder.tv_end_time_lunch.setAlpha((float) 0.5);
            }
            else{
                holder.ch_lunch.setChecked(false);
                holder.tv_start_time_lunch.setAlpha((float) 0.5);
                holder.tv_end_time_lunch.setAlpha((float) 0.5);
            }
            if (whList.getIsDinnerEnabled()){
                holder.ch_dinner.setChecked(true);
                holder.tv_start_time_dinner.setAlpha((float) 0.5);
                holder.tv_end_time_dinner.setAlpha((float) 0.5);
            }
            else{
                holder.ch_dinner.setChecked(false);
                holder.tv_start_time_dinner.setAlpha((float) 0.5);
                holder.tv_end_time_dinner.setAlpha((float) 0.5);
            }
        }

        
        
        
    }

    @Override
    public int getItemCount() {
        // Counts the shared list at call time, so it follows any additions or removals made to
        // that list.
        return workingHoursList.size();
    }

   /** Drops the seconds from an "HH:mm:ss" time; other values are returned unchanged. */
   public String timeFormat(String inTime){
       // inTime must not be null, since split is called on it directly. Example: "14:05:00" splits
       // into three parts and becomes "14:05"; "14:05" has two parts and is returned as is, as is
       // any value with four or more parts.
       String outTime = "";
       String[] splitTime = inTime.split(":");
       if(splitTime.length == 3){
           outTime = splitTime[0]+":"+splitTime[1];
       }
       else{
           outTime = inTime;
       }
       return outTime;
   }
}
