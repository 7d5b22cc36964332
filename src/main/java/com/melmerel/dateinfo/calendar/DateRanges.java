/*
 * Loads dates from a reader into one static list, then finds the two listed dates that surround a
 * given date. load must run before findRangeFor, and each load appends, so loading twice keeps
 * both sets.
 */
package com.melmerel.dateinfo.calendar;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DateRanges 
{
	private static List<GregorianDate> ranges = new ArrayList<GregorianDate>();
	
	public static void load(BufferedReader r) throws IOException
	{
		try
		{
			String line;
			do
			{
				line = r.readLine();
				if (line != null && !line.startsWith("#"))
				{
					StringTokenizer tk = new StringTokenizer(line, "-");
					if (tk.countTokens() >= 3)
					{
						int y = Integer.parseInt(tk.nextToken());
						// A line such as 2024-3-15 is split on dashes, and the month is made
						// zero-based to match GregorianDate; lines starting with # or with fewer
						// than three parts are skipped.
						int m = Integer.parseInt(tk.nextToken()) - 1;
						int d = Integer.parseInt(tk.nextToken());
						ranges.add(new GregorianDate(y, m, d));
					}
				}
				
			} while (line != null);
		}
		finally
		{
			r.close();
		}
	}
	
	public static GregorianDate[] findRangeFor(GregorianDate now)
	{
		GregorianDate last = null;
		for (GregorianDate d : ranges)
		{
			// This relies on the list being in ascending order. It returns the last date at or
			// before now together with the first later date. It returns null if now precedes every
			// date or is at or after the last one.
			if (now.compareDate(d) >= 0) last = d; 
			if (now.compareDate(d) < 0 && last != null) 
			{
				return new GregorianDate[] {last, d};
			}
		}
		
		return null;
	}
}
