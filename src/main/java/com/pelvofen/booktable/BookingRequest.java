/*
 * Holds one table booking: who asked, how to reach them, the requested table, the date text and a
 * status number. Only requestStatus can be changed after creation, through its setter.
 */
package com.pelvofen.booktable;

/**
 * One table booking request, read by Gson: the field names are the JSON keys.
 */
public class BookingRequest {

    private int id;
    private String customerName = "";
    private String email = "";
    private String mobile = "";
    private String note = "";
    private String requestDateString = "";
    /**
     * An int that stays 0 when the reply leaves it out.
     */
    private int tableRequested;
    /**
     * Also starts at 0; setRequestStatus records a new status locally and does not check the
     * value.
     */
    private int requestStatus;

    public int getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNote() {
        return note;
    }

    public String getRequestDateString() {
        return requestDateString;
    }

    public int getTableRequested() {
        return tableRequested;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }
}
