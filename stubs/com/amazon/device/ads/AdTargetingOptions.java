// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions: the app sets no options.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
