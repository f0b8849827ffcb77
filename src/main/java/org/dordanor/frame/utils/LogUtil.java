/*
 * Forwards messages to the Android log at one of five priorities, but only when both the global
 * switch set through setLogMode and the caller's own debug flag are true. Each public overload
 * passes its level to print, which prefixes the message with a fixed marker and picks the matching
 * Log call. The global switch starts as false and is shared by every caller, so nothing is logged
 * until setLogMode(true) has been called.
 */
package org.dordanor.frame.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "【DEBUG】";
    private static boolean IS_LOG = false;

    public static boolean getLogMode() {
        return IS_LOG;
    }

    public static void setLogMode(boolean logMode) {
        IS_LOG = logMode;
    }

    public static void v(boolean debug, final String tag, String msg) {
        print(debug, tag, msg, null, Log.VERBOSE);
    }

    public static void v(boolean debug, final String tag, String msg, Throwable tr) {
        print(debug, tag, msg, tr, Log.VERBOSE);
    }

    public static void d(boolean debug, final String tag, String msg) {
        print(debug, tag, msg, null, Log.DEBUG);
    }

    public static void d(boolean debug, final String tag, String msg, Throwable tr) {
        print(debug, tag, msg, tr, Log.DEBUG);
    }

    public static void i(boolean debug, final String tag, String msg) {
        print(debug, tag, msg, null, Log.INFO);
    }

    public static void i(boolean debug, final String tag, String msg, Throwable tr) {
        print(debug, tag, msg, tr, Log.INFO);
    }

    public static void w(boolean debug, final String tag, String msg) {
        print(debug, tag, msg, null, Log.WARN);
    }

    public static void w(boolean debug, final String tag, String msg, Throwable tr) {
        print(debug, tag, msg, tr, Log.WARN);
    }

    public static void e(boolean debug, final String tag, String msg) {
        print(debug, tag, msg, null, Log.ERROR);
    }

    public static void e(boolean debug, final String tag, String msg, Throwable tr) {
        print(debug, tag, msg, tr, Log.ERROR);
    }

    /**
     * With either flag false the call returns without logging. A priority outside the five handled
     * cases is dropped without output. tr is null when a three-argument overload is used.
     */
    private static void print(boolean debug, final String tag, String msg, Throwable tr, int priority) {
        if (IS_LOG && debug) {
            switch (priority) {
                case Log.DEBUG:
                    Log.d(tag, TAG + msg, tr);
                    break;
                case Log.INFO:
                    Log.i(tag, TAG + msg, tr);
                    break;
                case Log.WARN:
                    Log.w(tag, TAG + msg, tr);
                    break;
                case Log.ERROR:
                    Log.e(tag, TAG + msg, tr);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, TAG + msg, tr);
                    break;
            }
        }
    }

}
