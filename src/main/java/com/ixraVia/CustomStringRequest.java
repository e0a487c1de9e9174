/*
 * Sends a Volley request with a caller-supplied string as its body and returns the response body
 * as a decoded string. The listener stored at construction receives what parseNetworkResponse
 * produces, and failures go to the error listener instead.
 */
package com.ixraVia;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public class CustomStringRequest<T> extends JsonRequest<String> {

    private Response.Listener<String> mResponseListener;
    private String mRequestObject;

    public CustomStringRequest(int method, String url, String requestObject, Response.Listener<String> reqListener,
                               Response.ErrorListener errorListener) {
        // The string is sent as is, under JsonRequest's JSON content type; null sends no body.
        super(method, url, requestObject, reqListener, errorListener);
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
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            try {
                // The response's cache headers decide how long Volley may keep this result in its
                // cache.
                return Response.success(new String(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception je) {
                return Response.error(new ParseError(je));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
