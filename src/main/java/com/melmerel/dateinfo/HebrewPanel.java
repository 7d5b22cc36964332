/*
 * Shows the Hebrew date for the selected Gregorian date. setDate builds a CalendarAdapter from the
 * date and writes year, month number with short name, long name, day, leap-year flag and year
 * length into the rows the constructor created.
 */
package com.melmerel.dateinfo;

import android.widget.TextView;

import com.melmerel.dateinfo.calendar.CalendarAdapter;
import com.melmerel.dateinfo.calendar.GregorianDate;

public class HebrewPanel extends BasePanel {

    public HebrewPanel(MainActivity mainActivity) {
        super(mainActivity, "Hebrew Calendar");
        addRow("y", "Year:");
        addRow("m", "Month:");
        // Unlabeled row under Month for the long month name.
        addRow("ma", "");
        addRow("d", "Day:");
        addRow("ly", "Leap Year:");
        addRow("ln", "Year Length:");
    }

    @Override
    public void setDate(GregorianDate currentDate) {
        CalendarAdapter hebrewDate = new CalendarAdapter(currentDate);
        TextView tv;
        tv = (TextView) findViewWithTag("y");
        if (tv != null) {
            tv.setText("" + hebrewDate.getYear());
        }
        tv = (TextView) findViewWithTag("m");
        if (tv != null) {
            StringBuilder sb = new StringBuilder();
            // getMonth is shown as returned, without the +1 offset that the Islamic panel applies.
            sb.append(hebrewDate.getMonth());
            sb.append(": ");
            sb.append(hebrewDate.getShortName());
            tv.setText(sb.toString());
        }

        tv = (TextView) findViewWithTag("ma");
        if (tv != null) {
            tv.setText(hebrewDate.getLongName());
        }

        tv = (TextView) findViewWithTag("d");
        if (tv != null) {
            tv.setText(""+hebrewDate.getDay());
        }

        tv = (TextView) findViewWithTag("ly");
        if (tv != null) {
            tv.setText(hebrewDate.isLeapYear() ? "Yes" : "No");
        }

        tv = (TextView) findViewWithTag("ln");
        if (tv != null) {
            // Year length is shown with a unit, such as "354 days".
            tv.setText(hebrewDate.getYearLength() + " days");
        }
    }
}
