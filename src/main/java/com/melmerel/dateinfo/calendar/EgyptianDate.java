/*
 * Converts a Gregorian date to an Egyptian date whose year starts on 11 or 12 September and holds
 * twelve 30-day months plus a short thirteenth. The constructor finds the new year on or before
 * the date, counts days since it, and derives year, month, day and season once. The getters only
 * read those fields and index the name tables by month or season.
 */
package com.melmerel.dateinfo.calendar;

public class EgyptianDate 
{
	private static final String[] altMonthNames =
	{
		"\u2c90\u2cb1\u2c9f\u2ca9\u2ca7", //Thout
		"\u2ca0\u2c81\u2c9f\u2ca1\u2c93", //Paopi
		"\u2c80\u2c91\u2cb1\u2ca3", //Hathor
		"\u2cac\u2c9f\u2c93\u2c81\u2c95", //Koiak
		"\u2ca6\u2cb1\u2c83\u2c93", //Tobi
		"\u2c98\u2c89\u03e3\u2c93\u2ca3", //Meshir
		"\u2ca0\u2c81\u2ca3\u2c89\u2c99\u03e9\u2c81\u2ca7", //Paremhat
		"\u2caa\u2c81\u2ca3\u2c99\u2c9f\u2ca9\u2c91\u2c93", //Parmouti
		"\u2ca0\u2c81\u03e3\u2c9f\u2c9b\u2ca5", //Pashons
		"\u2ca0\u2c81\u2cb1\u2c9b\u2c93", //Paoni
		"\u2c88\u2ca1\u2c93\u2ca1", //Epip
		"\u2c98\u2c89\u2ca5\u2cb1\u2ca3\u2c93", //Mesori
		"\u2ca0\u2c93\u2c95\u2c9f\u2ca9\u03eb\u2c93 \u2c9b\u0300\u2c81\u0300\u2c83\u2c9f\u2ca7" //Pi Kogi Enavot
	};
	
	private static final String[] egyptianMonthNames =
	{
		"Thout", 
		"Paopi", 
		"Hathor", 
		"Koiak",
		"Tobi", 
		"Meshir", 
		"Paremhat", 
		"Parmouti",
		"Pashons", 
		"Paoni", 
		"Epip", 
		"Mesori",
		"Pi Kogi Enavot"
	};
	
	private static final String[] seasonNames =
	{
		"Akhet (Inundation)",
		"Proyet (Growth)",
		"Shomu (Harvest)"
	};
	
	int year;
	int monthIndex;
	int day;
	int season;
	
	public EgyptianDate(GregorianDate greg)
	{
		// The new year in the previous Gregorian year is tried first, and the later one replaces
		// it when the date falls outside that span. For example, 2024-3-1 keeps 2023-9-12, which
		// is the 12th because 2024 is a leap year.
		GregorianDate thisNewYear = newYearDate(greg.getYear()-1);
		GregorianDate nextNewYear = newYearDate(greg.getYear());
		if (greg.compareDate(thisNewYear) < 0 || greg.compareDate(nextNewYear) >= 0)
		{
			thisNewYear = nextNewYear;
		}
		
		int doy = greg.daysSince(thisNewYear); //day of year
		
		// Anno Martyrum: year 1 began in 284, so a year starting in September 2023 gives 1740.
		year = thisNewYear.getYear() - 283;

		// doy 0..29 is month 0. The largest doy, 365, gives monthIndex 12 and day 6 in the
		// thirteenth month.
		monthIndex = doy / 30;
		day = doy - monthIndex * 30 + 1;
		// Each season spans four months. monthIndex 12 would give 3, so min caps it at the last
		// season.
		season = Math.min(2, monthIndex/4);
	}
	
	/**
	 * The new year is September 12 when the following Gregorian year is a leap year and September
	 * 11 otherwise; month 8 is zero-based September.
	 */
	private GregorianDate newYearDate(int gregFirstYear)
	{
		if (GregorianDate.isLeapYear(gregFirstYear + 1))
		{
			return new GregorianDate(gregFirstYear, 8, 12);
		}
		else
		{
			return new GregorianDate(gregFirstYear, 8, 11);
		}
	}
	
	public int getYear()
	{
		return year;
	}
	
	public int getMonth()
	{
		return monthIndex + 1;
	}
	
	public String getAltMonthName()
	{
		return altMonthNames[monthIndex];
	}
	
	public String getMonthName()
	{
		return egyptianMonthNames[monthIndex];
	}
	
	public int getDay()
	{
		return day;
	}
	
	public String getSeason()
	{
		return seasonNames[season];
	}
}
