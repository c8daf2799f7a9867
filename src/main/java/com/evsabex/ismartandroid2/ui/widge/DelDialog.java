/*
 * Holds one shared request code, 2, as a constant.
 */
package com.evsabex.ismartandroid2.ui.widge;

/**
 * The request code under which screens open their tip dialogs.
 */
public class DelDialog {
    public static final int RESULTCODE = 2;
}
