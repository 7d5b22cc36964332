// Stand-in for the AdMob SDK's AdListener: the callbacks an AdView makes about a load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
