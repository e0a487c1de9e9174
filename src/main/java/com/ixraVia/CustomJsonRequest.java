/*
 * Sends a Volley request whose body is a JSON object's text, and returns the raw response body as
 * a string without parsing it as JSON. Volley calls parseNetworkResponse to decode the bytes, then
 * deliverResponse hands the result to the listener stored at construction.
 */
package com.ixraVia;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class CustomJsonRequest<T> extends JsonRequest<String> {

    private Response.Listener<String> mResponseListener;
    private JSONObject mRequestObject;

    public CustomJsonRequest(int method, String url, JSONObject requestObject, Response.Listener<String> reqListener,
                             Response.ErrorListener errorListener) {
        // A null object sends no body; otherwise its toString() text becomes the body.
        super(method, url, (requestObject == null) ? null : requestObject.toString(), reqListener, errorListener);
        mRequestObject = requestObject;
        mResponseListener = reqListener;
    }

    @Override
    protected void deliverResponse(String response) {
        mResponseListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the response headers; an unsupported charset falls to the
            // outer catch and reaches the error listener as a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            try {
                return Response.success(new String(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception je) {
                Log.e("da", "json = " + json);
                return Response.error(new ParseError(je));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
