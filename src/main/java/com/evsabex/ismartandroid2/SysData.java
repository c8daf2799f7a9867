/*
 * Takes a configuration parsed with fastjson and turns each room and scene into its model through
 * org.json. It then hands the lists to the room, scene and gateway stores and records the client
 * version in the CONFIG preferences. Every room and scene is parsed before anything is saved, so
 * one malformed entry stops the update with nothing written. The context is kept only to reach
 * those stores and preferences.
 */
package com.evsabex.ismartandroid2;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.model.Room;
import com.guogee.ismartandroid2.model.Scene;
import com.evsabex.ismartandroid2.manager.RouterGatewayInfoDBManager;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a configuration downloaded from the cloud into the local store.
 */
public class SysData {
    private final Context context;

    public SysData(Context context) {
        this.context = context;
    }

    /**
     * Replaces the local rooms (with their devices), scenes and gateways with those of the
     * configuration, {"Rooms":[{"Name":..,"Devices":[{"Name":..,"On":..}]}],"Scenes":[{"Name":..,
     * "Actions":[{"Room":..,"Name":..,"On":..}]}],"Gateways":[..]}, and keeps its version.
     */
    public void updateDataBase(JSONObject configuration, int clientVersion) {
        List<Room> rooms = new ArrayList<>();
        List<Scene> scenes = new ArrayList<>();
        JSONArray array = configuration.getJSONArray("Rooms");
        try {
            for (int i = 0; array != null && i < array.size(); i++) {
                // Each entry is written back to text and parsed again because Room.fromJson and
                // Scene.fromJson take an org.json object. A missing Rooms or Scenes list leaves
                // its list empty, and that empty list is what gets saved.
                rooms.add(Room.fromJson(new org.json.JSONObject(array.getJSONObject(i).toJSONString())));
            }
            array = configuration.getJSONArray("Scenes");
            for (int i = 0; array != null && i < array.size(); i++) {
                scenes.add(Scene.fromJson(new org.json.JSONObject(array.getJSONObject(i).toJSONString())));
            }
        } catch (JSONException e) {
            // This is rethrown unchecked before any save, so the stores keep their old data.
            throw new IllegalArgumentException(e);
        }
        RoomManager.getInstance(context).saveRooms(rooms);
        SceneManager.getInstance(context).saveScenes(scenes);
        array = configuration.getJSONArray("Gateways");
        RouterGatewayInfoDBManager.getInstance().saveRouterGatewayInfos(
                array == null ? new ArrayList<String>() : array.toJavaList(String.class));
        // This is written last with a synchronous commit, so the new version is recorded only
        // after rooms, scenes and gateways have been handed over.
        context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().putInt("clientVersion", clientVersion).commit();
    }
}
