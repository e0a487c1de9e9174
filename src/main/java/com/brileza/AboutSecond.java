/*
 * Shows AboutBean rows in a vertical RecyclerView, using the same layout as the other About pages.
 * It keeps no copy of the rows, so data shows only through setAdapter, and a rebuilt view stays
 * empty until setAdapter runs again.
 */
package com.brileza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AboutSecondAdapter;
import com.pelvofen.AboutBean;
import com.lanretro.R;

import java.util.ArrayList;

public class AboutSecond extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    public AboutSecond() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_first, container, false);
        findViewByIdS(view);
        setRecyclerView();
        return view;
    }

    private void findViewByIdS(View view) {
        recyclerView = view.findViewById(R.id.my_recycler_view);
    }

    private void setRecyclerView() {
        layoutManager =new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * recyclerView is set in onCreateView, so this must run after the view exists; the adapter is
     * built directly on the caller's list.
     */
    public void setAdapter(ArrayList<AboutBean> dataList) {
      AboutSecondAdapter adapter = new AboutSecondAdapter(dataList, getActivity(), AboutSecond.this);
        recyclerView.setAdapter(adapter);
    }
}
