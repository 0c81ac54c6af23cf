/*
 * Static logging helpers that forward messages to android.util.Log. The one-argument forms use the
 * fixed default tag, and the two-argument forms use the caller's tag.
 */
package app.util;

import android.util.Log;

/**
 * 日志工具，输出到 android.util.Log
 */
public class Logger {

    private static final String TAG = "iChoiceTemp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * log writes at verbose level, unlike d and debug, which write at debug level.
     */
    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
