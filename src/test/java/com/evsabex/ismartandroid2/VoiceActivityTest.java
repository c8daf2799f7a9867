/*
 * Covers VoiceActivity. A test stores rooms and scenes, opens the screen, and says a sentence by
 * feeding it to SpeechRecognizer while the talk button is pressed. It then checks the chat list,
 * the device states in RoomManager, the scenes in SceneManager and what SpeechSynthesizer spoke.
 * Sentences switch devices, save a room's state into a scene through a dialog, or perform a scene
 * by name.
 */
package com.evsabex.ismartandroid2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.model.Device;
import com.guogee.ismartandroid2.model.Scene;
import com.evsabex.ismartandroid2.adapter.VoiceItemAdapter;
import com.evsabex.ismartandroid2.ui.activity.LoginActivity;
import com.evsabex.ismartandroid2.ui.activity.VoiceActivity;
import com.evsabex.ismartandroid2.ui.activity.scene.PerformSceneActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceActivityTest extends AppTestBase {
    /**
     * Two rooms, both with a Light, and only Kitchen with a Fan. The object is left open so each
     * test closes it or appends Scenes first.
     */
    private static final String ROOMS = "{\"Rooms\":[{\"Name\":\"Bedroom\",\"Devices\":[{\"Name\":\"Light\",\"On\":false}]},"
            + "{\"Name\":\"Kitchen\",\"Devices\":[{\"Name\":\"Light\",\"On\":false},{\"Name\":\"Fan\",\"On\":true}]}]";

    private Activity voice;

    /**
     * Every test starts with a saved login, since without one the screen asks for a login first.
     */
    @Before
    public void savedLogin() {
        saveLogin("alice", "secret1");
    }

    private void open(String configuration, boolean showSceneButton) {
        storeConfiguration(configuration);
        // showSceneButton decides whether the built-in scene shortcuts are offered.
        voice = Robolectric.buildActivity(VoiceActivity.class, new Intent().putExtra("showSceneButton", showSceneButton)).setup().get();
        idle();
    }

    /** Holds the talk button while the microphone hears the text, then releases it. */
    private void say(String text) {
        View button = voice.findViewById(R.id.btn_voice);
        SpeechRecognizer.hear(text);
        // A press at 0 ms and a release at 100 ms, both at the same point; idle then lets the
        // recognized text be handled.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * Returns the chat as lines tagged left for the app's answers and right for the user's words.
     */
    private List<String> chat() {
        ListView list = (ListView) voice.findViewById(R.id.listview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            VoiceItemAdapter item = (VoiceItemAdapter) list.getAdapter().getItem(i);
            lines.add((item.isLeft() ? "left: " : "right: ") + item.getText());
        }
        return lines;
    }

    /**
     * Throws when the room has no such device, so a misnamed check fails instead of reading false.
     */
    private boolean isOn(String room, String device) {
        for (com.guogee.ismartandroid2.model.Room r : RoomManager.getInstance(app).getRooms()) {
            for (Device d : r.getDevices()) {
                if (r.getName().equals(room) && d.getName().equals(device)) {
                    return d.isOn();
                }
            }
        }
        throw new AssertionError(room + " " + device);
    }

    /**
     * Finds the scene by name through VoiceManager.indexOfScene; a name it cannot find gives -1,
     * so get throws.
     */
    private Scene scene(String name) {
        List<Scene> scenes = SceneManager.getInstance(app).getScenes();
        return scenes.get(com.evsabex.ismartandroid2.voice.VoiceManager.indexOfScene(app, scenes, name));
    }

    @Test
    public void spokenDeviceCommandSwitchesTheDeviceAndAnswers() {
        open(ROOMS + "}", false);
        // The first stored room is shown as the current room.
        assertEquals("Bedroom", ((TextView) voice.findViewById(R.id.btn_room_name)).getText().toString());
        say("turn on the bedroom light");
        assertEquals(List.of("right: turn on the bedroom light", "left: Bedroom Light on"), chat());
        assertTrue(isOn("Bedroom", "Light"));
        // Only the bedroom light changed, although the kitchen also has a light.
        assertFalse(isOn("Kitchen", "Light"));
        assertEquals(List.of("OK"), SpeechSynthesizer.getSynthesizer().getSpoken());

        // No room is named, and the only fan, in the kitchen, is switched off.
        say("close the fan");
        assertFalse(isOn("Kitchen", "Fan"));
        // The lexicon given to the recognizer holds the room and device names.
        String lexicon = SpeechRecognizer.getRecognizer().getLexicon();
        assertTrue(lexicon, lexicon.contains("\"Bedroom\"") && lexicon.contains("\"Kitchen\"") && lexicon.contains("\"Fan\""));
    }

    @Test
    public void unknownSentenceIsNotUnderstood() {
        open(ROOMS + "}", false);
        say("sing a song");
        String dontUnderstand = app.getString(R.string.dont_understand);
        // An unknown sentence is answered with dont_understand and that text is spoken.
        assertEquals(List.of("right: sing a song", "left: " + dontUnderstand), chat());
        assertEquals(List.of(dontUnderstand), SpeechSynthesizer.getSynthesizer().getSpoken());
    }

    @Test
    public void voiceNeedsARoomAndASavedLogin() {
        // With no rooms, the screen shows no_room_selected and finishes.
        open("{}", false);
        assertEquals(app.getString(R.string.no_room_selected), ShadowToast.getTextOfLatestToast());
        assertTrue(voice.isFinishing());

        // An empty saved login sends the user to LoginActivity without the forgot-password link,
        // and cancelling that screen closes the voice screen.
        saveLogin("", "");
        open(ROOMS + "}", false);
        Intent login = shadowOf(voice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("hideForgetPassword", false));
        shadowOf(voice).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(voice.isFinishing());
    }

    @Test
    public void spokenSaveCreatesTheSceneFromTheRoomsState() {
        open(ROOMS + "}", false);
        // The light is switched on in the store first, so the saved scene records it as on.
        RoomManager.getInstance(app).setDeviceOn("Bedroom", "Light", true);
        say("save the current status of bedroom to reading scene");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For a scene that does not exist yet, the dialog shows the scene part, hides next and
        // prefills the spoken name.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_sence).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_next).getVisibility());
        assertEquals("reading", ((TextView) dialog.findViewById(R.id.wifi_name_edit)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
        Device action = scene("reading").getActions().get(0);
        assertEquals("Bedroom Light true", action.getRoomName() + " " + action.getName() + " " + action.isOn());

        say("save the current status of bedroom to night scene");
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.wifi_name_edit)).setText("Bedtime");
        // The name field was edited to Bedtime, so sure saves under that name. The spoken name
        // night is never created, which is why its index is -1.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("Bedroom", scene("Bedtime").getActions().get(0).getRoomName());
        assertEquals(-1, com.evsabex.ismartandroid2.voice.VoiceManager.indexOfScene(app, SceneManager.getInstance(app).getScenes(), "night"));
    }

    @Test
    public void saveModeReplacesAndNextAddsTheRoomsState() {
        open(ROOMS + ",\"Scenes\":[{\"Name\":\"Evening\",\"Actions\":[{\"Room\":\"Bedroom\",\"Name\":\"Light\",\"On\":true}]}]}", false);
        say("save the current status of bedroom to evening scene");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Evening already exists, so the scene part is hidden. Sure replaces the scene's actions
        // with the bedroom's current state: one light, now off.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_sence).getVisibility());
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals(1, scene("Evening").getActions().size());
        assertFalse(scene("Evening").getActions().get(0).isOn());

        say("save the current status of kitchen to evening scene");
        // Next adds the kitchen's two devices to the one bedroom action, giving three.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        assertEquals(3, scene("Evening").getActions().size());

        // An unknown room gives no_room_selected instead of the dialog.
        say("save the current status of garage to evening scene");
        assertEquals(app.getString(R.string.no_room_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sceneShortcutPerformsTheScene() {
        open(ROOMS + ",\"Scenes\":[{\"Name\":\"Party\"},{\"Name\":\"guogee_read\"},{\"Name\":\"guogee_home\"}]}", true);
        // Only built-in scenes get shortcuts, labelled Read and Home. Party gets none, and the
        // third slot is hidden.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.lin_scence).getVisibility());
        assertEquals("Read", ((TextView) voice.findViewById(R.id.scene_one_text)).getText().toString());
        assertEquals("Home", ((TextView) voice.findViewById(R.id.scene_two_text)).getText().toString());
        assertEquals(View.GONE, voice.findViewById(R.id.scene_view_three).getVisibility());

        // The kitchen is saved into Home with the light on and the fan off, then set the other
        // way, so performing Home must bring the saved state back.
        say("turn on the kitchen light");
        say("turn off the kitchen fan");
        say("save the current status of kitchen to home scene");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        say("turn off the kitchen light");
        say("turn on the kitchen fan");

        voice.findViewById(R.id.scene_two).performClick();
        Intent perform = shadowOf(voice).getNextStartedActivity();
        assertEquals(PerformSceneActivity.class.getName(), perform.getComponent().getClassName());
        Activity scene = Robolectric.buildActivity(PerformSceneActivity.class, perform).setup().get();
        assertEquals("Home", ((TextView) scene.findViewById(R.id.sceneName)).getText().toString());
        assertTrue(isOn("Kitchen", "Light"));
        assertFalse(isOn("Kitchen", "Fan"));
    }

    @Test
    public void withoutBuiltInScenesTheHintShows() {
        open(ROOMS + ",\"Scenes\":[{\"Name\":\"Party\"}]}", true);
        // With no built-in scene, the shortcut bar is hidden and the hint shows in its place.
        assertEquals(View.GONE, voice.findViewById(R.id.lin_scence).getVisibility());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.lin_text).getVisibility());
    }

    @Test
    public void spokenSceneNamePerformsIt() {
        open(ROOMS + ",\"Scenes\":[{\"Name\":\"guogee_home\",\"Actions\":[{\"Room\":\"Bedroom\",\"Name\":\"Light\",\"On\":true}]}]}", false);
        // Saying home performs the built-in home scene and answers OK.
        say("home");
        assertTrue(isOn("Bedroom", "Light"));
        assertEquals(List.of("right: home", "left: OK"), chat());
    }
}
