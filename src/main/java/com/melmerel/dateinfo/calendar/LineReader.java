/*
 * Reads every line from a reader and returns them trimmed and in order. Blank lines and lines
 * whose first character is # are skipped, but a # after leading spaces is kept. The reader is not
 * closed.
 */
package com.melmerel.dateinfo.calendar;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LineReader 
{
	public static final List<String> readLines(BufferedReader r) throws IOException
	{
		List<String> all = new ArrayList<String>();
		
		String line;
		do
		{
			line = r.readLine();
			if (line != null && line.trim().length() > 0 && !line.startsWith("#")) 
			{
				all.add(line.trim());
			}
			
		} while (line != null);
		
		return all;
	}
}
