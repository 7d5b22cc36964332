/*
 * Shows information that applies to any calendar: day and week of year, the same date in the
 * Julian calendar, the year's leap status, golden number and epact, and the Gregorian dates of the
 * paschal full moon and Easter Sunday. All of these are read from GregorianDate. The constructor
 * fixes the row order, and setDate fills the value cells and also rewrites the label of the year
 * row.
 */
package com.melmerel.dateinfo;

import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;

/**
 * Auxiliary date information, not specific to a specific calendar
 */
public class DateInfoPanel extends BasePanel {

    /**
     * The date given here sets the year in the "Year Info" label until setDate is called.
     */
    public DateInfoPanel(MainActivity mainActivity, GregorianDate date) {
        super(mainActivity, "Date Info");
        addRow("dy", "Day of Year:");
        addRow("wy", "Week of Year:");
        addRow("jd", "Julian Date:");
        // The label carries a year, so it is rewritten through its "yl_l" tag in setDate. That tag
        // comes from the "_l" suffix that the base class adds.
        addRow("yl", "Year Info " + date.getYear() + ":");
        // These two unlabeled rows continue the year-info block: one holds the golden number and
        // the other the epact.
        addRow("yg", "");
        addRow("ye", "");
        addRow("pa", "Paschal Full Moon:");
        addRow("ea", "Easter Sunday:");
    }

    @Override
    public void setDate(GregorianDate currentDate) {
        TextView tv;
        tv = (TextView) findViewWithTag("dy");
        if (tv != null) {
            tv.setText("" + currentDate.getDayOfYear());
        }
        tv = (TextView) findViewWithTag("wy");
        if (tv != null) {
            tv.setText("" + currentDate.getWeekOfYear());
        }

        tv = (TextView) findViewWithTag("jd");
        if (tv != null) {
            // The "Julian Date" row shows the date converted to the Julian calendar through its
            // toString, not a day number.
            tv.setText(currentDate.toJulianCalendar().toString());
        }

        tv = (TextView) findViewWithTag("yl_l");
        if (tv != null) {
            tv.setText("Year Info " + currentDate.getYear() + ":");
        }
        tv = (TextView) findViewWithTag("yl");
        if (tv != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Leap: ");
            // Leap status comes from hasLeapDay on the current date, so it changes when the
            // selected year changes.
            sb.append(currentDate.hasLeapDay() ? "Yes" : "No");
            tv.setText(sb.toString());
        }

        tv = (TextView) findViewWithTag("yg");
        if (tv != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Golden No: ");
            sb.append(currentDate.getGoldenNumber());
            tv.setText(sb.toString());
        }

        tv = (TextView) findViewWithTag("ye");
        if (tv != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Epact: ");
            sb.append(currentDate.getEpact());
            tv.setText(sb.toString());
        }

        tv = (TextView) findViewWithTag("pa");
        if (tv != null) {
            tv.setText(currentDate.getPaschalFullMoon().toString());
        }
        tv = (TextView) findViewWithTag("ea");
        if (tv != null) {
            tv.setText(currentDate.getEasterSunday().toString());
        }
    }
}
