/*
 * Stand-in for the vendor SDK's logger: it writes through android.util.Log.
 */
package com.guogee.ismartandroid2.utils;

import android.util.Log;

public class GLog {
    private static final String TAG = "iSmart";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
