/*
 * Converts between date text and Date. toDate chooses a pattern from the text's length, and
 * toString formats with a given pattern. A blank or unparsable input gives null from toDate, and a
 * null Date gives "" from toString.
 */
package com.telrolia.sdk.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class Converter {
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_FORMAT_MONTH = "yyyy-MM";
	private static final String DATE_FORMAT_YYYYMMDD = "yyyyMMdd";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String toDateString(String date) {
		return toString(toDate(date), DATE_FORMAT);
	}

	public static String toString(Date date, String format) {
		// A new SimpleDateFormat is built on every call, so no formatter instance is shared
		// between threads.
		return (date == null) ? "" : new SimpleDateFormat(format).format(date);
	}

	/**
	 * The pattern is chosen by length: 7 gives yyyy-MM, 8 gives yyyyMMdd, 19 gives yyyy-MM-dd
	 * HH:mm:ss, and 10 or any other length falls back to yyyy-MM-dd. A null argument throws
	 * NullPointerException at length() before the blank check is reached.
	 */
	public static Date toDate(String date) { 
		return (date.length() == 7 ? toDate(date, DATE_FORMAT_MONTH):(
											(date.length() == 8 ? toDate(date, DATE_FORMAT_YYYYMMDD):(
												(date.length() == 10 ? toDate(date, DATE_FORMAT):(
													(date.length() == 19?toDate(date, TIME_FORMAT):toDate(date, DATE_FORMAT)
																		))))))); 
	}

	public static Date toDate(String date, String format) {
		return toDate(date, format, Locale.getDefault());
	}

	public static Date toDate(String date, String format, Locale locale) {
		Date date1 = null;
		if (!Validator.isBlank(date)) {
			try {
				// SimpleDateFormat is lenient by default, so an out-of-range field such as month
				// 13 rolls over into the next year instead of failing. A ParseException is
				// swallowed, leaving the result null.
				date1 = new SimpleDateFormat(format, locale).parse(date);
			} catch (ParseException e) {
			}
		}

		return date1;
	}
}
