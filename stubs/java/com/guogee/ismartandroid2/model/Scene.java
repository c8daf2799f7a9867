/*
 * Stand-in for the vendor SDK's scene model: a named scene whose actions are the device states it
 * sets.
 */
package com.guogee.ismartandroid2.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Serializable {
    private final String name;
    private final List<Device> actions;

    public Scene(String name, List<Device> actions) {
        this.name = name;
        this.actions = actions;
    }

    public String getName() {
        return name;
    }

    public List<Device> getActions() {
        return actions;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Device action : actions) {
            array.put(action.toJson());
        }
        return new JSONObject().put("Name", name).put("Actions", array);
    }

    public static Scene fromJson(JSONObject json) throws JSONException {
        List<Device> actions = new ArrayList<>();
        JSONArray array = json.optJSONArray("Actions");
        for (int i = 0; array != null && i < array.length(); i++) {
            actions.add(Device.fromJson(array.getJSONObject(i)));
        }
        return new Scene(json.getString("Name"), actions);
    }
}
