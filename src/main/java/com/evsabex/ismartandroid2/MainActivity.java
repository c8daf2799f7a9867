/*
 * Shows the main layout and, from voice, starts the voice screen with the showSceneButton extra
 * set to true; it keeps no state of its own.
 */
package com.evsabex.ismartandroid2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsabex.ismartandroid2.ui.activity.VoiceActivity;

/**
 * The main screen: opens voice control with its scene shortcuts.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
    }

    /**
     * The view argument only fits the click-handler signature and is never read.
     */
    public void voice(View view) {
        Intent intent = new Intent(this, VoiceActivity.class);
        intent.putExtra("showSceneButton", true);
        startActivity(intent);
    }
}
