/*
 * Stand-in for the vendor SDK's update-service settings: the app's id there is its package name.
 */
package com.guogee.ismartandroid2.utils;

import android.content.Context;

public class FirVersionConstant {

    public static String getAppID(Context context) {
        return context.getPackageName();
    }
}
