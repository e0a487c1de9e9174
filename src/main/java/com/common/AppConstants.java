/*
 * Holds shared string constants: the preferences file name, web links, a client id and the REST
 * endpoint URLs. Each API constant is built once, when the class loads, by appending a path to
 * BASE_URL, so all endpoints share one host. Constants ending in '=' expect the caller to append
 * an id.
 */
package com.common;

/**
 * Class that holds all the application-wide constants
 */
public final class AppConstants {

    /**
     * The private constructor means the class is never instantiated; only its static fields are
     * used.
     */
    private AppConstants() {
    }


    public static final String SHARED_PREFS_FILE = "dash.db";
    public static final String LOGIN = "";
    public static final String DASHBOARD_URL = "https://customer.orders.example/";
    /**
     * Taken from the api.base system property if set, otherwise from the default. It is read only
     * once, at class load, so setting the property later has no effect. It must end in a slash,
     * because the paths below are appended without one.
     */
    private static final String BASE_URL = System.getProperty("api.base", "https://api.orders.example/");
    public static final String API_LOGIN = BASE_URL + "oauth/token";
    public static final String API_BOOK_TABLE_REQUEST = BASE_URL + "api/orderdelivery/bookedtablerequests";
    /**
     * Callers append the request id, so API_BOOK_TABLE_ACCEPT_REQUEST + 42 ends in requestId=42;
     * the reject variant works the same way.
     */
    public static final String API_BOOK_TABLE_ACCEPT_REQUEST = BASE_URL + "api/orderdelivery/confirmtablerequest?requestId=";
    public static final String API_BOOK_TABLE_REJECT_REQUEST = BASE_URL + "api/orderdelivery/rejecttablerequest?requestId=";
    public static final String API_REFUND_ORDER = BASE_URL + "api/orderdelivery/RefundOrder";


    public static final String API_MYORDER = BASE_URL + "api/orderdelivery/myorders";
    public static final String API_MYORDER_HISTORY = BASE_URL + "api/orderdelivery/myordershistoryv2";
    public static final String API_ABOUTUS = BASE_URL + "api/outlet/profile";
    public static final String API_ABOUTUS_UNDER = BASE_URL + "api/restaurant/restaurantprofile";
    public static final String API_CATEGORY_MENU = BASE_URL + "api/orderdelivery/OutletMenu";

    /**
     * Start and stop are separate endpoints rather than one endpoint with a flag.
     */
    public static final String API_START = BASE_URL + "api/outlet/startservice";
    public static final String API_STOP = BASE_URL + "api/outlet/stopservice";
    /**
     * Each _OLD constant here and below mirrors the main order endpoint under its own path and
     * also takes the order id appended after '='.
     */
    public static final String API_ORDER_DETAIL = BASE_URL + "api/orderdelivery/myorderdetails?orderId=";
    public static final String API_ORDER_DETAIL_OLD = BASE_URL + "api/orderdelivery/myoldorderdetails?orderId=";
    public static final String API_MENU_TOGGLE = BASE_URL + "api/orderdelivery/MenuToggle";
    public static final String API_MENU_DELETE = BASE_URL + "api/orderdelivery/DeleteMenu";

    public static final String API_ORDER_REJECT = BASE_URL + "api/orderdelivery/rejectorder?orderId=";
    public static final String API_ORDER_REJECT_OLD = BASE_URL + "api/orderdelivery/rejectoldorder?orderId=";
    public static final String API_ORDER_ACCEPT = BASE_URL + "api/orderdelivery/orderdelivered?orderId=";
    public static final String API_ORDER_ACCEPT_OLD = BASE_URL + "api/orderdelivery/oldorderdelivered?orderId=";

    public static final String API_FORGOT_PASS = BASE_URL + "api/accounts/forgotpassword";
    public static final String API_SEND_OTP = BASE_URL + "api/orderdelivery/sendotp";
    public static final String API_CHANGE_PASS = BASE_URL + "api/accounts/changepassword";
    public static final String API_GET_OutletWorkingHours = BASE_URL + "api/orderdelivery/GetOutletWorkingHours";
    public static final String API_UDATE_OutletWorkingHours = BASE_URL + "api/orderdelivery/UpdateOutletWorkingHours";
    public static final String API_GET_GetPickupandDeliveryTime = BASE_URL + "api/orderdelivery/getprofile";
    public static final String API_GET_UpdatePickupandDeliveryTime = BASE_URL + "api/orderdelivery/updateprofile";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";

    public static final String HELP_URL = "https://www.help.example/faqmerchantv2";

}
