/*
 * Takes the recognised text from voiceMsg and tries three readings in order. First comes a
 * save-scene phrase, matched by VoiceActivity's Chinese then English regex; then a mention of a
 * stored scene; last, on or off commands for named devices. Results go back only through the
 * VoiceResultListener, which must be set before voiceMsg or getDataAndUploadWords is called. The
 * static helpers are shared with the scene screens, so names compare the same way everywhere.
 */
package com.evsabex.ismartandroid2.voice;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.model.Device;
import com.guogee.ismartandroid2.model.Room;
import com.guogee.ismartandroid2.model.Scene;
import com.guogee.ismartandroid2.utils.SystemUtil;
import com.evsabex.ismartandroid2.R;
import com.evsabex.ismartandroid2.ui.activity.VoiceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Carries out what was heard: saving a room's state as a scene, performing a scene, or switching
 * a device. Names are matched as they are shown, a guogee_ name through its string.
 */
public class VoiceManager {
    /**
     * These are checked as whole words. The off list is tested first, so a text holding words from
     * both lists switches devices off.
     */
    private static final String[] ON_WORDS = {"turn on", "open", "打开"};
    private static final String[] OFF_WORDS = {"turn off", "close", "关闭"};
    private final Context context;
    private VoiceResultListener listener;
    private boolean running = false;

    public VoiceManager(Context context) {
        this.context = context;
    }

    public void setVoiceResultListener(VoiceResultListener listener) {
        this.listener = listener;
    }

    /** True while a command is being carried out. */
    public boolean isRunning() {
        return running;
    }

    /** Uploads the names of the rooms, scenes and devices as the recognizer's user words. */
    public void getDataAndUploadWords() {
        // A LinkedHashSet drops repeated shown names and keeps first-seen order, so a room and a
        // device both shown as lamp give one word.
        Set<String> words = new LinkedHashSet<>();
        for (Room room : RoomManager.getInstance(context).getRooms()) {
            words.add(shownName(context, room.getName()));
            for (Device device : room.getDevices()) {
                words.add(shownName(context, device.getName()));
            }
        }
        for (Scene scene : SceneManager.getInstance(context).getScenes()) {
            words.add(shownName(context, scene.getName()));
        }
        JSONObject userword = new JSONObject().fluentPut("name", "default").fluentPut("words", words);
        // The text sent has the form {"userword":[{"name":"default","words":[...]}]}.
        listener.uploadWord(new JSONObject().fluentPut("userword", Collections.singletonList(userword)).toJSONString());
    }

    public void voiceMsg(String text) {
        running = true;
        // The patterns are compiled on each call, and the English one is tried only when the
        // Chinese one fails. Group 2 is read as the room and group 4 as the scene.
        Matcher matcher = Pattern.compile(VoiceActivity.sceneRegexCN).matcher(text);
        if (!matcher.matches()) {
            matcher = Pattern.compile(VoiceActivity.sceneRegexEN).matcher(text);
        }
        if (matcher.matches()) {
            askToSaveScene(matcher.group(2).trim(), matcher.group(4).trim());
        } else if (!performSpokenScene(text)) {
            switchDevices(text);
        }
        running = false;
    }

    private void askToSaveScene(String roomName, String sceneName) {
        List<Room> rooms = new ArrayList<>();
        for (Room room : RoomManager.getInstance(context).getRooms()) {
            if (shownName(context, room.getName()).equalsIgnoreCase(roomName)) {
                rooms.add(room);
            }
        }
        // Every room whose shown name matches is passed on, and the dialog also learns whether a
        // scene of that name already exists.
        if (rooms.isEmpty()) {
            listener.showToast(R.string.no_room_selected);
        } else {
            List<Scene> scenes = SceneManager.getInstance(context).getScenes();
            listener.showTipDialog(roomName, sceneName, rooms, indexOfScene(context, scenes, sceneName) >= 0);
        }
    }

    private boolean performSpokenScene(String text) {
        for (Scene scene : SceneManager.getInstance(context).getScenes()) {
            String name = shownName(context, scene.getName());
            // Only the first scene in stored order whose name is mentioned is performed.
            if (mentions(text, name)) {
                performScene(context, scene);
                listener.postExcuteResult(new String[]{"voiceSceneAction", name});
                return true;
            }
        }
        return false;
    }

    /** Switches each device named in the text, in the rooms it names, or in any room when it names none. */
    private void switchDevices(String text) {
        boolean off = mentionsAny(text, OFF_WORDS);
        List<Room> rooms = RoomManager.getInstance(context).getRooms();
        List<Room> namedRooms = new ArrayList<>();
        for (Room room : rooms) {
            if (mentions(text, shownName(context, room.getName()))) {
                namedRooms.add(room);
            }
        }
        // Naming a room narrows the search to that room. With a room called kitchen, turn off
        // kitchen light switches only its light, while turn off light switches every light.
        if (!namedRooms.isEmpty()) {
            rooms = namedRooms;
        }
        int switched = 0;
        // Without an on or off word nothing is switched, so the result posted is null.
        if (off || mentionsAny(text, ON_WORDS)) {
            for (Room room : rooms) {
                for (Device device : room.getDevices()) {
                    String deviceName = shownName(context, device.getName());
                    if (mentions(text, deviceName)) {
                        RoomManager.getInstance(context).setDeviceOn(room.getName(), device.getName(), !off);
                        listener.excuteDeviceResult(shownName(context, room.getName()) + " " + deviceName + " "
                                + context.getString(off ? R.string.voice_off : R.string.voice_on));
                        switched++;
                    }
                }
            }
        }
        // The count travels as text, so three switched devices post {voiceDeviceAction, 3}.
        listener.postExcuteResult(switched == 0 ? null : new String[]{"voiceDeviceAction", String.valueOf(switched)});
    }

    private static boolean mentionsAny(String text, String[] words) {
        for (String word : words) {
            if (mentions(text, word)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text holds the name as a whole word, in any case. */
    private static boolean mentions(String text, String name) {
        // The name is quoted so regex characters in it match literally. Java's \W without
        // UNICODE_CHARACTER_CLASS counts every non-ASCII letter as a non-word character. So lamp
        // does not match inside lamps, while a Chinese name matches even inside Chinese text.
        return Pattern.compile("(^|\\W)" + Pattern.quote(name) + "($|\\W)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                .matcher(text).find();
    }

    /** A guogee_ name is shown as its string, any other as it is stored. */
    public static String shownName(Context context, String name) {
        // Every name comparison in this class goes through here, so a stored guogee_ key and its
        // displayed text compare the same.
        return name.startsWith("guogee_") ? SystemUtil.getStringByName(context, name) : name;
    }

    /** The index of the scene of that shown name, in any case, or -1. */
    public static int indexOfScene(Context context, List<Scene> scenes, String name) {
        for (int i = 0; i < scenes.size(); i++) {
            // When two scenes share a shown name, the first one wins.
            if (shownName(context, scenes.get(i).getName()).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Sets each device of the scene's actions to the state the scene gives it. */
    public static void performScene(Context context, Scene scene) {
        RoomManager rooms = RoomManager.getInstance(context);
        // Actions run in stored order, so when one device appears twice, the later action's state
        // is the one left.
        for (Device action : scene.getActions()) {
            rooms.setDeviceOn(action.getRoomName(), action.getName(), action.isOn());
        }
    }
}
