/*
 * Reads CRLF-terminated text lines from an in-memory byte array, turning each byte into one char.
 */
package com.rentalio.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteStream extends ByteArrayInputStream {

	public ByteStream(byte[] buf) {
		super(buf);
	}

	public String readLine() throws IOException {
		byte[] b = new byte[1];
		String line = "";
		while (available() > 0) {
			this.read(b);
			line += (char) b[0];
			// Only CR followed directly by LF ends a line. If input runs out first, the partial
			// line is dropped and "" is returned.
			if (b[0] == 0x0D) {
				this.read(b);
				line += (char) b[0];
				if (b[0] == 0x0A) {
					return line.trim();
				}
			}
		}
		return "";
	}

}
