/*
 * Shows the Islamic date for the selected Gregorian date. setDate converts the date with
 * IslamicDate and fills the year, month number with name, alternative name, and day rows, marking
 * the day as approximate.
 */
package com.melmerel.dateinfo;

import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.IslamicDate;

public class IslamicPanel extends BasePanel {

    public IslamicPanel(MainActivity mainActivity) {
        super(mainActivity, "Islamic Calendar");
        addRow("y", "Year:");
        addRow("m", "Month:");
        // Unlabeled row under Month for the alternative month name.
        addRow("ma", "");
        addRow("d", "Day:");
    }

    @Override
    public void setDate(GregorianDate currentDate) {
        IslamicDate islamicDate = new IslamicDate(currentDate);
        TextView tv;
        // getMonth counts from zero here, so 0 is shown as "1: " followed by the name.
        int month = islamicDate.getMonth() + 1;
        tv = (TextView) findViewWithTag("y");
        if (tv != null) {
            tv.setText("" + islamicDate.getYear());
        }
        tv = (TextView) findViewWithTag("m");
        if (tv != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(month);
            sb.append(": ");
            sb.append(islamicDate.getMonthName());
            tv.setText(sb.toString());
        }
        tv = (TextView) findViewWithTag("ma");
        if (tv != null) {
            tv.setText(islamicDate.getAltMonthName());
        }

        tv = (TextView) findViewWithTag("d");
        if (tv != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(islamicDate.getDay());
            // Every day value carries the "[approx]" marker, whatever the date.
            sb.append("  [approx]");
            tv.setText(sb.toString());
        }
    }
}
