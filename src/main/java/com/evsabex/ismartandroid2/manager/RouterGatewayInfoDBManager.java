/*
 * Stores the gateway list as one JSON array text under the key gateways, in the gateways
 * preferences file of the running application.
 */
package com.evsabex.ismartandroid2.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.evsabex.ismartandroid2.iSmartApplication;

import java.util.List;

/**
 * The router gateways stored locally, as written from a downloaded configuration.
 */
public class RouterGatewayInfoDBManager {
    private static final RouterGatewayInfoDBManager INSTANCE = new RouterGatewayInfoDBManager();

    public static RouterGatewayInfoDBManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return iSmartApplication.getApp().getSharedPreferences("gateways", Context.MODE_PRIVATE);
    }

    public List<String> getRouterGatewayInfos() {
        // When nothing has been saved yet, the default [] gives an empty list.
        return JSON.parseArray(preferences().getString("gateways", "[]"), String.class);
    }

    public void saveRouterGatewayInfos(List<String> gateways) {
        // commit writes synchronously, so a read right after this sees the new list.
        preferences().edit().putString("gateways", JSON.toJSONString(gateways)).commit();
    }
}
