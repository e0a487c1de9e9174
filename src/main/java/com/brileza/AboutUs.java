package com.brileza;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adapter.ViewPagerAdapter;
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
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.google.android.material.tabs.TabLayout;
import com.pelvofen.AboutBean;
import com.lanretro.R;
import com.ixraVia.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the restaurant profile with one POST request. It splits the response into three row lists
 * for AboutFirst, AboutSecond and AboutThree.
 */
public class AboutUs extends Fragment {

    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Created in setupViewPager. parseData calls setAdapter on them, so they must exist before the
     * response arrives.
     */
    AboutFirst aboutFirst;
    AboutSecond aboutSecond;
    AboutThree aboutThree;

    public AboutUs() {
        // Required empty public constructor
    }

    /**
     * Filled by parseData. Each row's id is its position in its list, starting at 0. The lists are
     * cleared when the view is created again, so a new parse does not add to the old rows.
     */
    ArrayList<AboutBean> first = new ArrayList<>();
    ArrayList<AboutBean> second = new ArrayList<>();
    ArrayList<AboutBean> three = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The request callbacks use these fields, so they must be set before hitAboutUs queues the
        // request.
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        findViewByIds(view);
        first.clear();
        second.clear();
        three.clear();

        // Must run before hitAboutUs, because parseData writes into the fragments created here.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        hitAboutUs();
        return view;
    }

    private void findViewByIds(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
    }

    private void setupViewPager(ViewPager pager) {
        aboutFirst = new AboutFirst();
        aboutSecond = new AboutSecond();
        aboutThree = new AboutThree();

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(aboutFirst, getString(R.string.first_one));
        adapter.addFragment(aboutSecond, getString(R.string.second_one));
        adapter.addFragment(aboutThree, getString(R.string.third_one));
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(2);
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    private void hitAboutUs() {
        // Returns before the progress dialog is shown, so no dialog is left open when offline.
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new AlertMessage(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity()).show();
            return;
        }

        showProgress();
        Log.e("send Detail", " url " + com.common.AppConstants.API_ABOUTUS_UNDER);
        StringRequest request = new StringRequest(Request.Method.POST, com.common.AppConstants.API_ABOUTUS_UNDER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);
                        parseData(response);
                        // parseData catches its own exceptions, so hideProgress still runs when
                        // the response cannot be parsed.
                        hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Log.e("Error.Response", "Errrorfhhh");
                // Left before the reply came: there is no screen to show the message on.
                if (!isAdded()) return;
                // A timeout gets its own slow-connection message. With zero retries set below, it
                // ends the request after one attempt.
                if (error instanceof TimeoutError) {
                    new AlertMessage(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity()).show();
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // A 401 body is read as JSON, and its "message" is shown to the user. If the
                    // body is missing, is not JSON or lacks "message", the generic server error is
                    // shown instead.
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        try {
                            Log.e("Data", "Data" + new String(networkResponse.data));
                            JSONObject obj = new JSONObject(new String(networkResponse.data));
                            new AlertMessage(getActivity(), getString(R.string.error), obj.getString("message"), getActivity()).show();
                            // Reached only when "message" was read. A 401 with an unreadable body
                            // leaves the login flag unchanged.
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new AlertMessage(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity()).show();
                        }
                    } else {
                        new AlertMessage(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity()).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", sharedPreferenceHelper.getSharedValue("client_id"));
                return params;
            }
        };
        // 33000 ms timeout, 0 retries and backoff 0. This gives a single attempt that fails with
        // TimeoutError after 33 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        requestQueue.addToRequestQueue(request, "getAboutus");
    }

    /**
     * Parses in two stages. Any missing key in the first stage returns at once, so the second and
     * third lists are never filled. A failure in the second stage is logged and stops there, and
     * any list not yet handed to its fragment stays unshown.
     */
    private void parseData(String response) {
        JSONObject jsonObject = null;
        try {
            // org.json getString and getBoolean throw JSONException when a key is missing, which
            // ends the stage.
            jsonObject = new JSONObject(response);
            AboutBean bean = new AboutBean();
            // Rows for the first page, in order: phones (0), emails (1), address (2), social pages
            // (3), description (4).
            bean.setId(0);
            bean.setMobileOne(jsonObject.getString("mobile1"));
            bean.setMobileTwo(jsonObject.getString("mobile2"));
            first.add(bean);

            AboutBean bean1 = new AboutBean();
            bean1.setId(1);
            bean1.setEmail(jsonObject.getString("email"));
            bean1.setMerchantEmail(jsonObject.getString("merchantEmail"));
            first.add(bean1);

            AboutBean bean2 = new AboutBean();
            bean2.setId(2);
            bean2.setAddress(jsonObject.getString("address"));
            bean2.setCity(jsonObject.getString("city"));
            bean2.setState(jsonObject.getString("state"));
            bean2.setCountry(jsonObject.getString("country"));
            bean2.setZipCode(jsonObject.getString("zipCode"));
            first.add(bean2);

            AboutBean bean3 = new AboutBean();
            bean3.setId(3);
            bean3.setFacebookPage(jsonObject.getString("facebookPageUrl"));
            bean3.setTwitterPage(jsonObject.getString("twitterUrl"));
            first.add(bean3);

            AboutBean bean4 = new AboutBean();
            bean4.setId(4);
            bean4.setDescription(jsonObject.getString("description"));
            first.add(bean4);
            // The first page is filled only after all five rows have parsed.
            aboutFirst.setAdapter(first);
        } catch (Exception e) {
            Log.e("Error", "erorr" + e.getLocalizedMessage());
            e.printStackTrace();
            return;
        }
        // jsonObject is not null here, because any failure in the first stage already returned.
        try {
            AboutBean bean = new AboutBean();
            bean.setId(0);
            // setBreakFast holds the enabled flag for every meal. The row id separates breakfast
            // (0), lunch (1) and dinner (2).
            bean.setBreakFast(jsonObject.getBoolean("isBreakfastTimingEnabled"));
            bean.setStartTime(jsonObject.getString("breakfastStartTime"));
            bean.setEndTime(jsonObject.getString("breakfastEndTime"));
            second.add(bean);

            AboutBean bean1 = new AboutBean();
            bean1.setId(1);
            bean1.setBreakFast(jsonObject.getBoolean("isLunchTimingEnabled"));
            bean1.setStartTime(jsonObject.getString("lunchStartTime"));
            bean1.setEndTime(jsonObject.getString("lunchEndTime"));
            second.add(bean1);

            AboutBean bean2 = new AboutBean();
            bean2.setId(2);
            bean2.setBreakFast(jsonObject.getBoolean("isDinnerTimingEnabled"));
            bean2.setStartTime(jsonObject.getString("dinnerStartTime"));
            bean2.setEndTime(jsonObject.getString("dinnerEndTime"));
            second.add(bean2);

            AboutBean bean3 = new AboutBean();
            bean3.setId(3);
            // Each flag is the negated "is...Off" key, so a working day goes into onDays and a day
            // off into offDays.
            bean3.setSunday(!jsonObject.getBoolean("isSundayOff"));
            bean3.setMonday(!jsonObject.getBoolean("isMondayOff"));
            bean3.setTuesday(!jsonObject.getBoolean("isTuesdayOff"));
            bean3.setWednesday(!jsonObject.getBoolean("isWednesdayOff"));
            bean3.setThursday(!jsonObject.getBoolean("isThursdayOff"));
            bean3.setFriday(!jsonObject.getBoolean("isFridayOff"));
            bean3.setStarday(!jsonObject.getBoolean("isSaturdayOff"));
            // Builds comma-joined lists in week order starting from Sunday. For example, if only
            // Sunday and Monday are true, onDays is sun + ", " + mon and offDays holds tus through
            // sat. A list with no days stays "".
            String onDays = "", offDays = "";
            if (bean3.isSunday()) {
                onDays = getString(R.string.sun);
            } else {
                offDays = getString(R.string.sun);
            }
            if (bean3.isMonday()) {
                if (onDays.length() == 0) {
                    onDays = getString(R.string.mon);
                } else {
                    onDays = onDays + ", " + getString(R.string.mon);
                }
            } else {
                if (offDays.length() == 0) {
                    offDays = getString(R.string.mon);
                } else {
                    offDays = offDays + ", " + getString(R.string.mon);
                }
            }
            if (bean3.isTuesday()) {
                if (onDays.length() == 0) {
                    onDays = getString(R.string.tus);
                } else {
                    onDays = onDays + ", " + getString(R.string.tus);
                }
            } else {
                if (offDays.length() == 0) {
                    offDays = getString(R.string.tus);
                } else {
                    offDays = offDays + ", " + getString(R.string.tus);
                }
            }
            if (bean3.isWednesday()) {
                if (onDays.length() == 0) {
                    onDays = getString(R.string.wed);
                } else {
                    onDays = onDays + ", " + getString(R.string.wed);
                }
            } else {
                if (offDays.length() == 0) {
                    offDays = getString(R.string.wed);
                } else {
                    offDays = offDays + ", " + getString(R.string.wed);
                }
            }
            if (bean3.isThursday()) {
                if (onDays.length() == 0) {
                    onDays = getString(R.string.thur);
                } else {
                    onDays = onDays + ", " + getString(R.string.thur);
                }
            } else {
                if (offDays.length() == 0) {
                    offDays = getString(R.string.thur);
                } else {
                    offDays = offDays + ", " + getString(R.string.thur);
                }
            }
            if (bean3.isFriday()) {
                if (onDays.length() == 0) {
                    onDays = getString(R.string.fri);
                } else {
                    onDays = onDays + ", " + getString(R.string.fri);
                }
            } else {
                if (offDays.length() == 0) {
                    offDays = getString(R.string.fri);
                } else {
                    offDays = offDays + ", " + getString(R.string.fri);
                }
            }
            if (bean3.isStarday()) {
                if (onDays.length() == 0) {
                    onDays = getString(R.string.sat);
                } else {
                    onDays = onDays + ", " + getString(R.string.sat);
                }
            } else {
                if (offDays.length() == 0) {
                    offDays = getString(R.string.sat);
                } else {
                    offDays = offDays + ", " + getString(R.string.sat);
                }
            }
            // onDays goes into row 3 and offDays into a separate row 4.
            bean3.setOnDays(onDays);
            second.add(bean3);

            AboutBean bean4 = new AboutBean();
            bean4.setId(4);
            bean4.setOffDays(offDays);
            second.add(bean4);

            AboutBean bean5 = new AboutBean();
            bean5.setId(5);
            bean5.setOpen(jsonObject.getBoolean("isOpen"));
            second.add(bean5);
            // The second page is filled before the delivery and payment keys are read, so a later
            // failure still leaves it set.
            aboutSecond.setAdapter(second);


            AboutBean bean6 = new AboutBean();
            bean6.setId(0);
            bean6.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
            bean6.setDeliveryCharges(jsonObject.getString("deliveryCharges"));
            // currency is also stored on row 1, so each row of the third list carries it.
            bean6.setCurrency(jsonObject.getString("currency"));
            bean6.setDeliveryMinumOrder(jsonObject.getString("minimumOrderValueForDelivery"));
            bean6.setDeliveryMinumOrderForFree(jsonObject.getString("minimumOrderValueForFreeDelivery"));
            bean6.setDeliveryRadius(jsonObject.getString("orderDeliveryRadius"));
            bean6.setDeliveryRadiusUnit(jsonObject.getString("orderDeliveryRadiusMetric"));
            bean6.setDeliveryTime(jsonObject.getString("deliveryTime"));
            bean6.setDeliveryTimeOut(jsonObject.getString("takeOutTime"));
            three.add(bean6);


            AboutBean bean7 = new AboutBean();
            bean7.setId(1);
            bean7.setCurrency(jsonObject.getString("currency"));
            bean7.setPayPal(jsonObject.getBoolean("isPayPal"));
            bean7.setSquerCap(jsonObject.getBoolean("isSquareup"));
            bean7.setCash(jsonObject.getBoolean("isCash"));
            three.add(bean7);
            // three is handed over only if every key in the second stage has parsed.
            aboutThree.setAdapter(three);
        } catch (Exception e) {
            Log.e("Error", "erorr" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
