package com.melmerel.dateinfo.calendar;

/**
 * The arithmetic (tabular) Islamic calendar, which may differ by a day or two from the observed
 * one. Months are 0-based.
 */
public class IslamicDate 
{
	private static final String[] altMonthNames =
	{
		"\u0645\u062d\u0631\u0645", //Muharram
		"\u0635\u0641\u0631", //Safar
		"\u0631\u0628\u064a\u0639 \u0627\u0644\u0623\u0648\u0644", //Rabi al-Awwal
		"\u0631\u0628\u064a\u0639 \u0627\u0644\u062b\u0627\u0646\u064a", //Rabi al-Thani
		"\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u0623\u0648\u0644\u0649", //Jumada al-Awwal
		"\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u062b\u0627\u0646\u064a\u0629", //Jumada al-Thani
		"\u0631\u062c\u0628", //Rajab
		"\u0634\u0639\u0628\u0627\u0646", //Shaban
		"\u0631\u0645\u0636\u0627\u0646", //Ramadan
		"\u0634\u0648\u0627\u0644", //Shawwal
		"\u0630\u0648 \u0627\u0644\u0642\u0639\u062f\u0629", //Dhu al-Qadah
		"\u0630\u0648 \u0627\u0644\u062d\u062c\u0629" //Dhu al-Hijjah
	};
	
	private static final String[] islamicMonthNames =
	{
		"Muharram",
		"Safar",
		"Rabi al-Awwal",
		"Rabi al-Thani",
		"Jumada al-Awwal",
		"Jumada al-Thani",
		"Rajab",
		"Shaban",
		"Ramadan",
		"Shawwal",
		"Dhu al-Qadah",
		"Dhu al-Hijjah"
	};
	
	// 1 Muharram 1 (16 July 622, Julian calendar), the civil epoch.
	private static final int epochJD = 1948440;
	// Days in a 30-year cycle: 19 years of 354 days and 11 of 355.
	private static final int cycleDays = 10631;
	
	private int year;
	private int monthIndex;
	private int day;
	
	public IslamicDate(GregorianDate greg)
	{
		int days = greg.toJulianDay() - epochJD;
		
		// Whole cycles first; floorDiv keeps the remainder positive before the epoch.
		int cycles = Math.floorDiv(days, cycleDays);
		days -= cycles * cycleDays;
		year = cycles * 30 + 1;
		while (days >= yearLength(year))
		{
			days -= yearLength(year);
			++year;
		}
		
		monthIndex = 0;
		while (days >= monthLength(year, monthIndex))
		{
			days -= monthLength(year, monthIndex);
			++monthIndex;
		}
		day = days + 1;
	}
	
	/**
	 * Years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29 of each 30-year cycle are leap.
	 */
	private static boolean isLeapYear(int y)
	{
		return Math.floorMod(14 + 11 * y, 30) < 11;
	}
	
	private static int yearLength(int y)
	{
		return isLeapYear(y) ? 355 : 354;
	}
	
	/**
	 * Months alternate 30 and 29 days, starting with 30; a leap year adds a day to the last.
	 */
	private static int monthLength(int y, int m)
	{
		if (m == 11 && isLeapYear(y)) return 30;
		return (m % 2 == 0) ? 30 : 29;
	}
	
	public int getYear()
	{
		return year;
	}
	
	public int getMonth()
	{
		return monthIndex;
	}
	
	public String getMonthName()
	{
		return islamicMonthNames[monthIndex];
	}
	
	public String getAltMonthName()
	{
		return altMonthNames[monthIndex];
	}
	
	public int getDay()
	{
		return day;
	}
}
