/*
 * Shows one category's menu items in a list and passes toggle and delete taps on to the host
 * CategoryMenuActivity. The items, the category name and isEnable arrive through the constructor.
 * They are saved to the state bundle, with the items as Gson JSON, and read back in onCreate when
 * the fragment is recreated empty. onCreateView builds a CategoryMenuItemAdapter from that state,
 * with the fragment itself as click listener, and getAdapter hands that adapter out.
 */
package com.brileza

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.CategoryMenuItemAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvofen.categorymenu.MenuItem
import com.lanretro.CategoryMenuActivity
import com.lanretro.R

class CategoryMenuItemFragmwnt(val menuItems: ArrayList<MenuItem>, var categoryname: String, var isEnable: Boolean): Fragment(),CategoryMenuItemAdapter.OnToggleClick {

    /** The system recreates a saved fragment with this constructor; onCreate reads its page back. */
    constructor() : this(ArrayList(), "", false)

    /**
     * Null until onCreateView runs, and replaced each time the view is recreated.
     */
    private var adapter: CategoryMenuItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores only into an empty list, as left by the no-arg constructor, so items already
        // present are not appended a second time.
        if (savedInstanceState != null && menuItems.isEmpty()) {
            // The TypeToken gives Gson the MenuItem element type, which plain ArrayList class
            // information would lose.
            menuItems.addAll(Gson().fromJson<ArrayList<MenuItem>>(savedInstanceState.getString("menuItems"), object : TypeToken<ArrayList<MenuItem>>() {}.type))
            categoryname = savedInstanceState.getString("categoryname", "")
            isEnable = savedInstanceState.getBoolean("isEnable")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("menuItems", Gson().toJson(menuItems))
        outState.putString("categoryname", categoryname)
        outState.putBoolean("isEnable", isEnable)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_menu_item, container, false)

        adapter =CategoryMenuItemAdapter(menuItems,requireContext(),this,categoryname,isEnable)
        view.findViewById<RecyclerView>(R.id.rvMenuList).layoutManager=LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.rvMenuList).adapter=adapter

        return view
    }


    fun getAdapter(): CategoryMenuItemAdapter? {
        return if (adapter != null) adapter else null
    }    override fun onClick(itemid: String, onToggleClick: CategoryMenuItemAdapter.OnToggleClick) {
        (activity as CategoryMenuActivity).enableDisableMenuToogle(itemid,onToggleClick,-1,null,-1)
    }

    /**
     * Both callbacks cast the host to CategoryMenuActivity, so the fragment has to be attached to
     * that activity. onClick passes -1, null and -1 for the remaining toggle arguments.
     */
    override fun onClickDelete(itemid: String, onToggleClick: CategoryMenuItemAdapter.OnToggleClick) {
        (activity as CategoryMenuActivity).deleteMenuItem(itemid,onToggleClick)
    }
}
