package com.melmerel.dateinfo;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chooses, creates, attaches and destroys a single ad view inside one container. The priorities
 * and fail counts live on the AdType constants, so they are shared per process.
 */
public class AdManager {
	private MainActivity activity;
	private ViewGroup container;
	private View adView = null;

	// CONFIGURATION
	private String localFilter;
	/**
	 * The weights are relative: with ADMOB 99 and AMAZON 1, AMAZON is picked about 1 time in 100.
	 * A priority of 0 removes a type.
	 */
	public enum AdType {
		ADMOB(99), AMAZON(1);
		int initialPriority;
		int currentPriority;
		int failCount;
		AdType(int initialPriority) {
			this.initialPriority = initialPriority;
			this.currentPriority = initialPriority;
		}
		public static AdType[] availableTypes() {
			List<AdType> available = new ArrayList<AdManager.AdType>();
			for (AdType at : AdType.values()) {
				// A type with any unreset failure is excluded until a successful load resets
				// failCount.
				if (at.currentPriority > 0 && at.failCount == 0) {
					available.add(at);
				}
			}
			return available.toArray(new AdType[available.size()]);
		}
		@Override
		public String toString() {
			return name() + ":" + initialPriority + ":" + currentPriority + ":" + failCount;
		}
	}

	private long loadStart;
	
