/*
 * Builds each calendar panel of MainActivity for a fixed date and checks its rows by tag. panel()
 * sets the date and calls createPanel, which gives a fresh detached view holding the rows as first
 * built. pagerPanel() shows the type in the pager and returns the attached page, which also picks
 * up later changes of date, reference or dialect. A new activity is set up before each test.
 */
package com.melmerel.dateinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.MayanDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Each calendar panel as MainActivity builds it, for a date set on the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest
{
	private MainActivity activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Sets the activity's date (month 0-based) and builds the panel of that type. */
	private View panel(int type, int y, int m, int d)
	{
		activity.setDate(new GregorianDate(y, m, d));
		// createPanel wraps the rows in a ScrollView whose single child holds the tagged views.
		return ((ScrollView) activity.createPanel(type)).getChildAt(0);
	}

	/** The panel of that type that the pager holds, after showing it. */
	private View pagerPanel(int type)
	{
		activity.showPanel(type);
		return activity.findViewById(R.id.viewPager).findViewWithTag("mainPanel_" + type);
	}

	private static String text(View panel, String tag)
	{
		return ((TextView) panel.findViewWithTag(tag)).getText().toString();
	}

	/** The first view of that class in the tree, depth first. */
	private static <T extends View> T find(View v, Class<T> type)
	{
		// Searches depth first in child order and returns the first match, or null.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void astronomicalRowsAndMoon()
	{
		// The pager's panel: a detached view runs what it posts only once attached.
		activity.setDate(new GregorianDate(2024, 0, 1));
		View p = pagerPanel(1);
		// 2460311 is the Julian Day Number of 1 January 2024.
		assertEquals("2460311", text(p, "jdn"));
		assertEquals("23.0 deg S", text(p, "sd"));
		assertEquals("Waning Gibbous", text(p, "mp"));
		assertEquals("2024  January  11", text(p, "nm"));
		assertEquals("2024  January  26", text(p, "fm"));
		// Finds the first ImageView under the first MoonView.
		ImageView moon = find(find(p, AstronomicalView.MoonView.class), ImageView.class);
		// The moon for this date is drawn by posted work, replacing the one drawn at the start.
		Drawable before = moon.getDrawable();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, moon.getDrawable());
		assertNotNull(((BitmapDrawable) moon.getDrawable()).getBitmap());
	}

	@Test
	public void mayanRowsAndDialect()
	{
		View p = panel(2, 2012, 11, 21);
		// 21 December 2012 is 13.0.0.0.0 in the Long Count, and the haab rows show month 14,
		// Kankin, day 3.
		assertEquals("13.0.0.0.0", text(p, "l"));
		assertEquals("Ahau  4", text(p, "t"));
		assertEquals("14: Kankin", text(p, "hm"));
		assertEquals("3", text(p, "hd"));

		// The attached page relabels in place when the dialect changes, and panels built
		// afterwards use the new dialect too.
		View shown = pagerPanel(2);
		activity.setMayanLanguage(MayanDate.Dialect.KICHE);
		assertEquals("Ajpu  4", text(shown, "t"));
		assertEquals("Ajpu  4", text(((ScrollView) activity.createPanel(2)).getChildAt(0), "t"));
	}

	@Test
	public void islamicRows()
	{
		View p = panel(3, 2024, 2, 11);
		// IslamicDate gives 511941 days since its epoch. 48 cycles leave 1653 days; years 1441 to
		// 1444 take 354 + 355 + 354 + 354 = 1417, leaving 236. That is exactly months 0 to 7 (30 +
		// 29 + 30 + 29 + 30 + 29 + 30 + 29), so the result is month index 8, day 1, and the row
		// shows 9.
		assertEquals("1445", text(p, "y"));
		assertEquals("9: Ramadan", text(p, "m"));
		assertEquals("\u0631\u0645\u0636\u0627\u0646", text(p, "ma"));
		assertEquals("1  [approx]", text(p, "d"));
	}

	@Test
	public void hebrewRows()
	{
		View p = panel(4, 2026, 11, 16);
		assertEquals("5787", text(p, "y"));
		assertEquals("10: Teves", text(p, "m"));
		assertEquals("\u05d8\u05d1\u05ea", text(p, "ma"));
		assertEquals("6", text(p, "d"));
		assertEquals("Yes", text(p, "ly"));
		assertEquals("385 days", text(p, "ln"));
	}

	@Test
	public void chineseLeapMonthAndOutsideTable()
	{
		View p = panel(5, 2023, 3, 1);
		// ChineseDate gives 2023 + 2697 = 4720 and cycle index floorMod(2023 − 4, 60) = 39. The
		// stem is 39 % 10 = 9, Gui, and the branch is 39 % 12 = 3, Mao, Rabbit.
		assertEquals("4720  (Gui-Mao)", text(p, "cy"));
		assertEquals("2 Leap", text(p, "cm"));
		assertEquals("11", text(p, "cd"));
		assertEquals("Rabbit", text(p, "an"));
		assertEquals("2023  January  22", text(p, "ny0"));
		assertEquals("2024  February  10", text(p, "ny1"));

		// 1850 lies outside the range table, so the year, month, day and new-year rows read
		// (unknown). The cycle still comes from 1850: floorMod(1846, 60) = 46 gives Geng (46 % 10
		// = 6), and Xu and Dog (46 % 12 = 10).
		p = panel(5, 1850, 5, 1);
		for (String tag : new String[] { "cy", "cm", "cd", "ny0", "ny1" })
			assertEquals(tag, "(unknown)", text(p, tag));
		assertEquals("Geng", text(p, "ce"));
		assertEquals("Xu", text(p, "te"));
		assertEquals("Dog", text(p, "an"));
	}

	@Test
	public void frenchRevRows()
	{
		// 22 September 1792 is day 1 of year 1 of the French Republican calendar.
		View p = panel(6, 1792, 8, 22);
		assertEquals("1", text(p, "y"));
		assertEquals("1: Vendémiaire", text(p, "m"));
		assertEquals("(vintage)", text(p, "mt"));
		assertEquals("1: primidi", text(p, "d"));
		assertEquals("Raisin", text(p, "n"));
	}

	@Test
	public void copticRows()
	{
		// 12 September 2023 is 1 Thout 1740 in the Coptic calendar.
		View p = panel(7, 2023, 8, 12);
		assertEquals("1740", text(p, "y"));
		assertEquals("1: \u2c90\u2cb1\u2c9f\u2ca9\u2ca7", text(p, "m"));
		assertEquals("(Thout)", text(p, "mt"));
		assertEquals("Akhet (Inundation)", text(p, "s"));
		assertEquals("1", text(p, "d"));
	}

	@Test
	public void dayCountSinceAndUntil()
	{
		// The attached page is taken first, so the later setDate and setReferenceDate calls are
		// seen updating it: 11 minus 1 January gives 10 days since, and a 25 January reference
		// gives 14 days until.
		View p = pagerPanel(8);
		activity.setDate(new GregorianDate(2024, 0, 11));
		activity.setReferenceDate(new GregorianDate(2024, 0, 1));
		assertEquals("2024  January  1\nMonday", text(p, "ref"));
		assertEquals("Days Since:", text(p, "days_l"));
		assertEquals("10", text(p, "days"));

		activity.setReferenceDate(new GregorianDate(2024, 0, 25));
		assertEquals("Days Until:", text(p, "days_l"));
		assertEquals("14", text(p, "days"));
	}
}
