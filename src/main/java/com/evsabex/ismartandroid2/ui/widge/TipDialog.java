package com.evsabex.ismartandroid2.ui.widge;

/**
 * A dialog-themed screen: the message in TipMessage and an OK button that closes it.
 */
public class TipDialog extends CustomDialog {

    /**
     * Set in the constructor because CustomDialog reads tipKey in onCreate, which runs later.
     */
    public TipDialog() {
        tipKey = "TipMessage";
    }
}
