/*
 * Holds a reply's text, fixed at construction, with two flags, isLeft and isOk, that start false
 * and are set afterwards through their setters.
 */
package com.evsabex.ismartandroid2.adapter;

/**
 * A reply of the voice screen, waiting to be listed and spoken.
 */
public class VoiceCmdData {
    private final String result;
    private boolean isLeft;
    private boolean isOk;

    public VoiceCmdData(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public boolean getIsLeft() {
        return isLeft;
    }

    public void setIsLeft(boolean isLeft) {
        this.isLeft = isLeft;
    }

    public boolean getIsOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }
}
