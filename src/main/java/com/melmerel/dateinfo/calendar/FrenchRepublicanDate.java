/*
 * Converts a Gregorian date to a French Republican date by counting days from a fixed Julian Day:
 * whole years first, then 30-day months, with the remainder as the day. The name tables keep an
 * empty slot 0 so that month and weekday numbers can index them directly. A static event list,
 * shared by all instances and set through setEvents, is looked up by day of year.
 */
package com.melmerel.dateinfo.calendar;

import java.util.List;

public class FrenchRepublicanDate 
{
	public static final String[] frenchMonthNames = new String[]
	{
		"",
		"Vendémiaire",
		"Brumaire",
		"Frimaire",
		"Nivôse",
		"Pluviôse",
		"Ventôse",
		"Germinal",
		"Floréal",
		"Prairial",
		"Messidor",
		"Thermidor",
		"Fructidor",
		"Sansculottides"
	};
	
	public static final String[] monthDescriptions = new String[]
	{
		"",
		"(vintage)",
		"(mist)",
		"(frost)",
		"(snow)",
		"(rain)",
		"(wind)",
		"(seed)",
		"(blossom)",
		"(meadow)",
		"(harvest)",
		"(heat)",
		"(fruits)",
		"(complementary)"
	};
	
	public static final String[] weekdayNames = new String[]
	{
		"",
		"primidi",
		"duodi",
		"tridi",
		"quartidi",
		"quintidi",
		"sextidi",
		"septidi",
		"octidi",
		"nonidi",
		"décadi"
	};
	
	private static List<String> events;
	
	private int year = 1;
	private int month = 1;
	private int day = 0;
	
	public FrenchRepublicanDate(GregorianDate greg)
	{
		int monthLength = 30;
		int jd = greg.toJulianDay();
		final int epochJD = 2375839;
		// The epoch day (the eve of 1 Vendémiaire I) and earlier dates leave year and month 0, with
		// day 0.
		if (jd <= epochJD)
		{
			year = month = 0;
			return;
		}
		
		int curJD = epochJD;
		int yearLength;
		do
		{
			yearLength = isLeapYear() ? 366 : 365;
			if (jd - curJD > yearLength)
			{
				curJD += yearLength;
				++year;
			}
		} while (jd - curJD > (isLeapYear() ? 366 : 365));
		while (true)
		{
			if (jd - curJD > monthLength)
			{
				curJD += monthLength;
				++month;
			}
			else break;
		}
		// Removing whole years and 30-day months leaves day in 1..30;
		// month 13 holds the last 5 or 6 days.
		day = jd - curJD;
	}
	
	public static void setEvents(List<String> evt)
	{
		events = evt;
	}
	
	private boolean isLeapYear()
	{
		if (year <= 15) return (year % 4 == 3);
		// Years 1 to 15 are leap years when year mod 4 is 3 (III, VII, XI, XV). From year 20 on,
		// the Gregorian rule applies. Years 16 to 19 are never leap years here.
		if (year >= 20) return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
		
		return false;
	}
	
	public int getYear()
	{
		return year;
	}
	
	public int getMonth()
	{
		return month;
	}
	
	public String getMonthName()
	{
		return frenchMonthNames[month];
	}
	
	public String getMonthDescription()
	{
		return monthDescriptions[month];
	}
	
	public int getDay()
	{
		return day;
	}
	
	public String getWeekdayName()
	{
		if (month <= 12)
		{
			// The calendar uses ten-day weeks, so days 10, 20 and 30 map to 10 and every other day
			// maps to day mod 10; month 13 gets an empty name.
			int dow = ((day % 10) == 0 && (day > 0)) ? 10 : (day % 10);
			return weekdayNames[dow];
		}
		return "";
	}
	
	public String getEvent()
	{
		// The index counts days from 1 Vendémiaire, so month 13, day 1 is 360. A missing list or
		// an index outside it gives an empty string.
		int index = (month - 1) * 30 + (day - 1);
		if (events != null && index >= 0 && index < events.size()) return events.get(index);
		return "";
	}
}
