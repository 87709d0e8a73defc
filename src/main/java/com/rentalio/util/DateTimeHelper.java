/*
 * Static date and time helpers over java.util.Date, using Calendar and SimpleDateFormat in the JVM
 * default zone and locale unless one is passed in. Several methods drop fields by formatting with
 * a shorter pattern and parsing the text back, and compareTime(Date, Time) depends on getTime
 * doing so. Each call builds its own Calendar or formatter. The only shared state is the
 * class-load time and two cached flags that getTickCount uses to pick a clock.
 */
package com.rentalio.util;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeHelper {
	public static Date fromLong(long tick) {
		return new Date(tick);
	}

	/**
	 * Set once at class load; getTickCount adds it to the Android and CpuTime readings.
	 */
	static long firstTime = System.currentTimeMillis();
	/**
	 * null until getTickCount first tries CpuTime; true after a working call, false after one
	 * threw, which stops further tries.
	 */
	static Boolean isArm = null;
	/**
	 * Same three states for the Android clock, which getTickCount tries first.
	 */
	static Boolean isAndroid = null;

	/**
	 * Turns the epoch instant back to local midnight of its day and adds sec, so 3600 gives
	 * 01:00:00 and 90000 rolls to 01:00:00 of the next day.
	 */
	public static Date createTime(int sec) {
		Calendar mycal = Calendar.getInstance();
		mycal.setTime(new Date(0));
		mycal.clear(Calendar.ZONE_OFFSET);
		mycal.set(Calendar.HOUR_OF_DAY, 0);// set hour to midnight
		mycal.set(Calendar.MINUTE, 0);// set minute in hour
		mycal.set(Calendar.SECOND, 0);// set second in minute
		mycal.add(Calendar.SECOND, sec);
		return mycal.getTime();
	}

	/**
	 * Compares days only: a dd/MM/yyyy round trip drops the time, so 10:00 and 23:59 of one day
	 * give 0; a parse failure gives -2, outside compareTo's -1..1.
	 */
	public static int compareDate(Date left, Date right) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			return sdf.parse(sdf.format(left)).compareTo(sdf.parse(sdf.format(right)));
		} catch (ParseException e) {
			e.printStackTrace();
			return -2;
		}
	}

	/**
	 * Same round trip keeping minutes, so 10:05:10 and 10:05:50 of one day give 0.
	 */
	public static int compareDateTime(Date left, Date right) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		try {
			return sdf.parse(sdf.format(left)).compareTo(sdf.parse(sdf.format(right)));
		} catch (ParseException e) {
			e.printStackTrace();
			return -2;
		}
	}

	/**
	 * Compares hour, then minute; day, seconds and milliseconds are ignored, so 09:15 and 09:15:59
	 * a week apart give 0.
	 */
	public static int compareTime(Date left, Date right) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(left);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(right);
		if (cal1.get(Calendar.HOUR_OF_DAY) > cal2.get(Calendar.HOUR_OF_DAY))
			return 1;
		if (cal1.get(Calendar.HOUR_OF_DAY) < cal2.get(Calendar.HOUR_OF_DAY))
			return -1;
		if (cal1.get(Calendar.MINUTE) > cal2.get(Calendar.MINUTE))
			return 1;
		if (cal1.get(Calendar.MINUTE) < cal2.get(Calendar.MINUTE))
			return -1;
		return 0;
	}

	/**
	 * getTime moves left onto the epoch's local day at its hour and minute, then its raw
	 * milliseconds are compared with right.
	 */
	public static int compareTime(Date left, Time right) {
		Date leftTime = getTime(left);
		if (leftTime.getTime() > right.getTime())
			return 1;
		if (leftTime.getTime() < right.getTime())
			return -1;
		return 0;
	}

	public static Date getFirstDayOfTheWeek() {
		Calendar mycal = Calendar.getInstance();
		// set hour to midnight
		mycal.set(Calendar.HOUR_OF_DAY, 0);
		mycal.clear(Calendar.MINUTE);
		mycal.clear(Calendar.SECOND);
		mycal.clear(Calendar.MILLISECOND);

		// Setting DAY_OF_WEEK keeps the current week, so the result is midnight of the locale's
		// first weekday of this week, never after today.
		mycal.set(Calendar.DAY_OF_WEEK, mycal.getFirstDayOfWeek());

		return mycal.getTime();
	}

	public static Date getFirstDayOfTheMount() {
		Calendar mycal = Calendar.getInstance();
		// set hour to midnight
		mycal.set(Calendar.HOUR_OF_DAY, 0);
		mycal.clear(Calendar.MINUTE);
		mycal.clear(Calendar.SECOND);
		mycal.clear(Calendar.MILLISECOND);

		mycal.set(Calendar.DAY_OF_MONTH, 1);

		return mycal.getTime();
	}

	/**
	 * m runs 1 to 12 and becomes Calendar's zero-based month; the year stays current, so 3 gives
	 * midnight on the first of March this year.
	 */
	public static Date getFirstDayOfTheMount(int m) {
		Calendar mycal = Calendar.getInstance();
		mycal.set(Calendar.MONTH, m - 1);

		// set hour to midnight
		mycal.set(Calendar.HOUR_OF_DAY, 0);
		mycal.clear(Calendar.MINUTE);
		mycal.clear(Calendar.SECOND);
		mycal.clear(Calendar.MILLISECOND);

		mycal.set(Calendar.DAY_OF_MONTH, 1);

		return mycal.getTime();
	}

	public static Date removeTime(Date date) {
		Calendar mycal = Calendar.getInstance();
		mycal.setTime(date);

		mycal.set(Calendar.HOUR_OF_DAY, 0);// set hour to midnight
		mycal.set(Calendar.MINUTE, 0);// set minute in hour
		mycal.set(Calendar.SECOND, 0);// set second in minute
		mycal.set(Calendar.MILLISECOND, 0);// set millis in second

		return mycal.getTime();// return the date again
	}

	/**
	 * Truncates to the minute by a format round trip; null only when parsing back fails.
	 */
	public static Date removeSecond(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String d = sdf.format(date);
		try {
			return sdf.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Only milliseconds are zeroed; the date, hour, minute and second stay.
	 */
	public static Date removeDate(Date date) {
		Calendar mycal = Calendar.getInstance();
		mycal.setTime(date);
		mycal.set(Calendar.MILLISECOND, 0);// set millis in second

		return mycal.getTime();// return the date again
	}

	/**
	 * month is Calendar's zero-based value, 0 for January; the time of day stays, and a null
	 * argument throws NullPointerException on unboxing.
	 */
	public static Date setDate(Date date, Integer day, Integer month, Integer year) {
		Calendar mycal = Calendar.getInstance();
		mycal.setFirstDayOfWeek(Calendar.MONDAY);
		mycal.setTime(date);
		mycal.set(Calendar.DAY_OF_MONTH, day);// set day in month
		mycal.set(Calendar.MONTH, month);// set month in year
		mycal.set(Calendar.YEAR, year);// set year
		return mycal.getTime();// return the date again
	}

	/**
	 * day is a Calendar.SUNDAY..SATURDAY constant, resolved in the Monday-to-Sunday week holding
	 * date: from a Wednesday, SUNDAY gives the next Sunday and MONDAY the Monday before.
	 */
	public static Date setTime(Date date, Integer hour, Integer min, Integer sec, Integer day) {
		Calendar mycal = Calendar.getInstance();
		mycal.setFirstDayOfWeek(Calendar.MONDAY);
		mycal.setTime(date);
		mycal.set(Calendar.HOUR_OF_DAY, hour);// set hour of day
		mycal.set(Calendar.MINUTE, min);// set minute in hour
		mycal.set(Calendar.SECOND, sec);// set second in minute
		mycal.set(Calendar.MILLISECOND, 0);// set millis in second
		mycal.set(Calendar.DAY_OF_WEEK, day);// set day of week
		return mycal.getTime();// return the date again
	}

	public static Date setTime(Date date, Integer hour, Integer min, Integer sec) {
		Calendar mycal = Calendar.getInstance();
		mycal.setTime(date);
		mycal.set(Calendar.HOUR_OF_DAY, hour);// set hour of day
		mycal.set(Calendar.MINUTE, min);// set minute in hour
		mycal.set(Calendar.SECOND, sec);// set second in minute
		mycal.set(Calendar.MILLISECOND, 0);// set millis in second
		return mycal.getTime();// return the date again
	}

	/**
	 * Takes the day from dDate and the hour, minute and second from dTime, with milliseconds 0.
	 */
	public static Date setTime(Date dDate, Date dTime) {
		Calendar cTime = Calendar.getInstance();
		cTime.setTime(dTime);

		Calendar mycal = Calendar.getInstance();
		mycal.setTime(dDate);
		mycal.set(Calendar.HOUR_OF_DAY, cTime.get(Calendar.HOUR_OF_DAY));// set hour of day
		mycal.set(Calendar.MINUTE, cTime.get(Calendar.MINUTE));// set minute in hour
		mycal.set(Calendar.SECOND, cTime.get(Calendar.SECOND));// set second in minute
		mycal.set(Calendar.MILLISECOND, 0);// set millis in second
		return mycal.getTime();// return the date again
	}

	public static Date addMinute(Date date, int minute) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MINUTE, minute);
		return gc.getTime();
	}

	public static Long toTicks(Date date) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		return gc.getTimeInMillis();
	}

	public static Date addDays(Date date, int day) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.DAY_OF_MONTH, day);
		return gc.getTime();
	}

	public static Date addWeek(Date date, int week) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.WEEK_OF_YEAR, week);
		return gc.getTime();
	}

	/**
	 * Calendar.add clamps to a shorter month, so adding one month to the 31st of a month followed
	 * by a 30-day month gives the 30th.
	 */
	public static Date addMonth(Date date, int month) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.MONTH, month);
		return gc.getTime();
	}

	public static Date addYear(Date date, int year) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.YEAR, year);
		return gc.getTime();
	}

	public static Date subtractDays(Date date, int day) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.DAY_OF_MONTH, -day);
		return gc.getTime();
	}

	public static String toString(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return dateFormat.format(date);
	}

	/**
	 * Returns null when the text does not fit dd/MM/yyyy HH:mm:ss.
	 */
	public static Date toDate(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date setDate = null;
		try {
			setDate = dateFormat.parse(date);
		} catch (ParseException e) {
		}
		return setDate;
	}

	public static String format(Date date, String fmt, Locale locale) {
		SimpleDateFormat format = new SimpleDateFormat(fmt, locale);
		return format.format(date);
	}

	public static String format(Date date, String fmt) {
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		return format.format(date);
	}

	/**
	 * A null id keeps the default zone; an id TimeZone does not know resolves to GMT.
	 */
	public static String format(Date date, String fmt, String timezoneId) {
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		if (timezoneId != null) {
			format.setTimeZone(TimeZone.getTimeZone(timezoneId));
		}
		return format.format(date);
	}

	public static String format(Date date, String fmt, TimeZone timeZone) {
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		if (timeZone != null) {
			format.setTimeZone(timeZone);
		}
		return format.format(date);
	}

	/**
	 * No zone is set, so both formatUTC overloads print in the default zone; toUTC is the one that
	 * uses UTC.
	 */
	public static String formatUTC(Date date, String fmt) {
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		return format.format(date);
	}

	public static String formatUTC(Date date, String fmt, Locale locale) {
		SimpleDateFormat format = new SimpleDateFormat(fmt, locale);
		return format.format(date);
	}

	public static String toUTC(Date date, String fmt) {
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/**
	 * Monday is set as first day before reading, so week-based fields count weeks from Monday.
	 */
	public static int get(Date date, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTime(date);
		return cal.get(field);
	}


	/**
	 * d is parsed to midnight and t's hour and minute are added to it, so a day with 14:30 gives
	 * that day at 14:30.
	 */
	public static Date toDate(String d, String t) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");

		Date setDate = null;
		try {
			setDate = dateFormat.parse(d);

			Date tt = dateFormat2.parse(t);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(setDate);

			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(tt);

			Calendar c = (Calendar) cal2.clone();
			c.add(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY));
			c.add(Calendar.MINUTE, cal1.get(Calendar.MINUTE));
			System.out.println(c.getTime());
			return c.getTime();

		} catch (ParseException e) {

		}
		// Reached only after a parse failure: null if d failed, midnight of d if only t failed.
		return setDate;
	}

	public static String toDateString(Date d) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		return dateFormat.format(d);
	}

	public static String toDateTimeString(Date d) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		return dateFormat.format(d);
	}

	public static String toDayName(Date d) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
		return dateFormat.format(d);
	}

	public static String toTimeString(Date d) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(d);
	}

	public static Date parseDateTime(String str, String fmt_from) throws ParseException {
		return new SimpleDateFormat(fmt_from).parse(str);
	}

	public static Date parseDateTime(String str, String fmt_from, TimeZone tz) throws ParseException {
		SimpleDateFormat ft = new SimpleDateFormat(fmt_from);
		ft.setTimeZone(tz);
		return ft.parse(str);
	}

	/**
	 * Tries each pattern in order, returning the first successful parse; null if none match, so no
	 * ParseException escapes.
	 */
	public static Date parseDateTime(String str, String... fmts) throws ParseException {
		for (String fmt : fmts) {
			try {
				return new SimpleDateFormat(fmt).parse(str);
			} catch (Exception ignored) {
			}
		}
		return null;

	}

	/**
	 * Keeps hour and minute on the epoch's local day; null on parse failure.
	 */
	public static Date getTime(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String d1 = sdf.format(d);
		try {
			return sdf.parse(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static Date getDate(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String d1 = sdf.format(d);
		try {
			return sdf.parse(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Seconds are dropped, so 14:30:45 gives 14*3600 + 30*60 = 52200.
	 */
	public static int toSecondOnlyTime(Date d) {
		int d1 = 0;
		Calendar cal = Calendar.getInstance(); // creates calendar
		cal.setTime(d); // sets calendar time/date

		d1 = 60 * 60 * cal.get(Calendar.HOUR_OF_DAY);
		d1 += 60 * cal.get(Calendar.MINUTE);
		return d1;
	}

	/**
	 * Tries Android's elapsedRealtime, then CpuTime, each via Reflection.getStaticMethod, before
	 * System.currentTimeMillis; a source that throws is flagged false and skipped afterwards, and
	 * the first two readings are offset by firstTime.
	 */
	public static long getTickCount() {
		try {
			if (isAndroid == null || isAndroid) {
				long out = firstTime + (long) Reflection.getStaticMethod(Class.forName("android.os.SystemClock"), "elapsedRealtime");
				isAndroid = true;
				return out;
			}
		} catch (Exception e) {
			isAndroid = false;
		}
		try {
			if (isArm == null || isArm) {
				long out = (long) Reflection.getStaticMethod(Class.forName("com.rentalio.s3.utils.CpuTime"), "getTime");
				out = firstTime + out;
				isArm = true;
				return Math.abs(out);
			}
		} catch (Exception e) {
			isArm = false;
		}
		return System.currentTimeMillis();
	}

	/**
	 * Sunday is declared first so Calendar.DAY_OF_WEEK - 1 indexes values(), while the numbers run
	 * Monday 1 to Sunday 7.
	 */
	private enum DayOfWeek {

		SUNDAY(7), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);

		private DayOfWeek(int intValue) {
			value = intValue;
		}

		public final int value;

		public int intValue() {

			return value;
		}

		/**
		 * Any number outside 1 to 7 throws ClassCastException.
		 */
		public static DayOfWeek fromInt(int intValue) throws ClassCastException {
			for (DayOfWeek v : DayOfWeek.values()) {

				if (v.intValue() == intValue) {
					return v;
				}

			}

			throw new ClassCastException();

		}
	}


	/**
	 * Returns Calendar's weekday minus one, Sunday 0 to Saturday 6; unparseable text also gives 0.
	 */
	public static int getDayOfWeek(String date) {
		try {
			Date d = new SimpleDateFormat("dd/MM/yyyy").parse(date);
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			return calendar.get(Calendar.DAY_OF_WEEK) - 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Monday gives 1 and Sunday 7; any failure, such as a null date, gives 0.
	 */
	public static int getDayOfWeek(Date date) {
		try {
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return DayOfWeek.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1].intValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Counts weekdays after the earlier date up to the later, in either argument order: Friday
	 * 10:00 to Monday 09:00 steps to Saturday, Sunday and Monday 10:00 and returns 1.
	 */
	public static int calculateDuration(Date from, Date to) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(from);

		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(to);

		if (calendar.getTimeInMillis() > calendar2.getTimeInMillis()) {
			calendar.setTime(to);
			calendar2.setTime(from);
		}

		int t = 0;

		// The loop runs at least once, so equal dates give 1 if the next day is a weekday, else 0.
		do {
			// add 1 day to the calendar
			calendar.add(Calendar.DATE, 1);

			// Ignore saturdays and sundays
			if ((calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {

				t++;

			}
		} while (calendar.getTimeInMillis() < calendar2.getTimeInMillis());

		return t;

	}

	/**
	 * 
	 * @param month
	 *            from 1 to 12
	 */
	public static int findBusinessDay(int month) {
		Calendar c1 = Calendar.getInstance();
		c1.set(Calendar.MONTH, month - 1);

		c1.set(Calendar.DATE, c1.getActualMinimum(Calendar.DAY_OF_MONTH));
		// calculateDuration skips its starting day, so starting the day before makes day 1 count;
		// the year is the current one.
		Date beginDate = subtractDays(c1.getTime(), 1);
		c1.set(Calendar.DATE, c1.getActualMaximum(Calendar.DAY_OF_MONTH));
		Date lastDate = c1.getTime();

		return calculateDuration(beginDate, lastDate);

	}

	/**
	 * Minutes and seconds, with hours in front from one hour on: 90000 ms gives 01:30, 3690000 ms
	 * gives 1:01:30.
	 */
	public static String getHourAndSecondTime(long milliSecond) {
		// The sub-second remainder is dropped, so 1999 ms gives 00:01.
		long second = milliSecond / 1000;
		long min = second / 60;
		long s = (second % 60);
		if (min >= 60) {
			return String.format(Locale.ENGLISH, "%d:%02d:%02d", min / 60, (min % 60), s);
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", min, s);
	}

}
