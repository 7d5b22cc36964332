/*
 * Callbacks through which PropertiesLoader reports a finished load or a read error.
 */
package com.melmerel.properties;

public interface LoadListener {
    public void onFailure(Exception e);
    public void onLoaded(String url);
    public void onError(String string);
}
