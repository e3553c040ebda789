/*
 * Checks, without Robolectric, that CXISTimeService builds a time value from its fields, reads
 * each field back, and shifts one field at a time with carries into the higher fields,
 * calendar-style.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;

import com.lorrelio.android.jinterface.CXISTimeService;

import org.junit.Test;

public class TimeTest {

	private final CXISTimeService time = new CXISTimeService();

	private void assertTime(long t, int year, int month, int day, int hour, int minute, int second, int millisec) {
		assertEquals(year, time.timeGetYear(t));
		assertEquals(month, time.timeGetMonth(t));
		assertEquals(day, time.timeGetDay(t));
		assertEquals(hour, time.timeGetHour(t));
		assertEquals(minute, time.timeGetMinute(t));
		assertEquals(second, time.timeGetSecond(t));
		assertEquals(millisec, time.timeGetMillisec(t));
	}

	@Test
	public void timeIsMadeFromItsFieldsReadBackAndMovedFieldByField() {
		long t = time.timeNew(2023, 12, 15, 13, 45, 30, 250);
		assertTime(t, 2023, 12, 15, 13, 45, 30, 250);

		assertTime(time.timeChangeYear(t, -3), 2020, 12, 15, 13, 45, 30, 250);
		assertTime(time.timeChangeMonth(t, 2), 2024, 2, 15, 13, 45, 30, 250);
		assertTime(time.timeChangeDay(t, -20), 2023, 11, 25, 13, 45, 30, 250);
		// 13 + 11 = 24 hours, which carries into the next day at hour 0.
		assertTime(time.timeChangeHour(t, 11), 2023, 12, 16, 0, 45, 30, 250);
		assertTime(time.timeChangeMinute(t, -50), 2023, 12, 15, 12, 55, 30, 250);
		assertTime(time.timeChangeSecond(t, 45), 2023, 12, 15, 13, 46, 15, 250);
		// 250 + 800 = 1050 ms, which carries into second 31 with 50 ms left.
		assertTime(time.timeChangeMillisec(t, 800), 2023, 12, 15, 13, 45, 31, 50);
	}

	@Test
	public void monthEndAndDayOverflowRollAsTheCalendarDoes() {
		// January 31 plus one month is clamped to February 28, since 2023 has no February 29.
		assertTime(time.timeChangeMonth(time.timeNew(2023, 1, 31, 8, 0, 0, 0), 1), 2023, 2, 28, 8, 0, 0, 0);
		// Day 32 of January is accepted and rolls over to February 1.
		assertTime(time.timeNew(2023, 1, 32, 8, 0, 0, 0), 2023, 2, 1, 8, 0, 0, 0);
	}
}
