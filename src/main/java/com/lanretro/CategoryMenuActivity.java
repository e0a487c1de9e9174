/*
 * Loads a list of categories with one POST request, each category holding menus that hold menu
 * items, and builds one category tab with an on/off switch per category. Selecting a category tab
 * rebuilds a second tab row and a ViewPager, with one CategoryMenuItemFragmwnt per menu of that
 * category, and two listeners keep that row and the pager in step. The first category is selected
 * automatically when its tab is added. Each switch, and any caller holding a
 * CategoryMenuItemAdapter.OnToggleClick, sends a toggle request whose MenuLayer field marks the
 * target as category, menu or item. On failure the switch is flipped back or the callback gets
 * "-1". The parsed list in result and the current categoryAdapter are shared state that the tab
 * and toggle handlers read by index, so the category load has to succeed before any of them can
 * work.
 */
package com.lanretro;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.adapter.CategoryAdapter;
import com.adapter.CategoryMenuItemAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.brileza.CategoryMenuItemFragmwnt;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvofen.categorymenu.CategoryMenuResponseItem;
import com.pelvofen.categorymenu.Menu;
import com.ixraVia.SingletonRequestQueue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ConfirmationAlertRetry.ConfirmationInterfaceRetry so the activity can be passed as
 * the callback of each error dialog it shows. Every dialog uses action code -100, and the callback
 * body below is empty, so confirming a dialog starts no reload here.
 */
