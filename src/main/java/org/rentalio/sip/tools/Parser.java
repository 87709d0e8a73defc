/*
 * A forward-only cursor over a fixed string: each getString or skip consumes input, so tokens must
 * be read in order, and subclasses move index themselves.
 */
package org.rentalio.sip.tools;

/**
 * Reads a string from left to right, one white-space separated token at a time.
 */
public class Parser
{
	protected String str;
	protected int index;

	public Parser(String str)
	{
		this.str=str;
		this.index=0;
	}

	/** Skips spaces and tabs. */
	public Parser skipWSP()
	{
		while (index<str.length() && (str.charAt(index)==' ' || str.charAt(index)=='\t')) index++;
		return this;
	}

	/** Skips the next token. */
	public Parser skipString()
	{
		getString();
		return this;
	}

	/** Returns the next token, or "" at the end. */
	public String getString()
	{
		skipWSP();
		int begin=index;
		while (index<str.length() && !Character.isWhitespace(str.charAt(index))) index++;
		return str.substring(begin,index);
	}

	public String getRemainingString()
	{
		return str.substring(index);
	}

	public boolean hasMore()
	{
		return index<str.length();
	}
}
