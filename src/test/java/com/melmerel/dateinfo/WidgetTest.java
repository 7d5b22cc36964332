/*
 * Drives the home-screen widget through Robolectric: the configure activity, the provider's update
 * broadcast and the tap on the widget image, checking the stored preferences, the activity result
 * and the texts drawn onto the widget bitmap. TextLog records every drawText call in draw order.
 * Each test clears that log just before the action it checks, so entries 0 and 1 are the first
 * widget's title and value. Per-widget settings live in "preferences_widget" under "dateinfo_<id>"
 * plus suffixes for date and colours.
 */
package com.melmerel.dateinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melmerel.dateinfo.calendar.GregorianDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The home-screen widget as the widget host uses it: the configure screen, the provider's update
 * and the tap into MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = WidgetTest.TextLog.class)
public class WidgetTest
{
	/** Keeps each text drawn on any Canvas with its colour, as "text#rrggbb". */
	@Implements(Canvas.class)
	public static class TextLog extends ShadowLegacyCanvas
	{
		/**
		 * Static, because Robolectric creates a shadow per Canvas and the tests read it through
		 * the class; it outlives a test, so setUp clears it.
		 */
		static final List<String> drawn = new ArrayList<String>();

		@Implementation
		@Override
		protected void drawText(String text, float x, float y, Paint paint)
		{
			// Masking off alpha leaves six hex digits, so a paint colour of 0xFF336699 logs as
			// "title#336699", the form col builds.
			drawn.add(text + "#" + String.format("%06x", paint.getColor() & 0xFFFFFF));
			// Passing on to the legacy canvas keeps its own drawing bookkeeping intact.
			super.drawText(text, x, y, paint);
		}
	}

