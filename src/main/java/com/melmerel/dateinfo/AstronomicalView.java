/*
 * Builds a panel of astronomical facts for one date: the Julian day number, the sun's declination,
 * the moon phase name, the next new and full moons, and a rendered moon picture. The constructor
 * lays out tagged rows through the BasePanel helpers and places the MoonView either as the frame
 * view in landscape or as a full row in portrait. setDate then fills each row from a GregorianDate
 * and hands the moon age to MoonView, which renders a bitmap later from the shared moon drawable.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;

import java.text.DecimalFormat;

public class AstronomicalView extends BasePanel {
	private Drawable moonDrawable;
	private MoonView moonView;
	/**
	 * Keeps at least one integer digit and exactly one decimal, so 5.26 shows as 5.3 and 0.04 as
	 * 0.0.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#0.0");

	/**
	 * Construct panel.
	 * @param context - the MainActivity
	 */
	public AstronomicalView(MainActivity context) {
		super(context, "Astronomical");
		addRow("jdn", "Julian Day Number:");
		addRow("sd", "Sun Declination:");
		addRow("mp", "Moon Phase:");
		moonView = new MoonView(context);
		moonView.setGravity(Gravity.CENTER);
		// Orientation is read once here, so where the moon sits is fixed for the life of this
		// panel.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape: size minimal, float at end, padding above
			moonView.setPadding(0,  (int)getResources().getDimension(R.dimen.moon_padding_top), 0, 0);
			setFrameView(moonView);
		} else {
			// Portrait: fill available space
			addFullRow(moonView, 2);
		}
		addRow("nm", "Next New Moon:");
		addRow("fm", "Next Full Moon:");

		// MoonView reads this field only inside its posted render task, so loading it after the
		// MoonView is built is enough.
		moonDrawable = getResources().getDrawable(R.drawable.moon);
	}

	/** 
	 * Set content of panel.
	 * @param date - the date to display
	 */
	@Override
	public void setDate(GregorianDate date) {
		TextView value = (TextView) findViewWithTag("jdn");
		if (value != null) value.setText(date.toJulianDay() + ""); 
		
		double declination = date.getSunDeclination() * 180.0 / Math.PI;
		value = (TextView) findViewWithTag("sd");
		// The sign picks the hemisphere and the magnitude is shown: -0.4 rad becomes -22.918
		// degrees and displays as 22.9 deg S; exactly zero counts as north.
		if (value != null) value.setText((declination >= 0) ? (decimalFormat.format(declination) + " deg N") : (decimalFormat.format(- declination) + " deg S"));
		
		int phase = date.getMoonPhase();
		value = (TextView) findViewWithTag("mp");
		// getMoonPhase must return a valid index into moonPhaseNames or this line throws.
		if (value != null) value.setText(GregorianDate.moonPhaseNames[phase]);
		
		value = (TextView) findViewWithTag("nm");
		if (value != null) value.setText(date.nextNewMoon().toString());
		
		value = (TextView) findViewWithTag("fm");
		if (value != null) value.setText(date.nextFullMoon().toString());

		moonView.setMoonPhaseFrac(date.getMoonAge());
	}

	/**
	 * Render the moon with specified phase.
	 */
	public class MoonView extends LinearLayout {
		private ImageView moonImage;

		/**
		 * Construct MoonView.
		 * @param context - the MainActivity
		 */
		public MoonView(Context context) {
			super(context);
			moonImage = new ImageView(context);
			moonImage.setMinimumWidth((int) getResources().getDimension(R.dimen.moon_size));
			moonImage.setMinimumHeight((int) getResources().getDimension(R.dimen.moon_size));
			addView(moonImage);
		}
		
		/**
		 * Render the moon at the specified phase.
		 * @param f the age as a fraction
		 */
		public void setMoonPhaseFrac(final float f) {
			// Rendering is queued with post on the image view, so it runs later on the UI thread
			// rather than inside setDate; each call queues its own render with its own captured
			// fraction.
			moonImage.post(new Runnable() {
				@Override
				public void run() {
					MoonRenderer renderer = new MoonRenderer();
					Bitmap moon = renderer.renderMoon((int) getResources().getDimension(R.dimen.moon_size), moonDrawable, f);
					moonImage.setImageBitmap(moon);
				}
			});
		}
	}
}
