/*
 * Fans log messages out to a static list of registered handlers, with one method per level calling
 * the matching handler callback. When enableStackTrace is set, string messages get the calling
 * frame prefixed. A handler that throws is skipped silently, so the others still receive the
 * message.
 */
package com.rentalio.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class IOLog {

    /**
     * Read on every string log call; when true, the text becomes caller frame, then "->", then the
     * message.
     */
    public static boolean enableStackTrace;

    public interface IOLogEventHandler {
        void onLog(String text);

        void onLogE(String text);

        void onLogSystemError(String msg, String stackTrace);

        void onLogD(String text);

        void onLogW(String text);

        void onLogI(String text);
    }

    /**
     * Shared by all logging methods and iterated in registration order.
     */
    static List<IOLogEventHandler> logListener = new ArrayList<>();

    public static void addLogListener(IOLogEventHandler handler) {
        // contains uses equals, so a handler already present is not added twice.
        if (!logListener.contains(handler))
            logListener.add(handler);
    }

    public static void clearAllListener() {
        logListener.clear();
    }

    public static void removeLogListener(IOLogEventHandler handler) {
        logListener.remove(handler);
    }

    public static void log(String str) {
        if (enableStackTrace) {
            // Index 0 is getStackTrace itself and 1 is this method, so index 2 is the code that
            // called it.
            StackTraceElement[] cols = Thread.currentThread().getStackTrace();
            if (cols.length > 2) {
                str = cols[2].toString() + "->" + str;
            }
        }
        for (IOLogEventHandler l : logListener) {
            try {
                l.onLog(str);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same prefixing as log, routed to onLogE; logE(Exception) is the overload for exceptions.
     */
    public static void logE(String str) {
        if (enableStackTrace) {
            StackTraceElement[] cols = Thread.currentThread().getStackTrace();
            if (cols.length > 2) {
                str = cols[2].toString() + "->" + str;
            }
        }
        for (IOLogEventHandler l : logListener) {
            try {
                l.onLogE(str);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the exception's toString and its full printed stack trace to onLogSystemError; no
     * caller prefix is added here.
     */
    public static void logE(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        for (IOLogEventHandler l : logListener) {
            try {
                l.onLogSystemError(e.toString(), errors.toString());
            } catch (Exception e1) {
            }
        }
    }

    public static void logD(String str) {
        if (enableStackTrace) {
            StackTraceElement[] cols = Thread.currentThread().getStackTrace();
            if (cols.length > 2) {
                str = cols[2].toString() + "->" + str;
            }
        }
        for (IOLogEventHandler l : logListener) {
            try {
                l.onLogD(str);
            } catch (Exception e) {
            }
        }
    }

    public static void logI(String str) {
        if (enableStackTrace) {
            StackTraceElement[] cols = Thread.currentThread().getStackTrace();
            if (cols.length > 2) {
                str = cols[2].toString() + "->" + str;
            }
        }
        for (IOLogEventHandler l : logListener) {
            try {
                l.onLogI(str);
            } catch (Exception e) {
            }
        }
    }

    public static void LogW(String str) {
        if (enableStackTrace) {
            StackTraceElement[] cols = Thread.currentThread().getStackTrace();
            if (cols.length > 2) {
                str = cols[2].toString() + "->" + str;
            }
        }
        for (IOLogEventHandler l : logListener) {
            try {
                l.onLogW(str);
            } catch (Exception e) {
            }
        }
    }

}
