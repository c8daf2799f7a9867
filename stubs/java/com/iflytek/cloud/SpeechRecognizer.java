/*
 * Stand-in for the speech recognition engine and the microphone, which can't be had here. The
 * microphone's stand-in is hear(text), a test's or a try's own call: a recording started with
 * startListening hears that text, and stopListening delivers it later on the main looper as the
 * engine's JSON result, or an error when nothing was heard. Uploaded lexicon words are kept.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private static String heard = "";
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener recording;
    private String lexicon;

    /**
     * This stub always reports code 0 to the listener on the main looper, whereas the real engine
     * can report a nonzero error code when it fails to start.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        recognizer = new SpeechRecognizer();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0);
            }
        });
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** What the microphone hears during the next recording. */
    public static void hear(String text) {
        heard = text;
    }

    /**
     * Parameters are only kept here and nothing in this stub reads them, whereas the real engine
     * applies them to how it records and recognizes.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public int startListening(RecognizerListener listener) {
        recording = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        final RecognizerListener listener = recording;
        final String text = heard;
        if (listener == null) {
            return;
        }
        recording = null;
        heard = "";
        listener.onEndOfSpeech();
        post(new Runnable() {
            @Override
            public void run() {
                if (text.trim().isEmpty()) {
                    listener.onError(new SpeechError(10118, "Nothing was heard"));
                } else {
                    listener.onResult(new RecognizerResult(toEngineJson(text)), true);
                }
            }
        });
    }

    public void cancel() {
        recording = null;
    }

    public void destroy() {
        cancel();
        if (recognizer == this) {
            recognizer = null;
        }
    }

    public int updateLexicon(final String name, String words, final LexiconListener listener) {
        lexicon = words;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLexiconUpdated(name, null);
            }
        });
        return 0;
    }

    public String getLexicon() {
        return lexicon;
    }

    /** The engine's result shape: one "ws" entry a word, each with its candidate "cw". */
    private static String toEngineJson(String text) {
        JSONArray words = new JSONArray();
        for (String word : text.split("(?<=\\s)")) {
            JSONArray candidates = new JSONArray();
            candidates.add(new JSONObject().fluentPut("w", word).fluentPut("sc", 0));
            words.add(new JSONObject().fluentPut("bg", 0).fluentPut("cw", candidates));
        }
        return new JSONObject().fluentPut("sn", 1).fluentPut("ls", true).fluentPut("ws", words).toJSONString();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
