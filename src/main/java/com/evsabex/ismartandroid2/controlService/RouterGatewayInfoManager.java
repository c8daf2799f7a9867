/*
 * Holds one eagerly created instance whose gateway list starts empty and is replaced whole by
 * setLinkageGatewayInfos.
 */
package com.evsabex.ismartandroid2.controlService;

import java.util.ArrayList;
import java.util.List;

/**
 * The router gateways in use, as handed over from the local store.
 */
public class RouterGatewayInfoManager {
    private static final RouterGatewayInfoManager INSTANCE = new RouterGatewayInfoManager();
    private List<String> linkageGatewayInfos = new ArrayList<>();

    public static RouterGatewayInfoManager getInstance() {
        return INSTANCE;
    }

    public void setLinkageGatewayInfos(List<String> gatewayInfos) {
        // Keeps the caller's list itself, not a copy, so later changes to that list are seen here.
        linkageGatewayInfos = gatewayInfos;
    }
}
