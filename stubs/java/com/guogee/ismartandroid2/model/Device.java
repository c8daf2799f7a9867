/*
 * Stand-in for the vendor SDK's device model: a device of a room with its on/off state. A scene's
 * actions are devices too, each holding the state the scene gives it.
 */
package com.guogee.ismartandroid2.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Device implements Serializable {
    private final String roomName;
    private final String name;
    private final String type;
    private boolean on;

    public Device(String roomName, String name, String type, boolean on) {
        this.roomName = roomName;
        this.name = name;
        this.type = type == null ? "" : type;
        this.on = on;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("Room", roomName).put("Name", name).put("Type", type).put("On", on);
    }

    static Device fromJson(JSONObject json) throws JSONException {
        return new Device(json.optString("Room"), json.getString("Name"), json.optString("Type"), json.optBoolean("On"));
    }
}
