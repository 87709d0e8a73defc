/*
 * Reports the platform name: "android" when the Android build class can be loaded through this
 * class's loader, otherwise the JVM's os.name property.
 */
package com.rentalio.util;

public class OSUtil {
    public static boolean isAndroid() {
        try {
            // Only the presence of the class is tested; ClassNotFoundException means the code is
            // not running on Android.
            OSUtil.class.getClassLoader().loadClass("android.os.Build");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    public static String getOsName() {
        if (isAndroid()) {
            return "android";
        }
        String os = System.getProperty("os.name");
        if (os.equalsIgnoreCase("android")) {
            return os;
        }
        // On platforms other than Android this returns the operating system name.
        return os;
    }
}
