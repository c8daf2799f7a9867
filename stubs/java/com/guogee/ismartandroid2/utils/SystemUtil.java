/*
 * Stand-in for the vendor SDK's system helpers: toasts, the push id kept in the CONFIG
 * preferences, and a string looked up by its resource name.
 */
package com.guogee.ismartandroid2.utils;

import android.content.Context;
import android.widget.Toast;

public class SystemUtil {

    public static void toast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void toast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void savePid(Context context, String pid) {
        context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().putString("pid", pid).commit();
    }

    /** The string resource of that name, or the name itself when there is none. */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
