/*
 * Callbacks through which VoiceManager reports each spoken command's outcome to the voice screen:
 * the device it set, the kind of action taken, the recognizer's user words, a question before
 * saving rooms as a scene, and messages to show.
 */
package com.evsabex.ismartandroid2.voice;

import com.guogee.ismartandroid2.model.Room;

import java.util.List;

/**
 * What VoiceManager reports back to the voice screen.
 */
public interface VoiceResultListener {

    /** A device was set; txt tells which and how. */
    void excuteDeviceResult(String txt);

    /** The command's outcome: element 0 names the kind of action, null when nothing was understood. */
    void postExcuteResult(String[] resultStatus);

    void matchResult(String text);

    /** The recognizer's user words, as its JSON. */
    void uploadWord(String word);

    /** Asks whether to save the state of the rooms as the scene; isInScene when the scene exists. */
    void showTipDialog(String roomname, String scenename, List<Room> roomList, boolean isInScene);

    void showToast(int resId);
}
