/*
 * Static java.io helpers for reading a whole file raw or as Base64, copying a classpath resource
 * to disk, writing, prepending bytes, moving, deleting, and splitting paths by regex. Each call
 * opens its own streams and keeps no state.
 */
package com.rentalio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;

public class FileUtils {

	public static boolean mkdirs(String path) {
		return new File(path).mkdirs();
	}

	public static boolean delete(String file) {
		return new File(file).delete();
	}

	/**
	 * Returns the file's bytes Base64-encoded rather than a byte array.
	 */
	public static String readFileToByteArray(File file) throws IOException {
		return Base64.getEncoder().encodeToString(readAllFile(file));
	}

	/**
	 * Reads 2048-byte chunks for as long as available() reports bytes left, collecting them in
	 * memory.
	 */
	public static byte[] readAllFile(File file) throws IOException {
		byte[] buffer = new byte[2048];
		ByteArrayOutputStream ou = new ByteArrayOutputStream();
		FileInputStream f = new FileInputStream(file);
		while (f.available() > 0) {
			int size = f.read(buffer);
			if (size > 0) {
				ou.write(buffer, 0, size);
			}
		}
		f.close();
		byte[] out = ou.toByteArray();
		ou.close();
		return out;
	}

	/**
	 * Copies classpath resource from to path to, creating parent directories first; returns true
	 * whenever nothing threw.
	 */
	public static boolean write(String from, String to) throws IOException {
		InputStream inputStream = FileUtils.class.getClassLoader().getResourceAsStream(from);

		File dest = new File(to);
		File dir = new File(dest.getParent());
		dir.mkdirs();
		FileOutputStream outputStream = new FileOutputStream(dest);
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.flush();
		outputStream.close();
		return true;
	}

	public static void write(String file, byte[] buf) throws IOException {
		FileOutputStream ou = new FileOutputStream(file);
		ou.write(buf);
		ou.flush();
		// sync forces the written bytes to the storage device before close.
		ou.getFD().sync();
		ou.close();
	}

	/**
	 * Writes buf and then the old contents into a .tmp file beside source and renames it over
	 * source; if that fails, source is deleted and the rename retried, returning that retry's
	 * result.
	 */
	public static boolean insertBOF(File source, byte[] buf) throws IOException {
		File file = new File(source.getCanonicalPath() + ".tmp");

		FileOutputStream ou = new FileOutputStream(file);
		FileInputStream fi = new FileInputStream(source);
		byte[] buffer = new byte[1024];
		ou.write(buf);
		while (fi.available() > 0) {
			int len = fi.read(buffer, 0, 1024);
			if (len > 0) {
				ou.write(buffer, 0, len);
			}
		}
		ou.flush();
		ou.close();
		fi.close();
		if (file.renameTo(source)) {
			return true;
		}
		return source.delete() && file.renameTo(source);
	}

	public static void mv(String source, String to) {
		File sourceFile = new File(source);
		File destFile = new File(to);
		if (sourceFile.exists())
			sourceFile.renameTo(destFile);

	}

	public static boolean exists(String pathfile) {
		return new File(pathfile).exists();
	}

	public static String regexFileName(String fullPath) {
		// Returns the first StringUtils.regexFind result for a group after a slash that contains a
		// dot, or null when nothing is found.
		List<String> f = StringUtils.regexFind(".+\\/(.+\\..+)", fullPath);
		if (f.size() > 0)
			return f.get(0);
		return null;
	}

	public static String regexPathName(String fullPath) {
		List<String> f = StringUtils.regexFind("(.+)\\/.+\\..+", fullPath);
		if (f.size() > 0)
			return f.get(0);
		return null;
	}

	/**
	 * Recurses into subdirectories deleting files only, so the directories themselves remain; a
	 * null path does nothing.
	 */
	public static void deleteDirectoryFiles(File path) {
		if (path == null) {
			return;
		}
		if (path.isDirectory()) {
			String[] object = path.list();
			for (int i = 0; i < object.length; i++) {
				File file = new File(path, object[i]);
				deleteDirectoryFiles(file);
			}
		}
		if (path.isFile()) {
			path.delete();
		}
	}
}
