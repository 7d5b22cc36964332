package com.melmerel.dateinfo.calendar;

/**
 * Reads from an instance built once from the date's Date value, so later changes to the
 * GregorianDate are not reflected.
 */
public class CalendarAdapter 
{
	a.a.a.a.b calendar;
	a.a.a.a.a_2 formatter;
	
	public CalendarAdapter(GregorianDate gd)
	{
		calendar = new a.a.a.a.b(gd.toDate());
		formatter = new a.a.a.a.a_2();
	}
	
	public int getDay()
	{
		return calendar.g();
	}
	
	public int getMonth()
	{
		return calendar.e();
	}
	
	public boolean isLeapYear()
	{
		return calendar.b();
	}
	
	public int getYear()
	{
		return calendar.c();
	}
	
	public String getLongName()
	{
		formatter.a(true);
		return formatter.b(calendar);
	}
	
	public String getShortName()
	{
		formatter.a(false);
		return formatter.b(calendar);
	}
	
	public int getDayOfWeek()
	{
		return calendar.f();
	}
}