public class CategoryMenuActivity extends AppCompatActivity implements
        ConfirmationAlertRetry.ConfirmationInterfaceRetry {


    /**
     * One dialog instance, reused by showProgress and hideProgress around every request.
     */
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Shared Volley queue, fetched once; all three requests in this class are added to it.
     */
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Categories parsed from the category response, in the same order as the category tabs, so a
     * tab position or the first part of a switch tag is an index into this list. It is unset until
     * the first response arrives.
     */
    private ArrayList<CategoryMenuResponseItem> result;
    /**
     * menuTabs is cleared and refilled each time a category is selected; categoryTabs is filled
     * once.
     */
    private TabLayout categoryTabs, menuTabs;
    private ViewPager viewPager;
    /**
     * Replaced on every category selection. Its fragments sit at the same indexes as the menu
     * tabs, and the toggle success handler relies on that to find the fragment for a switched
     * menu.
     */
    CategoryAdapter categoryAdapter;
    /** True while a refused switch is put back, so its listener does not send the toggle again. */
    private boolean rollingBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_menu);
        // Keeps the display from sleeping while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressDialogSecond = new ProgressDialogSecond();
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(CategoryMenuActivity.this);

        // Looked up before the helpers below run, because all three use these views.
        categoryTabs = findViewById(R.id.categoryTabs);
        menuTabs = findViewById(R.id.menuTabs);
        viewPager = findViewById(R.id.viewPager);

        setUpToolBar();
        // The request is only queued here, and Volley delivers its response later on the main
        // thread, after onCreate returns. That is why the listener attached by tabListener is
        // already in place when the first category tab is added and auto-selected.
        hitCategoryMenu();
        tabListener();

    }



    private void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.cat_menu);
        toolbar.setTitleTextColor(Color.BLACK);
        // The toolbar's navigation icon just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void tabListener() {

        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are added in list order, so the position is directly the index into result.
                int tabSelected = tab.getPosition();
                addFragment(tabSelected);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Fetches all categories with their menus and items, then fills categoryTabs. The menu row is
     * not built here; it follows from the first tab being auto-selected.
     */
    private void hitCategoryMenu() {
        try {
            // If the connectivity check itself throws, the exception is only printed and the
            // request still goes out. Only a definite "not connected" shows the alert and stops.
            if (new CommonUtils().isNetworkConnected(CategoryMenuActivity.this)) {

            } else {
                new AlertMessage(CategoryMenuActivity.this, getString(R.string.no_internet_title), getString
                        (R.string.no_internet_body), CategoryMenuActivity.this).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Shown just before queueing; both listeners hide it first thing.
        showProgress();

        Log.e("API_CATEGORY_MENU", " url " + com.common.AppConstants.API_CATEGORY_MENU);
        StringRequest request = new StringRequest(Request.Method.POST,
                com.common.AppConstants.API_CATEGORY_MENU,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideProgress();

                        Log.e("CATEGORY_MENU Response", response);
                        // The TypeToken keeps the generic list type, so Gson builds
                        // CategoryMenuResponseItem objects rather than untyped maps. The body must
                        // therefore be a JSON array.
                        Type listType = new TypeToken<ArrayList<CategoryMenuResponseItem>>() {
                        }.getType();
                        result = new Gson().fromJson(response, listType);

                        for (int i = 0; i < result.size(); i++) {

                            LinearLayout tabView = (LinearLayout) LayoutInflater.from(CategoryMenuActivity.this).inflate(R.layout.custom_tab, null);
                            // Adding the first tab to an empty TabLayout selects it, so at i = 0
                            // addFragment(0) runs right here, before this tab's title and tag are
                            // set. That works because addFragment reads result, not the tab.
                            categoryTabs.addTab(categoryTabs.newTab().setCustomView(tabView));

                            ((TextView) tabView.findViewById(R.id.tvTitle)).setText(result.get(i).getCategory().replace("\t","")+"\t");
                            ((TextView) tabView.findViewById(R.id.tvTitle)).setTag(i + "," + result.get(i).getId());
                            // The saved state is applied before the listener is attached, so
                            // setting it does not send a toggle request.
                            if (result.get(i).isActive())
                                ((SwitchCompat) tabView.findViewById(R.id.switchButton)).setChecked(true);
                            else
                                ((SwitchCompat) tabView.findViewById(R.id.switchButton)).setChecked(false);

                            ((SwitchCompat) tabView.findViewById(R.id.switchButton)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // When a failed toggle flips this switch back, setChecked
                                    // calls this listener synchronously. Returning here stops that
                                    // revert from sending another request.
                                    if (rollingBack) return;
                                    // The tag holds "index,id". For the tag "2,57", "57" is sent
                                    // as Id, 2 becomes the position, and type 1 marks a category
                                    // switch.
                                    String tagValue = ((TextView) tabView.findViewById(R.id.tvTitle)).getTag().toString();
                                    enableDisableMenuToogle(tagValue.split(",")[1], null, Integer.parseInt(tagValue.split(",")[0]), compoundButton, 1);
                                }
                            });

                        }
                        // With one category the category row is hidden, but that category was
                        // still selected when its tab was added, so its menus are shown.
                        if(result.size()==1){
                            categoryTabs.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // Given the retry policy below, this follows a single 33-second attempt.
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.internet_slow),
                                    getString(R.string.internet_slow_msg), this, CategoryMenuActivity.this, -100).show();
                        } else {
                            // networkResponse is null when no HTTP reply arrived, and such errors
                            // fall through to the generic message.
                            NetworkResponse networkResponse = error.networkResponse;
                            // For 401 the body is read as JSON and its "message" string becomes
                            // the dialog text. A body that is not JSON, or has no such key, lands
                            // in the catch and shows the generic server error.
                            if (networkResponse != null && networkResponse.statusCode == 401) {
                                try {
                                    String res = new String(error.networkResponse.data);
                                    JSONObject errorJson = new JSONObject(res);
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.error),
                                            errorJson.getString("message"), this, CategoryMenuActivity.this, -100).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                                }
                            } else if (networkResponse != null && networkResponse.statusCode == 500) {
                                try {
                                    String res = new String(error.networkResponse.data);
                                    JSONObject errorJson = new JSONObject(res);
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.error),
                                            errorJson.getString("message"), this, CategoryMenuActivity.this, -100).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                                }
                            } else {
                                // Any other status gets the generic server error.
                                new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                            }
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it sends the request, so the values are read from
                // shared preferences at that point. They go out under the header names "Bearer"
                // and "client_id".
                Map<String, String> params = new HashMap<>();
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }
        };

        // 33000 ms timeout, zero retries and backoff multiplier 0, so a slow server yields one
        // TimeoutError rather than a repeated POST.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        requestQueue.addToRequestQueue(request, "getCategoryMenu");
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }


    /**
     * Rebuilds the menu row and the pager for category pos of result, which must be a valid index.
     * Each menu gets a tab and a fragment at the same index. A new adapter replaces the old one so
     * pages from the previous category are dropped, and the pager and tab listeners are attached
     * again.
     */
    private void addFragment(int pos) {
        menuTabs.removeAllTabs();
        categoryAdapter = new CategoryAdapter(getSupportFragmentManager());
        // One pass per menu. Tab i and fragment i describe the same menu, which the toggle success
        // handler depends on.
        for (int i = 0; i < result.get(pos).getMenus().size(); i++) {

            LinearLayout tabView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            menuTabs.addTab(menuTabs.newTab().setCustomView(tabView));

            ((TextView) tabView.findViewById(R.id.tvTitle)).setText(result.get(pos).getMenus().get(i).getMenuName().replace("\t",""));
            ((TextView) tabView.findViewById(R.id.tvTitle)).setTag(i + "," + result.get(pos).getMenus().get(i).getId());
            // The fragment gets the menu's items, the category name and the menu's active flag.
            // The menu name is passed to the adapter alongside it.
            categoryAdapter.addFragment(new CategoryMenuItemFragmwnt(result.get(pos).getMenus().get(i).getMenuItems(),
                    result.get(pos).getCategory(),result.get(pos).getMenus().get(i).isActive()), result.get(pos).getMenus().get(i).getMenuName());
            // As for category switches, the state is set before the listener exists, so it sends
            // nothing.
            if (result.get(pos).getMenus().get(i).isActive())
                ((SwitchCompat) tabView.findViewById(R.id.switchButton)).setChecked(true);
            else
                ((SwitchCompat) tabView.findViewById(R.id.switchButton)).setChecked(false);

            ((SwitchCompat) tabView.findViewById(R.id.switchButton)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (rollingBack) return;
                    // The tag is "index,menuId". For "0,12", Id "12" is sent and position 0 later
                    // selects fragment 0; with type 2 and no callback, MenuLayer is "2".
                    String tagValue = ((TextView) tabView.findViewById(R.id.tvTitle)).getTag().toString();
                    enableDisableMenuToogle(tagValue.split(",")[1], null, Integer.parseInt(tagValue.split(",")[0]), compoundButton, 2);
                }
            });

        }

        // Runs after all tabs are added, because the choice depends on their total width.
        checkTabGravityMode();
        // Keeps up to 100 pages on each side created, so with up to 101 menus no page is torn down
        // when another is shown.
        viewPager.setOffscreenPageLimit(100);
        viewPager.setAdapter(categoryAdapter);

        // setOnPageChangeListener replaces the previous listener rather than adding one, so
        // repeated category selections do not stack listeners.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moves the menu row to follow swiping. Selecting the tab that is already selected
                // counts as reselection, and setting the page that is already shown raises no
                // onPageSelected, so the two listeners do not call each other in a loop.
                menuTabs.getTabAt(i).select();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The listener added for the previously selected category is dropped first.
        menuTabs.clearOnTabSelectedListeners();
        menuTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tapped menu tab moves the pager to the page with the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Sends one toggle request for a category (type 1), for a menu (type 2 with a switch), or for
     * an item when onToggleClick is given. A switch has already changed state by the time this
     * runs. On any failure the switch is flipped back under the rollingBack guard, or a callback
     * caller gets onClick("-1", null) and undoes its own state. position is used only after
     * success, as a menu index into categoryAdapter.
     */
    public void enableDisableMenuToogle(final String itemid, final CategoryMenuItemAdapter.OnToggleClick onToggleClick, final int position, final CompoundButton buttonView, final int type) {

        try {
            // Same check as the category load: an exception here is printed and the request is
            // still sent.
            if (new CommonUtils().isNetworkConnected(CategoryMenuActivity.this)) {

            } else {
                new AlertMessage(CategoryMenuActivity.this, getString(R.string.no_internet_title), getString
                        (R.string.no_internet_body), CategoryMenuActivity.this).show();
                // When a callback is given it is told instead of touching buttonView, even if both
                // are passed.
                if (onToggleClick != null)
                    onToggleClick.onClick("-1", null);
                else if (buttonView != null) {
                    // setChecked fires the switch listener synchronously, so the flag is set
                    // around the call and cleared straight after.
                    rollingBack = true;
                    buttonView.setChecked(!buttonView.isChecked());
                    rollingBack = false;
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        showProgress();

        Log.e("API_MENU_TOGGLE", " url " + com.common.AppConstants.API_MENU_TOGGLE);
        StringRequest request = new StringRequest(Request.Method.POST,
                com.common.AppConstants.API_MENU_TOGGLE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        {
                            // Only non-category toggles with a switch get follow-up work. The
                            // fragment at the menu's index receives the switch's new state through
                            // its adapter's isEnable, and the adapter is asked to redraw. A
                            // category toggle only clears the progress.
                            if (type != 1) {
                                if (buttonView != null) {
                                    if (((CategoryMenuItemFragmwnt) categoryAdapter.getItem(position)).getAdapter() != null) {
                                        ((CategoryMenuItemFragmwnt) categoryAdapter.getItem(position)).getAdapter().isEnable(buttonView.isChecked());
                                        ((CategoryMenuItemFragmwnt) categoryAdapter.getItem(position)).getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }

                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        // The state is restored before the dialog appears, so the screen shows the
                        // server's state behind it.
                        if (onToggleClick != null) {
                            onToggleClick.onClick("-1", null);
                        } else if (buttonView != null) {
                            rollingBack = true;
                            buttonView.setChecked(!buttonView.isChecked());
                            rollingBack = false;
                        }
                        // Same error handling as the category load.
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.internet_slow),
                                    getString(R.string.internet_slow_msg), this, CategoryMenuActivity.this, -100).show();
                        } else {
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null && networkResponse.statusCode == 401) {
                                try {
                                    String res = new String(error.networkResponse.data);
                                    JSONObject errorJson = new JSONObject(res);
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.error),
                                            errorJson.getString("message"), this, CategoryMenuActivity.this, -100).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                                }
                            } else if (networkResponse != null && networkResponse.statusCode == 500) {
                                try {
                                    String res = new String(error.networkResponse.data);
                                    JSONObject errorJson = new JSONObject(res);
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.error),
                                            errorJson.getString("message"), this, CategoryMenuActivity.this, -100).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                                }
                            } else {
                                new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Id and MenuLayer are sent as POST form fields. Type 1 sends "1" even if a
                // callback is given; otherwise a callback sends "3" and no callback sends "2". For
                // example, an item toggle passed with type 2 and a callback sends "3".
                Map<String, String> params = new HashMap<>();
                params.put("Id", itemid);
                if (type == 1)
                    params.put("MenuLayer", "1");
                else if (onToggleClick != null)
                    params.put("MenuLayer", "3");
                else
                    params.put("MenuLayer", "2");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }
        };

        // One 33-second attempt with no retry, so a toggle is never posted twice by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        // Toggle and delete requests share this tag.
        requestQueue.addToRequestQueue(request, "getStatus");
    }

    /**
     * Asks the server to delete the entry with this Id, using MenuLayer "3". Only on success does
     * it call onToggleClick.onClickDelete("", null) so the caller can update its list, and that
     * call needs a non-null onToggleClick. When offline or on error the callback is not called, so
     * the caller's list is unchanged and only a dialog is shown.
     */
    public void deleteMenuItem(final String itemid, final CategoryMenuItemAdapter.OnToggleClick onToggleClick) {


        try {
            if (new CommonUtils().isNetworkConnected(CategoryMenuActivity.this)) {

            } else {
                new AlertMessage(CategoryMenuActivity.this, getString(R.string.no_internet_title), getString
                        (R.string.no_internet_body), CategoryMenuActivity.this).show();
                // Unlike the toggle, the caller is not notified here, since nothing has changed on
                // its side yet.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        showProgress();

        Log.e("API_MENU_DELETE", " url " + com.common.AppConstants.API_MENU_DELETE);
        StringRequest request = new StringRequest(Request.Method.POST,
                com.common.AppConstants.API_MENU_DELETE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        // The empty string and null are the fixed arguments for a successful
                        // delete.
                        onToggleClick.onClickDelete("", null);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.internet_slow),
                                    getString(R.string.internet_slow_msg), this, CategoryMenuActivity.this, -100).show();
                        } else {
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null && networkResponse.statusCode == 401) {
                                try {
                                    String res = new String(error.networkResponse.data);
                                    JSONObject errorJson = new JSONObject(res);
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.error),
                                            errorJson.getString("message"), this, CategoryMenuActivity.this, -100).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                                }
                            } else if (networkResponse != null && networkResponse.statusCode == 500) {
                                try {
                                    String res = new String(error.networkResponse.data);
                                    JSONObject errorJson = new JSONObject(res);
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.error),
                                            errorJson.getString("message"), this, CategoryMenuActivity.this, -100).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                                }
                            } else {
                                new ConfirmationAlertRetry(CategoryMenuActivity.this, getString(R.string.server_erro),
                                        getString(R.string.server_error_msg), this, CategoryMenuActivity.this, -100).show();

                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("Id", itemid);
                // The same layer value that item toggles send.
                params.put("MenuLayer", "3");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Bearer", sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        requestQueue.addToRequestQueue(request, "getStatus");
    }


    /**
     * Called by the error dialogs, all created with action code -100; no action follows.
     */
    @Override
    public void onConfirmationCompleteRetry(int actionCode, int actionId) {

    }
    /**
     * Picks the menu row mode from its natural width. The work is posted so it runs after the tabs
     * just added are in the view tree.
     */
    private void checkTabGravityMode() {
        menuTabs.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Compares against the full display width, not the width of the row's parent.
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                // measure(0, 0) passes UNSPECIFIED for both sides, so the measured width is what
                // all tabs need unconstrained.
                menuTabs.measure(0, 0);

                // On a 1080 px display, tabs needing 900 px get MODE_FIXED and tabs needing 1400
                // px get MODE_SCROLLABLE. Equal widths also count as scrollable.
                if (width > menuTabs.getMeasuredWidth()) {
                    menuTabs.setTabMode(TabLayout.MODE_FIXED);
                    Log.e("TabMode --->", "Fixed");
                } else {
                    menuTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                    Log.e("TabMode --->", "MODE_SCROLLABLE");
                }
            }
        });

    }
}
