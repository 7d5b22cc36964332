// Stand-in for the Google Analytics SDK's analytics instance (obfuscated name "c", as the
// app calls it): hits are queued and written to the log; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class c {

    static final String TAG = "Analytics";

    private static c instance;

    private final List<Map<String, String>> queue = new ArrayList<Map<String, String>>();
    private int dispatchPeriodSeconds;

    private c() {
    }

    /** The one instance for the process. */
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** Records the dispatch period in seconds; the queue is written out only by f(). */
    public synchronized void a(int seconds) {
        dispatchPeriodSeconds = seconds;
    }

    /** A tracker whose hits go to this instance's queue. */
    public g a(String trackingId) {
        return new g(this, trackingId);
    }

    /** Dispatch: writes out and empties the queue. */
    public synchronized void f() {
        Log.i(TAG, "dispatch " + queue.size() + " hit(s)");
        for (Map<String, String> hit : queue) {
            Log.i(TAG, "dispatched " + hit);
        }
        queue.clear();
    }

    synchronized void enqueue(Map<String, String> hit) {
        queue.add(hit);
        Log.i(TAG, "queued " + hit);
    }
}
