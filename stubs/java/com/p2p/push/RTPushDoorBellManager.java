/*
 * Plain stand-in for the door bell push service, which can't be reached here: subscribing only
 * logs.
 */
package com.p2p.push;

import android.content.Context;

import com.guogee.ismartandroid2.utils.GLog;

public class RTPushDoorBellManager {
    private final Context context;

    private RTPushDoorBellManager(Context context) {
        this.context = context;
    }

    public static RTPushDoorBellManager getInstance(Context context) {
        return new RTPushDoorBellManager(context);
    }

    public void subscribeAll() {
        GLog.i("RTPushDoorBellManager", "subscribeAll for " + context.getPackageName());
    }
}
