/*
 * Runs the main screen: it holds the selected date, the reference date for day counts and the
 * Mayan dialect, and shows nine calendar panels in a ViewPager whose page index is the view type.
 * onCreate restores that state from the "preferences" store, lets the launching intent's action
 * pick the panel and schedules a delayed properties load; onPause writes the state back. Date
 * changes go through setDate or setReferenceDate into refreshDate, which updates the date text,
 * the reset button and only the panel currently shown, found by its "mainPanel_<n>" tag. Help,
 * options and more pages are inflated into a slide view overlay that showSlideAnim animates in and
 * out.
 */
package com.melmerel.dateinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.MayanDate;

import java.util.List;
import java.util.logging.Level;

public class MainActivity extends Activity
{
	static
	{
		// Runs once when the class loads and sets the root java.util.logging level to WARNING for
		// the whole process.
		java.util.logging.Logger.getLogger("").setLevel(Level.WARNING);
	}

	// CONSTANTS ------------------------------------------------------

	public static final int backgroundColor = Color.rgb(0xE0, 0xE0, 0xFF);

	/**
	 * Indexed by view type, in the same order as the VIEW_ constants.
	 */
	public static final String[] viewTitles = new String[] { "Date Info",
			"Astronomical Info", "Mayan Calendar", "Islamic Calendar",
			"Hebrew Calendar", "Chinese Year", "French Rev Calendar",
			"Coptic Calendar", "Day Count" };

	/**
	 * onCreate compares the launching intent's action with these entries and uses the matching
	 * index as the starting panel; the null entries mean the first two panels cannot be chosen
	 * that way.
	 */
	public static final String[] viewActions = new String[] { null, null,
			"Mayan", "Islamic", "Hebrew", "Chinese", "FrenchRev", "Coptic",
			"DayCount" };

	public static final int[] panelColors = new int[] {
			Color.rgb(0x00, 0x00, 0xC0), Color.rgb(0xC0, 0x00, 0x00),
			Color.rgb(0x00, 0xC0, 0x00), Color.rgb(0x80, 0x80, 0x80), };

	public static final GregorianDate EPOCH = new GregorianDate(1970, 0, 1);

	// INSTANCE VARIABLES ---------------------------------------------

	private GregorianDate date = new GregorianDate();

	/**
	 * This shares the EPOCH instance; setReferenceDate replaces the reference rather than
	 * changing it.
	 */
	private GregorianDate referenceDate = EPOCH;

	/**
	 * Default dialect, replaced by the saved "mayanLang" value in onCreate when one exists.
	 */
	private MayanDate.Dialect mayanLanguage = MayanDate.Dialect.YUCATEC;

	/**
	 * Its current item is the view type, which getCurrentViewType and the panel lookups by tag
	 * rely on.
	 */
	private ViewPager viewPager;

	private DisplayMetrics displayMetrics;

	private AdManager adManager;

	private StoreLinks links;

	private PropertiesHandler propertyLoader;

	// Runs the delayed properties load; onDestroy removes it if it hasn't run yet.
	private Handler handler;

	/**
	 * A '|'-separated list that HelpView splits into lines; restored in onCreate and saved in
	 * onPause.
	 */
	private String recentChanges;

	// INNER CLASSES ----------------------------------------------------------

	public class DateSelectListener implements GregorianDate.DateCallback
	{
		/**
		 * Called by the day-count panel; the chosen date replaces the main date and all date
		 * displays refresh.
		 */
		@Override
		public void accept(GregorianDate date)
		{
			setDate(date);
		}
	}

	public class ReferenceDateListener implements GregorianDate.DateCallback
	{
		/**
		 * Called by the day-count panel; the chosen date becomes the reference date and the
		 * display refreshes.
		 */
		@Override
		public void accept(GregorianDate date)
		{
			setReferenceDate(date);
		}
	}

