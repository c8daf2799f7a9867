/*
 * Pairs a room name with a device name; TYPE is the device type DeviceManager matches to build
 * these.
 */
package com.evsabex.ismartandroid2.model;

/**
 * A smart lock known locally: a device of type SmartLock in a room.
 */
public class SmartLockModel {
    public static final String TYPE = "SmartLock";
    private final String roomName;
    private final String name;

    public SmartLockModel(String roomName, String name) {
        this.roomName = roomName;
        this.name = name;
    }
}
