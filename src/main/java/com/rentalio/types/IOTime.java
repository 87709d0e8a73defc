/*
 * Holds a time of day as a Date plus the hour, minute and second read from it, optionally in a
 * given time zone, for formatting as HH:mm:ss or converting to milliseconds since midnight.
 */
package com.rentalio.types;

import com.rentalio.util.DateTimeHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IOTime
{
    private Date date;
    private TimeZone timeZone;

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    private Integer hour;
    public Integer getHour()
    {
        return this.hour;
    }

    private Integer minute;
    public Integer getMinute()
    {
        return this.minute;
    }

    private Integer second;
    public Integer getSecond()
    {
        return this.second;
    }

    public IOTime(String value) throws ParseException
    {
        // Parsed by DateTimeHelper with the patterns HH:mm:ss and HH:mm.
        this(DateTimeHelper.parseDateTime(value, "HH:mm:ss", "HH:mm"));
    }

    public IOTime(int hour, int minute, int second)
    {
        // Folds the parts into seconds since midnight, e.g. 1, 2, 3 gives 3600 + 120 + 3 = 3723.
        this(DateTimeHelper.createTime(hour * 60 * 60 + minute * 60 + second));
    }

    /**
     * Leaves every field null, so toLong throws NullPointerException when unboxing hour.
     */
    public IOTime()
    {
    }

    public IOTime(Date date)
    {
        this.date = date;
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // Uses the default time zone; timeZone stays null.
        c.setTime(date);
        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minute = c.get(Calendar.MINUTE);
        this.second = c.get(Calendar.SECOND);
    }

    public IOTime(Date date, TimeZone timeZone)
    {
        this.date = date;
        // The calendar uses timeZone, so hour, minute and second match what toString formats.
        Calendar c = timeZone != null ? Calendar.getInstance(timeZone) : Calendar.getInstance();
        this.timeZone = timeZone;
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(date);
        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minute = c.get(Calendar.MINUTE);
        this.second = c.get(Calendar.SECOND);
    }

    /**
     * Milliseconds since midnight, e.g. 01:02:03 gives 3,723,000; the largest, 23:59:59, is
     * 86,399,000 and fits in an int.
     */
    public long toLong()
    {
        return (this.hour * 60 * 60 * 1000) + (this.minute * 60 * 1000) + (this.second * 1000);
    }

    @Override
    public String toString()
    {
        return DateTimeHelper.format(this.date, "HH:mm:ss", this.timeZone);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        // Compares formatted HH:mm:ss text, so two dates on different days with the same time are
        // equal, as is any object whose toString matches.
        return this.toString().equals(obj.toString());
    }

    public Date toDate()
    {
        return this.date;
    }

}
