/*
 * Callback for a row click that passes the row position, an id and a JSON object.
 */
package com.common;

import org.json.JSONObject;

public interface RowClickCallback {
    public void onClick(int position, int id, JSONObject jsonString);
}
