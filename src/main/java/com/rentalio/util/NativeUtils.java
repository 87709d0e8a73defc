/*
 * Loads a native library shipped as a class-path resource by copying it to a temporary file first,
 * because System.load needs a path on disk.
 */
package com.rentalio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class NativeUtils {

	/**
	 * Copies the class-path resource (e.g. "/libX.so") to a temp file and loads it. A missing or
	 * unloadable library gives an IOException, so callers can fall back.
	 */
	public static void loadLibraryFromJar(String path) throws IOException {
		InputStream in = NativeUtils.class.getResourceAsStream(path);
		if (in == null)
			throw new FileNotFoundException(path);
		String name = new File(path).getName();
		// The suffix is the extension, e.g. "/libX.so" gives prefix "libX.so" and suffix ".so"; a
		// name without a dot makes lastIndexOf return -1 and substring throw.
		File temp = File.createTempFile(name, name.substring(name.lastIndexOf('.')));
		temp.deleteOnExit();
		try (InputStream is = in) {
			Files.copy(is, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		try {
			System.load(temp.getAbsolutePath());
		} catch (UnsatisfiedLinkError e) {
			throw new IOException(e);
		}
	}
}
