// Stand-in for the Amazon Mobile Ads SDK's AdProperties: details of a loaded ad (none here).
package com.amazon.device.ads;

public class AdProperties {
}
