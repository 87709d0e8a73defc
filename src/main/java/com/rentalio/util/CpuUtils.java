/*
 * Scans /proc/cpuinfo for the first line containing "Serial" and returns the trimmed text after
 * its last colon, or null if nothing matches or reading fails.
 */
package com.rentalio.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuUtils {
	public static String getSerialNumber() {
        File file = new File("/proc/cpuinfo");
        BufferedReader br = null;
        String serial = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = null;
             
            while ((line = br.readLine()) != null) {
                // The pattern needs at least one character between "Serial" and the colon. The
                // greedy group 2 runs to the last colon, so "Serial : 12" yields "12".
                if(line.matches("^(.+)?Serial(.+):(.+)$")) {
                    Pattern pattern = Pattern.compile("^(.+)?Serial(.+):(.+)$");
                    Matcher matcher = pattern.matcher(line);
                    if(matcher.matches()) {
                        serial = matcher.group(3).trim();
                        break;
                    }
                }
            }                                          
        } catch(Exception ex) {
        } finally {
            // Closes the reader only if it was opened, and ignores any failure to close it.
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        
        return serial;
    }
}
