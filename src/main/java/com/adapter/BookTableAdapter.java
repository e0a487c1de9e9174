package com.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * The booking screen's tab pager: one BookTableFragment per booking type.
 */
public class BookTableAdapter extends ViewPagerAdapter {

    public BookTableAdapter(FragmentManager manager) {
        super(manager);
    }
}
