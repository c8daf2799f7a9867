/*
 * Stand-in for the vendor SDK's room model: a named room and its devices.
 */
package com.guogee.ismartandroid2.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Room {
    private final String name;
    private final List<Device> devices;

    public Room(String name, List<Device> devices) {
        this.name = name;
        this.devices = devices;
    }

    public String getName() {
        return name;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public Map<String, String> getModelMap() {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("deviceCount", String.valueOf(devices.size()));
        return map;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Device device : devices) {
            array.put(device.toJson());
        }
        return new JSONObject().put("Name", name).put("Devices", array);
    }

    public static Room fromJson(JSONObject json) throws JSONException {
        String name = json.getString("Name");
        List<Device> devices = new ArrayList<>();
        JSONArray array = json.optJSONArray("Devices");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject device = array.getJSONObject(i);
            device.put("Room", name);
            devices.add(Device.fromJson(device));
        }
        return new Room(name, devices);
    }
}
