package com.rentalio.util;

import java.util.Date;
import java.util.Locale;

public class HeapSize {
	static long firstFreeSize = -1;

	public static String formatSize(long v) {
		if (v < 1024) {
			return v + " B";
		}
		// z is the power of 1024; for 1536 it is 1, giving "1.50 KB".
		int z = (63 - Long.numberOfLeadingZeros(v)) / 10;
		return String.format(Locale.ENGLISH, "%.2f %sB", (double) v / (1L << (z * 10)), " KMGTPE".charAt(z));
	}

	public static void print() {
		long heapSize = Runtime.getRuntime().totalMemory();

		// Get maximum size of heap in bytes. The heap cannot grow beyond this size.
		// Any attempt will result in an OutOfMemoryError.
		long heapMaxSize = Runtime.getRuntime().maxMemory();

		// Get amount of free memory within the heap in bytes. This size will increase
		// after garbage collection and decrease as new objects are created.
		long heapFreeSize = Runtime.getRuntime().freeMemory();
		if (firstFreeSize == -1) {
			firstFreeSize = heapFreeSize;
		}
		// firstFreeSize is fixed at the first call, so heapDelta is growth since then. "mm" here
		// formats minutes, not month.
		System.out.println("Date:" + DateTimeHelper.format(new Date(), "dd/mm/yyyy HH:mm:ss") + " heapsize:" + heapSize + " heapmaxsize:" + heapMaxSize + " heapFreesize:" + heapFreeSize + " heapDelta:" + formatSize(firstFreeSize - heapFreeSize) + "\n\n");

	}

}
