/*
 * Holds the views of one day's row in a working-hours list. The row has an on/off switch, a
 * checkbox for each meal period (breakfast, lunch and dinner), and start and end time texts for
 * each period. An adapter binds a day's data to these fields after the holder is created.
 */
package com.view;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.lanretro.R;

public class ViewWorkingHours extends RecyclerView.ViewHolder {

    public Switch switch_status;

    public AppCompatCheckBox ch_breakfast,ch_lunch,ch_dinner;

    public TextView tv_day_name, tv_start_time_breakfast, tv_end_time_breakfast, tv_start_time_lunch,
            tv_end_time_lunch, tv_start_time_dinner, tv_end_time_dinner;

    public ViewWorkingHours(View view) {
        super(view);

        // Lookups run once per holder, and the holder is reused when the row is recycled for
        // another day. An id absent from the layout leaves its field null.
        switch_status = view.findViewById(R.id.switch_status);
        ch_breakfast = view.findViewById(R.id.ch_breakfast);
        ch_lunch = view.findViewById(R.id.ch_lunch);
        ch_dinner = view.findViewById(R.id.ch_dinner);
        tv_day_name = view.findViewById(R.id.tv_day_name);
        tv_start_time_breakfast = view.findViewById(R.id.tv_start_time_breakfast);
        tv_end_time_breakfast = view.findViewById(R.id.tv_end_time_breakfast);
        tv_start_time_lunch = view.findViewById(R.id.tv_start_time_lunch);
        tv_end_time_lunch = view.findViewById(R.id.tv_end_time_lunch);
        tv_start_time_dinner = view.findViewById(R.id.tv_start_time_dinner);
        tv_end_time_dinner = view.findViewById(R.id.tv_end_time_dinner);


    }

}
