// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: remembers the settings; nothing
// is registered anywhere.
package com.amazon.device.ads;

public final class AdRegistration {

    private static volatile boolean testing;
    private static volatile String appKey;

    private AdRegistration() {
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }
}
