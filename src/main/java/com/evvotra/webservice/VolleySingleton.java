package com.evvotra.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.evvotra.appdata.AppController;

/**
 * Entry point of the upload requests. It hands them on to the application's one queue, keeping
 * the retry policy the caller has set.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;

    private VolleySingleton() {
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        AppController.getInstance().addToRequestQueue(req);
    }
}
