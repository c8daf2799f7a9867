/*
 * Stand-in for the speech SDK's callback of a lexicon upload; error is null on success.
 */
package com.iflytek.cloud;

public interface LexiconListener {

    void onLexiconUpdated(String lexiconId, SpeechError error);
}
