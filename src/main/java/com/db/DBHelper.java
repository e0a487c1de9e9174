/*
 * Stores kitchen orders and table-booking server ids in a local SQLite database with two tables,
 * Orders and tablebooking. insertMoveToKitchin writes Orders rows, keeping flags as "1"/"0" text.
 * getInkitchinOrdeers reads them back into OrderBean objects, manageOrder prunes past-dated rows,
 * and other methods remove rows by order id or row id. Booking rows hold only a server id, which
 * is used to add, look up and delete them. Each method opens the database through the helper
 * itself, so callers need only construct it with a Context.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.common.CommonUtils;
import com.pelvofen.OrderBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "appkudos.db";
    public static final String TABLE_NAME = "tablebooking";
    public static final String TABLE_ORDERS = "Orders";
    /**
     * These strings must match the column names in the create statements exactly, because inserts
     * and cursor lookups use them as keys.
     */
    public static final String _id = "id";
    public static final String _Server_ID = "serverId";
    public static final String _orderId = "orderId";
    public static final String _OrderAmount = "OrderAmount";
    public static final String _OderDate = "OderDate";
    public static final String _currency = "currency";
    public static final String _orderDeliveryOption = "orderDeliveryOption";
    public static final String _customerName = "customerName";
    public static final String _paymentStatus = "paymentStatus";
    public static final String _isDelivery = "isDelivery";
    public static final String _isNeworOld = "isNeworOld";
    public static final String _scheduledDate = "scheduledDate";
    public static final String _timeSlot = "timeSlot";
    public static final String _mobile = "mobile";


    public DBHelper(Context context) {
        // Version 2 is passed here; raising it triggers onUpgrade, which wipes both tables.
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table tablebooking  (id integer primary key, serverId text)");

        // id is a text primary key, so inserting an order whose id already exists fails and
        // insertMoveToKitchin returns false.
        db.execSQL(
                "create table  Orders(id text primary key, orderId text," +
                        "OderDate text,scheduledDate text,timeSlot text,OrderAmount text,customerName text,orderDeliveryOption text," +
                        "currency text,paymentStatus text,isNeworOld text,isDelivery text)");
        // Version 2 keeps the customer's number, which the In Kitchen card dials.
        db.execSQL("alter table Orders add column mobile text");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading does not migrate: both tables are dropped and rebuilt by onCreate, so every
        // stored order and booking is lost.
        db.execSQL("DROP TABLE IF EXISTS tablebooking");
        db.execSQL("DROP TABLE IF EXISTS Orders");
        onCreate(db);
    }

    /*  ------------------------------------------------- INSERTING MOVE TO KITCHIN   ------------------------------------------------------ */

    public boolean insertMoveToKitchin(String id, String orderId, String OderDate,
                                       String scheduledDate, String timeSlot,
                                       String OrderAmount, String customerName, String orderDeliveryOption,
                                       String currency, String paymentStatus,
                                       String isNeworOld, boolean isDelivery, String mobile) {
        // Every value is stored as text; isDelivery becomes "1" or "0" so getInkitchinOrdeers can
        // rebuild the boolean with equals("1").
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(_id, id);
        contentValues.put(_orderId, orderId);
        contentValues.put(_OderDate, OderDate);
        contentValues.put(_scheduledDate, scheduledDate);
        contentValues.put(_timeSlot, timeSlot);
        contentValues.put(_OrderAmount, OrderAmount);
        contentValues.put(_customerName, customerName);
        contentValues.put(_orderDeliveryOption, orderDeliveryOption);
        contentValues.put(_currency, currency);
        contentValues.put(_paymentStatus, paymentStatus);
        // isNeworOld is stored as given, and the reader treats only "1" as new, so callers must
        // pass "1" for a new order.
        contentValues.put(_isNeworOld, isNeworOld);
        contentValues.put(_isDelivery, isDelivery ? "1" : "0");
        contentValues.put(_mobile, mobile);

        long res = db.insert(TABLE_ORDERS, null, contentValues);
        // SQLiteDatabase.insert returns the new row id or -1 on failure, so false means the row
        // was not written.
        return res > 0;
    }

    /*  ------------------------------------------------- GETTING MOVE TO KITCHIN   ------------------------------------------------------ */

    public ArrayList<OrderBean> getInkitchinOrdeers() {
        // Reads every Orders row with no ordering clause and maps each to an OrderBean; an empty
        // table gives an empty list.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from Orders", null);
        ArrayList<OrderBean> inkitchinList = new ArrayList<>();
        if (res.moveToFirst()) {
            do {
                OrderBean bean = new OrderBean();
                // The id column is text but must hold an integer, because parseInt throws
                // NumberFormatException otherwise.
                bean.setId(Integer.parseInt(res.getString(res.getColumnIndex(_id))));
                bean.setOrderId(res.getString(res.getColumnIndex(_orderId)));
                bean.setOrderDate(res.getString(res.getColumnIndex(_OderDate)));
                Log.e("_OderDate--->", res.getString(res.getColumnIndex(_OderDate)));
                bean.setOrderAmount(res.getString(res.getColumnIndex(_OrderAmount)));
                bean.setCustomerType("jsonObject1.getString(customerType)");
                bean.setCustomerName(res.getString(res.getColumnIndex(_customerName)));
                bean.setMobile(res.getString(res.getColumnIndex(_mobile)));
                bean.setDeliveryOption(res.getString(res.getColumnIndex(_orderDeliveryOption)));
                bean.setCurrency(res.getString(res.getColumnIndex(_currency)));
                bean.setOrderStatus("jsonObject1.getString(orderStatus)");
                bean.setOrderStatusText("jsonObject1.getString(orderStatusText)");
                bean.setPaymentStatus(res.getString(res.getColumnIndex(_paymentStatus)));
                bean.setPaymentMode("jsonObject1.getString(paymentMode)");
                bean.setIsDelivery(res.getString(res.getColumnIndex(_isDelivery)).equals("1"));
                // A scheduledDate longer than five characters marks a scheduled order; a shorter
                // or null value leaves the order unscheduled and keeps OderDate as its date.
                if (res.getString(res.getColumnIndex(_scheduledDate)) != null && res.getString(res.getColumnIndex(_scheduledDate)).length() > 5) {
                    bean.setScheduleOrder(true);
                    // The scheduled date's part before the first T is joined to timeSlot and
                    // replaces OderDate; for a scheduledDate of dateT00:00 and a timeSlot of 18:30
                    // the result is dateT18:30.
                    bean.setOrderDate((res.getString(res.getColumnIndex(_scheduledDate))).split("T")[0] + "T" + res.getString(res.getColumnIndex(_timeSlot)));
                } else {
                    bean.setScheduleOrder(false);
                }
                // Only the text "1" yields a new order; any other stored value reads as old.
                bean.setNeworOld((res.getString(res.getColumnIndex(_isNeworOld))).equals("1"));
                inkitchinList.add(bean);

            } while (res.moveToNext());
        }

        try {
            res.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return inkitchinList;
    }

    // Removes orders whose scheduled date (or order date) lies before today
    public void manageOrder() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from Orders", null);
        ArrayList<String> expiredOrderIds = new ArrayList<>();
        Date orderDate;
        // Only the yyyy-MM-dd part before the first T is parsed, so the time of day never takes
        // part in the comparison.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date currentDate = new Date(System.currentTimeMillis());

        if (res.moveToFirst()) {
            do {
                // The same five-character test as in getInkitchinOrdeers decides whether the
                // scheduled date or the order date is checked.
                if (res.getString(res.getColumnIndex(_scheduledDate)) != null && res.getString(res.getColumnIndex(_scheduledDate)).length() > 5) {
                    try {
                        orderDate = dateformat.parse((res.getString(res.getColumnIndex(_scheduledDate))).split("T")[0]);
                        currentDate = CommonUtils.getDateWithoutTimeUsingFormat(currentDate.getTime());
                        // after is strict: an order dated today stays and one dated yesterday is
                        // collected; both sides pass through
                        // CommonUtils.getDateWithoutTimeUsingFormat first.
                        if (currentDate.after(CommonUtils.getDateWithoutTimeUsingFormat(orderDate.getTime()))) {
                            expiredOrderIds.add(res.getString(res.getColumnIndex(_orderId)));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    String orderDetailsDate = res.getString(res.getColumnIndex(_OderDate));
                    // Rows with neither a usable scheduled date nor an order date are never
                    // collected.
                    if (orderDetailsDate != null && !orderDetailsDate.isEmpty()) {
                        try {
                            orderDate = dateformat.parse(orderDetailsDate.split("T")[0]);
                            currentDate = CommonUtils.getDateWithoutTimeUsingFormat(currentDate.getTime());
                            if (currentDate.after(CommonUtils.getDateWithoutTimeUsingFormat(orderDate.getTime()))) {
                                expiredOrderIds.add(res.getString(res.getColumnIndex(_orderId)));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }

            } while (res.moveToNext());
        }
        // Deletion waits until the scan is done and the cursor is closed, so no rows are removed
        // while the cursor is still reading the table.
        res.close();
        Log.e("inkitchinList", "--->" + expiredOrderIds.size());
        if (expiredOrderIds.size() > 0) {
            for (int i = 0; i < expiredOrderIds.size(); i++) {
                // deleteOrder matches on orderId, so every row sharing that orderId is removed,
                // not just the scanned one.
                int deletedOrders = deleteOrder(expiredOrderIds.get(i));
                Log.e("Manage inkitchin", expiredOrderIds.get(i) + "--->" + deletedOrders);
            }
        }


    }

    // -----------------  Delete Inkitchin Oders ---------------------

    public Integer deleteOrder(String orderID) {
        // Returns the number of rows deleted; zero means no row had that orderId.
        return this.getWritableDatabase().delete(DBHelper.TABLE_ORDERS, DBHelper._orderId + " = ? ",
                new String[]{orderID});
    }

     // -----------------  Insert Booking Oders ---------------------
    public boolean insertBooking(int serverId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // serverId is the only value stored; id, the integer primary key, is assigned by SQLite.
        contentValues.put(_Server_ID, serverId);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

     // -----------------  Delete Booking Oders ---------------------
    public Integer deleteBooking(Integer serverId) {
        // serverId is unboxed for Integer.toString, so null throws NullPointerException; the value
        // is matched as text against the serverId column.
        return this.getWritableDatabase().delete(DBHelper.TABLE_NAME, DBHelper._Server_ID + " = ? ",
                new String[]{Integer.toString(serverId)});
    }

    // -----------------  Get Booking  Oders ---------------------

    public int getData(int serverId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + DBHelper.TABLE_NAME + " where +" + DBHelper._Server_ID + "='" + serverId + "'", null);

        // Returns the serverId of the first matching row, or 0 when none matches, so a stored
        // serverId of 0 reads the same as a missing one.
        if (res.moveToFirst()) {
            int found = res.getInt(res.getColumnIndex(_Server_ID));
            res.close();
            return found;
        } else {
            res.close();
            return 0;
        }
    }

     // -----------------  Check The InKitchin Order List ---------------------

    public int getInKitchin() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_ORDERS, null);

        // Counts all Orders rows; an empty cursor gives 0.
        if (res.moveToFirst()) {
            int count = res.getCount();
            res.close();
            return count;
        } else {
            res.close();
            return 0;
        }
    }



    public boolean isInKitchin(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches on the id column, not orderId, unlike deleteOrder and deleteInkitchinList.
        Cursor res = db.rawQuery("select * from " + TABLE_ORDERS + " where id = ?", new String[]{String.valueOf(id)});

        if (res.moveToFirst()) {
            if (res.getCount() > 0) {
                res.close();
                return true;

            } else {
                res.close();
                return false;
            }
        } else {
            res.close();
            return false;
        }

    }

    // -----------------  Delete from inkitchin List ---------------------
    public Integer deleteInkitchinList(String orderId) {
        // Has the same effect as deleteOrder: it removes every row whose orderId matches and
        // returns how many were deleted.
        return this.getWritableDatabase().delete(DBHelper.TABLE_ORDERS, DBHelper._orderId + "=?",
                new String[]{orderId});
    }


    public Integer deleteInkitchinDetails(String id) {
        // Removes by the primary key id, so at most one row is deleted.
        return this.getWritableDatabase().delete(DBHelper.TABLE_ORDERS, DBHelper._id + "=?",
                new String[]{id});
    }

}
