/*
 * Reads files from disk by trying a list of base directories in order and returning the first hit
 * as bytes or as a stream. URI requests first pass relativePath, which rejects paths whose ..
 * segments climb above the start. Each base is then prefixed by plain string concatenation, and
 * readFile copies the file into memory.
 */
package com.rentalio.util.io;

import com.rentalio.util.http.HttpFileStream;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;

public class FileManager implements HttpFileStream {

	/**
	 * Base prefixes in search order; an empty array makes every lookup throw
	 * FileNotFoundException.
	 */
	String[] path;

	public FileManager(String ... path) {
		this.path = path;
	}

	public byte[] read(URI name) throws IOException {
		String relative = relativePath(name);
		for(String base : path) {
			try {
				// Any IOException, not only a missing file, moves on to the next base.
				return readFile(base+relative);
			} catch (IOException ex) {
				// try the next base path
			}
		}

		throw new FileNotFoundException();
	}

	public byte[] read(String name) throws IOException {
		for(String base : path) {
			try {
				// The joined path is opened as given, separators included.
				return readFile(base+name);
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
				return new FileInputStream(base + relative);
			} catch (FileNotFoundException ex) {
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
		// Splits on / or \ and tracks depth: for /a/../../b the depth goes 1, 0, -1, so it throws,
		// while /a/../b ends at 1 and passes.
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

	public byte[] readFile(String file) throws IOException {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);

			int bufSize = 100000;
			byte[] bytes = new byte[bufSize];

			// Copies in chunks of up to 100000 bytes for as long as available() reports bytes.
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
