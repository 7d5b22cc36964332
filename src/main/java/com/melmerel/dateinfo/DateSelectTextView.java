/*
 * TextView that shows a GregorianDate on two lines, its toString form followed by its day name.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;

public class DateSelectTextView extends TextView {

	public DateSelectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDate(GregorianDate dateRef) {
		this.setText(dateRef.toString() + "\n" + dateRef.getDayName());
	}
}
