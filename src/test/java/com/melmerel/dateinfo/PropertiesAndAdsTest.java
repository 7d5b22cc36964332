/*
 * Checks the activity's properties load and its ads. A local HTTP server, reached through the
 * dateinfo.propertiesUrl system property, serves a stub directory. After the startup delay the
 * activity applies ad priorities, the local-app filter and recent changes, and stores them with a
 * load time on pause. A recent load time skips the load; a 404 stamps the time but keeps the
 * defaults. The ad tests cover the fallback to the local ad and where tapping it leads. The fail
 * counters and the local-ad filter live outside the activity, so setUp resets them for each test.
 */
package com.melmerel.dateinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerel.properties.PropertiesServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The properties service and the ads, each through MainActivity as it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertiesAndAdsTest
{
	private HttpServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
		// failCount is a field of the enum constants rather than of the activity, so it would
		// carry over from earlier tests without this reset.
		for (AdManager.AdType t : AdManager.AdType.values())
			t.failCount = 0;
		// LocalAd's filter is likewise set afresh before each test.
		LocalAd.filterAvailable("");
	}

	@After
	public void tearDown()
	{
		// Cleared so that a later test does not reach this test's server once it has stopped.
		System.clearProperty("dateinfo.propertiesUrl");
		// Only tests that call serve have a server to stop.
		if (server != null)
			server.stop(0);
	}

	private void serve(Path dir) throws Exception
	{
		// Port 0 lets the system pick a free port, and the URL is built from the port actually
		// bound.
		server = PropertiesServer.start(0, dir);
		System.setProperty("dateinfo.propertiesUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Lets the main looper pass the 8 s delay, then waits for the loader's thread, if any. */
	private static void passPropertiesDelay() throws InterruptedException
	{
		// Threads are snapshotted first, so only threads started during the idle are awaited.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Nine seconds of looper time pass the 8 s delay.
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		// Unnamed threads get default names beginning "Thread-"; each new one gets up to 10 s of
		// real time to finish.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(10000);
	}

	private static ImageView localAd(MainActivity activity)
	{
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.AdLayout);
		// Exactly one child in the ad layout, an image with a drawable, marks the local ad.
		assertEquals(1, ads.getChildCount());
		ImageView image = (ImageView) ads.getChildAt(0);
		assertNotNull(image.getDrawable());
		return image;
	}

	@Test
	public void servedPropertiesAreAppliedShownAndStored() throws Exception
	{
		serve(Paths.get("stubs/properties"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		long start = System.currentTimeMillis();
		passPropertiesDelay();

		// Both networks get the priority 50 from the served stub.
		assertEquals(50, activity.getAdManager().getPriority(AdManager.AdType.ADMOB));
		assertEquals(50, activity.getAdManager().getPriority(AdManager.AdType.AMAZON));
		String apps = "com.melmerel.clockinfo,com.melmerel.daylight,com.melmerel.quiz";
		assertEquals(apps, activity.getAdManager().getLocalFilter());

		activity.showHelp();
		TextView changes = (TextView) activity.findViewById(R.id.helpRecentChanges);
		assertEquals(View.VISIBLE, changes.getVisibility());
		// The served entries are shown one per line, marked ✓ for v1.0, the version the help
		// shows, and ✗ for v1.1.
		assertEquals("Recent Changes:\n\u2713 v1.0: Nine calendar panels\n\u2717 v1.1: Sample entry for a later version",
				changes.getText().toString());

		// Pausing writes the loaded values and the load time to the store.
		controller.pause();
		assertEquals(50, prefs.getInt("adType_ADMOB", -1));
		assertEquals(apps, prefs.getString("appsAvailable", null));
		// Entries are stored joined with '|'.
		assertEquals("v1.0: Nine calendar panels|v1.1: Sample entry for a later version", prefs.getString("recentChanges", null));
		long loaded = prefs.getLong("loadPropertiesTime", 0);
		// The stamp falls between the test's start and now.
		assertTrue(loaded >= start && loaded <= System.currentTimeMillis());
	}

	@Test
	public void recentLoadOrMissingGameChangesNothing() throws Exception
	{
		serve(Paths.get("stubs/properties"));
		// Recent means 47 hours ago, which the test expects to be too soon for another load.
		long recent = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) + TimeUnit.HOURS.toMillis(1);
		prefs.edit().putLong("loadPropertiesTime", recent).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		passPropertiesDelay();
		// 99 for ADMOB, like 1 for AMAZON further on, is the priority when nothing has been
		// loaded.
		assertEquals(99, controller.get().getAdManager().getPriority(AdManager.AdType.ADMOB));
		controller.pause();
		// The stamp is left untouched because no load ran.
		assertEquals(recent, prefs.getLong("loadPropertiesTime", 0));
		controller.destroy();

		// a server without dateinfo_a answers 404: the time is stamped, the values stay
		server.stop(0);
		Path empty = Files.createTempDirectory("props");
		serve(empty);
		// Clearing the store removes the stamp, so a load is tried.
		prefs.edit().clear().commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		passPropertiesDelay();
		assertEquals(99, activity.getAdManager().getPriority(AdManager.AdType.ADMOB));
		assertEquals(1, activity.getAdManager().getPriority(AdManager.AdType.AMAZON));
		assertNull(activity.getAdManager().getLocalFilter());
		assertNull(activity.getRecentChanges());
		controller.pause();
		// The failed load still stamps a time.
		assertTrue(prefs.getLong("loadPropertiesTime", 0) > 0);
		// The directory stays empty, so Files.delete can remove it.
		Files.delete(empty);
	}

	@Test
	public void localAdShowsAfterNoFillOrWithAllPrioritiesZero()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted ad requests, each of which reports no fill.
		shadowOf(Looper.getMainLooper()).idle();
		// both network stand-ins were asked once and reported no fill
		assertEquals(1, AdManager.AdType.ADMOB.failCount);
		assertEquals(1, AdManager.AdType.AMAZON.failCount);
		localAd(activity);

		// no network ad is asked for when every priority is 0
		AdManager manager = activity.getAdManager();
		// ALL:0 sets every type's priority to 0. destroyAd and then setVisible(true) run the ad
		// choice again under the new priorities.
		manager.parsePriorities("ALL:0");
		manager.destroyAd();
		manager.setVisible(true);
		localAd(activity);
	}

	@Test
	public void tappingLocalAdOpensMarketOrTheInstalledApp()
	{
		// With only this app allowed, the local ad shows its image.
		prefs.edit().putString("appsAvailable", "com.melmerel.word").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView ad = localAd(activity);
		assertEquals(R.drawable.ad_word, shadowOf(ad.getDrawable()).getCreatedFromResId());

		// An activity is registered that handles VIEW intents with the market scheme, so the tap
		// on an app that is not installed resolves to its details page.
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
		pm.addActivityIfNotPresent(market);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		pm.addIntentFilterForActivity(market, filter);
		ad.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.melmerel.word", started.getDataString());

		// Once the app itself is registered with a MAIN filter, the same ad launches it instead.
		ComponentName app = new ComponentName("com.melmerel.word", "com.melmerel.word.MainActivity");
		pm.addActivityIfNotPresent(app);
		pm.addIntentFilterForActivity(app, new IntentFilter(Intent.ACTION_MAIN));
		ad.performClick();
		assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
