/*
 * Builds store and web page URIs for the app. The two store URIs come from optional string
 * resources that are looked up by name at runtime and filled in with MessageFormat, and the web
 * page URI comes from a required resource.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.net.Uri;

import java.text.MessageFormat;

/*
 * The market urls are taken from string resources, if present.
 */

public class StoreLinks {

    private final Context context;

    public StoreLinks(Context context) {
        this.context = context;
    }

    public Uri getMarketMoreUri() {
        String url = null;
        int resId = context.getResources().getIdentifier("market_more_uri_mf", "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has that name, and the method then returns null
        // instead of a URI.
        if (resId>0) {
            // The pattern's {0} receives this app's own package name. getMarketAppUri below fills
            // it with the package name it is given.
            url = MessageFormat.format(context.getString(resId), context.getPackageName());
        }
        return url != null ? Uri.parse(url) : null;
    }

    public Uri getMarketAppUri(String packageName) {
        String url = null;
        int resId = context.getResources().getIdentifier("market_app_uri_mf", "string", context.getPackageName());
        if (resId>0) {
            url = MessageFormat.format(context.getString(resId), packageName);
        }
        return url != null ? Uri.parse(url) : null;
    }

    public Uri getWebpageUri() {
        // This resource is referenced directly, so it must exist at build time.
        return Uri.parse(context.getString(R.string.webpage_uri));
    }
}