	private Context ctx;
	private ShadowAppWidgetManager widgets;
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		ctx = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		// Mode 0 is MODE_PRIVATE; this file is where the configure screen writes per-id keys.
		prefs = ctx.getSharedPreferences("preferences_widget", 0);
		TextLog.drawn.clear();
	}

	private static String col(int index)
	{
		// Same masking as TextLog, so a logged entry equals text + col(i) exactly when drawn in
		// panel colour i.
		return "#" + String.format("%06x", MainActivity.panelColors[index] & 0xFFFFFF);
	}

	private DateInfoWidgetConfigure configure(int id)
	{
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// setup() takes the activity through create, start and resume, as the host would when
		// adding a widget.
		return Robolectric.buildActivity(DateInfoWidgetConfigure.class, intent).setup().get();
	}

	private Bitmap widgetBitmap(int id)
	{
		// getViewFor gives the view inflated from the RemoteViews last applied to that id.
		ImageView image = (ImageView) widgets.getViewFor(id).findViewById(R.id.WidgetImageView);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void configureSavesDrawsAndReturnsTheId()
	{
		int id = widgets.createWidget(DateInfoWidgetProvider.class, R.layout.widget);
		DateInfoWidgetConfigure activity = configure(id);
		activity.findViewById(R.id.widget_rg_type).findViewWithTag("Chinese").performClick();
		activity.findViewById(R.id.widget_rg_text_color).findViewWithTag(Integer.valueOf(0)).performClick();
		activity.findViewById(R.id.widget_rg_second_color).findViewWithTag(Integer.valueOf(1)).performClick();
		// Drops anything drawn while the radio buttons were clicked, so only the OK draw is
		// checked.
		TextLog.drawn.clear();
		activity.findViewById(R.id.widget_button_ok).performClick();

		assertEquals("Chinese", prefs.getString("dateinfo_" + id, null));
		assertEquals(0, prefs.getInt("dateinfo_" + id + "_textColorOption", -1));
		assertEquals(1, prefs.getInt("dateinfo_" + id + "_secondColorOption", -1));
		float density = ctx.getResources().getDisplayMetrics().density;
		// The bitmap is 146 dp wide, cast to pixels; at density 1.5 that is 219.
		assertEquals((int) (146 * density), widgetBitmap(id).getWidth());
		// title in the second colour, the date in the text colour
		assertEquals("Chinese Date" + col(1), TextLog.drawn.get(0));
		// The Chinese date text changes daily, so only its colour suffix is compared.
		assertTrue(TextLog.drawn.get(1).endsWith(col(0)));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void configureWithoutIdOrWithoutOkCancels()
	{
		// Without EXTRA_APPWIDGET_ID the screen finishes at once with a cancelled result.
		DateInfoWidgetConfigure noId = Robolectric.buildActivity(DateInfoWidgetConfigure.class).setup().get();
		assertTrue(noId.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());

		DateInfoWidgetConfigure left = configure(widgets.createWidget(DateInfoWidgetProvider.class, R.layout.widget));
		// Until OK is pressed the screen stays open and the result stays cancelled, so the host
		// would drop the widget.
		assertFalse(left.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
	}

	@Test
	public void dayCountPicksStoresDrawsAndReopensTheDate()
	{
		int id = widgets.createWidget(DateInfoWidgetProvider.class, R.layout.widget);
		DateInfoWidgetConfigure activity = configure(id);
		DatePicker picker = (DatePicker) activity.findViewById(R.id.widget_daycount_datepicker);
		assertEquals(View.GONE, picker.getVisibility());
		activity.findViewById(R.id.widget_daycount).performClick();
		// Runs pending main-looper tasks before the picker's visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, picker.getVisibility());
		// DatePicker months are zero-based: month 1 is February, stored as "2000-2-29".
		picker.updateDate(2000, 1, 29);
		TextLog.drawn.clear();
		activity.findViewById(R.id.widget_button_ok).performClick();

		assertEquals("2000-2-29", prefs.getString("dateinfo_" + id + "_dateRef", null));
		// Computed from today, as the widget does, so the expectation follows the current date.
		int days = new GregorianDate().daysSince(new GregorianDate(2000, 1, 29));
		// No colour option was clicked, so title and value both use colour 3.
		assertEquals("Days Since 2000-2-29" + col(3), TextLog.drawn.get(0));
		assertEquals(days + col(3), TextLog.drawn.get(1));

		// opened again, the screen shows the stored choice and date
		DateInfoWidgetConfigure again = configure(id);
		assertTrue(((RadioButton) again.findViewById(R.id.widget_daycount)).isChecked());
		picker = (DatePicker) again.findViewById(R.id.widget_daycount_datepicker);
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals(2000, picker.getYear());
		assertEquals(1, picker.getMonth());
		assertEquals(29, picker.getDayOfMonth());
	}

	@Test
	public void updateRedrawsEachIdFromItsSettings()
	{
		int[] ids = widgets.createWidgets(DateInfoWidgetProvider.class, R.layout.widget, 2);
		// Two years ahead keeps the date in the future, so the title reads "Days Until"; month 2
		// is March, stored as "-3-4".
		int year = new GregorianDate().getYear() + 2;
		prefs.edit().putString("dateinfo_" + ids[0], "DayCount")
				.putString("dateinfo_" + ids[0] + "_dateRef", year + "-3-4")
				.putInt("dateinfo_" + ids[0] + "_textColorOption", 2)
				.putInt("dateinfo_" + ids[0] + "_secondColorOption", 0).commit();
		TextLog.drawn.clear();

		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setClass(ctx, DateInfoWidgetProvider.class);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		ctx.sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();

		// daysSince is negative for a future date, so negating it gives the positive count drawn.
		int days = -new GregorianDate().daysSince(new GregorianDate(year, 2, 4));
		// The title takes the second colour (option 0), the count the text colour (option 2).
		assertEquals("Days Until " + year + "-3-4" + col(0), TextLog.drawn.get(0));
		assertEquals(days + col(2), TextLog.drawn.get(1));
		// nothing stored: Mayan in the last colour
		assertEquals("Mayan Long Count" + col(3), TextLog.drawn.get(2));
		assertTrue(TextLog.drawn.get(3).endsWith(col(3)));
		// Two texts per widget, ids[0] drawn before ids[1], and nothing else.
		assertEquals(4, TextLog.drawn.size());
		assertNotNull(widgetBitmap(ids[1]));
	}

	@Test
	public void loadSettingsFallsBackToMainDateThenEpoch()
	{
		// Id 77 has nothing stored, so every field falls back to its default.
		DateInfoWidgetConfigure.WidgetSettings s = DateInfoWidgetConfigure.loadSettings(ctx, 77);
		assertEquals("Mayan", s.selection);
		assertEquals(MainActivity.panelColors.length - 1, s.textColorOption);
		assertEquals(MainActivity.panelColors.length - 1, s.secondColorOption);
		assertEquals("1970-1-1", s.dateRef.formatIsoDate());

		// With no widget date, the main screen's "dateRef" in "preferences" is used; the widget's
		// own key overrides it below.
		ctx.getSharedPreferences("preferences", 0).edit().putString("dateRef", "2001-5-6").commit();
		assertEquals("2001-5-6", DateInfoWidgetConfigure.loadSettings(ctx, 77).dateRef.formatIsoDate());

		prefs.edit().putString("dateinfo_77_dateRef", "2010-7-8").commit();
		assertEquals("2010-7-8", DateInfoWidgetConfigure.loadSettings(ctx, 77).dateRef.formatIsoDate());
	}

	@Test
	public void tapOpensMainActivityOnTheChosenPanel()
	{
		int id = widgets.createWidget(DateInfoWidgetProvider.class, R.layout.widget);
		prefs.edit().putString("dateinfo_" + id, "Chinese").commit();
		// Calls onUpdate directly, not through a broadcast, to attach the click intent.
		new DateInfoWidgetProvider().onUpdate(ctx, AppWidgetManager.getInstance(ctx), new int[] { id });

		widgets.getViewFor(id).findViewById(R.id.WidgetImageView).performClick();
		// The click starts MainActivity with the stored selection as the intent action.
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Chinese", tap.getAction());
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		// 5 is the view type MainActivity reports after opening from a "Chinese" action.
		assertEquals(5, main.getCurrentViewType());
	}
}
