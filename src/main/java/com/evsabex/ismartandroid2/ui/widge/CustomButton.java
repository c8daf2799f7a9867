/*
 * A plain Button with only the constructor that layout inflation calls, taking a Context and
 * attributes.
 */
package com.evsabex.ismartandroid2.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The voice screen's hold-to-talk button.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