	public class DatePickedListener implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public void onDateSet(DatePicker view, int year, int month,
				int dayOfMonth)
		{
			// The picker's values are written into the existing date object rather than a new one,
			// so the month keeps the dialog's convention, matching how getMonth seeds the dialog.
			date.setDate(year, month, dayOfMonth);

			setDate(date);
		}
	}

	// METHODS (private) --------------------------------------------

	private void bindButtons()
	{
		// edit date, reset date, prev, next, info and help buttons

		((Button) findViewById(R.id.edit_date))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The picker is seeded with the current date's year, month and day.
						Bundle data = new Bundle();

						data.putInt("year", date.getYear());
						data.putInt("month", date.getMonth());
						data.putInt("day", date.getDay());

						DatePickerFragment fragment = new DatePickerFragment();
						fragment.setArguments(data);

						fragment.setDateSetListener(new DatePickedListener());
						fragment.show(getFragmentManager(), "datePicker");
					}
				});

		((Button) findViewById(R.id.reset_date))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Changes the date in place; refreshDate then disables the reset button
						// because the date is today.
						date.setToNow();

						setDate(date);
					}
				});

		((ImageButton) findViewById(R.id.button_prev))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						showPreviousPanel();
					}
				});

		((ImageButton) findViewById(R.id.button_next))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						showNextPanel();
					}
				});

		((ImageButton) findViewById(R.id.button_info))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						toggleInfo();
					}
				});

		((ImageView) findViewById(R.id.button_help))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						showHelp();
					}
				});
		((ImageView) findViewById(R.id.button_help)).setClickable(true);

		// Runs after the pager exists so the buttons start out matching the panel shown.
		updateNavButtons();
	}

	/**
	 * Enable/disable the viewType navigation buttons according to the current
	 * viewType.
	 */
	private void updateNavButtons()
	{
		// Prev is disabled on the first panel and next on the last.
		int current = this.getCurrentViewType();

		((ImageButton) findViewById(R.id.button_prev))
				.setEnabled(current > MainActivity.VIEW_DATE_INFO);
		((ImageButton) findViewById(R.id.button_next))
				.setEnabled(current < MainActivity.VIEW_DAY_COUNT);
	}

	private void showPreviousPanel()
	{
		// Clamped so that a call on the first panel stays on panel 0.
		int current = this.getCurrentViewType() - 1;

		if (current < VIEW_DATE_INFO)
			current = VIEW_DATE_INFO;

		showPanel(current);
	}

	private void showNextPanel()
	{
		// Clamped so that a call on the last panel stays on panel 8.
		int current = this.getCurrentViewType() + 1;

		if (current > VIEW_DAY_COUNT)
			current = VIEW_DAY_COUNT;

		showPanel(current);
	}

	private void toggleInfo()
	{
		ImageButton button = (ImageButton) findViewById(R.id.button_info);

		TextView info = (TextView) findViewById(R.id.info_view);

		// The info button is tinted while the text is shown; a null filter restores its normal
		// look.
		if (info.getVisibility() == View.GONE)
		{
			info.setVisibility(View.VISIBLE);

			button.getBackground().setColorFilter(
					Color.argb(128, 128, 128, 160), PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			info.setVisibility(View.GONE);

			button.getBackground().setColorFilter(null);
		}
	}

	public void showHelp()
	{
		// The help layout is inflated without a parent, which is when HelpView wires itself;
		// showSlideAnim then re-adds it with full-size layout parameters.
		ViewGroup slideView = (ViewGroup) findViewById(R.id.SlideView);

		slideView.removeAllViews();

		View view = LayoutInflater.from(this).inflate(R.layout.help, null);
		slideView.addView(view);

		showSlideAnim(view);
	}

	// METHODS (public) -----------------------------------------------------

	/**
	 * Show the requested panel
	 * 
	 * @param viewType
	 */
	public void showPanel(int viewType)
	{
		Logger.debug("MainActivity", "showViewType viewType=" + viewType);

		// When the page changes, the listener set in onCreate updates the nav buttons, the info
		// text and the date.
		viewPager.setCurrentItem(viewType);
	}

	public void setMayanLanguage(MayanDate.Dialect dialect)
	{
		// Only a real change does any work: the dialect is stored for panels built later and, if
		// the Mayan panel exists, it gets the new dialect and the current date again.
		if (mayanLanguage != dialect)
		{
			mayanLanguage = dialect;

			// The Mayan panel as tagged by createPanel. The lookup is null when the pager has not
			// built that page; the page then picks up mayanLanguage when it is created.
			MayanCalendarView panelMayan = (MayanCalendarView) viewPager
					.findViewWithTag("mainPanel_" + VIEW_MAYAN);

			if (panelMayan != null)
			{
				panelMayan.setLang(dialect);
				applyDateToPanel(panelMayan);
			}
		}
	}

	/**
	 * The caller's object becomes the activity's date, so later in-place edits such as setToNow
	 * act on it.
	 */
	public void setDate(GregorianDate date)
	{
		this.date = date;

		refreshDate();
	}

	public void applyDateToPanel(BasePanel panel)
	{
		// A null panel is allowed because the lookups in refreshDate and createPanel can yield
		// null.
		if (panel != null)
		{
			panel.setDate(date);
			
			// Only the day-count panel uses the reference date.
			if (panel instanceof DayCountPanel)
				((DayCountPanel)panel).setReferenceDate(referenceDate);
		}
	}

	/**
	 * Save list of recent changes
	 * 
	 * @param recentChanges
	 */
	public void setRecentChanges(String recentChanges)
	{
		this.recentChanges = recentChanges;
	}

	/**
	 * Show analytics and open a selected Uri
	 * 
	 * @param path
	 * @param uri
	 */
	public void showUri(String path, Uri uri)
	{
		// The path is used only for tracking; the Uri is what gets opened.
		Logger.debug("MainActivity", "Show Uri " + path + " : " + uri);

		((App)getApplication()).trackView(path);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		// The intent starts only when some activity can handle it; otherwise the call does nothing
		// more than log and track.
		List<ResolveInfo> activities = getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (activities.size() > 0)
		{
			startActivity(intent);
		}
	}

	public void openApp(String packageName, String className)
	{
		// Targets an explicit component; if that app is installed it is launched, otherwise its
		// store page is opened instead.
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setComponent(new ComponentName(packageName, className));

		List<ResolveInfo> activities = getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_DEFAULT_ONLY);

		if (activities.size() > 0)
		{
			startActivity(launch);
		}
		else
		{
			Uri marketUri = links.getMarketAppUri(packageName);

			// Default market link if none is known for the package.
			if (marketUri == null)
				marketUri = Uri.parse(getString(R.string.market_default_app_uri_mf, packageName, App.marketName));

			showUri("/marketapp-" + packageName, marketUri);
		}
	}

	/**
	 * Page indices 0 to 8. Range checks use VIEW_DATE_INFO and VIEW_DAY_COUNT as the bounds, and
	 * viewTitles, viewActions and the switches below follow this order, so a new panel means
	 * changing all of them together.
	 */
	private static final int VIEW_DATE_INFO = 0;
	private static final int VIEW_ASTRONOMICAL = 1;
	private static final int VIEW_MAYAN = 2;
	private static final int VIEW_ISLAMIC = 3;
	private static final int VIEW_HEBREW = 4;
	private static final int VIEW_CHINESE = 5;
	private static final int VIEW_FRENCH_REV = 6;
	private static final int VIEW_COPTIC = 7;
	private static final int VIEW_DAY_COUNT = 8;

	/**
	 * Builds the page for one view type: the panel is wrapped in a ScrollView and tagged
	 * "mainPanel_<n>" so other methods can find it through the pager. An unknown type gives an
	 * empty ScrollView, and applyDateToPanel skips the null panel.
	 */
	public ScrollView createPanel(int viewType)
	{
		Logger.debug("MainActivity", "createViewType viewType=" + viewType);

		String tag = "mainPanel_" + viewType;

		BasePanel newPanel = null;

		switch (viewType)
		{
			case VIEW_DATE_INFO:
				// This panel gets the date in its constructor, and applyDateToPanel below sets it
				// again.
				newPanel = new DateInfoPanel(this, date);
				break;

			case VIEW_ASTRONOMICAL:
				newPanel = new AstronomicalView(this);
				break;
			
			case VIEW_MAYAN:
				newPanel = new MayanCalendarView(this, mayanLanguage);
				break;
			
			case VIEW_ISLAMIC:
				newPanel = new IslamicPanel(this);
				break;
			
			case VIEW_HEBREW:
				newPanel = new HebrewPanel(this);
				break;
			
			case VIEW_CHINESE:
				newPanel = new ChineseDateView(this);
				break;
			
			case VIEW_FRENCH_REV:
				newPanel = new FrenchRevPanel(this);
				break;
			
			case VIEW_COPTIC:
				newPanel = new CopticPanel(this);
				break;

			case VIEW_DAY_COUNT:
				// The two listeners let the day-count panel change the main date and the reference
				// date.
				newPanel = new DayCountPanel(this, new DateSelectListener(), new ReferenceDateListener());
				break;
		}

		ScrollView scroll = new ScrollView(this);

		if (newPanel != null)
		{
			newPanel.setTag(tag);
			scroll.addView(newPanel);
		}

		// Every new panel starts with the current date and, for day count, the reference date.
		applyDateToPanel(newPanel);

		return scroll;
	}

	/**
	 * Display "more" page.
	 */
	public void showMore()
	{
		ViewGroup slideView = (ViewGroup) findViewById(R.id.SlideView);

		slideView.removeAllViews();

		View view = LayoutInflater.from(this).inflate(R.layout.more, null);
		slideView.addView(view);

		showSlideAnim(view);
	}

	public void setReferenceDate(GregorianDate date)
	{
		// The day-count panel gets the new reference date only if it is the panel shown; otherwise
		// it receives it when its page is created or next selected.
		referenceDate = date;

		refreshDate();
	}

	/**
	 * Display options page.
	 */
	public void showOptions()
	{
		ViewGroup slideView = (ViewGroup) findViewById(R.id.SlideView);

		slideView.removeAllViews();

		View view = LayoutInflater.from(this).inflate(R.layout.options, null);
		slideView.addView(view);

		showSlideAnim(view);
	}

	// ACCESS METHODS (get/set) ---------------------------------------------

	public MayanDate.Dialect getMayanLanguage()
	{
		return mayanLanguage;
	}

	public int getCurrentViewType()
	{
		// Needs viewPager, which is set in onCreate, so this cannot run before that.
		return viewPager.getCurrentItem();
	}

	public void refreshDate()
	{
		updateDateView();

		GregorianDate today = new GregorianDate();

		// A date on today's date disables the reset button.
		boolean isToday = date.daysSince(today) == 0;

		((Button) findViewById(R.id.reset_date)).setEnabled(!isToday);

		int viewType = getCurrentViewType();

		// Only the panel shown is updated; other panels get the date when their page is selected
		// or created.
		BasePanel basePanel = (BasePanel) viewPager.findViewWithTag("mainPanel_" + viewType);

		applyDateToPanel(basePanel);
	}

	public void updateDateView()
	{
		DateSelectTextView daySelect = (DateSelectTextView) findViewById(R.id.view_date);

		if (daySelect != null)
			daySelect.setDate(date);
	}

	/**
	 * Update info text to reflect the selected panel
	 */
	public void updateInfoText()
	{
		// For a view type outside 0 to 8, info stays null and the text is left as it is.
		String info = null;

		switch (getCurrentViewType())
		{
			case VIEW_DATE_INFO:
				info = getResources().getString(R.string.info_gregorian);
				break;
			case VIEW_ASTRONOMICAL:
				info = getResources().getString(R.string.info_astro);
				break;
			case VIEW_MAYAN:
				info = getResources().getString(R.string.info_mayan);
				break;
			case VIEW_ISLAMIC:
				info = getResources().getString(R.string.info_islamic);
				break;
			case VIEW_HEBREW:
				info = getResources().getString(R.string.info_jewish);
				break;
			case VIEW_CHINESE:
				info = getResources().getString(R.string.info_chinese);
				break;
			case VIEW_FRENCH_REV:
				info = getResources().getString(R.string.info_frenchrev);
				break;
			case VIEW_COPTIC:
				info = getResources().getString(R.string.info_coptic);
				break;
			case VIEW_DAY_COUNT:
				info = getResources().getString(R.string.info_daycount);
				break;
		}

		TextView info_view = (TextView) findViewById(R.id.info_view);

		if (info_view != null && info != null)
			info_view.setText(info);
	}

	public StoreLinks getLinks()
	{
		return links;
	}

	public boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		// A network that is still connecting also counts as available.
		return (activeNetworkInfo != null && activeNetworkInfo
				.isConnectedOrConnecting());
	}

	/**
	 * With no network no ad network can answer, so AdManager shows the local ad.
	 */
	public boolean isAdsEnabled()
	{
		return isNetworkAvailable();
	}

	public AdManager getAdManager()
	{
		return adManager;
	}

	public String getRecentChanges()
	{
		return recentChanges;
	}

	// UI EVENTS -------------------------------------------------------

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		adManager = new AdManager(this);

		links = new StoreLinks(this);

		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		((App) getApplication()).trackView("/main");

		// Load the main layout and attach the ad container.
		setContentView(R.layout.main);
		ViewGroup adLayout = (ViewGroup) findViewById(R.id.AdLayout);
		// The ad container comes from the main layout, so it can only be attached after
		// setContentView.
		adManager.setContainer(adLayout);
		adManager.setVisible(true);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		viewPager.setAdapter(new DayPagerAdapter(this));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			// On every page change the buttons, info text and date are brought up to date for the
			// new panel.
			public void onPageSelected(int position)
			{
				Logger.verbose("MainActivity", "onPageSelected " + position);

				updateNavButtons();
				updateInfoText();
				refreshDate();
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
			}

			public void onPageScrollStateChanged(int state)
			{
			}
		});

		CalendarDataLoader.loadAll();

		SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);

		// A saved value outside 0 to 8 falls back to the first panel; for example, a stored 12
		// gives 0.
		int viewType = preferences.getInt("viewType", VIEW_DATE_INFO);

		if (viewType < VIEW_DATE_INFO || viewType > VIEW_DAY_COUNT)
			viewType = VIEW_DATE_INFO;

		Logger.debug("MainActivity", "viewType=" + viewType);

		String dateTxt = preferences.getString("date", null);

		if (dateTxt != null)
		{
			// A missing "date" key means the date stays today, because onPause removes the key
			// when the date was today.
			date = GregorianDate.parseDate(dateTxt);

			Logger.debug("MainActivity", "date=" + date);
		}

		dateTxt = preferences.getString("dateRef", null);

		if (dateTxt != null)
		{
			referenceDate = GregorianDate.parseDate(dateTxt);
		}

		dateTxt = preferences.getString("mayanLang", null);

		if (dateTxt != null)
		{
			// The stored name must match a Dialect constant, or valueOf throws
			// IllegalArgumentException.
			mayanLanguage = MayanDate.Dialect.valueOf(dateTxt);
		}

		long lastUpdateTime = preferences.getLong("loadPropertiesTime", 0);

		for (AdManager.AdType adType : AdManager.AdType.values())
		{
			// -1 means no saved priority, so the AdManager keeps its own value for that type.
			int priority = preferences.getInt("adType_" + adType.name(), -1);

			if (priority >= 0)
				adManager.setPriority(adType, priority);
		}

		String appsAvailable = preferences.getString("appsAvailable", null);

		if (appsAvailable != null)
			adManager.setLocalFilter(appsAvailable);

		recentChanges = preferences.getString("recentChanges", null);

		// The launching action can override the restored panel. For example, "Hebrew" selects
		// panel 4, while an action that matches no entry leaves the restored value.
		String viewSelection = getIntent().getAction();

		if (viewSelection != null)
		{
			for (int i = 0; i < viewActions.length; ++i)
			{
				if (viewSelection.equals(viewActions[i]))
				{
					viewType = i;
				}
			}

			Logger.debug("MainActivity", "viewSelection=" + viewSelection + " viewType=" + viewType);
		}

		// Gets the last load time saved by onPause, which writes back getLastUpdateTime on every
		// pause.
		propertyLoader = new PropertiesHandler(this, lastUpdateTime);
		
		handler = new Handler();
		
		// The properties load runs on this thread's looper 8000 ms (8 s) after start; onDestroy
		// removes it if it is still pending.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				propertyLoader.loadProperties();
			}
		}, 8000);

		// Bind the display buttons
		bindButtons();

		// Called directly instead of relying on the page-change listener, which fires only when
		// the page actually changes.
		updateInfoText();

		// Make the selected panel visible
		showPanel(viewType);

		refreshDate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		MenuItem item;

		// Item ids 0 to 5 are the cases in onOptionsItemSelected, so both must change together.
		item = menu.add(0, 0, 0, R.string.help);
		item.setIcon(android.R.drawable.ic_menu_help);

		item = menu.add(0, 1, 1, R.string.options);
		item.setIcon(android.R.drawable.ic_menu_preferences);

		item = menu.add(0, 2, 2, R.string.more);
		item.setIcon(R.drawable.menu_sp);

		item = menu.add(0, 3, 3, R.string.visit_web_page);
		item.setIcon(android.R.drawable.ic_menu_view);

		item = menu.add(0, 4, 4, R.string.reset);
		item.setIcon(android.R.drawable.ic_menu_revert);

		item = menu.add(0, 5, 5, R.string.exit);
		item.setIcon(R.drawable.menu_exit);

		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Destroy ad view
		adManager.destroyAd();
		// The null token removes every pending callback on this handler, including the delayed
		// properties load.
		handler.removeCallbacksAndMessages(null);
		DialogHelper.dismissDialogs();

		((App)getApplication()).dispatchAnalytics();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes a visible slide view and consumes the key; repeats of a held key are ignored
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (((ViewGroup) findViewById(R.id.SlideView)).getVisibility() == View.VISIBLE)
			{
				showSlideAnim(null);

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case 0: // help
				showHelp();
				return true;

			case 1: // preferences
				showOptions();
				return true;

			case 2: // more
				showMore();
				return true;

			case 3: // web page
				showUri("/webpage", links.getWebpageUri());
				return true;

			case 4: // reset date
				// Reset also returns to the first panel.
				date.setToNow();
				refreshDate();
				showPanel(VIEW_DATE_INFO);
				return true;

			case 5: // exit
				finish();
				return true;
		}

		// False lets the system handle any id not added in onCreateOptionsMenu.
		return false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		SharedPreferences preferences = getSharedPreferences("preferences", MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();

		int viewType = getCurrentViewType();

		editor.putInt("viewType", viewType);
		editor.putString("version", App.versionName);

		GregorianDate today = new GregorianDate();

		// The date is saved only when it is not today, so a relaunch on a later day opens on the
		// new today while a picked date stays fixed.
		if (date.daysSince(today) == 0)
			editor.remove("date");
		else
			editor.putString("date", date.formatIsoDate());

		editor.putString("dateRef", referenceDate.formatIsoDate());

		editor.putString("mayanLang", mayanLanguage.name());

		for (AdManager.AdType adType : AdManager.AdType.values())
			editor.putInt("adType_" + adType.name(), adManager.getPriority(adType));

		editor.putString("appsAvailable", adManager.getLocalFilter());

		editor.putString("recentChanges", recentChanges);

		editor.putLong("loadPropertiesTime", propertyLoader.getLastUpdateTime());
		
		// commit writes synchronously, so the state is stored before onPause returns.
		editor.commit();

		Logger.debug("MainActivity", "onPause viewType=" + getCurrentViewType());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	// PRIVATE METHODS (implementation) -------------------------------

	/**
	 * Animate the slide-in, or slide-out, of the slide view.
	 * 
	 * @param helpView
	 *            View to show (null to hide)
	 */
	public void showSlideAnim(View helpView)
	{
		final ViewGroup helpLayout = (ViewGroup) findViewById(R.id.SlideView);

		if (helpLayout != null)
		{
			// The slide distance is the full screen width, so the page enters from the right edge
			// and leaves through it.
			final int displayWidth = getResources().getDisplayMetrics().widthPixels;

			if (helpView != null)
			{
				boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

				// In landscape mode inset the slide view by an eighth of the width each side.
				if (landscape)
				{
					// In landscape, a width of 1920 pixels gives an inset of 240 on each side.
					final int inset = displayWidth / 8;

					helpView.setPadding(inset, 0, inset, 0);
				}

				helpLayout.removeAllViews();

				helpLayout
						.addView(helpView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));

				// Slides from x = displayWidth to 0 over 500 ms; visibility is set right away so
				// the page is drawn during the animation.
				TranslateAnimation ta = new TranslateAnimation(displayWidth,
						0.0f, 0.0f, 0.0f);
				ta.setDuration(500);
				helpLayout.startAnimation(ta);

				helpLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				// A slide-out starts only when no animation is running, so a close request during
				// a slide is ignored; the layout becomes GONE only when the slide-out ends.
				if (helpLayout.getAnimation() == null
						|| helpLayout.getAnimation().hasEnded())
				{
					TranslateAnimation ta = new TranslateAnimation(0.0f,
							displayWidth, 0.0f, 0.0f);
					ta.setDuration(500);
					helpLayout.startAnimation(ta);

					ta.setAnimationListener(new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{
						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							helpLayout.setVisibility(View.GONE);
						}
					});
				}
			}
		}
	}

}