	/**
	 * This view is used for local ads. It launches the advertised app on click, but only after
	 * setAd has supplied an ad.
	 */
	private class LocalAdView extends ImageView {
		private LocalAd localAd;
		public LocalAdView(final MainActivity mainActivity) {
			super(mainActivity);
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (localAd != null) {
						mainActivity.openApp(localAd.getPackageName(), localAd.getActivityName());
					}
				}
			});
		}
		
		public void setAd(LocalAd localAd) {
			this.localAd = localAd;
			this.setScaleType(ScaleType.FIT_CENTER);
			this.setImageResource(localAd.getDrawableId());
		}
	}

	/**
	 * Each entry is "timestamp:TYPE:duration". A negative duration marks a failed load.
	 */
	private List<String> log = new ArrayList<String>();

	/**
	 * Create the AdManager.
	 * @param activity
	 */
	public AdManager(MainActivity activity) {
		this.activity = activity;
		
		AdRegistration.enableTesting(false);
		AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
		
		loadPriorities();
	}

	/**
	 * Select an ad type, based on random selection from weighted list.
	 * @param types - the ad types to select from
	 * @return the AdType
	 */
	private AdType selectAdType(AdType[] types) {
		// All ads turned off or retry in progress
		if (!activity.isAdsEnabled()) {
			Logger.debug("AdHandler", "selectAdType: null");
			return null;
		}
		
		// Select ad by weighting
		int sum = 0;
		for (AdType t : types) sum += t.currentPriority;
		if (sum > 0) {
			double d = Math.random();
			// Math.random() is below 1, so r falls in 0..sum-1. With weights 99 and 1, r 0..98
			// gives ADMOB and r 99 gives AMAZON.
			int r = (int)(d * sum);
			int a = 0;
			for (AdType t : types) {
				a = a + t.currentPriority;
				if (r < a) {
					Logger.debug("AdHandler", "selectAdType: " + t);
					return t;
				}
			}
		}
		Logger.debug("AdHandler", "selectAdType: null");
		return null;
	}
	
	/**
	 * Ad load fail call-back.
	 * @param adType
	 * @param reason
	 */
	private void onAdLoadFailed(AdType adType, String reason) {
		long now = System.currentTimeMillis();
		// The time is measured from loadStart, which loadAd sets just before each request.
		int duration = (int)(now - loadStart);
		Logger.debug("AdHandler", adType.name() + " load ad fail " + duration + "ms - " + reason);
		((App)activity.getApplication()).trackEvent("Ad", "fail", adType.name(), duration);
		addLog(adType.name(), -duration);

		// If AdType failed twice, drop it to the lowest priority
		adType.failCount++;
		// After two failures the type keeps only weight 1. Its nonzero failCount also keeps it out
		// of availableTypes until it loads successfully.
		if (adType.failCount >= 2) adType.currentPriority = 1;

		refresh();
	}

	/**
	 * Create an AdView.
	 * @param adType
	 */
	private void createAdView(AdType adType) {
		// A null or unmatched type falls through to the local view.
		if (adType == AdType.ADMOB) {
			adView = createAdMobView();
		} else if (adType == AdType.AMAZON) {
			adView = createAmazonView();
		} else {
			adView = createLocalView();
		}
	}
	
	/**
	 * Add the log prefixed with date.
	 * @param source
	 * @param duration
	 */
	private void addLog(String source, int duration) {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		log.add(sdf.format(new Date()) + ":" + source + ":" + duration);
	}
	
	/**
	 * Ad load success call-back.
	 * @param adType
	 */
	private void onAdLoadSuccess(AdType adType) {
		long now = System.currentTimeMillis();
		int duration = (int)(now - loadStart);
		Logger.debug("AdHandler", adType.name() + " load ad success " + duration + "ms");
		((App)activity.getApplication()).trackEvent("Ad", "load", adType.name(), duration);
		addLog(adType.name(), duration);

		adType.failCount = 0;
		adType.currentPriority = adType.initialPriority;
	}

	/**
	 * Detach existing ad, select a new ad type and request a new ad.
	 */
	private void refresh() {
		// Nothing happens until setContainer has been called.
		if (container == null) return;
		
		detachAd();
		destroyAd();
		
		if (container.getVisibility() == View.VISIBLE) {
			// Only types that have not failed are offered here. If every type has failed,
			// selection returns null and a local ad is shown.
			AdType adType = selectAdType(AdType.availableTypes());
			if (adView == null) {
				createAdView(adType);
				attachAd();
				loadAd();
			} else {
				attachAd();
			}
		}
	}

	/**
	 * Add the ad to the container's view group.
	 */
	private void attachAd() {
		if (container != null && adView != null) {
			container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			Logger.debug("AdHandler", "attach ad " + adView.getClass().getSimpleName());
		}
	}

	/**
	 * Request a new ad.
	 */
	private void loadAd() {
		// loadStart feeds both the load-time reporting and the staleness check, so it must be set
		// before the load starts.
		loadStart = System.currentTimeMillis();
		if (adView instanceof AdView) {
			Logger.debug("AdHandler", "ADMOB load ad at " + loadStart);
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID")
		        .build();
	    	((AdView)adView).loadAd(adRequest);
		} else if (adView instanceof AdLayout) {
			Logger.debug("AdHandler", "AMAZON load ad at " + loadStart);
			((AdLayout)adView).loadAd(new AdTargetingOptions());
		} else if (adView instanceof LocalAdView) {
			Logger.debug("AdHandler", "LOCAL load ad at " + loadStart);
			((LocalAdView)adView).setAd(LocalAd.pickRandom());
		}
	}

	/**
	 * Create an AdMob ad view.
	 * @return the AdMob ad view
	 */
	private View createAdMobView() {
		Logger.debug("AdHandler", "create ADMOB");
		
		// Decode AdSize
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		boolean isLarge = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isXLarge = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
		
		// Create AdView
		adView = new AdView(activity);
		((AdView)adView).setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
		// Width is in density-independent pixels. For example, 1536 px at density 2.0 is 768,
		// which fits the 728-wide leaderboard.
		if (isXLarge && (metrics.widthPixels / metrics.density >= 728f)) {
			((AdView)adView).setAdSize(AdSize.LEADERBOARD);
		} else if (isLarge && (metrics.widthPixels / metrics.density >= 468f)) {
			((AdView)adView).setAdSize(AdSize.FULL_BANNER);
		} else {
			((AdView)adView).setAdSize(AdSize.BANNER);
		}
		
		// Set Listener
		((AdView)adView).setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				onAdLoadFailed(AdType.ADMOB, String.valueOf(errorCode));
			}
			@Override
			public void onAdLoaded() {
				onAdLoadSuccess(AdType.ADMOB);
			}
		});
		
		return adView;
	}
	
	/**
	 * Create an Amazon ad view.
	 * @return the Amazon ad view
	 */
	private View createAmazonView() {
		Logger.debug("AdHandler", "create AMAZON");
		
		// Create AdLayout
		adView = new AdLayout(activity);
		
		// Set Listener
		((AdLayout)adView).setListener(new com.amazon.device.ads.AdListener() {
			@Override
			public void onAdLoaded(Ad ad, AdProperties properties) {
				onAdLoadSuccess(AdType.AMAZON);
			}
			@Override
			public void onAdFailedToLoad(Ad ad, AdError error) {
				onAdLoadFailed(AdType.AMAZON, error.getMessage());
			}
			@Override
			public void onAdExpanded(Ad ad) { }
			@Override
			public void onAdDismissed(Ad ad) { }
			@Override
			public void onAdCollapsed(Ad ad) { }
		});

		return adView;
	}
	
	/**
	 * Create a local (i.e. own apps) ad view.
	 * @return the local ad view
	 */
	private View createLocalView() {
		Logger.debug("AdHandler", "create LOCAL");
		adView = new LocalAdView(activity);
		return adView;
	}
	
	/**
	 * Destroy the current ad if it was loaded too long ago.
	 */
	private void reloadIfStale() {
		long now = System.currentTimeMillis();
		// 3 * 50000 ms is 150 seconds. Because loadStart starts at 0, the first call counts as
		// stale, and destroyAd does nothing while adView is null.
		boolean stale = now - loadStart > (3 * 50000);
		if (stale) {
			destroyAd();
		}
	}
	
	// PUBLIC METHODS
	
	/**
	 * Load the initial priorities from the string resources.
	 */
	public void loadPriorities() {
		parsePriorities(activity.getString(R.string.market_ad_type_priority));
	}
	
	/**
	 * Parse the initial priorities.
	 * @param s
	 */
	public void parsePriorities(String s) {
		// The expected format is "NAME:int,NAME:int", for example "ADMOB:50,AMAZON:0" or "ALL:0".
		// Malformed pairs and non-numeric values are skipped.
		String[] pairs = s.split(",");
		for (String pair : pairs) {
			String[] parts = pair.split(":");
			if (parts.length == 2) {
				try {
					setPriority(parts[0], Integer.valueOf(parts[1]));
				} catch (NumberFormatException e) {
					// Do nothing
				}
			}
		}
	}
	
	/**
	 * Get the initial priority for the ad type.
	 * @param at - the AdType
	 * @return the priority
	 */
	public int getPriority(AdType at) {
		return at.initialPriority;
	}
	
	/**
	 * Set the priority for the ad type.
	 * @param name - the name of the AdType, or ALL
	 * @param priority - new priority
	 */
	public void setPriority(String name, int priority) {
		try {
			if (name.equals("ALL")) {
				for (AdType type : AdType.values()) {
					setPriority(type, priority);
				}
			} else {
				// valueOf throws IllegalArgumentException for an unknown name, and the catch below
				// ignores it.
				setPriority(AdType.valueOf(name), priority);
			}
		} catch (IllegalArgumentException e) {
			// Do nothing
		}
	}
	
	/**
	 * Set the priority for the ad type.
	 * @param at - the AdType
	 * @param priority - new priority
	 */
	public void setPriority(AdType at, int priority) {
		Logger.debug("AdHandler", "Setting AdType " + at + " priority = " + priority);
		// This resets both the base and the current weight. The fail count is left unchanged.
		at.initialPriority = priority;
		at.currentPriority = priority;
	}
	
	/**
	 * Set the ad container (via visible view group).
	 * @param container - the container to add a single view
	 */
	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	/**
	 * Add or remove the ad view from the container. Note, if {@code visible} is true,
	 * and the ad view is not created, the ad view will be selected, instantiated
	 * and then a load requested.
	 * @param visible - true to add the ad view to the container
	 */
	public void setVisible(boolean visible) {
		if (container == null) return;
		
		detachAd();
		// A view loaded more than 150 seconds ago is destroyed, so the code below creates and
		// loads a fresh one.
		reloadIfStale();
		
		if (visible) {
			container.setVisibility(View.VISIBLE);
			if (adView == null) {
				// Unlike refresh, this chooses from every type, including ones that failed
				// earlier.
				AdType adType = selectAdType(AdType.values());
				createAdView(adType);
				attachAd();
				loadAd();
			} else {
				attachAd();
			}
		} else {
			container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Get the comma delimited list of packages to advertise locally.
	 * @return the package list
	 */
	public String getLocalFilter() {
		return localFilter;
	}

	/**
	 * Set the comma delimited list of packages to advertise locally.
	 * @param localFilter - the package list
	 */
	public void setLocalFilter(String localFilter) {
		this.localFilter = localFilter;
		LocalAd.filterAvailable(localFilter);
	}

	/**
	 * Detach existing ad from parents.
	 */
	public void detachAd() {
		if (adView != null) {
			ViewParent parent = adView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup)parent).removeAllViews();
				Logger.debug("AdHandler", "detached existing Ad");
			}
		}
		
		if (container != null && container.getChildCount() > 0) {
			container.removeAllViews();
			Logger.debug("AdHandler", "removed existing views");
		}
	}

	/**
	 * Destroy any current ad.
	 */
	public void destroyAd() {
		if (adView != null) {
			detachAd();
			// Listeners are cleared before destroy, so the manager's callbacks are detached from
			// the discarded view.
			if (adView instanceof AdView) {
				((AdView)adView).setAdListener(null);
				((AdView)adView).destroy();
			} else if (adView instanceof AdLayout) {
				((AdLayout)adView).setListener(null);
				((AdLayout)adView).destroy();
			}
			adView = null;
			Logger.debug("AdHandler", "destroyed existing Ad");
		}
	}
}
