/*
 * Finds a TimeZone whose raw offset equals an "hours:minutes" string such as "+05:30", scanning
 * every available zone ID and preferring one without daylight saving time.
 */
package com.rentalio.util;

import java.util.List;
import java.util.TimeZone;

public class TimeZoneUtil {
	public static TimeZone getTimezone(String timezoneString) {
		List<String> result = StringUtils.regexMatch("([\\-\\+]?\\d+):(\\d+)", timezoneString);
		TimeZone returned = null;
		for (String id : TimeZone.getAvailableIDs()) {
			TimeZone current_timezone = TimeZone.getTimeZone(id);
			// Converts milliseconds to minutes: 19800000 ms gives 330 minutes, split into 5 hours
			// and 30 minutes, which matches "+05:30" since parseInt reads "+05" as 5.
			long offset = current_timezone.getRawOffset() / 1000 / 60;

			int gmt_offset = (int) (offset / 60);

			int gmt_offset_min = Math.abs((int) (offset % 60));
			if (gmt_offset == Integer.parseInt(result.get(0)) && gmt_offset_min == Integer.parseInt(result.get(1))) {
				returned = current_timezone;
				// prefer a zone without daylight saving time
				if (current_timezone.useDaylightTime() == false) {
					return current_timezone;
				}
 			}
 		}
		// When only daylight-saving zones match, the last one seen is returned; null when none
		// matches.
		return returned;
 	}
}
