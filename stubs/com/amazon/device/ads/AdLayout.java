// Stand-in for the Amazon Mobile Ads SDK's AdLayout: no ad network is reachable here, so
// every load reports no fill.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports no fill later on the main looper, to the listener set at that time.
     * @return true if the request was taken, false once destroyed
     */
    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener;
                if (current != null) {
                    current.onAdFailedToLoad(AdLayout.this, new AdError("No ad fill"));
                }
            }
        });
        return true;
    }

    /** Drops the listener, so a load still pending reports to no one. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
