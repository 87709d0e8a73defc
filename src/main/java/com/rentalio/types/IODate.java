/*
 * Wraps a Date. The string constructor parses dd/MM/yyyy text through DateTimeHelper, and toLong
 * gives epoch milliseconds through getTime.
 */
package com.rentalio.types;

import com.rentalio.util.DateTimeHelper;

import java.text.ParseException;
import java.util.Date;

public class IODate
{
    private Date date;

    public IODate(String value) throws ParseException
    {
        this(DateTimeHelper.parseDateTime(value, "dd/MM/yyyy"));
    }

    public IODate(Date date)
    {
        this.date = date;
    }

    public long toLong()
    {
        // Throws when the block was built with a null Date.
        return this.date.getTime();
    }

    public Date toDate()
    {
        return this.date;
    }

    @Override
    public String toString()
    {
        return DateTimeHelper.toDateString(this.date);
    }
}
