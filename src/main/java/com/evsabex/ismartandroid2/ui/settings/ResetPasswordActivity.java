/*
 * Checks the two typed passwords locally, then sends the new one with the phoneNumber and
 * VerifyCode extras to RemoteUserService.ResetPasswordByPhone. Only a reply with result true
 * closes the screen. A rejection shows the message for its errno, and unreadable replies or
 * transport failures show network_error, leaving the fields for another try.
 */
package com.evsabex.ismartandroid2.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.guogee.ismartandroid2.remoteControlService.AsyncHttpResponseHandler;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.guogee.ismartandroid2.utils.NetworkUtils;
import com.guogee.ismartandroid2.utils.SystemUtil;
import com.evsabex.ismartandroid2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for the account of phoneNumber, with the VerifyCode sent to that phone.
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {
    private EditText pwdEdit;
    private EditText pwdAgainEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_layout);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        pwdAgainEdit = (EditText) findViewById(R.id.pwdAgainEdit);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For example, abc 12 fails on both its length and its space, while abcdef typed in both
        // fields passes. Only the plain space character is refused, not other whitespace.
        String password = pwdEdit.getText().toString();
        // The rules of RegisterActivity's password fields: 6 to 18 characters, no spaces, typed twice.
        if (password.length() < 6 || password.length() > 18 || password.contains(" ")
                || !password.equals(pwdAgainEdit.getText().toString())) {
            SystemUtil.toast(this, R.string.password_invalid, Toast.LENGTH_SHORT);
            return;
        }
        // The extras are sent as they came; nothing here checks that the caller supplied them.
        RemoteUserService.ResetPasswordByPhone(getIntent().getStringExtra("phoneNumber"),
                getIntent().getStringExtra("VerifyCode"), password, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            if (json.getBoolean("result")) {
                                SystemUtil.toast(ResetPasswordActivity.this, R.string.reset_password_successful, Toast.LENGTH_LONG);
                                finish();
                            } else {
                                // On a rejection the screen stays open, and the text comes from
                                // NetworkUtils for the errno the server gives.
                                SystemUtil.toast(ResetPasswordActivity.this, NetworkUtils.getMessageByErrCode(json.getInt("errno")), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks result or errno, is shown as a
                            // network error, the same as a failed request.
                            SystemUtil.toast(ResetPasswordActivity.this, R.string.network_error, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        SystemUtil.toast(ResetPasswordActivity.this, R.string.network_error, Toast.LENGTH_LONG);
                    }
                });
    }
}
