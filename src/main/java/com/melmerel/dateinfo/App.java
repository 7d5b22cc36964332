/*
 * Application subclass that fills the static appName, versionName and marketName fields at startup
 * and creates the shared analytics instance and tracker. trackView and trackEvent log and then
 * send through the static tracker, so they depend on onCreate having run first. Each view hit also
 * carries the version and market names.
 */
package com.melmerel.dateinfo;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class App extends Application {

    public final static String TAG = App.class.getName();

    public static String appName;
    public static String versionName;
    public static String marketName;

    public static com.google.android.gms.analytics.c analyticsInstance;
    public static com.google.android.gms.analytics.g tracker;

    private void initTracker() {
        Logger.debug(TAG, "tracker init");
        // Reads analyticsInstance, so this must run after that field is assigned in onCreate.
        tracker = analyticsInstance.a("UA-000000-00");
        tracker.a(true);
        tracker.b(true);
    }
    
    
    private String getVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup reports the version as "?" instead of throwing.
            return "?";
        }
        return pInfo.versionName;
    }

    public void dispatchAnalytics() {
        Logger.debug(TAG, "tracker dispatch");
        analyticsInstance.f();
    }

    public void trackView(String viewName) {
        Logger.debug(TAG, "track view " + viewName);
        tracker.a(viewName);
        // Attaches versionName under index 1 and marketName under index 2 to the built object sent
        // after the view name.
        tracker.a(new com.google.android.gms.analytics.d.d_2().a(1, versionName).a(2, marketName).a());
    }

    public void trackEvent(String category, String action, String label,
            int value) {
        Logger.debug(TAG, "track event " + category + "," + action + ","
                + label + "," + value);
        // Category, action, label and value are chained into one builder and sent as a single
        // event.
        tracker.a(new com.google.android.gms.analytics.d.a_2().a(category).b(action).c(label).a(value).a());
    }

    @Override
    public void onCreate() {
        appName = getString(R.string.app_name);
        versionName = getVersionName();
        marketName = getString(R.string.market_name);
        Logger.debug(TAG, "onCreate " + appName + " " + versionName + " "
                + marketName);

        // Creating the instance before initTracker is required, because initTracker reads it.
        analyticsInstance = com.google.android.gms.analytics.c.a(this);
        analyticsInstance.a(300);

        initTracker();

    }

}
