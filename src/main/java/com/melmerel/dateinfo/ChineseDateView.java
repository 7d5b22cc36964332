/*
 * Shows a Chinese calendar reading of a Gregorian date: cycle year, month, day, celestial stem,
 * terrestrial branch, animal, and the previous and next new year. The constructor adds tagged rows
 * plus a ChineseYearView picture whose placement depends on orientation. setDate converts the date
 * once into a ChineseDate and fills every row from it, showing "(unknown)" where the conversion
 * gives a year or day of zero or less, a zero leap-month value or a null new year. The same
 * ChineseDate goes to the year view, which picks the animal picture by index.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.ChineseDate;
import com.melmerel.dateinfo.calendar.GregorianDate;

public class ChineseDateView extends BasePanel {
	private ChineseYearView yearView;
	
	/**
	 * Construct
	 * @param context the Main Activity
	 */
	public ChineseDateView(MainActivity context) {
		super(context, "Chinese Date");
		addRow("cy", "Year (cycle):");	
		addRow("cm", "Month:");
		addRow("cd", "Day:");
		addRow("ce", "Celestial Stem:");
		addRow("te", "Terrestrial Branch:");

		yearView = new ChineseYearView(context);
		yearView.setGravity(Gravity.CENTER);
		
		// In landscape the Animal row is a plain row and the picture becomes the frame view; in
		// portrait the picture is attached to the Animal row itself, so the row order is the same
		// in both layouts.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape: size minimal, float at end, indent
			yearView.setPadding(0,  (int)getResources().getDimension(R.dimen.chinese_year_padding_top), 0, 0);
			addRow("an", "Animal:");
			setFrameView(yearView);
		} else {
			// Portrait: fill available space
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Four density-independent pixels converted to pixels and truncated: at density 2.0
			// this gives 8 px above and below the picture, at 1.5 it gives 6.
			int padding = (int)(4f * metrics.density);
			yearView.setPadding(0,  padding, 0, padding);
			addRowWithExtra("an", "Animal:", yearView);
		}

		addRow("ny0", "New Year (prev):");
		addRow("ny1", "New Year (next):");
	}

	/**
	 * Set content of panel
	 * @param date the date to set
	 */
	@Override
	public void setDate(GregorianDate date) {
		// Converted once per call; every row below reads from this one object.
		ChineseDate cd = new ChineseDate(date);
		TextView value = (TextView) findViewWithTag("cy");
		// A year of zero or less is treated as a failed conversion; otherwise the year is followed
		// by two spaces and the cycle name in parentheses.
		if (value != null) value.setText((cd.getYear() > 0) ? cd.getYear()  + "  (" + cd.getCycleName() + ")" : "(unknown)");
		
		value = (TextView) findViewWithTag("cm");
		// The month name is shown only when getLeapMonth is non-zero, with " Leap" passed to
		// getMonthName; a zero value yields "(unknown)".
		if (value != null) value.setText((cd.getLeapMonth() != 0) ? cd.getMonthName(" Leap") : "(unknown)");
		
		value = (TextView) findViewWithTag("cd");
		if (value != null) value.setText((cd.getDay() > 0) ? cd.getDay() + "" : "(unknown)");
		
		value = (TextView) findViewWithTag("ce");
		if (value != null) value.setText(cd.getStem());

		value = (TextView) findViewWithTag("te");
		if (value != null) value.setText(cd.getBranch());

		value = (TextView) findViewWithTag("an");
		if (value != null) value.setText(cd.getAnimal());

		yearView.setDate(cd);

		value = (TextView) findViewWithTag("ny0");
		if (value != null) value.setText((cd.getPreviousNewYear() != null) ? cd.getPreviousNewYear().toString() : "(unknown)");

		value = (TextView) findViewWithTag("ny1");
		if (value != null) value.setText((cd.getNextNewYear() != null) ? cd.getNextNewYear().toString() : "(unknown)");
	}

	public class ChineseYearView extends LinearLayout {
		private ImageView animalImage;
		/**
		 * All twelve drawables are loaded eagerly when the view is built, in resource order
		 * chinese01 to chinese12, so setDate only has to index into this array.
		 */
		private Drawable[] animalDrawables = new Drawable[12];

		/**
		 * Construct ChineseYearView
		 * @param context the Main Activity
		 */
		public ChineseYearView(Context context) {
			super(context);
			animalDrawables[0] = context.getResources().getDrawable(R.drawable.chinese01);
			animalDrawables[1] = context.getResources().getDrawable(R.drawable.chinese02);
			animalDrawables[2] = context.getResources().getDrawable(R.drawable.chinese03);
			animalDrawables[3] = context.getResources().getDrawable(R.drawable.chinese04);
			animalDrawables[4] = context.getResources().getDrawable(R.drawable.chinese05);
			animalDrawables[5] = context.getResources().getDrawable(R.drawable.chinese06);
			animalDrawables[6] = context.getResources().getDrawable(R.drawable.chinese07);
			animalDrawables[7] = context.getResources().getDrawable(R.drawable.chinese08);
			animalDrawables[8] = context.getResources().getDrawable(R.drawable.chinese09);
			animalDrawables[9] = context.getResources().getDrawable(R.drawable.chinese10);
			animalDrawables[10] = context.getResources().getDrawable(R.drawable.chinese11);
			animalDrawables[11] = context.getResources().getDrawable(R.drawable.chinese12);
			animalImage = new ImageView(context);
			addView(animalImage);
		}
		
		/**
		 * Set the Chinese date on the view
		 * @param cd the date to set
		 */
		public void setDate(ChineseDate cd) {
			// getAnimalIndex must fall in 0 to 11; any other value throws
			// ArrayIndexOutOfBoundsException here.
			animalImage.setImageDrawable(animalDrawables[cd.getAnimalIndex()]);
		}
	}
}
