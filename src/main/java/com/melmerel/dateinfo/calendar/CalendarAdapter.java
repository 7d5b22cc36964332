/*
 * Wraps a Gregorian date as a Hebrew calendar date from the zmanim library and exposes its day,
 * month, year, leap status, year length and weekday, plus month names from one shared formatter.
 */
package com.melmerel.dateinfo.calendar;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class CalendarAdapter 
{
	JewishDate calendar;
	HebrewDateFormatter formatter;
	
	public CalendarAdapter(GregorianDate gd)
	{
		calendar = new JewishDate(gd.toDate());
		formatter = new HebrewDateFormatter();
	}
	
	public int getDay()
	{
		return calendar.getJewishDayOfMonth();
	}
	
	public int getMonth()
	{
		return calendar.getJewishMonth();
	}
	
	public boolean isLeapYear()
	{
		return calendar.isJewishLeapYear();
	}
	
	public int getYear()
	{
		return calendar.getJewishYear();
	}
	
	public int getYearLength()
	{
		// 353 to 385 days.
		return calendar.getDaysInJewishYear();
	}
	
	/**
	 * Both name getters set the formatter's Hebrew flag before formatting because the formatter is
	 * shared and keeps whichever setting the last call left.
	 */
	public String getLongName()
	{
		formatter.setHebrewFormat(true);
		return formatter.formatMonth(calendar);
	}
	
	public String getShortName()
	{
		formatter.setHebrewFormat(false);
		return formatter.formatMonth(calendar);
	}
	
	public int getDayOfWeek()
	{
		return calendar.getDayOfWeek();
	}
}
