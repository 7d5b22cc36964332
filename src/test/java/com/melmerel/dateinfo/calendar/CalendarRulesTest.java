package com.melmerel.dateinfo.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melmerel.dateinfo.CalendarDataLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calendar rules, on dates where their branches turn. Robolectric supplies android.icu for
 * ChineseDate.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest
{
	@Before
	public void loadData()
	{
		// DateRanges.load appends, so the tables are loaded once per sandbox.
		if (DateRanges.findRangeFor(new GregorianDate(2000, 0, 1)) == null)
			CalendarDataLoader.loadAll();
	}

	/** Year, month (1-based) and day of each calendar, as one text. */
	private static String french(int y, int m, int d)
	{
		FrenchRepublicanDate f = new FrenchRepublicanDate(new GregorianDate(y, m, d));
		return f.getYear() + "-" + f.getMonth() + "-" + f.getDay();
	}

	private static String islamic(int y, int m, int d)
	{
		IslamicDate i = new IslamicDate(new GregorianDate(y, m, d));
		return i.getYear() + "-" + (i.getMonth() + 1) + "-" + i.getDay();
	}

	private static String coptic(int y, int m, int d)
	{
		EgyptianDate e = new EgyptianDate(new GregorianDate(y, m, d));
		return e.getYear() + "-" + e.getMonth() + "-" + e.getDay() + " " + e.getSeason();
	}

	@Test
	public void leapYearCenturyRule()
	{
		assertTrue(GregorianDate.isLeapYear(2024));
		assertFalse(GregorianDate.isLeapYear(2023));
		assertFalse(GregorianDate.isLeapYear(1900));
		assertTrue(GregorianDate.isLeapYear(2000));
	}

	@Test
	public void easterAndPaschalFullMoonAcrossEpactBranches()
	{
		// year, epact, paschal full moon, Easter Sunday: March, April (epact up to 12), epact 24,
		// epact 25 with golden number 17, epact 30; 1981 and 1954 are Gauss's two exceptions.
		String[][] cases = {
				{ "2024", "19", "2024-3-25", "2024-3-31" },
				{ "2026", "11", "2026-4-2", "2026-4-5" },
				{ "1981", "24", "1981-4-18", "1981-4-19" },
				{ "1954", "25", "1954-4-17", "1954-4-18" },
				{ "2025", "30", "2025-4-13", "2025-4-20" } };
		for (String[] c : cases)
		{
			GregorianDate g = new GregorianDate(Integer.parseInt(c[0]), 0, 1);
			assertEquals(c[0], c[1], String.valueOf(g.getEpact()));
			assertEquals(c[2], g.getPaschalFullMoon().formatIsoDate());
			assertEquals(c[3], g.getEasterSunday().formatIsoDate());
		}
	}

	@Test
	public void newMoonsBeforeAndAfterADate()
	{
		GregorianDate g = new GregorianDate(2024, 0, 1);
		assertEquals("2023-12-12", g.previousNewMoon().formatIsoDate());
		assertEquals("2024-1-11", g.nextNewMoon().formatIsoDate());
	}

	@Test
	public void julianDayRoundTripAndParse()
	{
		assertEquals("2000-1-1", GregorianDate.fromJulianDay(2451545).formatIsoDate());
		assertEquals(2460370, new GregorianDate(2024, 1, 29).toJulianDay());
		// Four centuries from 1500 on, leap days and century years included.
		for (int jd = 2268933; jd < 2268933 + 146097; jd++)
			assertEquals(jd, GregorianDate.fromJulianDay(jd).toJulianDay());
		assertEquals("2024-3-5", GregorianDate.parseDate("2024-3-5").formatIsoDate());
		assertNull(GregorianDate.parseDate("2024-3"));
	}

	@Test
	public void islamicLeapYearAndYearBoundary()
	{
		// 1445 is a leap year of the 30-year cycle, so Dhu al-Hijjah has 30 days; 1446 is not.
		assertEquals("1445-12-30", islamic(2024, 6, 7));
		assertEquals("1446-1-1", islamic(2024, 6, 8));
		assertEquals("1446-12-29", islamic(2025, 5, 26));
		assertEquals("1447-1-1", islamic(2025, 5, 27));
	}

	@Test
	public void chineseTableEndsAndNewYear()
	{
		ChineseDate first = new ChineseDate(new GregorianDate(1901, 1, 19));
		assertEquals(4598, first.getYear());
		assertEquals("1902-2-8", first.getNextNewYear().formatIsoDate());
		ChineseDate before = new ChineseDate(new GregorianDate(1901, 1, 18));
		assertEquals(0, before.getYear());
		assertNull(before.getPreviousNewYear());
		assertNull(new ChineseDate(new GregorianDate(2100, 1, 9)).getNextNewYear());

		ChineseDate eve = new ChineseDate(new GregorianDate(2024, 1, 9));
		assertEquals(4720, eve.getYear());
		assertEquals("Rabbit", eve.getAnimal());
		assertEquals("12-30", eve.getMonthName(" Leap") + "-" + eve.getDay());
		ChineseDate day1 = new ChineseDate(new GregorianDate(2024, 1, 10));
		assertEquals(4721, day1.getYear());
		assertEquals("Jia-Chen", day1.getCycleName());
		assertEquals("Dragon", day1.getAnimal());
		assertEquals("1-1", day1.getMonthName(" Leap") + "-" + day1.getDay());
	}

	@Test
	public void copticNewYearThirteenthMonthAndSeason()
	{
		// The new year is 11 September, or the 12th when the next Gregorian year is leap.
		assertEquals("1739-1-1 Akhet (Inundation)", coptic(2022, 8, 11));
		assertEquals("1739-13-6 Shomu (Harvest)", coptic(2023, 8, 11));
		assertEquals("Pi Kogi Enavot", new EgyptianDate(new GregorianDate(2023, 8, 11)).getMonthName());
		assertEquals("1740-1-1 Akhet (Inundation)", coptic(2023, 8, 12));
		assertEquals("1740-5-1 Proyet (Growth)", coptic(2024, 0, 10));
	}

	@Test
	public void frenchEpoch()
	{
		// 1 Vendémiaire I is 22 September 1792; the day before has no year, month, day or name.
		assertEquals("1-1-1", french(1792, 8, 22));
		assertEquals("0-0-0", french(1792, 8, 21));
		assertEquals("", new FrenchRepublicanDate(new GregorianDate(1792, 8, 21)).getEvent());
	}

	@Test
	public void frenchLeapYear()
	{
		// Year 3 is leap: its sixth complementary day, then years 4 and 5 begin.
		assertEquals("3-13-6", french(1795, 8, 22));
		assertEquals("La Fête de la Révolution",
				new FrenchRepublicanDate(new GregorianDate(1795, 8, 22)).getEvent());
		assertEquals("4-1-1", french(1795, 8, 23));
		assertEquals("4-13-5", french(1796, 8, 21));
		assertEquals("5-1-1", french(1796, 8, 22));
	}

	@Test
	public void mayanHaabUayeb()
	{
		// The five days after the 18 haab months.
		MayanDate last = new MayanDate(new GregorianDate(2013, 3, 1));
		assertEquals("Uayeb", last.getHaabMonthName());
		assertEquals(4, last.getHaabDay());
		MayanDate pop = new MayanDate(new GregorianDate(2013, 3, 2));
		assertEquals("1: Pop", pop.getHaabMonthName());
		assertEquals(0, pop.getHaabDay());
	}
}
