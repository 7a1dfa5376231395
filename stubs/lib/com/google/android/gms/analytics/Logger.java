// Stand-in for Google Play services Analytics' Logger (not served here): only the members this app calls.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {
    // Levels as in GA v4: 0 verbose, 1 info, 2 warning, 3 error.
    private int level = 2;

    public void setLogLevel(int level) {
        this.level = level;
    }

    void verbose(String message) {
        if (level <= 0) {
            Log.v("GAv4", message);
        }
    }

    void warn(String message) {
        if (level <= 2) {
            Log.w("GAv4", message);
        }
    }
}
