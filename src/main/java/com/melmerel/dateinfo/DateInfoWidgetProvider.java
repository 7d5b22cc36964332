/*
 * Renders each widget as one bitmap. updateWidget turns the stored color indices into colors and
 * allocates a density-scaled bitmap. It then dispatches on the panel name to a draw routine, which
 * draws a framed title box and one or two lines of centered text. The bitmap goes into RemoteViews
 * with a tap intent that opens MainActivity. onUpdate reloads the saved settings for every
 * requested widget id. All drawing shares one static Paint, so each helper sets the paint state it
 * needs before it draws.
 */
package com.melmerel.dateinfo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RemoteViews;

import com.melmerel.dateinfo.calendar.CalendarAdapter;
import com.melmerel.dateinfo.calendar.ChineseDate;
import com.melmerel.dateinfo.calendar.EgyptianDate;
import com.melmerel.dateinfo.calendar.FrenchRepublicanDate;
import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.IslamicDate;
import com.melmerel.dateinfo.calendar.MayanDate;

public class DateInfoWidgetProvider extends AppWidgetProvider {
	/**
	 * State carries over between calls, so drawLabelBox resets the text scale to 1 and
	 * drawScaledText clears its shadow after drawing.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * An alpha of 64 out of 255 gives roughly a quarter-opaque black fill behind the text.
	 */
	private static final int backgroundColor = Color.argb(64, 0, 0, 0);

