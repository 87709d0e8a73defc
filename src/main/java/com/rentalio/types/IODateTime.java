/*
 * Wraps a java.util.Date, either given directly or parsed from text in the "dd/MM/yyyy HH:mm:ss"
 * pattern, and hands it out as epoch milliseconds, as the Date itself, or formatted by
 * DateTimeHelper.
 */
package com.rentalio.types;

import com.rentalio.util.DateTimeHelper;

import java.text.ParseException;
import java.util.Date;

public class IODateTime
{
    private Date date;

    public IODateTime(String value) throws ParseException
    {
        this(DateTimeHelper.parseDateTime(value, "dd/MM/yyyy HH:mm:ss"));
    }

    public IODateTime(Date date)
    {
        this.date = date;
    }

    public long toLong()
    {
        return this.date.getTime();
    }

    public Date toDate()
    {
        return this.date;
    }

    @Override
    public String toString()
    {
        return DateTimeHelper.toDateTimeString(this.date);
    }
}
