/*
 * Reads two bundled UTF-8 text resources from the classpath and passes their contents to the
 * calendar classes: Chinese New Year date ranges go to DateRanges, and French Republican day names
 * go to FrenchRepublicanDate. Each loader catches its own exceptions and prints a message, so a
 * failure in one does not stop the other.
 */
package com.melmerel.dateinfo;

import com.melmerel.dateinfo.calendar.DateRanges;
import com.melmerel.dateinfo.calendar.FrenchRepublicanDate;
import com.melmerel.dateinfo.calendar.LineReader;
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CalendarDataLoader
{
    /**
     * Loads both data sets in turn; any exception in the first loader is caught inside it, so the
     * second still runs.
     */
    public static void loadAll()
    {
        loadChineseNewYearDates();
        loadFrenchDayNames();
    }

    private static void loadFrenchDayNames()
    {
        // Set the names of the French Revolutionary calendar days of each year.

        BufferedReader reader = null;

        try {
            try {
                reader = new BufferedReader(new InputStreamReader(
                        LineReader.class.getResourceAsStream("/com/melmerel/dateinfo/model/french_rev_daynames.txt"), "UTF-8"));
                FrenchRepublicanDate.setEvents(LineReader.readLines(reader));
            } finally {
                reader.close();
            }
        } catch (Exception ex) {
            System.out.println("Unable to read French year day names");
        }
    }

    private static void loadChineseNewYearDates()
    {
        BufferedReader reader = null;

        try {
            try {
                reader = new BufferedReader(new InputStreamReader(CalendarDataLoader.class.getResourceAsStream("/com/melmerel/dateinfo/model/chinese_new_year_dates.txt"), "UTF-8"));
                DateRanges.load(reader);
            } finally {
                if (reader != null)
                    reader.close();
            }
        } catch (Exception ex) {
            System.out.println("Unable to read Chinese New Year dates");
        }
    }
}
