/*
 * Writes info, debug and error logs under a fixed tag, or under the simple class name of the
 * caller's context.
 */
package com.veltatro.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    private static final String TAG = "veltatro";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(Context context, String msg) {
        // The tag follows the runtime class, so a subclass logs under its own name.
        Log.i(context.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Context context, String msg) {
        Log.d(context.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
