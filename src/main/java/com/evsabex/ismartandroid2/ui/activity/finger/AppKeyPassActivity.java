/*
 * Compares the typed text with the APP_LOCK_PASS preference on each OK press, and either returns
 * result 300 or clears the field for another try.
 */
package com.evsabex.ismartandroid2.ui.activity.finger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.guogee.ismartandroid2.utils.SystemUtil;
import com.evsabex.ismartandroid2.R;

/**
 * The app lock's passcode. Started with APP_LOCK_PASS 1 it checks the typed passcode against the
 * saved one: only a right one gives result 300.
 */
public class AppKeyPassActivity extends Activity implements View.OnClickListener {
    private EditText passEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_key_pass);
        passEdit = (EditText) findViewById(R.id.passEdit);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The passcode is read on every press, so one changed elsewhere applies without reopening
        // this screen.
        String saved = getSharedPreferences("CONFIG", MODE_PRIVATE).getString("APP_LOCK_PASS", "");
        // Both conditions must hold. A caller that did not pass APP_LOCK_PASS 1 gets the extra's
        // default 0, so every press shows app_lock_wrong.
        if (getIntent().getIntExtra("APP_LOCK_PASS", 0) == 1 && passEdit.getText().toString().equals(saved)) {
            setResult(300);
            finish();
        } else {
            SystemUtil.toast(this, R.string.app_lock_wrong, Toast.LENGTH_SHORT);
            passEdit.setText("");
        }
    }
}
