/*
 * Shows the French Republican date for the selected Gregorian date. setDate converts the date with
 * FrenchRepublicanDate and fills the year, month, month description, day with weekday name, and
 * day name rows that the constructor created.
 */
package com.melmerel.dateinfo;

import android.widget.TextView;

import com.melmerel.dateinfo.calendar.FrenchRepublicanDate;
import com.melmerel.dateinfo.calendar.GregorianDate;

public class FrenchRevPanel extends BasePanel {

    public FrenchRevPanel(MainActivity mainActivity) {
        super(mainActivity, "French Revolutionary Calendar");
        addRow("y", "Year:");
        addRow("m", "Month:");
        // Unlabeled row under Month for the month description.
        addRow("mt", "");
        addRow("d", "Day:");
        addRow("n", "Day Name:");
    }

    @Override
    public void setDate(GregorianDate currentDate) {
        FrenchRepublicanDate revDate = new FrenchRepublicanDate(currentDate);
        TextView tv;
        tv = (TextView) findViewWithTag("y");
        if (tv!=null) {
            tv.setText(""+revDate.getYear());
        }

        tv = (TextView) findViewWithTag("m");
        if (tv!=null) {
            String month;
            // Month numbers up to 12 are shown as "number: name". Any higher month number is shown
            // by its name alone.
            if (revDate.getMonth() <= 12)
                month = revDate.getMonth()+": "+revDate.getMonthName();
            else
                month = revDate.getMonthName();
            tv.setText(month);
        }

        tv = (TextView) findViewWithTag("mt");
        if (tv!=null) {
            tv.setText(revDate.getMonthDescription());
        }

        tv = (TextView) findViewWithTag("d");
        if (tv!=null) {
            // Day number and weekday name together, as in "5: " followed by the name.
            tv.setText(revDate.getDay()+": "+revDate.getWeekdayName());
        }

        tv = (TextView) findViewWithTag("n");
        if (tv!=null) {
            // The "Day Name" row is filled from getEvent.
            tv.setText(revDate.getEvent());
        }
    }
}
