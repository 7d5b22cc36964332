/*
 * Fetches remote configuration properties at most once every two days and applies them to the
 * activity's ad manager and recent-changes text. loadProperties checks network availability and
 * the age of lastUpdateTime. It then starts a PropertiesLoader whose listener reads three keys
 * from the shared Properties object once loading completes.
 */
package com.melmerel.dateinfo;

import com.melmerel.properties.LoadListener;
import com.melmerel.properties.PropertiesLoader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class PropertiesHandler
{
    private MainActivity activity;
    private long lastUpdateTime;

    public PropertiesHandler(MainActivity activity, long lastUpdateTime)
    {
        this.activity = activity;
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    /**
     * Synchronized, so two concurrent calls cannot both pass the age check; 172800000 ms is 2 × 24
     * × 60 × 60 × 1000, which is two days.
     */
    public synchronized void loadProperties()
    {
        // Download properties only if they are 2 or more days old.

        if (!activity.isNetworkAvailable())
        {
            Logger.debug("PropertiesHandler", "Network not available");
        }
        else if (System.currentTimeMillis() - lastUpdateTime < 172800000)
        {
            Logger.debug("PropertiesHandler", "Properties are up-to-date");
        }
        else
        {
            // The timestamp is recorded before the download starts, so a failed download still
            // counts as an update and blocks another attempt for two days.
            lastUpdateTime = System.currentTimeMillis();

            // Final so the anonymous listener can use it; onLoaded reads its values from the same
            // object that is handed to the loader.
            final Properties properties = new Properties();
            try
            {
                // The URL comes from the dateinfo.propertiesUrl system property, with a fallback
                // to the default; a malformed value throws MalformedURLException, which is caught
                // below.
                URL url = new URL(System.getProperty("dateinfo.propertiesUrl", "http://properties.example/"));
                PropertiesLoader p = new PropertiesLoader(url, "dateinfo_a", App.versionName, App.marketName, null, properties,
                        new LoadListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Logger.debug("PropertiesHandler", "Error loading properties: " + e.getMessage());
                            }

                            @Override
                            public void onError(String msg) {
                                Logger.debug("PropertiesHandler", "message:" + msg);
                            }

                            @Override
                            public void onLoaded(String source)
                            {

                                Logger.debug("PropertiesHandler", "readComplete: " + source);
                                Logger.debug("PropertiesHandler", "processing " + properties.size() + " properties");
                                // Each key is optional and is applied only when present, so an
                                // empty result changes nothing.
                                if (properties.size() > 0)
                                {

                                    // Process available properties
                                    String adtypePri = properties.getProperty("adTypePri");
                                    if (adtypePri != null)
                                    {
                                        activity.getAdManager().parsePriorities(adtypePri);
                                    }

                                    String apps = properties.getProperty("appsAvailable");
                                    if (apps != null)
                                    {
                                        activity.getAdManager().setLocalFilter(apps);
                                    }

                                    String recentChanges = properties.getProperty("recentChanges");
                                    if (recentChanges != null)
                                    {
                                        activity.setRecentChanges(recentChanges);
                                    }

                                }
                            }
                        });
                p.start();
            }
            catch (MalformedURLException e)
            {
                Logger.error("PropertiesHandler", "Unable to load Properties: " + e.getMessage());
            }
        }
    }
}
