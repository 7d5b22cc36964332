/*
 * Holds a fixed table of in-house app promotions, each an image resource plus the package and
 * activity to open, and picks one at random. filterAvailable narrows the choice to packages named
 * in a comma-separated list, kept in a static list shared by all callers. pickRandom draws from
 * that list when it is non-empty and from the full table otherwise. Because the constructor is
 * private, the only instances are the table's entries.
 */
package com.melmerel.dateinfo;

import java.util.ArrayList;
import java.util.List;

public class LocalAd {
	private static final LocalAd[] ADS = new LocalAd[] {
		new LocalAd(R.drawable.ad_blocks, "com.melmerel.blocks", "com.melmerel.blocks.MainActivity"),
		new LocalAd(R.drawable.ad_bunny, "com.melmerel.bunny", "com.melmerel.bunny.MainActivity"),
		new LocalAd(R.drawable.ad_clockinfo, "com.melmerel.clockinfo", "com.melmerel.clockinfo.MainActivity"),
		new LocalAd(R.drawable.ad_daylight, "com.melmerel.daylight", "com.melmerel.daylight.MainActivity"),
		new LocalAd(R.drawable.ad_ghostmunch, "com.melmerel.ghostmunch", "com.melmerel.ghostmunch.MainActivity"),
		new LocalAd(R.drawable.ad_othello, "com.melmerel.othello", "com.melmerel.othello.MainActivity"),
		new LocalAd(R.drawable.ad_quiz, "com.melmerel.quiz", "com.melmerel.quiz.MainActivity"),
		new LocalAd(R.drawable.ad_snooker, "com.melmerel.snooker", "com.melmerel.snooker.MainActivity"),
		new LocalAd(R.drawable.ad_tiltsquish, "com.melmerel.tiltsquish", "com.melmerel.tiltsquish.MainActivity"),
		new LocalAd(R.drawable.ad_twins, "com.melmerel.twins", "com.melmerel.twins.MainActivity"),
		new LocalAd(R.drawable.ad_word, "com.melmerel.word", "com.melmerel.word.MainActivity"),
		new LocalAd(R.drawable.ad_yahtzee, "com.melmerel.yahtzee", "com.melmerel.yahtzee.MainActivity")
	};
	/**
	 * Static, so a filter set once affects every later pickRandom until the next non-null filter
	 * replaces it; it starts empty, which means the full table is used until a filter matches
	 * something.
	 */
	private static List<LocalAd> available = new ArrayList<LocalAd>();
	
	private int drawableId;
	private String packageName;
	private String activityName;

	/**
	 * Construct.
	 * @param drawableId - resource id
	 * @param packageName - the package name
	 * @param activityName - the activity name
	 */
	private LocalAd(int drawableId, String packageName, String activityName) {
		this.drawableId = drawableId;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	/**
	 * Pick a random ad.
	 * @return a random LocalAd
	 */
	public static LocalAd pickRandom() {
		if (available.size() > 0) {
			// Math.random is in [0,1), so the index always stays below the size: with 3 entries,
			// 0.7 gives 2.1 and index 2.
			return available.get((int)(Math.random() * available.size()));
		} else {
			return ADS[(int)(Math.random() * ADS.length)];
		}
	}
	
	/**
	 * Filter LocalAds from comma delimited list.
	 * @param localFilter
	 */
	public static void filterAvailable(String localFilter) {
		// A null filter leaves the previous selection untouched; a non-null one clears it first,
		// so a filter that matches nothing sends pickRandom back to the full table.
		if (localFilter != null) {
			Logger.debug("AdLocal", "Filtering local ads...");
			available.clear();
			String[] a = localFilter.split(",");
			for (String s : a) {
				for (LocalAd localAd : ADS) {
					// Package names must match exactly, with no trimming; an unknown name is
					// skipped, and a name listed twice is added twice, which doubles its chance of
					// being picked.
					if (s.equals(localAd.getPackageName())) {
						available.add(localAd);
						Logger.debug("AdLocal", "Local ad " + localAd.getPackageName() + " is available");
						break;
					}
				}
			}
			Logger.debug("AdLocal", "There are " + available.size() + " local ads available");
		}
	}
	
	/**
	 * @return resource id
	 */
	public int getDrawableId() {
		return drawableId;
	}
	/**
	 * @return the package name
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @return the activity name
	 */
	public String getActivityName() {
		return activityName;
	}
}
