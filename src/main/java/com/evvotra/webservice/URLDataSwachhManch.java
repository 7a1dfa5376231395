package com.evvotra.webservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Values for the shared events (Swachh Manch) platform.
 */
public class URLDataSwachhManch {
    /**
     * The channel this app posts events under; merged into event create and edit requests.
     */
    public static Map<String, String> getChannelParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", "nidaan-chhattisgarh");
        return params;
    }
}
