/*
 * Converts a Gregorian date to Maya calendar values by counting days from Julian Day 584283. The
 * constructor derives the tzolkin number, the haab month and day, and the five long-count places
 * once, and the getters only read them. Tzolkin day names come from the kin place, looked up in
 * one of two dialect tables.
 */
package com.melmerel.dateinfo.calendar;

public class MayanDate 
{
	private static final String[] yucatecDayNames = new String[]
	{
		"Ahau",
		"Imix",
		"Ik",
		"Akbal",
		"Kan",
		"Chicchan",
		"Cimi",
		"Manik",
		"Lamat",
		"Muluc",
		"Oc",
		"Chuen",
		"Eb",
		"Ben",
		"Ix",
		"Men",
		"Cib",
		"Caban",
		"Etznab",
		"Cauac"
	};
	
	private static final String[] kicheDayNames = new String[]
	{
		"Ajpu",
		"Imox", 
		"Iq’",
		"Aq’ab’al",
		"K’at",
		"Kan",
		"Kame",
		"Kej",
		"Q’anil",
		"Toj",
		"Tz’i",
		"B’atz",
		"E’",
		"Aj",
		"Ix",
		"Tz’ikin",
		"Ajmak",
		"No’j",
		"Tijax",
		"Kawok",
	};
	
	private static final String[] haabMonthNames = new String[]
	{
		"Pop",
		"Uo",
		"Zip",
		"Zotz",
		"Tzec",
		"Xul",
		"Yaxkin",
		"Mol",
		"Chen",
		"Yax",
		"Zac",
		"Ceh",
		"Mac",
		"Kankin",
		"Muan",
		"Pax",
		"Kayab",
		"Cumku"
	};
	
	private int tzolkinNumber; //1-13 - used in combination with day_names
	private int haabMonth; //Starts with #0
	private int haabDay; //0-19
	
	private int baktun;
	private int katun;
	private int tun;
	private int uinal;
	private int kin;
	
	public static enum Dialect
	{
		YUCATEC,
		KICHE
	}
	
	public MayanDate(GregorianDate gregorian)
	{
		int julianDays = gregorian.toJulianDay() - 584283;
		
		// The +3 offset makes day 0 a tzolkin number of 4: (0 + 3) % 13 + 1.
		tzolkinNumber = ((julianDays+3) % 13) + 1;
		// +348 puts day 0 at position 348 of the 365-day haab, which is month 17, day 8. Months
		// 0..17 have 20 days, and index 18 holds the last five.
		int haabDaysThisYear = (julianDays+348) % 365;
		haabMonth = haabDaysThisYear / 20;
		haabDay = haabDaysThisYear - (haabMonth * 20);
		// Days before the base day give negative remainders in Java, and this check prints them.
		if (haabDay < 0 || haabDay > 19) System.out.println("MayanDate Error: haab_d=" + haabDay);
		
		// The places are 144000, 7200, 360 and 20 days, each taken from what the larger place
		// leaves. For example, 1872000 days gives 13.0.0.0.0.
		baktun = julianDays / 144000;
		int daysThisBaktun = julianDays - (baktun * 144000);
		katun = daysThisBaktun / 7200;
		int daysThisKatun = daysThisBaktun - (katun * 7200);
		tun = daysThisKatun / 360;
		int daysThisTun = daysThisKatun - (tun * 360);
		uinal = daysThisTun / 20;
		kin = daysThisTun - (uinal * 20);
		if (kin < 0 || kin > 19) System.out.println("MayanDate Error: kin=" + kin);
	}
	
	public String getLongCount()
	{
		return baktun + "." + katun + "." + tun + "." + uinal + "." + kin;
	}
	
	public String getTzolkinName(Dialect dialect)
	{
		// The day-name tables are indexed by kin (0..19), so Ahau or Ajpu at index 0 goes with kin
		// 0.
		return ((dialect == Dialect.KICHE) ? kicheDayNames[kin] : yucatecDayNames[kin]) + "  " + tzolkinNumber;
	}
	
	public int[] getLongCountParts()
	{
		return new int[] {baktun, katun, tun, uinal, kin};
	}
	
	public String getHaabMonthName()
	{
		// Index 18 is the final five days, which have no entry in haabMonthNames.
		if (haabMonth >= 18)
		{
			return "Uayeb";
		}
		else
		{
			return (haabMonth + 1) + ": " + haabMonthNames[haabMonth];
		}
	}
	
	public int getHaabMonthIndex()
	{
		return haabMonth;
	}
	
	public int getHaabDay()
	{
		return haabDay;
	}
	
	public int getKin()
	{
		return kin;
	}
}
