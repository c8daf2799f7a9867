/*
 * Reads its message from the extra named by tipKey and its button label from cancleText, falling
 * back to the ok string; pressing the button finishes the screen.
 */
package com.evsabex.ismartandroid2.ui.widge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsabex.ismartandroid2.R;

/**
 * A dialog-themed screen: the message in replaceTip and one button labelled cancleText that closes it.
 */
public class CustomDialog extends Activity implements View.OnClickListener {
    /** The extra that holds the message. */
    protected String tipKey = "replaceTip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // getExtras gives null when the starter put no extras, so this screen must always be
        // started with some.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.dialogText)).setText(extras.getString(tipKey));
        Button button = (Button) findViewById(R.id.dialogButton);
        button.setText(extras.getString("cancleText", getString(R.string.ok)));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
