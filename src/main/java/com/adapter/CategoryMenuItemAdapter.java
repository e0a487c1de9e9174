package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.categorymenu.MenuItem;
import com.lanretro.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Lists the items of one menu with an on/off switch and a delete control. Both report to
 * onToggleClick with the item id and a per-row OnToggleClick, which the activity calls back with
 * a null second argument: onClick("-1", null) rolls the row's switch back, onClickDelete removes
 * the row.
 */
public class CategoryMenuItemAdapter extends RecyclerView.Adapter<CategoryMenuItemAdapter.MyViewHolder> {

    public interface OnToggleClick {
        void onClick(String itemid, OnToggleClick onToggleClick);

        void onClickDelete(String itemid, OnToggleClick onToggleClick);
    }

    private ArrayList<MenuItem> menuItems;
    private OnToggleClick onToggleClick;
    private boolean isEnable;

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvItemName, tvDescription, tvPrice;
        SwitchCompat switchItem;
        ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            switchItem = itemView.findViewById(R.id.switchItem);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }

    // context and categoryname are accepted from the fragment but not needed by the rows.
    public CategoryMenuItemAdapter(ArrayList<MenuItem> menuItems, Context context, OnToggleClick onToggleClick, String categoryname, boolean isEnable) {
        this.menuItems = menuItems;
        this.onToggleClick = onToggleClick;
        this.isEnable = isEnable;
    }

    /**
     * The menu's own on/off state. Item switches can be changed only while the menu is on.
     */
    public void isEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_menu_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final MenuItem item = menuItems.get(position);
        final OnToggleClick rowCallback = rowCallback(item);
        NumberFormat formatter = new DecimalFormat("#0.00");

        holder.tvItemName.setText(item.getItemName());
        holder.tvDescription.setText(item.getDescription());
        holder.tvDescription.setVisibility(item.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        holder.tvPrice.setText(item.getCurrency().replace("USD", "$") + formatter.format(item.getUnitPrice()));

        // The listener is cleared first, so setting the bound state never sends a toggle.
        holder.switchItem.setOnCheckedChangeListener(null);
        holder.switchItem.setChecked(item.isActive());
        holder.switchItem.setEnabled(isEnable);
        holder.switchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.setActive(isChecked);
                onToggleClick.onClick(String.valueOf(item.getId()), rowCallback);
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleClick.onClickDelete(String.valueOf(item.getId()), rowCallback);
            }
        });
    }

    /**
     * The row is found by its item at call time, since earlier deletes may have moved it.
     */
    private OnToggleClick rowCallback(final MenuItem item) {
        return new OnToggleClick() {
            @Override
            public void onClick(String itemid, OnToggleClick onToggleClick) {
                int index = menuItems.indexOf(item);
                if (itemid.equals("-1") && index >= 0) {
                    item.setActive(!item.isActive());
                    notifyItemChanged(index);
                }
            }

            @Override
            public void onClickDelete(String itemid, OnToggleClick onToggleClick) {
                int index = menuItems.indexOf(item);
                if (index >= 0) {
                    menuItems.remove(index);
                    notifyItemRemoved(index);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }
}
