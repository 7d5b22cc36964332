package com.melmerel.dateinfo.calendar;

import android.icu.util.ChineseCalendar;

/**
 * Year and new years come from the DateRanges table; outside it the year, month and day are 0,
 * while the cycle falls back to the date's own Gregorian year.
 */
public class ChineseDate 
{
	private static final String[] stemNames =
	{
		"Jia",
		"Yi",
		"Bing",
		"Ding",
		"Wu",
		"Ji",
		"Geng",
		"Xin",
		"Ren",
		"Gui"
	};
	
	private static final String[] branchNames =
	{
		"Zi",
		"Chou",
		"Yin",
		"Mao",
		"Chen",
		"Si",
		"Wu",
		"Wei",
		"Shen",
		"You",
		"Xu",
		"Hai"
	};
	
	private static final String[] animalNames =
	{
		"Rat",
		"Ox",
		"Tiger",
		"Rabbit",
		"Dragon",
		"Snake",
		"Horse",
		"Goat",
		"Monkey",
		"Rooster",
		"Dog",
		"Pig"
	};
	
	private GregorianDate previousNewYear;
	private GregorianDate nextNewYear;
	private int year;
	private int cycleIndex; //0-59, 0 is Jia-Zi
	private int month;
	private boolean leapMonth;
	private int day;
	
	public ChineseDate(GregorianDate greg)
	{
		int gregYear = greg.getYear();
		GregorianDate[] range = DateRanges.findRangeFor(greg);
		if (range != null)
		{
			previousNewYear = range[0];
			nextNewYear = range[1];
			gregYear = previousNewYear.getYear();
			// E.g. the year that began on 10 February 2024 is 4721.
			year = gregYear + 2697;
			
			ChineseCalendar cc = new ChineseCalendar();
			cc.setTime(greg.toDate());
			month = cc.get(ChineseCalendar.MONTH) + 1;
			leapMonth = cc.get(ChineseCalendar.IS_LEAP_MONTH) != 0;
			day = cc.get(ChineseCalendar.DAY_OF_MONTH);
		}
		// 1984 (and so 2044) began a cycle with Jia-Zi.
		cycleIndex = Math.floorMod(gregYear - 4, 60);
	}
	
	public GregorianDate getPreviousNewYear()
	{
		return previousNewYear;
	}
	
	public GregorianDate getNextNewYear()
	{
		return nextNewYear;
	}
	
	public int getYear()
	{
		return year;
	}
	
	public String getStem()
	{
		return stemNames[cycleIndex % 10];
	}
	
	public String getBranch()
	{
		return branchNames[cycleIndex % 12];
	}
	
	public String getCycleName()
	{
		return getStem() + "-" + getBranch();
	}
	
	public String getAnimal()
	{
		return animalNames[getAnimalIndex()];
	}
	
	public int getAnimalIndex()
	{
		return cycleIndex % 12;
	}
	
	/**
	 * The month number, negative in a leap month; 0 outside the table.
	 */
	public int getLeapMonth()
	{
		return leapMonth ? -month : month;
	}
	
	/**
	 * The month number, with leapSuffix appended in a leap month, e.g. "2 Leap".
	 */
	public String getMonthName(String leapSuffix)
	{
		return leapMonth ? month + leapSuffix : String.valueOf(month);
	}
	
	public int getDay()
	{
		return day;
	}
}
