/*
 * Loads the native media library once, under a lock, when the class is first initialised; other
 * media classes call the empty init() from their static blocks only to force this. The library is
 * picked by OS name and CPU architecture and loaded from the jar or the system path. On failure,
 * two fallback rounds of System.loadLibrary follow, and the last one only prints its error.
 */
package com.rentalio.sip;

import com.rentalio.util.NativeUtils;

import java.util.concurrent.locks.ReentrantLock;

public class MMSMedia {

	private static boolean isLoaded;

	private static ReentrantLock libraryLock;

	/**
	 * A call only forces class initialisation, which runs the static block below at most once.
	 */
	public static void init() {
	}

	static {
		String libName = "MMSMedia";
		libraryLock = new ReentrantLock();
		try {
			libraryLock.lock();
			// isLoaded is set only when the chosen load returns without throwing; any failure goes
			// to the fallbacks instead.
			if (!isLoaded) {
				// On Android the library comes from the app's native libraries; elsewhere os.arch
				// picks which file is unpacked from the jar.
				if(System.getProperty("os.name").equals("Android"))
					System.loadLibrary(libName);
				else
				if ("arm".equals(System.getProperty("os.arch"))) {
					// ARM and amd64 desktops use the ALSA sound library
					libName = "AlsaSound";
					NativeUtils
							.loadLibraryFromJar("/lib" + libName + "_arm.so");
				}

				else if ("amd64".equals(System.getProperty("os.arch"))) {
					libName = "AlsaSound";
					NativeUtils.loadLibraryFromJar("/lib" + libName
							+ "_x86-x64.so");
				}

				else if ("x86".equals(System.getProperty("os.arch"))) {
					NativeUtils.loadLibraryFromJar("/lib" + libName
							+ "_x86-x64.so");
				} else if ("x64".equals(System.getProperty("os.arch"))) {
					NativeUtils.loadLibraryFromJar("/lib" + libName
							+ "_x86-x64.so");
				} else {
					System.loadLibrary(libName);
				}

				isLoaded = true;
			}

		} catch (Throwable e) {
			// The fallback uses libName as changed above, so on arm or amd64 it looks for the
			// AlsaSound names.
			try {
				if ("arm".equals(System.getProperty("os.arch"))) {
					System.loadLibrary(libName + "_arm");
				}

				else if ("amd64".equals(System.getProperty("os.arch"))) {
					System.loadLibrary(libName + "_x86-x64");

				}

				else if ("x86".equals(System.getProperty("os.arch"))) {
					System.loadLibrary(libName + "_x86-x64");
				}

				else if ("x64".equals(System.getProperty("os.arch"))) {
					System.loadLibrary(libName + "_x86-x64");

				} else
					System.loadLibrary(libName);

			} catch (Throwable f) {
				// The last try uses the plain name and only prints its error, so class
				// initialisation still completes.
				try {
					System.loadLibrary(libName);
				} catch (Throwable ee) {
					ee.printStackTrace();
				}
			}

		} finally {
			libraryLock.unlock();
		}
	}

}
