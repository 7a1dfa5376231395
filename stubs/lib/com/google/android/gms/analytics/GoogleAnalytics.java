// Stand-in for Google Play services Analytics' GoogleAnalytics (not served here): only the members this app calls.
// Analytics is an outside service, so hits are kept in memory and "dispatched" to the device log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;
    private final Logger logger = new Logger();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dryRun;
    private boolean appOptOut;
    private int dispatchPeriod;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /**
     * Builds a tracker from a tracker configuration xml, which names its id in
     * &lt;string name="ga_trackingId"&gt;.
     */
    public Tracker newTracker(int configResId) {
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return newTracker(parser.nextText());
                }
            }
        } catch (Exception e) {
            logger.warn("Bad tracker configuration: " + e);
        } finally {
            parser.close();
        }
        logger.warn("No ga_trackingId in tracker configuration");
        return newTracker((String) null);
    }

    public Logger getLogger() {
        return logger;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setAppOptOut(boolean optOut) {
        this.appOptOut = optOut;
    }

    /**
     * Seconds between automatic dispatches; 0 or less dispatches only on dispatchLocalHits().
     */
    public void setLocalDispatchPeriod(int seconds) {
        this.dispatchPeriod = seconds;
    }

    synchronized void queue(Map<String, String> hit) {
        if (appOptOut) {
            return;
        }
        logger.verbose("Queued hit " + hit);
        hits.add(hit);
        if (dispatchPeriod > 0 && hits.size() == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchLocalHits();
                }
            }, dispatchPeriod * 1000L);
        }
    }

    /**
     * Sends the queued hits (here: writes them to the log), unless in dry run, and empties the queue.
     */
    public synchronized void dispatchLocalHits() {
        if (!dryRun) {
            for (Map<String, String> hit : hits) {
                Log.i("GAv4", "Dispatched hit " + hit);
            }
        }
        hits.clear();
    }
}
