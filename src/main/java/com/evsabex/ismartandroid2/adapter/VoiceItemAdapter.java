/*
 * An immutable chat line whose text, side and isOk are all fixed by the constructor; the adapter
 * reads only the text and the side.
 */
package com.evsabex.ismartandroid2.adapter;

/**
 * One line of the voice chat: on the left the app's reply, on the right what was heard.
 */
public class VoiceItemAdapter {
    private final String text;
    private final boolean isLeft;
    private final boolean isOk;

    public VoiceItemAdapter(String text, boolean isLeft, boolean isOk) {
        this.text = text;
        this.isLeft = isLeft;
        this.isOk = isOk;
    }

    public String getText() {
        return text;
    }

    public boolean isLeft() {
        return isLeft;
    }
}
