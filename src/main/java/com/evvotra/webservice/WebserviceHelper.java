package com.evvotra.webservice;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.appdata.AppController;
import com.evvotra.callback.OnResponseListener;
import com.galnero.nidhaanchattisgarh.R;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request as soon as it is constructed. method is 1 GET, 2 POST, 3 PUT, 4 DELETE or
 * 5 PATCH; params go as a form body; apiType picks the header set of URLData.getHeaders.
 * A 2xx whose body is a JSON object goes to OnResponseSuccess. Anything else goes through
 * AppController.handleVolleyError and then to OnResponseFailure with the error body, or null
 * when there is no JSON object body.
 */
public class WebserviceHelper {
    private final Activity activity;
    private final OnResponseListener listener;
    private final boolean showProgress;

    public WebserviceHelper(final Activity activity, int method, String url, final Map<String, String> params,
                            OnResponseListener listener, boolean showProgress, final int apiType) {
        this.activity = activity;
        this.listener = listener;
        this.showProgress = showProgress;

        if (showProgress) {
            AppController.showProgressDialog(activity, activity.getResources().getString(R.string.loading));
        }

        StringRequest request = new StringRequest(getVolleyMethod(method), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return URLData.getHeaders(activity, apiType);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decoded as UTF-8 unless the response names another charset
                try {
                    String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };

        AppController.getInstance().addToRequestQueue(request, AppController.TAG);
    }

    private static int getVolleyMethod(int method) {
        switch (method) {
            case 2:
                return Request.Method.POST;
            case 3:
                return Request.Method.PUT;
            case 4:
                return Request.Method.DELETE;
            case 5:
                return Request.Method.PATCH;
            default:
                return Request.Method.GET;
        }
    }

    private void onSuccess(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            onFailure(new ParseError(e));
            return;
        }
        // The overlay goes before the listener runs, so one the listener shows stays up
        if (showProgress) {
            AppController.hideProgressDialog(activity);
        }
        listener.OnResponseSuccess(jsonObject);
    }

    private void onFailure(VolleyError error) {
        if (showProgress) {
            AppController.hideProgressDialog(activity);
        }
        AppController.handleVolleyError(activity, null, error);
        JSONObject errorObject = null;
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                errorObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException e) {
                errorObject = null;
            }
        }
        listener.OnResponseFailure(errorObject);
    }
}
