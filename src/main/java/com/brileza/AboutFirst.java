/*
 * Shows a vertical list of AboutBean rows in a RecyclerView and can start a phone call from it.
 * onCreateView finds the list, gives it a linear layout and binds whatever the dataList field
 * already holds. A parent later pushes rows through the public setAdapter, which copies them into
 * the field. callToCustomer keeps the number in mobileNumbr, so that when a CALL_PHONE prompt is
 * needed the result callback can still place the call once access is given.
 */
package com.brileza;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AboutFirstAdapter;
import com.common.CommonUtils;
import com.pelvofen.AboutBean;
import com.lanretro.R;

import java.util.ArrayList;

public class AboutFirst extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private String mobileNumbr;

    public AboutFirst() {
        // Required empty public constructor
    }

    /**
     * Kept for the life of the fragment instance, so rows given earlier are bound again when
     * onCreateView runs a second time.
     */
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
     * Replaces the field's rows with the given ones, but the new adapter is built on the list
     * passed in, not on the field copy. recyclerView is only set in onCreateView, so this must run
     * after the view exists.
     */
    public void setAdapter(ArrayList<AboutBean> dataList) {
        if (this.dataList.size() > 0) {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);

        AboutFirstAdapter adapter = new AboutFirstAdapter(dataList, getActivity(), AboutFirst.this);
        recyclerView.setAdapter(adapter);

    }

    private void setAdapter() {
        AboutFirstAdapter adapter = new AboutFirstAdapter(dataList, getActivity(), AboutFirst.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The number is stored before the check so that onRequestPermissionsResult can reuse it when
     * the prompt ends.
     */
    public void callToCustomer(String mobilNumber) {
        this.mobileNumbr = mobilNumber;
        if (isPermissionGranted()) {
            new CommonUtils().call(mobilNumber, getActivity());
        }
    }

    /**
     * Returns false right after asking, so the caller does nothing now and the call is made only
     * from the result callback. Request code 1 links this prompt to the case handled below.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Call Permission granted", Toast.LENGTH_SHORT).show();
                    // isPermissionGranted now returns true, so this second pass goes straight to
                    // the call.
                    callToCustomer(mobileNumbr);

                } else {
                    Toast.makeText(getActivity(), "Call Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
