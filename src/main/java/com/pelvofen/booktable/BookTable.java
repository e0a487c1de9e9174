package com.pelvofen.booktable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of bookedtablerequests, read by Gson: the field names are the JSON keys.
 */
public class BookTable {

    private List<BookingRequest> res = new ArrayList<>();

    public List<BookingRequest> getRes() {
        return res;
    }
}
