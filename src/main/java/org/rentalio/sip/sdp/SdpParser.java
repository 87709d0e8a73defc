/*
 * Reads SDP one field line at a time on top of the token parser.
 */
package org.rentalio.sip.sdp;

import org.rentalio.sip.tools.Parser;

/**
 * Reads SDP lines of the form "x=value".
 */
public class SdpParser extends Parser
{
	public SdpParser(String str)
	{
		super(str);
	}

	/** Returns the next field and moves past its line end, or null when no field is left. */
	public SdpField parseSdpField()
	{
		while (index<str.length() && Character.isWhitespace(str.charAt(index))) index++;
		// A line whose second character is not '=' ends the field list; no later line is read.
		if (index+1>=str.length() || str.charAt(index+1)!='=') return null;
		char type=str.charAt(index);
		int end=index+2;
		while (end<str.length() && str.charAt(end)!='\r' && str.charAt(end)!='\n') end++;
		String value=str.substring(index+2,end).trim();
		index=end;
		return new SdpField(type,value);
	}
}
