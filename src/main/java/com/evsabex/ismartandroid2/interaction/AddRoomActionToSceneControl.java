/*
 * Looks up the scene by its shown name through VoiceManager and copies each device of the given
 * rooms as an action holding its current on state. It then saves the whole scene list back through
 * SceneManager.
 */
package com.evsabex.ismartandroid2.interaction;

import android.content.Context;

import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.model.Device;
import com.guogee.ismartandroid2.model.Room;
import com.guogee.ismartandroid2.model.Scene;
import com.evsabex.ismartandroid2.voice.VoiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Records the current state of rooms' devices as a scene's actions.
 */
public class AddRoomActionToSceneControl {
    private final Context context;

    public AddRoomActionToSceneControl(Context context) {
        this.context = context;
    }

    /**
     * Creates the scene when none has that shown name. With next false the scene's actions on these
     * devices are replaced; with next true the new actions are added to what it holds.
     */
    public void saveAction(List<Room> rooms, String sceneName, boolean next) {
        SceneManager sceneManager = SceneManager.getInstance(context);
        List<Scene> scenes = sceneManager.getScenes();
        // The match is by shown name in any case, so a scene stored under a guogee_ name is found
        // by its display text. A new scene keeps sceneName exactly as given.
        int index = VoiceManager.indexOfScene(context, scenes, sceneName);
        Scene scene = index >= 0 ? scenes.get(index) : new Scene(sceneName, new ArrayList<Device>());
        if (index < 0) {
            scenes.add(scene);
        }
        for (Room room : rooms) {
            for (Device device : room.getDevices()) {
                // With next false, the device's old actions are dropped before its new one is
                // added. If two devices of one room share a name, only the last one's action is
                // left.
                if (!next) {
                    Iterator<Device> actions = scene.getActions().iterator();
                    while (actions.hasNext()) {
                        Device action = actions.next();
                        if (action.getRoomName().equals(room.getName()) && action.getName().equals(device.getName())) {
                            actions.remove();
                        }
                    }
                }
                scene.getActions().add(new Device(room.getName(), device.getName(), device.getType(), device.isOn()));
            }
        }
        sceneManager.saveScenes(scenes);
    }
}
