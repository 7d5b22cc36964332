/*
 * Shows the Coptic date for the selected Gregorian date. The constructor creates five tagged rows,
 * and setDate converts the date with EgyptianDate and writes year, month, both month names, season
 * and day into them.
 */
package com.melmerel.dateinfo;

import android.widget.TextView;

import com.melmerel.dateinfo.calendar.EgyptianDate;
import com.melmerel.dateinfo.calendar.GregorianDate;

public class CopticPanel extends BasePanel {
    public CopticPanel(MainActivity mainActivity) {
        super(mainActivity, "Coptic Calendar");
        addRow("y", "Year:");
        addRow("m", "Month:");
        // This row has no label and sits under Month to show the second month name in parentheses.
        addRow("mt", "");   //  second month name
        addRow("s", "Season:");  //  season
        addRow("d", "Day:");
    }

    @Override
    public void setDate(GregorianDate currentDate) {
        // A new EgyptianDate is built on every call, so nothing is kept between dates.
        EgyptianDate copticDate = new EgyptianDate(currentDate);
        TextView tv;
        tv = (TextView) findViewWithTag("y");
        if (tv != null) {
            tv.setText(String.valueOf(copticDate.getYear()));
        }

        tv = (TextView) findViewWithTag("m");
        if (tv != null) {
            // The month number is followed by the alternative name, such as "3: " and then the
            // name, while the other name goes to the unlabeled row below.
            tv.setText(String.format("%s: %s", String.valueOf(copticDate.getMonth()), copticDate.getAltMonthName()));
        }

        tv = (TextView) findViewWithTag("mt");
        if (tv != null) {
            tv.setText(String.format("(%s)", copticDate.getMonthName()));
        }

        tv = (TextView) findViewWithTag("s");
        if (tv != null) {
            tv.setText(copticDate.getSeason());
        }

        tv = (TextView) findViewWithTag("d");
        if (tv != null) {
            tv.setText(String.valueOf(copticDate.getDay()));
        }
    }
}
