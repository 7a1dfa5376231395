package com.evvotra.callback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Result of a task such as a vote-up: the response on success, the Volley error on failure.
 */
public interface OnTaskCompleted {
    void onTaskSuccess(JSONObject jsonObject);

    void onTaskFailure(VolleyError error);
}
