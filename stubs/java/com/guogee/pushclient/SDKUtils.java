/*
 * Stand-in for the push client SDK: the client id of this install, made once and kept in the
 * app's preferences.
 */
package com.guogee.pushclient;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SDKUtils {

    public static String getCID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pushclient", Context.MODE_PRIVATE);
        String cid = preferences.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString();
            preferences.edit().putString("cid", cid).commit();
        }
        return cid;
    }
}