	static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, DateInfoWidgetConfigure.WidgetSettings widgetSettings) {

		Logger.debug("DateInfoWidgetProvider", "DateInfoWidgetProvider updateAppWidget appWidgetId="
				+ appWidgetId + " selection=" + widgetSettings.selection);
		
		// Size of the widget bitmap in pixels
		int bitmapWidth = (int) (146 * context.getResources().getDisplayMetrics().density);
		// At density 2 the bitmap is 292 by 144 pixels.
		int bitmapHeight = (int) (72 * context.getResources().getDisplayMetrics().density);
		float density = context.getResources().getDisplayMetrics().density;
		// The stored options index MainActivity.panelColors directly. An index out of range throws.
		int textColor = MainActivity.panelColors[widgetSettings.textColorOption];
		int secondColor =  MainActivity.panelColors[widgetSettings.secondColorOption];
		
		// ARGB_4444 keeps an alpha channel, so the area outside the rounded box and the
		// translucent fill let the home screen show through.
		Bitmap b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(b);
		// These names must match the configure screen's type tags; any other value draws the
		// "Unknown Widget" panel.
		if (widgetSettings.selection.equals("Mayan")) {
			drawMayan(c, textColor, secondColor, density);
		} else if (widgetSettings.selection.equals("Islamic")) {
			drawIslamic(c, textColor, secondColor, density);
		} else if (widgetSettings.selection.equals("Hebrew")) {
			drawHebrew(c, textColor, secondColor, density);
		} else if (widgetSettings.selection.equals("Chinese")) {
			drawChinese(c, textColor, secondColor, density);
		} else if (widgetSettings.selection.equals("FrenchRev")) {
			drawFrenchRev(c, textColor, secondColor, density);
		} else if (widgetSettings.selection.equals("Coptic")) {
			drawCoptic(c, textColor, secondColor, density);
		} else if (widgetSettings.selection.equals("DayCount")) {
			// Only this branch uses dateRef; loadSettings sets it on every path, and the OK button
			// sets it for DayCount.
			drawDayCount(c, textColor, secondColor, widgetSettings.dateRef, density);
		} else {
			drawUnknown(c, density);
		}
		
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		views.setImageViewBitmap(R.id.WidgetImageView, b);
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Replaces the component given to the constructor with the package name plus
		// ".MainActivity".
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".MainActivity");
		// The action is the panel name, so widgets showing different panels get distinct
		// PendingIntents, while widgets showing the same panel share one.
		intent.setAction(widgetSettings.selection);
		// With request code 0 and no flags, an existing PendingIntent for an equal intent is
		// returned instead of a new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /*no requestCode*/, intent, 0 /* no flags */);
		views.setOnClickPendingIntent(R.id.WidgetImageView, pendingIntent);
		
		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	private static void drawUnknown(Canvas c, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawUnknown " + c.getWidth() + "x" + c.getHeight() );
		// The title size is three tenths of the height; for a height of 144 the integer math gives
		// 43.
		drawLabelBox(c, "Geek Calendar Tool", Color.LTGRAY, c.getHeight()*3/10);
		// margin_factor places the text baseline as a fraction of the height; 0.75 of 144 puts it
		// at 108.
		drawScaledText(c, "Unknown Widget", Color.LTGRAY, 0.75f, c.getHeight() * 0.30f, density);
	}

	private static void drawIslamic(Canvas c, int textColor, int secondColor, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawIslamic " + c.getWidth() + "x" + c.getHeight() );
		drawLabelBox(c, "Approx Islamic Date", secondColor, c.getHeight()*3/10);

		IslamicDate calendarDate = new IslamicDate(new GregorianDate()); 
		
		String label1 = calendarDate.getYear() + "";
		String label2 = calendarDate.getMonthName() + " " + calendarDate.getDay();
		
		// Two lines at a quarter of the height each: the year with its baseline at 55% and the
		// month name and day at 85%.
		drawScaledText(c, label1, textColor, 0.55f, c.getHeight() * 0.25f, density);
		drawScaledText(c, label2, textColor, 0.85f, c.getHeight() * 0.25f, density);
	}


	private static void drawDayCount(Canvas c, int textColor, int secondColor, GregorianDate dateRef, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawDayCount " + c.getWidth() + "x" + c.getHeight() );
		GregorianDate today = new GregorianDate();

		// The sign picks the wording: -10 shows "Days Until" with 10, while 0 counts as "Days
		// Since" with 0.
		int daysSince = today.daysSince(dateRef);
		if(daysSince >= 0) {
			drawLabelBox(c, "Days Since " + dateRef.formatIsoDate(), secondColor, c.getHeight()*3/10);
			drawScaledText(c, String.valueOf(daysSince), textColor, 0.80f, c.getHeight() * 0.4f, density);
		} else {
			drawLabelBox(c, "Days Until " + dateRef.formatIsoDate(), secondColor, c.getHeight()*3/10);
			drawScaledText(c, String.valueOf(-daysSince), textColor, 0.80f, c.getHeight() * 0.4f, density);
		}
	}

	private static void drawLabelBox(Canvas c, String label, int secondColor, float textSize) {
		paint.setStrokeWidth(2);
		paint.setTextScaleX(1);
		// The box is inset 4 px on each side, and its corner radius is a quarter of its height, so
		// a 144 px canvas gives a 136 px box with 34 px corners.
		RectF rc = new RectF(4, 4, c.getWidth()-4, c.getHeight()-4);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColor);
		// The translucent fill goes down first, then the secondColor outline is stroked over it at
		// width 2.
		c.drawRoundRect(rc, rc.height()/4, rc.height()/4, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(secondColor);
		c.drawRoundRect(rc, rc.height()/4, rc.height()/4, paint);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		
		// The title is drawn at 60% of textSize, while textSize itself serves as the baseline y;
		// 43 gives text about 25.8 px tall with its baseline at 43.
		paint.setTextSize(textSize * 6 / 10);
		if(label != null) {
			c.drawText(label, (c.getWidth() - paint.measureText(label)) / 2,
					textSize, paint);
		}
	}

	private static void drawScaledText(Canvas c, String text, int textColor, float margin_factor, float textSize, float density) {
		paint.setTextSize(textSize);
		// Squeezes wide text horizontally: at width 292 with text measuring 320, the scale is
		// 292/332, about 0.88, leaving about 6 px on each side.
		if((paint.measureText(text)+12f) > c.getWidth()) {
			float scaleFactor = c.getWidth()/(paint.measureText(text)+12f);
			paint.setTextScaleX(scaleFactor);
		} else {
			paint.setTextScaleX(1);
		}
		// measureText now reflects the scale set above, so centering uses the squeezed width.
		float textLeft = (c.getWidth() - paint.measureText(text))/2; 
		float textBottom = c.getHeight()*margin_factor;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		// The shadow is one density unit wide and offset half a unit down, and it is cleared after
		// drawing so later box and title drawing has none.
		paint.setShadowLayer(density, 0, density/2f, Color.BLACK);
		c.drawText(text, textLeft, textBottom, paint);
		paint.setShadowLayer(0, 0, 0, Color.BLACK);
	}


	private static void drawHebrew(Canvas c, int textColor, int secondColor, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawHebrew " + c.getWidth() + "x" + c.getHeight() );
		drawLabelBox(c, "Hebrew Date", secondColor, c.getHeight()*3/10);

		CalendarAdapter calendarDate = new CalendarAdapter(new GregorianDate()); 

		String hebrewDate  = calendarDate.getDay() + " " + calendarDate.getShortName() + " " + calendarDate.getYear();

		drawScaledText(c, hebrewDate, textColor, 0.75f, c.getHeight() * 0.30f, density);
	}
	
	private static void drawChinese(Canvas c, int textColor, int secondColor, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawChinese " + c.getWidth() + "x" + c.getHeight());
    	
    	drawLabelBox(c, "Chinese Date", secondColor, c.getHeight()*3/10);
    	
    	ChineseDate calendarDate = new ChineseDate(new GregorianDate());

    	// Year, month name and day go on one line; the "L" argument is passed to getMonthName as
    	// is.
    	String chineseDate = calendarDate.getYear() + " " + calendarDate.getMonthName("L") + " " + calendarDate.getDay();
    	
    	
    	drawScaledText(c, chineseDate, textColor, 0.75f, c.getHeight() * 0.30f, density);

    }
	
	private static void drawMayan(Canvas c, int textColor, int secondColor, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawMayan " + c.getWidth() + "x" + c.getHeight() );
    	
		drawLabelBox(c, "Mayan Long Count", secondColor, c.getHeight()*3/10);
		
		MayanDate calendarDate = new MayanDate(new GregorianDate());
		
		// The whole long count is shown as a single scaled line.
		drawScaledText(c, calendarDate.getLongCount(), textColor, 0.75f, c.getHeight() * 0.30f, density);
    } 
	
	private static void drawFrenchRev(Canvas c, int textColor, int secondColor, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawFrenchRev " + c.getWidth() + "x" + c.getHeight() );
		drawLabelBox(c, "French Rev Calendar", secondColor, c.getHeight()*3/10);

		FrenchRepublicanDate calendarDate = new FrenchRepublicanDate(new GregorianDate());  
		
		String label1 = calendarDate.getYear() + "";
		String label2 = calendarDate.getMonthName() + " " + calendarDate.getDay();
		
		drawScaledText(c, label1, textColor, 0.55f, c.getHeight() * 0.25f, density);
		drawScaledText(c, label2, textColor, 0.85f, c.getHeight() * 0.25f, density);
	}


	private static void drawCoptic(Canvas c, int textColor, int secondColor, float density) {
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider doDrawCoptic " + c.getWidth() + "x" + c.getHeight() );
		drawLabelBox(c, "Coptic Calendar", secondColor, c.getHeight()*3/10);
		
		EgyptianDate calendarDate = new EgyptianDate(new GregorianDate()); 
		
		String label1 = calendarDate.getYear() + "";
		// Uses getAltMonthName instead of getMonthName for the month label.
		String label2 = calendarDate.getAltMonthName() + " " + calendarDate.getDay();
		
		drawScaledText(c, label1, textColor, 0.55f, c.getHeight() * 0.25f, density);
		drawScaledText(c, label2, textColor, 0.85f, c.getHeight() * 0.25f, density);
	}

	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Logger.info("DateInfoWidgetProvider", "DateInfoWidgetProvider onUpdate");

		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Each widget loads its own panel, colors and date; for the date, loadSettings falls
			// back to the main app's date or MainActivity.EPOCH when none is stored.
			DateInfoWidgetConfigure.WidgetSettings widgetSettings = DateInfoWidgetConfigure.loadSettings(context, appWidgetId);
			updateWidget(context, appWidgetManager, appWidgetId, widgetSettings);
		}
	}
}
