/*
 * Displays the scene passed in the scene extra under its shown name. When startNow is set, it also
 * performs the scene through VoiceManager and shows scene_performed.
 */
package com.evsabex.ismartandroid2.ui.activity.scene;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.model.Scene;
import com.evsabex.ismartandroid2.R;
import com.evsabex.ismartandroid2.voice.VoiceManager;

/**
 * Shows a scene; with startNow it performs it at once, with the actions stored for it now.
 */
public class PerformSceneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perform_scene);
        Scene scene = (Scene) getIntent().getSerializableExtra("scene");
        ((TextView) findViewById(R.id.sceneName)).setText(VoiceManager.shownName(this, scene.getName()));
        if (getIntent().getBooleanExtra("startNow", false)) {
            // The passed copy is swapped for the stored scene with exactly the same stored name,
            // the last one if several match. If none matches, the passed scene's own actions are
            // used.
            for (Scene stored : SceneManager.getInstance(this).getScenes()) {
                if (stored.getName().equals(scene.getName())) {
                    scene = stored;
                }
            }
            VoiceManager.performScene(this, scene);
            ((TextView) findViewById(R.id.sceneState)).setText(R.string.scene_performed);
        }
    }
}
