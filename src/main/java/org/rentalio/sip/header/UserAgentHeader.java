/*
 * Holds a User-Agent value; Message wraps header values in it, and toString renders the value as a
 * CRLF-terminated header line.
 */
package org.rentalio.sip.header;

/**
 * User-Agent header.
 */
public class UserAgentHeader
{
	String value;

	public UserAgentHeader(String value)
	{
		this.value=value;
	}

	public String getValue()
	{
		return value;
	}

	/** The header line, for example "User-Agent: rentalio\r\n". */
	public String toString()
	{
		return "User-Agent: "+value+"\r\n";
	}
}
