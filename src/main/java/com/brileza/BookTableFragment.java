/*
 * Shows table-booking rows in a RecyclerView, or an empty-state group when there are none.
 * onCreateView only inflates the layout. onViewCreated then finds rw, group and cl_parent and
 * gives rw a linear layout. A caller later passes a ready adapter to setAdapter, which picks which
 * of the two views to show.
 */
package com.brileza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.BookTableRowAdapter;
import com.lanretro.R;

public class BookTableFragment extends Fragment {
    RecyclerView rw;
    Group group;
    ConstraintLayout cl_parent;

    public BookTableFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_booktable, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rw=view.findViewById(R.id.rw);
        group=view.findViewById(R.id.group);
        cl_parent=view.findViewById(R.id.cl_parent);

        // Lets the RecyclerView skip measuring itself again when its items change.
        rw.setHasFixedSize(true);
        // The layout manager is built on the application context rather than on the activity.
        rw.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
    }


    /**
     * An empty adapter shows the group and a white background and is not attached. Each branch
     * hides the view the other one shows.
     */
    public void setAdapter(BookTableRowAdapter bookTableRowAdapter) {
            // rw, group and cl_parent are null until onViewCreated runs, so this must be called
            // after it. The background is set only in the empty branch, so a later non-empty
            // adapter leaves it white.
            if (bookTableRowAdapter.getItemCount() == 0) {
                group.setVisibility(View.VISIBLE);
                rw.setVisibility(View.GONE);
                cl_parent.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));
            } else {
                rw.setVisibility(View.VISIBLE);
                group.setVisibility(View.GONE);
                rw.setAdapter(bookTableRowAdapter);

        }
    }
}
