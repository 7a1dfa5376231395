package com.evvotra.callback;

import org.json.JSONObject;

/**
 * Result of a WebserviceHelper call: the parsed response body, on success or on failure.
 */
public interface OnResponseListener {
    void OnResponseSuccess(JSONObject jsonObject);

    void OnResponseFailure(JSONObject jsonObject);
}
