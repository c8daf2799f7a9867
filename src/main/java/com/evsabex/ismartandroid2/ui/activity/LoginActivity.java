/*
 * Reads the typed name and password and sends them, with the push client id, to
 * RemoteUserService.CheckLogin, then handles the JSON reply in the callback. A successful reply
 * saves the login in the CONFIG preferences, builds an iSmartUser for the application, reloads
 * rooms and scenes, and closes with result 200. Every other outcome shows a toast and keeps the
 * screen open for another try. The forgetPassword view either opens the reset flow or is hidden
 * when the caller asks.
 */
package com.evsabex.ismartandroid2.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.remoteControlService.AsyncHttpResponseHandler;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.guogee.ismartandroid2.utils.Constant;
import com.guogee.pushclient.SDKUtils;
import com.evsabex.ismartandroid2.R;
import com.evsabex.ismartandroid2.iSmartApplication;
import com.evsabex.ismartandroid2.iSmartUser;
import com.evsabex.ismartandroid2.ui.settings.ForgetPasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a login name and password; success returns result 200, leaving gives result 0.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText loginNameEdit;
    private EditText pwdEdit;
    private SharedPreferences loginPreferences;
    private iSmartApplication isapp;
    /**
     * Passed to CheckLogin as its encryption flag and never changed here.
     */
    private int enCrypt = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        loginPreferences = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        isapp = (iSmartApplication) getApplication();
        loginNameEdit = (EditText) findViewById(R.id.loginNameEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        View forgetPassword = findViewById(R.id.forgetPassword);
        // With hideForgetPassword set, the link is hidden and gets no click listener, so it can
        // never open ForgetPasswordActivity.
        if (getIntent().getBooleanExtra("hideForgetPassword", false)) {
            forgetPassword.setVisibility(View.GONE);
        } else {
            forgetPassword.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                login();
                break;
            case R.id.forgetPassword:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    private void login() {
        final String loginName = loginNameEdit.getText().toString();
        final String loginPassword = pwdEdit.getText().toString();
        // The same type is saved with the login, so later reads see the one used here.
        final int user_type = Constant.USER_TYPE_DEFAULT;
        RemoteUserService.CheckLogin(loginName, enCrypt, loginPassword, SDKUtils.getCID(getApplicationContext()), user_type, "", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // Two checks run in order: result false shows login_err, then AllowLogin false
                    // shows login_fail. Either one leaves the screen open and saves nothing.
                    if (!json.getBoolean("result")) {
                        Toast.makeText(LoginActivity.this, R.string.login_err, Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject jobj = json.getJSONObject("value");
                    if (!jobj.getBoolean("AllowLogin")) {
                        Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The preferences are committed before MobileNo and id are read, so a reply
                    // lacking those keys keeps the saved login yet ends in the login_fail toast
                    // from the catch.
                    SharedPreferences.Editor editPref = loginPreferences.edit();
                    editPref.putInt("user_type", user_type);
                    editPref.putString("login_name", loginName);
                    editPref.putString("login_password", loginPassword);
                    editPref.commit();
                    iSmartUser ismartUser = new iSmartUser();
                    ismartUser.setEmail(jobj.getString("MobileNo"));
                    ismartUser.setLoginID(jobj.getString("id"));
                    ismartUser.setPassword(loginPassword);
                    ismartUser.setUserName(loginName);
                    isapp.setIsmartuser(ismartUser);
                    Toast.makeText(LoginActivity.this, R.string.login_successful, Toast.LENGTH_LONG).show();
                    // Rooms and scenes are reinitialised and the room-reload flag is set before
                    // the result is returned and the screen closes.
                    RoomManager.getInstance(isapp).reInitData();
                    SceneManager.getInstance(isapp).reInitData();
                    isapp.setRoomFragmentsModify(true);
                    // Result 200 is set on this path only, right before finish, so the caller
                    // receives it.
                    setResult(200, new Intent());
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A transport failure gets the same login_fail toast as a refused login.
                Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
            }
        });
    }
}
