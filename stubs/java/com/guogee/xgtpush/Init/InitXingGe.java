/*
 * Stand-in for the push service registration, which can't be reached here: register() answers
 * later on the main looper with this install's token, through the callback set by then.
 */
package com.guogee.xgtpush.Init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.guogee.pushclient.SDKUtils;

public class InitXingGe {
    private static final InitXingGe INSTANCE = new InitXingGe();
    private Context context;
    private RegisterCallback callback;

    public static InitXingGe getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public void setRegisterCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    public void register() {
        final String token = "xg-" + SDKUtils.getCID(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }
}
