package com.evvotra.model;

/**
 * Relaxes android.os.StrictMode for the app's main thread.
 */
public class StrictMode {
    public void StrictModeMethod() {
        android.os.StrictMode.setThreadPolicy(new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
