/*
 * Converts between epoch milliseconds and calendar fields for native code, using 1-based months
 * and a Calendar in the device's default time zone and locale. Each method builds a fresh
 * Calendar, so calls share no state. The two private helpers map between 1-12 and Calendar's
 * 0-based month constants, and the timeChange methods shift one field with Calendar.add.
 */
package com.lorrelio.android.jinterface;

import java.util.Calendar;

public class CXISTimeService {

	public long timeNow(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Any value outside 1 to 11, including 12, 0 and 13, falls through to DECEMBER.
	 */
	private static int convertMonthToJConst(int month){
		int monthRet = Calendar.DECEMBER;
		switch(month){
			case 1: monthRet = Calendar.JANUARY;
				break;
			case 2: monthRet = Calendar.FEBRUARY;
				break;
			case 3: monthRet = Calendar.MARCH;
				break;
			case 4: monthRet = Calendar.APRIL;
				break;
			case 5: monthRet = Calendar.MAY;
				break;
			case 6: monthRet = Calendar.JUNE;
				break;
			case 7: monthRet = Calendar.JULY;
				break;
			case 8: monthRet = Calendar.AUGUST;
				break;
			case 9: monthRet = Calendar.SEPTEMBER;
				break;
			case 10: monthRet = Calendar.OCTOBER;
				break;
			case 11: monthRet = Calendar.NOVEMBER;
				break;
		}
		return monthRet;
	}
	
	/**
	 * Inverse of convertMonthToJConst; for example Calendar.MARCH (2) becomes 3.
	 */
	private static int convertJMonthToInt(int month){
		int monthRet = 12;
		switch(month){
			case Calendar.JANUARY: monthRet = 1;
				break;
			case Calendar.FEBRUARY: monthRet = 2;
				break;
			case Calendar.MARCH: monthRet = 3;
				break;
			case Calendar.APRIL: monthRet = 4;
				break;
			case Calendar.MAY: monthRet = 5;
				break;
			case Calendar.JUNE: monthRet = 6;
				break;
			case Calendar.JULY: monthRet = 7;
				break;
			case Calendar.AUGUST: monthRet = 8;
				break;
			case Calendar.SEPTEMBER: monthRet = 9;
				break;
			case Calendar.OCTOBER: monthRet = 10;
			break;
			case Calendar.NOVEMBER: monthRet = 11;
			break;
			case Calendar.DECEMBER: monthRet = 12;
			break;
		}
		return monthRet;
	}

	public long timeNew(int year, int month, int day, int hour, int minute, int second, int millisec){
		// Every field from YEAR down to MILLISECOND is set, so nothing from the current time
		// remains. The lenient Calendar rolls over values out of range, so day 32 of January
		// becomes 1 February.
		Calendar convertor = Calendar.getInstance();
		convertor.set(Calendar.MILLISECOND, millisec);
		convertor.set(Calendar.SECOND, second);
		convertor.set(Calendar.MINUTE, minute);
		convertor.set(Calendar.HOUR_OF_DAY, hour);
		convertor.set(Calendar.DAY_OF_MONTH, day);
		convertor.set(Calendar.MONTH, convertMonthToJConst(month));
		convertor.set(Calendar.YEAR, year);
		return convertor.getTimeInMillis();
	}
	
	public int timeGetYear(long time){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		int year = convertor.get(Calendar.YEAR);
		return year;
	}
	
	public int timeGetMonth(long time){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		int jMonthConst = convertor.get(Calendar.MONTH);
		return convertJMonthToInt(jMonthConst);
	}
	
	public int timeGetDay(long time){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		int day = convertor.get(Calendar.DAY_OF_MONTH);
		return day;
	}
	
	public int timeGetHour(long time){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		int hour = convertor.get(Calendar.HOUR_OF_DAY);
		return hour;
	}
	
	public int timeGetMinute(long time){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		int minute = convertor.get(Calendar.MINUTE);
		return minute;
	}
	
	public int timeGetSecond(long time){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		int second = convertor.get(Calendar.SECOND);
		return second;
	}
	
	public int timeGetMillisec(long time){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		int millisec = convertor.get(Calendar.MILLISECOND);
		return millisec;
	}
	
	public long timeChangeYear(long time, int val){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		convertor.add(Calendar.YEAR, val);
		return convertor.getTimeInMillis();
	}
	
	public long timeChangeMonth(long time, int val){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		// Calendar.add clamps the day when the target month is shorter, so 31 January plus one
		// month gives the last day of February.
		convertor.add(Calendar.MONTH, val);
		return convertor.getTimeInMillis();
	}
	
	public long timeChangeDay(long time, int val){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		convertor.add(Calendar.DAY_OF_MONTH, val);
		return convertor.getTimeInMillis();
	}
	
	public long timeChangeHour(long time, int val){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		// HOUR and HOUR_OF_DAY add the same way, so this shifts by val hours of 60 minutes.
		convertor.add(Calendar.HOUR, val);
		return convertor.getTimeInMillis();
	}
	
	public long timeChangeMinute(long time, int val){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		convertor.add(Calendar.MINUTE, val);
		return convertor.getTimeInMillis();
	}
	
	public long timeChangeSecond(long time, int val){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		convertor.add(Calendar.SECOND, val);
		return convertor.getTimeInMillis();
	}
	
	public long timeChangeMillisec(long time, int val){
		Calendar convertor = Calendar.getInstance();
		convertor.setTimeInMillis(time);
		convertor.add(Calendar.MILLISECOND, val);
		return convertor.getTimeInMillis();
	}
}
