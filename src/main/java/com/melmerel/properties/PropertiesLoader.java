/*
 * Fetches properties from a server script on a new thread. It builds a query relative to the base
 * URL and loads the response into the caller's Properties object, then notifies the listener. The
 * Properties object is filled from that other thread, so its contents are complete only once
 * onLoaded has been called.
 */
package com.melmerel.properties;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public class PropertiesLoader implements Runnable {

    private String scriptPath = "cgi-bin/getproperties.pl";
    private URL baseUrl;
    private String gameName;
    private String version;
    private String marketName;
    private UserAccount userAccount;
    private Properties properties;
    private LoadListener listener = null;

    public PropertiesLoader(URL baseUrl, String gameName, String version,
            String marketName, UserAccount userAccount, Properties properties,
            LoadListener listener) {
        this.baseUrl = baseUrl;
        this.gameName = gameName;
        this.version = version;
        this.marketName = marketName;
        this.userAccount = userAccount;
        this.properties = properties;
        this.listener = listener;
    }

    private void fetchProperties() {
        // Build the script path with its query parameters, relative to the base URL
        StringBuffer scriptCalling = new StringBuffer(scriptPath);
        // With game "x", version "1.0" and no market or user, the path becomes
        // cgi-bin/getproperties.pl?game=x&version=1.0.
        scriptCalling.append("?game=" + gameName);
        scriptCalling.append("&version=" + version);
        if (marketName != null) {
            scriptCalling.append("&marketName=" + marketName);
        }
        if (userAccount != null) {
            scriptCalling.append("&userid=" + userAccount.getUserId());
        }

        try {
            // The relative path resolves under the base URL's directory when its path ends with a
            // slash; otherwise the last path segment is replaced.
            URL propertiesFile = new URL(baseUrl, scriptCalling.toString());

            BufferedInputStream bis = new BufferedInputStream(
                    propertiesFile.openStream(), 1024);

            try {
                properties.load(bis);
            } finally {
                // Closing in finally releases the stream even when load throws.
                bis.close();
            }
            if (listener != null) {
                // onLoaded receives an empty string, not the URL.
                listener.onLoaded("");
            }
        } catch (IOException e) {
            if (listener != null) {
                // onError gets the relative path and onFailure gets the exception. Runtime
                // exceptions from load, such as a malformed escape, are not caught and end the
                // thread with no callback.
                listener.onError("Error reading properties from "
                        + scriptCalling.toString());
                listener.onFailure(e);
            }
        }
    }
	
	/**
	 * Each call starts another thread, so two calls fetch twice into the same Properties object.
	 */
	public synchronized void start(){
		Thread thr = new Thread(this);
		thr.start();
	}

    @Override
    public void run() {
        fetchProperties();
    }
}
