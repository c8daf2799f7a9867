/*
 * Plain stand-in for the vendor SDK's gateway manager: no gateway can be reached here, so loading
 * the gateways only logs.
 */
package com.guogee.sdk;

import android.content.Context;

import com.guogee.ismartandroid2.utils.GLog;

public class ISmartManager {

    public static void loadGateway(Context context) {
        GLog.i("ISmartManager", "loadGateway for " + context.getPackageName());
    }
}
