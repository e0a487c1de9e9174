/*
 * Lazily builds one started Volley RequestQueue on the first getInstance call and reuses it for
 * every later request, tagging each request before queuing it.
 */
package com.ixraVia;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * One Volley queue for the whole app. It needs no Context: no disk cache, plain HttpURLConnection.
 */
public class SingletonRequestQueue {

    private static SingletonRequestQueue instance;
    private final RequestQueue requestQueue;

    private SingletonRequestQueue() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Started here, so requests added later are dispatched without any further call.
        requestQueue.start();
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two queues.
     */
    public static synchronized SingletonRequestQueue getInstance() {
        if (instance == null) {
            instance = new SingletonRequestQueue();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
