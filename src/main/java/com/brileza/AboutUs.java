/*
 * Fetches the business details with one POST request and spreads them across three tabbed pages.
 * onCreateView builds the pager with AboutFirst, AboutSecond and AboutThree, then calls
 * hitAboutUs, which sends the request with the stored client_id header. On success parseData turns
 * the JSON object into AboutBean rows in the first, second and three lists and hands each list to
 * its page. On failure an alert is chosen by error type and status code. A progress circle is
 * shown while the request runs and hidden on both outcomes.
 */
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

public class AboutUs extends Fragment {

    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Kept so parseData can push rows into the same page instances the pager shows; setupViewPager
     * replaces them each time it runs.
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
        requestQueue = SingletonRequestQueue.getInstance();
        progressDialogSecond = new ProgressDialogSecond();
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        // viewPager and tabLayout must be found here before setupViewPager and setupWithViewPager
        // use them.
        findViewByIds(view);
        first.clear();
        second.clear();
        three.clear();

        setupViewPager(viewPager);
        // Runs after the pager has its adapter, so the tabs are built from the three pages added
        // in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
        // Sent last, once the pages exist, because parseData calls into aboutFirst, aboutSecond
        // and aboutThree.
        hitAboutUs();
        return view;
    }

    private void findViewByIds(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
    }

    private void setupViewPager(ViewPager pager) {
        aboutFirst = new AboutFirst();
        aboutSecond = new AboutSecond();
        aboutThree = new AboutThree();

        // Uses the child fragment manager, since the pages are nested inside this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(aboutFirst, getString(R.string.first_one));
        adapter.addFragment(aboutSecond, getString(R.string.second_one));
        adapter.addFragment(aboutThree, getString(R.string.third_one));
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps both other pages alive from any selected page, so
        // all three can hold their views and take their lists without being opened first.
        pager.setOffscreenPageLimit(2);
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(getActivity());
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    private void hitAboutUs() {
        // Without a connection only an alert is shown: no progress circle and no request.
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
                        // parseData catches its own exceptions, so hideProgress still runs after a
                        // malformed reply.
                        parseData(response);
                        hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden before the isAdded check, so the circle is closed even when no alert can
                // be shown.
                hideProgress();
                Log.e("Error.Response", "Errrorfhhh");
                // Left before the reply came: there is no screen to show the message on.
                if (!isAdded()) return;
                if (error instanceof TimeoutError) {
                    new AlertMessage(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity()).show();
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // A 401 body is read as JSON and its "message" value shown, and then the
                    // stored login flag is set to "false". If the body is not such JSON or has no
                    // message, the generic server error is shown instead and the flag is left
                    // unchanged.
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        try {
                            Log.e("Data", "Data" + new String(networkResponse.data));
                            JSONObject obj = new JSONObject(new String(networkResponse.data));
                            new AlertMessage(getActivity(), getString(R.string.error), obj.getString("message"), getActivity()).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new AlertMessage(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity()).show();
                        }
                    } else {
                        // Any other failure, including one with no response at all, gets the
                        // generic server error.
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
        // A 33000 ms timeout, 0 retries and a backoff multiplier of 0.0, so one slow attempt ends
        // in a TimeoutError and the slow-internet alert.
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
            jsonObject = new JSONObject(response);
            // Ids 0 to 4 follow the order the rows are added to the first page: phones, emails,
            // address, social links, description.
            AboutBean phoneRow = new AboutBean();
            phoneRow.setId(0);
            phoneRow.setMobileOne(jsonObject.getString("mobile1"));
            phoneRow.setMobileTwo(jsonObject.getString("mobile2"));
            first.add(phoneRow);

            AboutBean emailRow = new AboutBean();
            emailRow.setId(1);
            emailRow.setEmail(jsonObject.getString("email"));
            emailRow.setMerchantEmail(jsonObject.getString("merchantEmail"));
            first.add(emailRow);

            AboutBean addressRow = new AboutBean();
            addressRow.setId(2);
            addressRow.setAddress(jsonObject.getString("address"));
            addressRow.setCity(jsonObject.getString("city"));
            addressRow.setState(jsonObject.getString("state"));
            addressRow.setCountry(jsonObject.getString("country"));
            addressRow.setZipCode(jsonObject.getString("zipCode"));
            first.add(addressRow);

            AboutBean socialRow = new AboutBean();
            socialRow.setId(3);
            socialRow.setFacebookPage(jsonObject.getString("facebookPageUrl"));
            socialRow.setTwitterPage(jsonObject.getString("twitterUrl"));
            first.add(socialRow);

            AboutBean descriptionRow = new AboutBean();
            descriptionRow.setId(4);
            descriptionRow.setDescription(jsonObject.getString("description"));
            first.add(descriptionRow);
            // Handed over only after all five rows are built, so a missing key above skips this
            // call and the first page keeps what it had.
            aboutFirst.setAdapter(first);
        } catch (Exception e) {
            Log.e("Error", "erorr" + e.getLocalizedMessage());
            e.printStackTrace();
            return;
        }
        // jsonObject is not null here, since any failure to parse it returned above.
        try {
            AboutBean breakfastRow = new AboutBean();
            breakfastRow.setId(0);
            // Each meal row stores its enabled flag through setBreakFast along with its own start
            // and end times; ids 0 to 2 follow breakfast, lunch, dinner.
            breakfastRow.setBreakFast(jsonObject.getBoolean("isBreakfastTimingEnabled"));
            breakfastRow.setStartTime(jsonObject.getString("breakfastStartTime"));
            breakfastRow.setEndTime(jsonObject.getString("breakfastEndTime"));
            second.add(breakfastRow);

            AboutBean lunchRow = new AboutBean();
            lunchRow.setId(1);
            lunchRow.setBreakFast(jsonObject.getBoolean("isLunchTimingEnabled"));
            lunchRow.setStartTime(jsonObject.getString("lunchStartTime"));
            lunchRow.setEndTime(jsonObject.getString("lunchEndTime"));
            second.add(lunchRow);

            AboutBean dinnerRow = new AboutBean();
            dinnerRow.setId(2);
            dinnerRow.setBreakFast(jsonObject.getBoolean("isDinnerTimingEnabled"));
            dinnerRow.setStartTime(jsonObject.getString("dinnerStartTime"));
            dinnerRow.setEndTime(jsonObject.getString("dinnerEndTime"));
            second.add(dinnerRow);

            AboutBean daysRow = new AboutBean();
            daysRow.setId(3);
            // Each flag is the negated "is...Off" key, so a working day goes into onDays and a day
            // off into offDays.
            daysRow.setSunday(!jsonObject.getBoolean("isSundayOff"));
            daysRow.setMonday(!jsonObject.getBoolean("isMondayOff"));
            daysRow.setTuesday(!jsonObject.getBoolean("isTuesdayOff"));
            daysRow.setWednesday(!jsonObject.getBoolean("isWednesdayOff"));
            daysRow.setThursday(!jsonObject.getBoolean("isThursdayOff"));
            daysRow.setFriday(!jsonObject.getBoolean("isFridayOff"));
            daysRow.setStarday(!jsonObject.getBoolean("isSaturdayOff"));
            // Both strings start empty, and a day's label is joined with ", " only when its list
            // already has text, so neither string starts with a comma. Example: Sunday on, Monday
            // off, Tuesday on gives onDays = sun + ", " + tus and offDays = mon. If every day is
            // on, offDays stays empty.
            String onDays = "", offDays = "";
            if (daysRow.isSunday()) {
                onDays = getString(R.string.sun);
            } else {
                offDays = getString(R.string.sun);
            }
            if (daysRow.isMonday()) {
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
            if (daysRow.isTuesday()) {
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
            if (daysRow.isWednesday()) {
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
            if (daysRow.isThursday()) {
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
            if (daysRow.isFriday()) {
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
            if (daysRow.isStarday()) {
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
            // onDays goes on the days row, while offDays gets a separate row with id 4.
            daysRow.setOnDays(onDays);
            second.add(daysRow);

            AboutBean offDaysRow = new AboutBean();
            offDaysRow.setId(4);
            offDaysRow.setOffDays(offDays);
            second.add(offDaysRow);

            AboutBean openRow = new AboutBean();
            openRow.setId(5);
            // isOpen is stored as read, not negated like the day flags.
            openRow.setOpen(jsonObject.getBoolean("isOpen"));
            second.add(openRow);
            // Handed over before the third page's keys are read, so a failure below still leaves
            // the hours page filled.
            aboutSecond.setAdapter(second);


            // currency is read here and again for the payment row, so both rows carry it.
            AboutBean deliveryRow = new AboutBean();
            deliveryRow.setId(0);
            deliveryRow.setDeliveryOption(jsonObject.getString("orderDeliveryOption"));
            deliveryRow.setDeliveryCharges(jsonObject.getString("deliveryCharges"));
            deliveryRow.setCurrency(jsonObject.getString("currency"));
            deliveryRow.setDeliveryMinumOrder(jsonObject.getString("minimumOrderValueForDelivery"));
            deliveryRow.setDeliveryMinumOrderForFree(jsonObject.getString("minimumOrderValueForFreeDelivery"));
            deliveryRow.setDeliveryRadius(jsonObject.getString("orderDeliveryRadius"));
            deliveryRow.setDeliveryRadiusUnit(jsonObject.getString("orderDeliveryRadiusMetric"));
            deliveryRow.setDeliveryTime(jsonObject.getString("deliveryTime"));
            deliveryRow.setDeliveryTimeOut(jsonObject.getString("takeOutTime"));
            three.add(deliveryRow);


            AboutBean paymentRow = new AboutBean();
            paymentRow.setId(1);
            paymentRow.setCurrency(jsonObject.getString("currency"));
            // Each payment flag is read with getBoolean, which also accepts the strings "true" and
            // "false"; any other value throws and leaves the third page unfilled.
            paymentRow.setPayPal(jsonObject.getBoolean("isPayPal"));
            paymentRow.setSquerCap(jsonObject.getBoolean("isSquareup"));
            paymentRow.setCash(jsonObject.getBoolean("isCash"));
            three.add(paymentRow);
            aboutThree.setAdapter(three);
        } catch (Exception e) {
            Log.e("Error", "erorr" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
