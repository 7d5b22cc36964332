// Stand-in for the Amazon Mobile Ads SDK's AdListener: the callbacks an AdLayout makes.
package com.amazon.device.ads;

public interface AdListener {

    void onAdLoaded(Ad ad, AdProperties properties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdDismissed(Ad ad);

    void onAdCollapsed(Ad ad);
}
