// Stand-in for the Amazon Mobile Ads SDK's AdError: why a load failed.
package com.amazon.device.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
