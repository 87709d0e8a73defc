/*
 * Reads classpath resources through this class's getResourceAsStream, trying each base prefix in
 * order and returning the first resource found as bytes or as a stream. URI requests pass
 * relativePath, which rejects paths whose .. segments climb above the start. Names without a
 * leading slash resolve against this class's package.
 */
package com.rentalio.util.io;

import com.rentalio.util.http.HttpFileStream;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ResourceManager implements HttpFileStream {
	String[] path;

	public ResourceManager(String ... path) {
		this.path = path;
	}


	public byte[] read(URI name) throws IOException {
		String relative = relativePath(name);
		for(String base : path) {
			try {
				// Only a missing resource moves on; other IOExceptions reach the caller.
				return readFile(base+relative);
			} catch (FileNotFoundException ex) {
				// try the next base path
			}
		}

		throw new FileNotFoundException();
	}

	/**
	 * The name is joined to each base without the depth check.
	 */
	public byte[] read(String path) throws IOException {
		for(String base : this.path) {
			try {
				return readFile(base+path);
			} catch (FileNotFoundException ex) {
				// try the next base path
			}
		}
		throw new FileNotFoundException();
	}

	public InputStream createStream(URI name)
			throws FileNotFoundException {
		String relative = relativePath(name);
		for(String base : path) {
			try {
				// A missing resource returns null here instead of throwing, so null means
				// the next base path is tried.
				InputStream in = getClass().getResourceAsStream(base+relative);
				if (in != null)
					return in;
			} catch (Exception ex) {
				// try the next base path
			}
		}
		throw new FileNotFoundException();
	}

	private static String relativePath(URI name) throws FileNotFoundException {
		String p = name.getPath();
		if (p == null)
			throw new FileNotFoundException();
		int depth = 0;
		// Same depth rule as FileManager: /a/../b passes, while /../b throws because depth falls
		// to -1 at the .. segment.
		for (String segment : p.split("[/\\\\]")) {
			if (segment.equals("..")) {
				if (--depth < 0)
					throw new FileNotFoundException(p);
			} else if (!segment.isEmpty() && !segment.equals(".")) {
				depth++;
			}
		}
		return p;
	}

	private byte[] readFile(String file) throws IOException {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		InputStream fs = null;
		try {
			fs = getClass().getResourceAsStream(file);
			// a missing resource yields null rather than an exception
			if (fs == null)
				throw new FileNotFoundException(file);

			int bufSize = 100000;
			byte[] bytes = new byte[bufSize];

			// Chunks of up to 100000 bytes are appended while available() reports bytes.
			while (fs.available() > 0) {
				int read = fs.read(bytes);
				bs.write(bytes, 0, read);
			}
			fs.close();

			return bs.toByteArray();
		} finally {
			if (fs != null)
				fs.close();
			bs.close();
		}
	}
}
