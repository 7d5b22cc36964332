/*
 * Drives MainActivity under Robolectric through what a user does on the main screen: reading the
 * stored date, stepping through panels, editing the date and the reference date in dialogs,
 * opening the slide-in pages from the menu and their buttons, choosing options, and keeping state
 * across restarts. Most tests seed the "preferences" store before building the activity, because
 * it reads the date and reference date from there while starting; the tests also check that it
 * writes them back on pause. Main-looper time is virtual, so idle and animate advance it
 * explicitly to let posted work and slide animations run before anything is asserted.
 */
package com.melmerel.dateinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The main screen's jobs, each through MainActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Mode 0 is MODE_PRIVATE. Values must be committed here before the activity is built, because
	 * it reads them while it starts.
	 */
	private static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
	}

	/**
	 * Moves the paused main looper's clock forward by millis and runs every message due within
	 * that span. No real time passes, so work posted with a longer delay stays queued.
	 */
	private static void idle(int millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the slide animations as the screen would, drawing a frame every 20 ms. */
	private static void animate(MainActivity activity)
	{
		// The decor view has a laid-out size only because the activity was set up first;
		// Bitmap.createBitmap throws on a zero width or height.
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Fifty steps of 20 ms cover one second of looper time. Drawing after each step lets view
		// animations advance frame by frame; the tests call this before checking that a slid-out
		// page is GONE.
		for (int t = 0; t < 1000; t += 20)
		{
			idle(20);
			root.draw(canvas);
		}
	}

	private static MainActivity start(Intent intent)
	{
		// setup() takes the activity through create, start, resume and becoming visible. The short
		// idle then runs what it posted for its first frame.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle(10);
		return activity;
	}

	private static MainActivity start()
	{
		// A plain main intent with no other action, unlike the panel-naming action used at the end
		// of the last test.
		return start(new Intent(Intent.ACTION_MAIN));
	}

	private static String text(View root, Object tag)
	{
		// Looks the view up by tag under root. A missing tag fails the test with a
		// NullPointerException, and a view that is not a TextView fails it with a
		// ClassCastException.
		return ((TextView) root.findViewWithTag(tag)).getText().toString();
	}

	private static View panel(MainActivity activity)
	{
		// Each pager page is tagged "mainPanel_" plus its panel type, so this finds the page for
		// the type now shown. It returns null if the pager has not built that page.
		return activity.findViewById(R.id.viewPager).findViewWithTag("mainPanel_" + activity.getCurrentViewType());
	}

	private static String dateLine(MainActivity activity)
	{
		return ((TextView) activity.findViewById(R.id.view_date)).getText().toString();
	}

	private static View slidePage(MainActivity activity)
	{
		// Returns the page inside SlideView only while SlideView is VISIBLE, and null otherwise,
		// so the instanceof checks fail once the slider is closed.
		ViewGroup slide = (ViewGroup) activity.findViewById(R.id.SlideView);
		return slide.getVisibility() == View.VISIBLE ? slide.getChildAt(0) : null;
	}

	private static void canOpen(Uri uri)
	{
		// Registers a resolvable activity for ACTION_VIEW on exactly this URI, so the package
		// manager reports a handler for the intent the activity starts.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
	}

	private static EditText findEditText(View view)
	{
		// Searches depth first for the first EditText. The loop condition re-checks instanceof
		// ViewGroup, so a leaf view ends the search at once, and null comes back when there is
		// none.
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			EditText found = findEditText(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static Uri nextStarted(MainActivity activity)
	{
		// getNextStartedActivity removes the intent it returns from Robolectric's record, so each
		// call sees the next start; null means nothing was started.
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getData();
	}

	@Test
	public void startShowsDateInfoForStoredDate()
	{
		// Stored dates are year-month-day with a 1-based month and no zero padding, so this is 31
		// March 2024.
		prefs().edit().putString("date", "2024-3-31").commit();
		MainActivity activity = start();

		assertEquals("2024  March  31\nSunday", dateLine(activity));
		assertEquals(0, activity.getCurrentViewType());
		View panel = panel(activity);
		// Day of year: 31 + 29 + 31 = 91, since 2024 is a leap year.
		assertEquals("91", text(panel, "dy"));
		// The Julian calendar runs 13 days behind in 2024, so 31 March there is 18 March.
		assertEquals("2024  March  18", text(panel, "jd"));
		assertEquals("Leap: Yes", text(panel, "yl"));
		// The golden number is the year mod 19 plus 1: 2024 = 19 × 106 + 10, which gives 11.
		assertEquals("Golden No: 11", text(panel, "yg"));
		// Easter fell on 31 March in 2024, so the ea row matches the shown date.
		assertEquals("2024  March  31", text(panel, "ea"));
		// Reset is enabled while a chosen date is shown; the editing test sees it disabled once
		// the date is reset to today.
		assertTrue(activity.findViewById(R.id.reset_date).isEnabled());
	}

	@Test
	public void navigationStepsThroughPanelsAndInfoFollows()
	{
		MainActivity activity = start();
		View prev = activity.findViewById(R.id.button_prev);
		View next = activity.findViewById(R.id.button_next);
		TextView info = (TextView) activity.findViewById(R.id.info_view);
		// Panel 0 comes first, so prev starts disabled.
		assertFalse(prev.isEnabled());

		activity.findViewById(R.id.button_info).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		// The info text follows the shown panel: here it is the Gregorian text for panel 0.
		assertEquals(activity.getString(R.string.info_gregorian), info.getText().toString());

		// One click per remaining panel. viewTitles holds nine entries, since the last panel is 8
		// and one step back from it is 7.
		for (int i = 1; i < MainActivity.viewTitles.length; i++)
		{
			next.performClick();
			idle(10);
			assertEquals(i, activity.getCurrentViewType());
			assertNotNull(panel(activity));
		}
		// At the last panel next is disabled, and the info text has moved on to the day-count
		// text.
		assertFalse(next.isEnabled());
		assertEquals(activity.getString(R.string.info_daycount), info.getText().toString());

		prev.performClick();
		assertEquals(7, activity.getCurrentViewType());
		assertTrue(next.isEnabled());
		((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
		assertFalse(prev.isEnabled());
		assertEquals(activity.getString(R.string.info_gregorian), info.getText().toString());

		activity.findViewById(R.id.button_info).performClick();
		// A second click on the info button hides the text again.
		assertEquals(View.GONE, info.getVisibility());
	}

	@Test
	public void editDateThroughPickerAndReset()
	{
		prefs().edit().putString("date", "2020-5-17").commit();
		MainActivity activity = start();

		activity.findViewById(R.id.edit_date).performClick();
		idle(10);
		Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
		assertEquals(2020, picker.getYear());
		// DatePicker months are 0-based, so the stored May becomes 4.
		assertEquals(4, picker.getMonth());
		assertEquals(17, picker.getDayOfMonth());

		// updateDate also takes a 0-based month. With cancel, this choice of 2 January 2001 must
		// leave the shown date alone.
		picker.updateDate(2001, 0, 2);
		dialog.findViewById(R.id.cancel_button).performClick();
		idle(10);
		assertEquals("2020  May  17\nSunday", dateLine(activity));

		activity.findViewById(R.id.edit_date).performClick();
		idle(10);
		dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
		picker = (DatePicker) dialog.findViewById(R.id.date_picker);
		// Month 2 is March, so 31 March 2024 is confirmed with OK.
		picker.updateDate(2024, 2, 31);
		dialog.findViewById(R.id.ok_button).performClick();
		idle(10);
		assertEquals("2024  March  31\nSunday", dateLine(activity));
		assertEquals("91", text(panel(activity), "dy"));
		// The year-info label follows the new date's year.
		assertEquals("Year Info 2024:", text(panel(activity), "yl_l"));

		View reset = activity.findViewById(R.id.reset_date);
		assertTrue(reset.isEnabled());
		reset.performClick();
		// Reset goes to today, shown as GregorianDate's text, a newline and the day name, and then
		// disables itself.
		assertEquals(new GregorianDate().toString() + "\n" + new GregorianDate().getDayName(), dateLine(activity));
		assertFalse(reset.isEnabled());
	}

	@Test
	public void dayCountPanelEditsReferenceAndCount()
	{
		prefs().edit().putString("date", "2024-3-31").putString("dateRef", "2024-3-21").commit();
		MainActivity activity = start();
		// Panel 8 is the day count: 31 March minus the 21 March reference is 10 days since.
		activity.showPanel(8);
		idle(10);
		View panel = panel(activity);
		assertEquals("Days Since:", text(panel, "days_l"));
		assertEquals("10", text(panel, "days"));

		panel.findViewWithTag("edit_date").performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The reference picker opens on the stored reference day, 21.
		assertEquals(21, picker.getDatePicker().getDayOfMonth());
		// Month 3 is April. A reference of 5 April lies after 31 March, so the count turns into 5
		// days until.
		picker.updateDate(2024, 3, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		panel = panel(activity);
		assertEquals("Days Until:", text(panel, "days_l"));
		assertEquals("5", text(panel, "days"));

		// The count is offered with its sign, so OK on it keeps the date.
		for (String input : new String[] { "", "abc", "-5", "7" })
		{
			panel.findViewWithTag("edit_count").performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText field = findEditText(dialog.getWindow().getDecorView());
			assertEquals("-5", field.getText().toString());
			field.setText(input);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(10);
		}
		// A count of 7 puts the date 7 days after the 5 April reference: 12 April, a Friday. The
		// count then reads 7 days since.
		assertEquals("2024  April  12\nFriday", dateLine(activity));
		assertEquals("Days Since:", text(panel(activity), "days_l"));
		assertEquals("7", text(panel(activity), "days"));
	}

	@Test
	public void referenceDateDialogOfALaterStartSetsItsReference()
	{
		prefs().edit().putString("date", "2024-3-31").putString("dateRef", "2024-3-21").commit();
		// Built without a further idle, unlike start(). The controller is kept so this activity
		// can be destroyed by hand.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().showPanel(8);
		idle(10);
		panel(controller.get()).findViewWithTag("edit_date").performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 is March, so the reference becomes 1 March 2024.
		picker.updateDate(2024, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// A dialog left open is closed with its activity.
		panel(controller.get()).findViewWithTag("edit_date").performClick();
		// Pausing stores the state, as the last test checks, before the activity is torn down.
		controller.pause().stop().destroy();

		MainActivity activity = start();
		// The new activity opens on panel 8 again, so its day-count page is found at once.
		panel(activity).findViewWithTag("edit_date").performClick();
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Day 1 shows that the reference chosen in the destroyed activity was kept.
		assertEquals(1, picker.getDatePicker().getDayOfMonth());
		picker.updateDate(2024, 2, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		// 31 March minus 30 March is 1, so the picker changed the new activity's reference, not
		// the destroyed one's.
		assertEquals("1", text(panel(activity), "days"));
	}

	@Test
	public void menuOpensPagesAndBackClosesThem()
	{
		MainActivity activity = start();
		// Menu items 0 to 2 open help, options and more, and each replaces the slider's page
		// without closing it first.
		shadowOf(activity).clickMenuItem(0);
		assertTrue(slidePage(activity) instanceof HelpView);
		shadowOf(activity).clickMenuItem(1);
		assertTrue(slidePage(activity) instanceof OptionsView);
		shadowOf(activity).clickMenuItem(2);
		assertTrue(slidePage(activity) instanceof MoreView);

		animate(activity);
		// Back is consumed while a page is open: it closes the page instead of finishing the
		// activity.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		animate(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.SlideView).getVisibility());
		assertFalse(activity.isFinishing());

		Uri web = Uri.parse(activity.getString(R.string.webpage_uri));
		canOpen(web);
		// Item 3 starts a view of the web page URI.
		shadowOf(activity).clickMenuItem(3);
		assertEquals(web, nextStarted(activity));

		activity.showPanel(4);
		activity.setDate(new GregorianDate(2000, 0, 1));
		// Item 4 returns to today and to panel 0, so reset is disabled again.
		shadowOf(activity).clickMenuItem(4);
		assertEquals(0, activity.getCurrentViewType());
		assertFalse(activity.findViewById(R.id.reset_date).isEnabled());

		shadowOf(activity).clickMenuItem(5);
		// Item 5 finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpAndMorePagesButtons()
	{
		MainActivity activity = start();
		activity.showHelp();
		View help = slidePage(activity);
		assertTrue(((TextView) help.findViewById(R.id.helpCopyright)).getText().toString()
				.startsWith("Date Info v1.0\n"));
		assertEquals(View.VISIBLE, help.findViewById(R.id.buttonShowThisApp).getVisibility());
		// Recent changes stay hidden because no properties have been loaded in this test.
		assertEquals(View.GONE, help.findViewById(R.id.helpRecentChanges).getVisibility());

		Uri market = Uri.parse("market://details?id=com.melmerel.dateinfo");
		canOpen(market);
		// The show-this-app button opens this package's market details page.
		help.findViewById(R.id.buttonShowThisApp).performClick();
		assertEquals(market, nextStarted(activity));

		activity.showHelp();
		// Help's more button swaps in the more page, whose apps button opens a market search for
		// the publisher.
		slidePage(activity).findViewById(R.id.button_more).performClick();
		View more = slidePage(activity);
		assertTrue(more instanceof MoreView);
		Uri moreApps = Uri.parse("market://search?q=pub:Melmerel");
		canOpen(moreApps);
		more.findViewById(R.id.button_more_apps).performClick();
		assertEquals(moreApps, nextStarted(activity));

		activity.showMore();
		// From the more page, the help and options buttons switch pages, and close slides the page
		// away.
		slidePage(activity).findViewById(R.id.button_help).performClick();
		assertTrue(slidePage(activity) instanceof HelpView);
		slidePage(activity).findViewById(R.id.button_opts).performClick();
		assertTrue(slidePage(activity) instanceof OptionsView);
		animate(activity);
		slidePage(activity).findViewById(R.id.button_close).performClick();
		animate(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.SlideView).getVisibility());
	}

	@Test
	public void optionsPageChoosesPanelAndMayanLanguage()
	{
		MainActivity activity = start();
		// Month 11 is December, so the date is 21 December 2012.
		activity.setDate(new GregorianDate(2012, 11, 21));
		activity.showPanel(3);
		activity.showOptions();
		View options = slidePage(activity);
		RadioGroup panels = (RadioGroup) options.findViewById(R.id.rg_options);
		// There are nine radio buttons, one per panel type in panel order, and the button for the
		// shown panel 3 is checked.
		assertEquals(9, panels.getChildCount());
		assertEquals("Hebrew Calendar", ((RadioButton) panels.getChildAt(4)).getText().toString());
		assertTrue(((RadioButton) panels.getChildAt(3)).isChecked());

		((RadioButton) panels.getChildAt(2)).performClick();
		idle(10);
		assertEquals(2, activity.getCurrentViewType());
		assertEquals("Ahau  4", text(panel(activity), "t"));

		RadioGroup language = (RadioGroup) options.findViewById(R.id.rg_mayan_language);
		assertEquals(R.id.rg_mayan_language_yucatec, language.getCheckedRadioButtonId());
		// Switching to K'iche' relabels the day as Ajpu on the panel already shown, without
		// choosing the panel again.
		options.findViewById(R.id.rg_mayan_language_kiche).performClick();
		assertEquals("Ajpu  4", text(panel(activity), "t"));
	}

	@Test
	public void stateKeptAcrossStartsAndActionsOpenPanels()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The date, reference, dialect and panel are all set through the activity, and then the
		// activity is destroyed.
		activity.setDate(new GregorianDate(2012, 11, 21));
		activity.setReferenceDate(new GregorianDate(2012, 11, 11));
		activity.setMayanLanguage(com.melmerel.dateinfo.calendar.MayanDate.Dialect.KICHE);
		activity.showPanel(8);
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The new activity restores the panel, the date and, through the reference, the 10-day
		// count (21 minus 11 December).
		assertEquals(8, activity.getCurrentViewType());
		assertEquals("2012  December  21\nFriday", dateLine(activity));
		assertEquals("10", text(panel(activity), "days"));
		activity.showPanel(2);
		idle(10);
		// The K'iche' dialect was restored as well.
		assertEquals("Ajpu  4", text(panel(activity), "t"));

		activity.findViewById(R.id.reset_date).performClick();
		controller.pause();
		// After reset, pausing removes the stored date but keeps the reference, written as
		// 2012-12-11.
		assertFalse(prefs().contains("date"));
		assertEquals("2012-12-11", prefs().getString("dateRef", null));

		// An intent whose action names a panel opens that panel, here type 5.
		activity = start(new Intent("Chinese"));
		assertEquals(5, activity.getCurrentViewType());
		assertEquals("Chinese Date", ((TextView) panel(activity).findViewById(R.id.common_panel_title)).getText().toString());
	}
}
