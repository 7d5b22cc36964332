/*
 * Holds a date with a zero-based month (0 = January, as in java.util.Calendar) and an optional
 * time of day. From these it derives day counts, weekday, Easter, moon data and sun declination.
 * Julian Day numbers are the shared currency: toJulianDay and fromJulianDay convert each way, and
 * daysSince, the moon methods and the other calendar classes build on them. The Calendar-based
 * getters build a fresh GregorianCalendar from year, month and day on each call. Dates built from
 * year, month and day carry a time of zero.
 */
package com.melmerel.dateinfo.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class GregorianDate 
{
	private int year;
	/**
	 * This field is zero-based (0 = January), and every constructor and parser in this class
	 * expects it that way.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	
	public GregorianDate()
	{
		setToNow();
	}
	
	public GregorianDate(int y, int m, int d)
	{
		setDate(y, m, d);
	}
	
	/**
	 * The month argument is zero-based, and getActualMaximum gives 28 or 29 for February depending
	 * on the year.
	 */
	public static int daysInMonth(int year, int month)
	{
		Calendar c = new GregorianCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	//This converts to gregorian even if the Julian Day is before Oct 15, 1582

	public static GregorianDate fromJulianDay(int jd)
	{
		// This is the integer inverse of toJulianDay. It shifts the count to a March-based epoch,
		// removes 400-year cycles of 146097 days and then 4-year cycles of 1461 days, and finds
		// the month with the 153-day five-month pattern. a counts months from March, so a of 10 or
		// 11 means January or February of the next year. Example: JD 2451545 gives c 67, b 99, a
		// 10 and day 1, which is 2000-01-01.
		jd = jd + 32045;
		int r2 = 36524 + jd;
		int c = r2 * 4 / 146097 - 1;
		int dayana = jd - ((146097 * c) / 4);
		int r3 = 365 + dayana;
		int b = r3 * 4 / 1461 - 1;
		int r4 = dayana - ((1461 * b) / 4);
		int g = (r4 - 1) * 5 + 2;
		int a = g / 153;
		int day = r4 - (((a * 153) + 2) / 5);
		int month = 3 + a - 12 * (a/10);
		int year = c * 100 + b - 4800 + (a / 10);
		
		return new GregorianDate(year, month-1, day);
	}
	
	/**
	 * Converts date in the format YYYY-M-D to GregorianDate. Returns null if the date does not have three parts
	 * @param str The date to be parsed
	 * @return The GregorianDate object, or null
	 */
	public static GregorianDate parseDate(String str)
	{
		StringTokenizer tk = new StringTokenizer(str, "-");
		if (tk.countTokens() != 3) return null;
		
		int y = Integer.parseInt(tk.nextToken());
		// Subtracting 1 turns the written month into the zero-based field. A non-numeric part
		// throws NumberFormatException.
		int m = Integer.parseInt(tk.nextToken()) - 1;
		int d = Integer.parseInt(tk.nextToken());
		
		return new GregorianDate(y, m, d);
	}
	
	/**
	 * A year is a leap year when it is divisible by 4 but not by 100, or when it is divisible by
	 * 400: 2000 is a leap year, 1900 is not.
	 */
	public static boolean isLeapYear(int y)
	{
		boolean leap = false;
		if (y % 4 == 0)
        {
            if (y % 100 != 0)
            {
                leap = true;
            }
            else
            {
                if (y % 400 == 0)
                {
                    leap = true;
                }
            }
        }
        else
        {
            leap = false;
        }

        return leap;
	}
	
	/**
	 * The result is positive when this date is later. Time of day is ignored because Julian Day
	 * numbers are whole days.
	 */
	public int daysSince(GregorianDate otherDate)
	{
		return toJulianDay() - otherDate.toJulianDay();
	}
	
	public void setToNow()
	{
		Calendar c = new GregorianCalendar();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);	
	}
	
	public void setDate(int y, int m, int d)
	{
		year = y;
		month = m;
		day = d;
	}
	
	/**
	 * Only year, then month, then day are compared, so two dates on the same day compare equal
	 * whatever their time fields hold.
	 */
	public int compareDate(GregorianDate d)
	{
		if (year > d.year) return 1;
		if (year < d.year) return -1;
		if (month > d.month) return 1;
		if (month < d.month) return -1;
		if (day > d.day) return 1;
		if (day < d.day) return -1;
		return 0;
	}

	
	public java.util.Date toDate()
	{
		Calendar c = new GregorianCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		
		return c.getTime();
	}
	
	/**
	 * Calendar returns 1 for Sunday through 7 for Saturday, which matches weekdayNames with its
	 * empty slot 0.
	 */
	public int getDayOfWeek()
	{
		Calendar c = new GregorianCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		
		return c.get(Calendar.DAY_OF_WEEK);
	}
	
	public int getWeekOfYear()
	{
		Calendar c = new GregorianCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		
		return c.get(Calendar.WEEK_OF_YEAR);
	}
	
	public int getDayOfYear()
	{
		Calendar c = new GregorianCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		
		return c.get(Calendar.DAY_OF_YEAR);
	}
	
	public int getDay()
	{
		return day;
	}
	
	public int getMonth()
	{
		return month;
	}
	
	public int getYear()
	{
		return year;
	}
	
	public static final String[] weekdayNames = 
	{
		"",
		"Sunday",
		"Monday",
		"Tuesday",
		"Wednesday",
		"Thursday",
		"Friday",
		"Saturday"
	};
	
	public static final String[] monthNames =
	{
		"January",
		"February",
		"March", 
		"April",
		"May",
		"June",
		"July",
		"August",
		"September",
		"October",
		"November",
		"December"
	};
	
	public static final String[] moonPhaseNames =
	{
		"New",
		"Waxing Crescent",
		"First Quarter",
		"Waxing Gibbous",
		"Full",
		"Waning Gibbous",
		"Last Quarter",
		"Waning Crescent"
	};
	
	public String getMonthName()
	{
		return monthNames[month];
	}
	
	public String getDayName()
	{
		return weekdayNames[getDayOfWeek()];
	}

	/**
	 * This repeats the steps of fromJulianDay but drops the 400-year cycle and uses offset 32083,
	 * giving the Julian-calendar year, month and day; the month in the returned object stays
	 * zero-based. Example: 2000-01-01 (JD 2451545) gives 1999-12-19.
	 */
	public GregorianDate toJulianCalendar()
	{
		int jd = toJulianDay();
		
		jd = jd + 32083;
		int r3 = 365 + jd;
		int b = r3 * 4 / 1461 - 1;
		int r4 = jd - ((1461 * b) / 4);
		int g = (r4 - 1) * 5 + 2;
		int a = g / 153;
		int day = r4 - (((a * 153) + 2) / 5);
		int month = 3 + a - 12 * (a/10);
		int year = b - 4800 + (a / 10);
			
		return new GregorianDate(year, month-1, day);
	}
	
	public int toJulianDay()
	{
		final int mm = month + 1;
		int a = (14 - mm) / 12;
		int b = year + 4800 - a;
		int c = mm + (12 * a) - 3;
		// January and February count as months 10 and 11 of the year before, so leap days fall at
		// the end of the counted year. Example: month field 0 of 2000, day 1, gives a 1, b 6799
		// and c 10, for a result of 2451545.
		return day + ((153 * c) + 2) / 5 + 365 * b + (b / 4) - (b / 100) + (b / 400) - 32045;
	}
	
	public float getDayFraction()
	{
		float f = hour * 3600 + minute * 60 + second;
		f = f / (24*60*60); //fraction of the day elapsed
		
		return f;
	}
	
	public float getYearProgress()
	{
		int dim = hasLeapDay() ? 366 : 365;
		// Shifting the day of year by 285 and wrapping makes progress 0 on day 80 of a 365-day
		// year (21 March). From there it rises to just under 1.
		return (float)((getDayOfYear() + 285) % dim) / dim;
	}
	
	public int getGoldenNumber()
	{
		// 2024 gives 10 + 1 = 11. The guard lifts negative years into 1..19, so -1 gives 0 + 19 =
		// 19.
		int gn = (year % 19) + 1;
		if (gn < 1) gn += 19;
		
		return gn;
	}
	
	public int getEpact()
	{
		int gold = getGoldenNumber();
		int century = (year / 100) + 1;
		// The golden number is combined with century corrections, then wrapped into 1..30. For
		// 2024: gold 11 and century 21 give 20 - 15 + 6 + 8 = 19.
		int epact = ((11 * (gold-1)) % 30) - ((3 * century) / 4) + ((5 + (8 * century)) / 25) + 8;
		while (epact < 1) epact += 30;
		while (epact > 30) epact -= 30;
		return epact;
	}
	
	public GregorianDate getPaschalFullMoon()
	{
		int golden = getGoldenNumber();
		int epact = getEpact();
		// month is one-based here and is converted on return. Example: 2024 has epact 19, which
		// falls in 13..23 and gives March 44 - 19 = 25.
		int month = 4;
		int day = 18;
		if (epact <= 12)
		{
			day = 13 - epact;
		}
		else if (epact >= 13 && epact <= 23)
		{
			day = 44 - epact;
			month = 3;
		}
		else if (epact == 24)
		{
			day = 18;
		}
		else if (epact == 25)
		{
			if (golden > 11) day = 17;
		}
		else if (epact >= 26)
		{
			day = 43 - epact;
		}
		else //shouldn't happen?
		{
			System.out.println("Invalid Epact: " + epact);
			day = -1;
		}
		
		return new GregorianDate(year, month-1, day);
	}
	
	public GregorianDate getEasterSunday()
	{
		// This closed-form Gregorian computus does not use getPaschalFullMoon. Example: 2024 gives
		// a 10, b 20, c 4, d 4 and e 3, so month 3 and day 31, which is March 31.
		int a = year % 19;
		int b = year / 100;
		int c = (b - (b/4) - ((8 * b + 13) / 25) + (19 * a) + 15) % 30;
		int d = c - ((c / 28) * (1 - ((29 / (c + 1)) * (21 - a)/11) * (c/28)));
		int e = (d - ((year + (year/4) + d + 2 - b + (b/4)) % 7));
		int month = ((e + 40) / 44) + 3;
		int day = e + 28 - (31 * (month / 4));
		return new GregorianDate(year, month-1, day);
	}
	
	public boolean hasLeapDay()
	{
		return isLeapYear(year);
	}
	
	//date of the next new moon
	public GregorianDate nextNewMoon()
	{
		// Whole mean synodic months of 29.530588 days are stepped from Julian Day 2455212.2. ceil
		// picks the first boundary at or after now, and the int cast drops the fraction before
		// converting back to a date.
		float sinceEpoch = (toJulianDay() + getDayFraction()) - 2455212.2f;
		int numPeriods = (int)Math.ceil(sinceEpoch / 29.530588);
		int jdNewMoon = (int)(2455212.2f + numPeriods * 29.530588);
		return GregorianDate.fromJulianDay(jdNewMoon);
	}
	
	//date of the next full moon, counted from a full moon 15 days after the new-moon epoch
	public GregorianDate nextFullMoon()
	{
		float sinceEpoch = (toJulianDay() + getDayFraction()) - 2455227.2f;
		int numPeriods = (int)Math.ceil(sinceEpoch / 29.530588);
		int jdFullMoon = (int)(2455227.2f + numPeriods * 29.530588);
		return GregorianDate.fromJulianDay(jdFullMoon);
	}
	
	public GregorianDate previousNewMoon()
	{
		float sinceEpoch = (toJulianDay() + getDayFraction()) - 2455212.2f;
		// Floor picks the last cycle boundary at or before now.
		int numPeriods = (int)Math.floor(sinceEpoch / 29.530588);
		int jdNewMoon = (int)(2455212.2f + numPeriods * 29.530588);
		return GregorianDate.fromJulianDay(jdNewMoon);
	}
	
	public float getMoonAge()
	{
		// The result is the fraction of the current cycle since the last boundary, in 0..1. About
		// 14.77 days after a boundary gives 0.5.
		float jd = toJulianDay() + getDayFraction();
		float sinceEpoch = jd - 2455212.2f;
		int numPeriods = (int)Math.floor(sinceEpoch / 29.530588);
		float jdNewMoon = (float)(2455212.2f + numPeriods * 29.530588);
		return (float)((jd - jdNewMoon) / 29.530588);
	}
	
	public int getMoonPhase()
	{
		double age = getMoonAge();
		int ret;
		// Age maps to an index into moonPhaseNames. Values within 0.05 of a boundary count as New,
		// 0.45 to 0.55 counts as Full, and the bands between give the crescent, quarter and
		// gibbous names.
		if ((age < 0.05) || (age > 0.95))
		{
			ret = 0;
		}
		else if (age < 0.2)
		{
			ret = 1;
		}
		else if (age < 0.3)
		{
			ret = 2;
		}
		else if (age < 0.45)
		{
			ret = 3;
		}
		else if (age < 0.55)
		{
			ret = 4;
		}
		else if (age < 0.7)
		{
			ret = 5;
		}
		else if (age < 0.8)
		{
			ret = 6;
		}
		else
		{
			ret = 7;
		}
		
		return ret;
	}
	
	public double getSunDeclination()
	{
		//declination equation: asin(sin(yearProgress) * sin(23.4 deg))
		return Math.asin(Math.sin(getYearProgress() * 2 * Math.PI) * Math.sin(0.4093)); //(23.4 degrees, converted to radians)
	}
	
	public String formatIsoDate()
	{
		// The month goes back to one-based and the parts are not zero-padded, as in 2024-3-5,
		// which parseDate reads back to the same date.
		return year + "-" + (month+1) + "-" + day;
	}
	
	@Override
	public String toString()
	{
		return getYear() + "  " + getMonthName() + "  " + getDay();
	}
	
	public interface DateCallback
	{
		void accept(GregorianDate gregDate);
	}

}
