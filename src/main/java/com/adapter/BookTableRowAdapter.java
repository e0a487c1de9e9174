/*
 * Shows table booking requests in a RecyclerView, one item_view_1 row per BookingRequest. Taps are
 * reported back through a RowClickCallback with the row position and an action code. The isPast
 * flag, set by the four-argument constructor, switches between two modes. In the live list,
 * pending requests show accept and reject controls; in the history list, every row shows only a
 * status message. The message text and color come from the request status together with isPast.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.common.RowClickCallback;
import com.pelvofen.booktable.BookingRequest;
import com.lanretro.R;
import com.view.ViewBookTable;

import java.util.List;

public class BookTableRowAdapter extends RecyclerView.Adapter<ViewBookTable> {

    /**
     * Code sent when accept is tapped; the reject tap sends -1 and the mobile-number tap sends -2.
     */
    public static final int ACCEPTED = 1;
    public static final int REJECTED = 2;
    List<BookingRequest> bookTableList;
    Context context;
    RowClickCallback rowClickCallback;
    /**
     * False when the three-argument constructor is used; when true, no row shows the action group.
     */
    public boolean isPast = false;

    public BookTableRowAdapter(List<BookingRequest> bookTableList, Context context, RowClickCallback rowClickCallback) {
        this.bookTableList = bookTableList;
        this.context = context;
        this.rowClickCallback = rowClickCallback;
    }

    public BookTableRowAdapter(List<BookingRequest> bookTableList, Context context, RowClickCallback rowClickCallback, boolean isPast) {
        this.bookTableList = bookTableList;
        this.context = context;
        this.rowClickCallback = rowClickCallback;
        this.isPast = isPast;
    }

    @Override
    public ViewBookTable onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewBookTable(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewBookTable table, int position) {
        BookingRequest request = bookTableList.get(position);

        table.cust_name.setText(request.getCustomerName());
        table.cust_email.setText(request.getEmail());

        // An empty note hides the note view with GONE, so it takes no space in the row.
        if (request.getNote().isEmpty()) {
            table.tv_note.setText("");
            table.tv_note.setVisibility(View.GONE);
        } else {

            table.tv_note.setText("**" + request.getNote());
            table.tv_note.setVisibility(View.VISIBLE);
        }
        table.tv_note.setText("Note: " + request.getNote());
        // Expects at least three space-separated parts: the first goes on one line and the next
        // two on the second, e.g. parts "d", "t", "p" show as "d" over "t p"; anything after the
        // third part is dropped.
        String[] dateParts = request.getRequestDateString().split(" ");
        table.booking_date.setText(dateParts[0] + "\n" + dateParts[1] + " " + dateParts[2]);
        table.mo_number.setText(request.getMobile());
        table.total_table.setText(String.valueOf(request.getTableRequested()));


        // Live rows show the action group only while the status is 0; any other status, or any
        // past row, shows tv_msg in its place.
        if (isPast) {
            table.group_action.setVisibility(View.INVISIBLE);
            table.tv_msg.setVisibility(View.VISIBLE);
        } else {
            if (request.getRequestStatus() == 0) {
                table.group_action.setVisibility(View.VISIBLE);
                table.tv_msg.setVisibility(View.INVISIBLE);
            } else {
                table.group_action.setVisibility(View.INVISIBLE);
                table.tv_msg.setVisibility(View.VISIBLE);
            }

        }

        // Status 1 shows "Accepted" in the accept color. In past rows status 0 shows "Order
        // Missed", and every other case shows "Rejected" in the reject color. The text is set even
        // when tv_msg is invisible.
        if (request.getRequestStatus() == 1) {
            table.tv_msg.setText("Accepted");
            table.tv_msg.setTextColor(context.getResources().getColor(R.color.colorAccept));
        } else {
            if (isPast) {
                if (request.getRequestStatus() == 0) {
                    table.tv_msg.setText("Order Missed");
                    table.tv_msg.setTextColor(context.getResources().getColor(R.color.colorReject));
                } else {
                    table.tv_msg.setText("Rejected");
                    table.tv_msg.setTextColor(context.getResources().getColor(R.color.colorReject));
                }

            } else {
                table.tv_msg.setText("Rejected");
                table.tv_msg.setTextColor(context.getResources().getColor(R.color.colorReject));

            }

        }

        // Each listener captures the position given to this bind and passes null as the third
        // argument.
        table.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowClickCallback.onClick(position, ACCEPTED, null);
            }
        });
        table.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowClickCallback.onClick(position, -1, null);
            }
        });
        table.mo_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowClickCallback.onClick(position, -2, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookTableList.size();
    }
}
