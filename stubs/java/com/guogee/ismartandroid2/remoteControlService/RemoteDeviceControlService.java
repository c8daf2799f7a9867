/*
 * Stand-in for the vendor's device cloud service, which can't be had here: it keeps the uploaded
 * voice recognition results in memory and answers, later on the main looper, how many it holds.
 */
package com.guogee.ismartandroid2.remoteControlService;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RemoteDeviceControlService {
    private static final RemoteDeviceControlService INSTANCE = new RemoteDeviceControlService();
    private final List<String> voiceResults = new ArrayList<>();

    public static RemoteDeviceControlService getinstance() {
        return INSTANCE;
    }

    public void uploadVoiceRecognizeResult(String result, String loginName, String appName,
                                           final AsyncHttpResponseHandler handler) {
        voiceResults.add(appName + "/" + loginName + ": " + result);
        final String answer = "{\"result\":true,\"count\":" + voiceResults.size() + "}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(200, answer);
            }
        });
    }
}
