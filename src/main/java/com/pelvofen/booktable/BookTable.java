package com.pelvofen.booktable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of bookedtablerequests, read by Gson: the field names are the JSON keys.
 */
public class BookTable {

    private List<Re> res = new ArrayList<>();

    public List<Re> getRes() {
        return res;
    }
}
