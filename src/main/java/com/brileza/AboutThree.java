/*
 * Shows AboutBean rows in a vertical RecyclerView and keeps its own copy of them in dataList. The
 * public setAdapter fills that copy and binds it if the view exists. Otherwise onCreateView binds
 * it later through the private setAdapter, so data may arrive before or after the view is made.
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

import com.adapter.AboutThreeAdapter;
import com.pelvofen.AboutBean;
import com.lanretro.R;

import java.util.ArrayList;

public class AboutThree extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    public AboutThree() {
        // Required empty public constructor
    }

    ArrayList<AboutBean> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_first, container, false);
        findViewByIdS(view);
        setRecyclerView();
        setAdapter();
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
     * Example: when this is called before onCreateView, recyclerView is still null, so the rows
     * are only stored; onCreateView then builds the adapter over the same dataList and they
     * appear.
     */
    public void setAdapter(ArrayList<AboutBean> dataList) {
        if (this.dataList.size() > 0) {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        AboutThreeAdapter adapter = new AboutThreeAdapter(this.dataList, getActivity(), AboutThree.this);
        if(recyclerView!=null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * On a first creation with no data yet, this binds an empty list that the public setAdapter
     * later refills.
     */
    private void setAdapter() {
        AboutThreeAdapter adapter = new AboutThreeAdapter(dataList, getActivity(), AboutThree.this);
        if(recyclerView!=null) {
            recyclerView.setAdapter(adapter);
        }
    }
}
