/*
 * Stand-in for the vendor SDK's scene store, kept in the app's own SharedPreferences beside the
 * rooms. Each getInstance reads that storage anew and holds nothing in memory.
 */
package com.guogee.ismartandroid2.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.guogee.ismartandroid2.model.Device;
import com.guogee.ismartandroid2.model.Scene;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class SceneManager {
    private static final String[] BUILT_IN = {"guogee_home", "guogee_out", "guogee_sleep",
            "guogee_eat", "guogee_movie", "guogee_read"};
    private final SharedPreferences preferences;

    private SceneManager(Context context) {
        preferences = context.getSharedPreferences(RoomManager.PREFERENCES, Context.MODE_PRIVATE);
    }

    public static SceneManager getInstance(Context context) {
        return new SceneManager(context);
    }

    public List<Scene> getScenes() {
        List<Scene> scenes = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("scenes", "[]"));
            for (int i = 0; i < array.length(); i++) {
                scenes.add(Scene.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return scenes;
    }

    public void saveScenes(List<Scene> scenes) {
        JSONArray array = new JSONArray();
        try {
            for (Scene scene : scenes) {
                array.put(scene.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString("scenes", array.toString()).commit();
    }

    /** Resets to the default data: the six built-in scenes, with no actions yet. */
    public void reInitData() {
        List<Scene> scenes = new ArrayList<>();
        for (String name : BUILT_IN) {
            scenes.add(new Scene(name, new ArrayList<Device>()));
        }
        saveScenes(scenes);
    }
}
