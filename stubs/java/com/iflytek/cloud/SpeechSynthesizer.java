/*
 * Stand-in for the speech synthesis engine, which can't be had here: each text it is asked to
 * speak is kept, and it counts as speaking for 60 ms a character or until stopSpeaking.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private final Map<String, String> parameters = new HashMap<>();
    private final List<String> spoken = new ArrayList<>();
    private boolean speaking;

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        synthesizer = new SpeechSynthesizer();
        SpeechRecognizer.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0);
            }
        });
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    /**
     * Parameters are only kept here and never read in this stub, whereas the real engine uses them
     * to set how it speaks.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** The listener of the real engine is not called: this stand-in makes no sound. */
    public int startSpeaking(String text, Object listener) {
        spoken.add(text);
        speaking = true;
        final int spokenCount = spoken.size();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (spoken.size() == spokenCount) {
                    speaking = false;
                }
            }
        }, 60L * text.length());
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        speaking = false;
    }

    public void destroy() {
        stopSpeaking();
        if (synthesizer == this) {
            synthesizer = null;
        }
    }

    public List<String> getSpoken() {
        return spoken;
    }
}
