// Stand-in for the Google Analytics SDK's tracker (obfuscated name "g", as the app calls it):
// passes each hit to the analytics instance's queue.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class g {

    private final c analytics;
    private final String trackingId;
    private boolean optionA;
    private boolean optionB;
    private String screenName;

    g(c analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    /** A tracker option the app turns on; recorded only. */
    public void a(boolean enable) {
        optionA = enable;
    }

    /** A tracker option the app turns on; recorded only. */
    public void b(boolean enable) {
        optionB = enable;
    }

    /** Sets the screen name joined into later screen-view hits. */
    public synchronized void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: copies it, adds the tracking id (and screen name for a screen view), queues it. */
    public void a(Map<String, String> hit) {
        Map<String, String> copy = new LinkedHashMap<String, String>();
        copy.put("tid", trackingId);
        synchronized (this) {
            if (d.TYPE_SCREEN_VIEW.equals(hit.get(d.KEY_TYPE)) && screenName != null) {
                copy.put("screen", screenName);
            }
        }
        copy.putAll(hit);
        analytics.enqueue(copy);
    }
}
