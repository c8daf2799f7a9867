/*
 * Drives account registration by phone: the user enters a phone number, asks for an SMS code,
 * fills in a login name and password twice, then submits. Each field's TextWatcherListener
 * re-validates its input and sets or clears one bit in flag, and checkRegisterBtn enables the
 * register button only when all four bits are set. Submitting calls
 * RemoteUserService.RegisterUserByPhone; on an accepted result the credentials are saved to the
 * "CONFIG" preferences and a CustomDialog is shown, whose return through onActivityResult starts
 * login(). A successful login stores an iSmartUser on the application, reloads room and scene
 * data, returns result 200 and finishes. A Handler-driven 60-second countdown on the send button
 * limits how often a code can be requested.
 */
package com.evsabex.ismartandroid2.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.remoteControlService.AsyncHttpResponseHandler;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.guogee.ismartandroid2.utils.Constant;
import com.guogee.ismartandroid2.utils.GLog;
import com.guogee.ismartandroid2.utils.NetworkUtils;
import com.guogee.ismartandroid2.utils.NumberUtil;
import com.guogee.ismartandroid2.utils.SystemUtil;
import com.guogee.pushclient.SDKUtils;
import com.guogee.xgtpush.Init.InitXingGe;
import com.guogee.xgtpush.Init.RegisterCallback;
import com.evsabex.ismartandroid2.R;
import com.evsabex.ismartandroid2.iSmartApplication;
import com.evsabex.ismartandroid2.iSmartUser;
import com.evsabex.ismartandroid2.ui.widge.CustomDialog;
import com.evsabex.ismartandroid2.ui.widge.DelDialog;
import com.evsabex.ismartandroid2.ui.widge.TipDialog;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener{
    private ImageView phoneCheck;
    private ImageView loginNameCheck;
    private ImageView pwdCheck;
    private ImageView pwdAgainCheck;
    private EditText loginNameEdit;
    private Button registerBtn;
    /**
     * Bit mask of valid fields: 0x01 login name, 0x02 password, 0x04 matching confirmation, 0x08
     * phone number; 0x0F means every field is valid.
     */
    private byte flag = 0x00;
    private EditText pwdEdit;
    private EditText pwdAgainEdit;
    private ProgressDialog progressDialog;
    private Handler mCountHandler;
    private String cellPhone;
    private EditText phoneEditText;
    private EditText emsEditText;
    private Button emsBtn;
    /**
     * Countdown state for the send-code button; the value 60 also means no countdown is running,
     * which obtainEmsNumber relies on.
     */
    private int countSeconds = 60;
    private SharedPreferences loginPreferences;
    private iSmartApplication isapp;
    /**
     * Passed unchanged as the encryption argument to both the register and the login request.
     */
    private int enCrypt = 1;
    public static final String COMPANY = "daling";
    public static final String ACTION_KIND = "register";
    private boolean isChinese = true;
    /**
     * Despite its name, true only while the first password field holds a valid password; the
     * confirmation check requires it.
     */
    private boolean isSame = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // Holds user_type, login_name, login_password and user_email, shared by registration and
        // login.
        loginPreferences = this.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);

        // A "MobileNo" extra pre-sets cellPhone, so registration can use it even when no code is
        // requested on this screen.
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
        	cellPhone = bundle.getString("MobileNo");
        }
        isapp = (iSmartApplication) getApplication();
        // Each message shows one tick and schedules the next 1000 ms later; startCountBack sends
        // the first message.
        mCountHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Trace: starting at 60 the button shows 59, 58, … down to 0, and the message
                // after 0 takes the else branch, so the button is locked for about 61 seconds.
                if (countSeconds > 0) {
                    --countSeconds;
                    emsBtn.setText(countSeconds + "");
                    mCountHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    countSeconds = 60;
                    emsBtn.setClickable(true);
                    emsBtn.setText(R.string.code_send_again);
                }
            }
        };
        initView();
    }

    /**
     * Finds the views, routes every click to onClick, and gives each input field its own watcher
     * keyed by view id.
     */
    private void initView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        phoneCheck = (ImageView) findViewById(R.id.phoneCheck);
        loginNameCheck = (ImageView) findViewById(R.id.loginNameCheck);
        pwdCheck = (ImageView) findViewById(R.id.pwdCheck);
        pwdAgainCheck = (ImageView) findViewById(R.id.pwdAgainCheck);
        registerBtn = (Button)findViewById(R.id.registerBtn);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        emsEditText = (EditText) findViewById(R.id.et_ems);
        emsBtn = (Button)findViewById(R.id.bt_send);
        emsBtn.setOnClickListener(this);
        phoneCheck.setOnClickListener(this);
        loginNameCheck.setOnClickListener(this);
        pwdCheck.setOnClickListener(this);
        pwdAgainCheck.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        // The register button starts disabled and greyed until checkRegisterBtn sees flag reach
        // 0x0F.
        registerBtn.setClickable(false);
        registerBtn.setBackgroundResource(R.drawable.zq_public_green_btn_c);
        loginNameEdit = (EditText) findViewById(R.id.loginNameEdit);
        setEditTextInhibitInputSpeChat(loginNameEdit);
        pwdEdit = (EditText)findViewById(R.id.pwdEdit);
        pwdAgainEdit = (EditText)findViewById(R.id.pwdAgainEdit);
        // The id passed in is what the watcher's switch uses to decide which field to validate.
        loginNameEdit.addTextChangedListener(new TextWatcherListener(loginNameEdit.getId()));
        pwdEdit.addTextChangedListener(new TextWatcherListener(pwdEdit.getId()));
        pwdAgainEdit.addTextChangedListener(new TextWatcherListener(pwdAgainEdit.getId()));
        phoneEditText.addTextChangedListener(new TextWatcherListener(phoneEditText.getId()));
        emsEditText.addTextChangedListener(new TextWatcherListener(emsEditText.getId()));
    }

    /**
     * Installs an InputFilter that rejects punctuation in the login name; returning an empty
     * string drops the whole inserted text, while returning null keeps it unchanged.
     */
    private void setEditTextInhibitInputSpeChat(EditText et) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                // The class lists ASCII punctuation as well as full-width punctuation, so both
                // keyboard layouts are blocked; find() rejects a paste that contains any one of
                // them.
                String speChat = "[`~!#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find())
                    return "";
                else
                    return null;
            }
        };
        // setFilters replaces the field's whole filter array, so any filter declared in the layout
        // for this field no longer applies.
        et.setFilters(new InputFilter[]{filter});
    }

    /**
     * The check icons are only clickable while they show the error icon, so a click on one clears
     * an invalid field and puts focus back into it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginNameCheck:
                loginNameEdit.setText("");
                loginNameEdit.requestFocus();
                loginNameCheck.setVisibility(View.GONE);
                break;
            case R.id.phoneCheck:
                phoneEditText.setText("");
                phoneEditText.requestFocus();
                phoneCheck.setVisibility(View.GONE);
                break;
            case R.id.pwdAgainCheck:
                pwdAgainEdit.setText("");
                pwdAgainEdit.requestFocus();
                pwdAgainCheck.setVisibility(View.GONE);
                break;
            case R.id.pwdCheck:
                pwdEdit.setText("");
                pwdEdit.requestFocus();
                pwdCheck.setVisibility(View.GONE);
                break;
            // The progress dialog is not cancelable and stays up through registration, the success
            // dialog and login; the callbacks of registerAndlogin and login dismiss it.
            case R.id.registerBtn:
                progressDialog =  ProgressDialog.show(RegisterActivity.this, getResources().getString(R.string.is_requesting_data), getResources().getString(R.string.please_wait),
                        true,false);
                registerAndlogin();
                break;
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.bt_send:
                obtainEmsNumber();
                break;
        }
    }

    /**
     * Ignored while a countdown runs (countSeconds below 60); otherwise it captures the phone
     * number into cellPhone, which registration sends later.
     */
    private void obtainEmsNumber() {
        if(countSeconds == 60){
            cellPhone = phoneEditText.getText().toString();
            if("".equals(cellPhone)){
                SystemUtil.toast(RegisterActivity.this , getString(R.string.input_cellphone_error_tip), Toast.LENGTH_SHORT);
                return;
            }
            sendVerifyCode();
            startCountBack();
        }
    }

    /**
     * Validates one field per instance and updates its check icon and its bit in flag; every text
     * change ends in checkRegisterBtn.
     */
    private class TextWatcherListener implements TextWatcher{
        private int id;
        public TextWatcherListener(int id){
            this.id  = id;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (id){
                // Phone validity, as judged by NumberUtil.isMobileNO, also decides whether the
                // send-code button can be clicked.
                case R.id.et_phone:
                    phoneCheck.setVisibility(View.VISIBLE);
                    boolean isMobileNO = NumberUtil.isMobileNO(phoneEditText.getText().toString());
                    if(isMobileNO){
                        phoneCheck.setClickable(false);
                        phoneCheck.setBackgroundResource(R.drawable.zq_setting_ok_icon);
                        emsBtn.setClickable(true);
                        flag |= 0x08;
                    }else{
                        phoneCheck.setClickable(true);
                        phoneCheck.setBackgroundResource(R.drawable.zq_setting_erro_icon);
                        emsBtn.setClickable(false);
                        flag &= 0x07;
                    }
                    break;
                case R.id.loginNameEdit:
                    loginNameCheck.setVisibility(View.VISIBLE);
                    // Counts bytes, not characters, of the trimmed name; "abcd" gives 4 and
                    // passes, "abc" gives 3 and fails, and under Android's UTF-8 default two
                    // Chinese characters give 6 and pass.
                    int length = loginNameEdit.getText().toString().trim().getBytes().length;
                    if(length>3 && length <= 24){
                        loginNameCheck.setClickable(false);
                        loginNameCheck.setBackgroundResource(R.drawable.zq_setting_ok_icon);
                        flag |= 0x01;
                    }else{                       
                        loginNameCheck.setClickable(true);
                        loginNameCheck.setBackgroundResource(R.drawable.zq_setting_erro_icon);
                        flag &= 0x0e;
                    }
                    break;
                case R.id.pwdEdit:
                    pwdCheck.setVisibility(View.VISIBLE);
                    // Accepts 6 to 18 characters with no space; for example, a 5-character
                    // password clears bit 0x02, so a full flag of 0x0F becomes 0x0D and the
                    // register button turns off.
                    if(pwdEdit.getText().toString().length() > 5 && pwdEdit.getText().toString().length() < 19 &&!pwdEdit.getText().toString().contains(" ")) {
                        pwdCheck.setClickable(false);
                        pwdCheck.setBackgroundResource(R.drawable.zq_setting_ok_icon);
                        isSame = true;
                        flag |= 0x02;
                    }else{
                        pwdCheck.setClickable(true);
                        pwdCheck.setBackgroundResource(R.drawable.zq_setting_erro_icon);
                        isSame = false;
                        flag &= 0x0d;
                    }
                    // Editing the first password re-checks a non-empty confirmation; if the first
                    // password is invalid, the confirmation bit is left as it was, but bit 0x02 is
                    // already clear, so the button stays disabled.
                    if(pwdAgainEdit.getText().toString().length() > 0&& isSame){
                        pwdAgainCheck.setVisibility(View.VISIBLE);
                        if(pwdAgainEdit.getText().toString().equals(pwdEdit.getText().toString())){
                            pwdAgainCheck.setClickable(false);
                            pwdAgainCheck.setBackgroundResource(R.drawable.zq_setting_ok_icon);
                            flag |= 0x04;
                        }else{
                            pwdAgainCheck.setClickable(true);
                            pwdAgainCheck.setBackgroundResource(R.drawable.zq_setting_erro_icon);
                            flag &= 0x0b;
                        }
                    }
                    break;
                case R.id.pwdAgainEdit:
                    pwdAgainCheck.setVisibility(View.VISIBLE);
                    // The confirmation counts only when it equals the first password and the first
                    // password itself is valid (isSame).
                    if(pwdAgainEdit.getText().toString().equals(pwdEdit.getText().toString()) && pwdEdit.getText().toString().length() < 19 && isSame){
                        pwdAgainCheck.setClickable(false);
                        pwdAgainCheck.setBackgroundResource(R.drawable.zq_setting_ok_icon);
                        flag |= 0x04;
                    }else{
                        pwdAgainCheck.setClickable(true);
                        pwdAgainCheck.setBackgroundResource(R.drawable.zq_setting_erro_icon);
                        flag &= 0x0b;
                    }
                    break;
            }
            // The SMS code field has no case above, but its changes still re-run this check.
            checkRegisterBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Works on the byte value, so only the exact mask 0x0F (all four field bits set) enables the
     * button.
     */
    private void checkRegisterBtn(){
        if(flag == 0x0F){
            registerBtn.setClickable(true);
            registerBtn.setBackgroundResource(R.drawable.zq_public_green_btn);
        }else{
            registerBtn.setClickable(false);
            registerBtn.setBackgroundResource(R.drawable.zq_public_green_btn_c);
        }
    }

    /**
     * Sends cellPhone, the number captured when the code was requested or passed in as "MobileNo",
     * rather than re-reading the phone field.
     */
    private void registerAndlogin(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() is dereferenced directly, so a focused view is assumed to exist.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        final int user_type = loginPreferences.getInt("user_type", Constant.USER_TYPE_DEFAULT);
        final String loginPassword = pwdEdit.getText().toString();
        // The empty third argument is passed as is; the user type comes from preferences, falling
        // back to Constant.USER_TYPE_DEFAULT.
        RemoteUserService.RegisterUserByPhone(cellPhone,enCrypt,"", loginNameEdit.getText().toString(), loginPassword, emsEditText.getText().toString(), user_type, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, R.string.register_fail, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, final String content) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The response is expected to hold a boolean "result"; a missing key
                            // throws JSONException and falls into the generic failure toast below.
                            boolean result = new JSONObject(content).getBoolean("result");
                            GLog.d("TAG", "Login Status onSuccess. content = " + content);
                            if (result) {
                                // Registration counts as complete only when value.AllowLogin is
                                // also true; the progress dialog stays up because login follows.
                                boolean isAllowLogin = new JSONObject(content).getJSONObject("value")
                                        .getBoolean("AllowLogin");
                                if (isAllowLogin) {
                                    // Saves the new credentials before login so that login reads
                                    // the same user_type from preferences.
                                    SharedPreferences.Editor editPref = loginPreferences.edit();
                                    editPref.putInt("user_type", user_type);
                                    editPref.putString("login_name", loginNameEdit.getText().toString());
                                    editPref.putString("login_password",pwdEdit.getText().toString());
                                    editPref.commit();
                                    Bundle data = new Bundle();
                                    String replaceTip = getResources().getString(R.string.register_successful);
                                    data.putString("replaceTip",replaceTip); //自定义提示
                                    String cnacleText = getResources().getString(R.string.ok);
                                    data.putString("cancleText", cnacleText); //自定义取消键取值
                                    Intent intent = new Intent(getApplicationContext(), CustomDialog.class);//跳转到自定义对话框
                                    intent.putExtras(data); //把要显示的内容传到自定义对话框
                                    // request code 0 triggers the login in onActivityResult
                                    startActivityForResult(intent, 0);
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(RegisterActivity.this, R.string.register_fail, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                progressDialog.dismiss();
                                // On a rejected registration, "errno" is mapped to a message by
                                // NetworkUtils.getMessageByErrCode.
                                int errCode = new JSONObject(content).getInt("errno");
                                SystemUtil.toast(RegisterActivity.this , NetworkUtils.getMessageByErrCode(errCode) , Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(RegisterActivity.this, R.string.register_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Request code 0 comes from the registration success dialog; login starts whatever resultCode
     * that dialog returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0){
            login();
        }
    }

    /**
     * Logs in with the just-registered name and password, plus the stored user_email (empty if
     * absent) and the client id from SDKUtils.getCID.
     */
    private void login() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        final TelephonyManager tm = (TelephonyManager) isapp.getSystemService(Context.TELEPHONY_SERVICE);
        int user_type = loginPreferences.getInt("user_type", Constant.USER_TYPE_DEFAULT);
        String usermail = loginPreferences.getString("user_email", "");
        String loginPassword = pwdEdit.getText().toString();
        RemoteUserService.CheckLogin(loginNameEdit.getText().toString(), enCrypt, loginPassword, SDKUtils.getCID(getApplicationContext()), user_type, usermail, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, final String content) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean result = new JSONObject(content).getBoolean("result");
                            // The progress dialog shown at submit is dismissed here, once the
                            // login response has been read.
                            progressDialog.dismiss();
                            if (result) {
                                JSONObject jobj = new JSONObject(content).getJSONObject("value");
                                boolean isAllowLogin = jobj.getBoolean("AllowLogin");
                                if (isAllowLogin) {
                                    registerXGTPush();
                                    iSmartUser ismartUser = new iSmartUser();
                                    // The user's email field is filled from the response's
                                    // "MobileNo", and the login id from "id".
                                    ismartUser.setEmail(jobj.getString("MobileNo"));
                                    ismartUser.setLoginID(jobj.getString("id"));
                                    ismartUser.setPassword(pwdEdit.getText().toString());
                                    ismartUser.setUserName(loginNameEdit.getText().toString());
                                    isapp.setIsmartuser(ismartUser);
                                    Toast.makeText(RegisterActivity.this, R.string.login_successful, Toast.LENGTH_LONG).show();
                                    // Room and scene data are reloaded for the new user, and the
                                    // room fragments are flagged as modified so they refresh.
                                    RoomManager.getInstance(isapp).reInitData();
                                    SceneManager.getInstance(isapp).reInitData();
                                    isapp.setRoomFragmentsModify(true);
                                    Intent intent = new Intent();
                                    // Result code 200 tells the calling activity that registration
                                    // and login both succeeded.
                                    setResult(200, intent);
                                    RegisterActivity.this.finish();
                                } else {
                                    Toast.makeText(RegisterActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(RegisterActivity.this, R.string.login_err, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(RegisterActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
            @Override
            public void onFailure(Throwable error, String content) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, R.string.login_fail, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Starts push registration and saves the returned pid through SystemUtil.savePid; a failure is
     * ignored.
     */
    public void registerXGTPush() {
        InitXingGe.getInstance(this).register();
        InitXingGe.getInstance(this).setRegisterCallback(new RegisterCallback() {
            @Override
            public void onSuccess(String pid) {
                SystemUtil.savePid(RegisterActivity.this, pid);
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * Shows the starting value at once, then the handler's first message begins the one-second
     * ticks.
     */
    private void startCountBack() {
        RegisterActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emsBtn.setText(countSeconds + "");
                mCountHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Stops the countdown by removing every pending handler message and restores the idle state,
     * so a new code can be requested right away.
     */
    private void resetEms(){
        RegisterActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emsBtn.setText(R.string.code_send_again);
                mCountHandler.removeCallbacksAndMessages(null);
                emsBtn.setClickable(true);
                countSeconds = 60;
            }
        });
    }

    /**
     * 获取短信验证码
     */
    public void sendVerifyCode() {
        // Locks the send button before the request; on failure the button is unlocked through
        // resetEms, and on success it stays locked until the countdown ends.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        emsBtn.setClickable(false);
        // Sends the locale's country code, for example "CN" for a zh_CN locale.
        Locale locale = getResources().getConfiguration().locale;
        String countryCode = locale.getCountry();
        RemoteUserService.SendVerifyCode(cellPhone, ACTION_KIND, getResources().getString(R.string.app_name),
                countryCode, 0, "1",COMPANY, new AsyncHttpResponseHandler() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A transport failure unlocks the button at once, and a TipDialog explains
                        // it unless the activity is finishing.
                        resetEms();
                        if(!isFinishing()){
                            RegisterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String tip = getResources().getString(R.string.send_verifycode_failed);
                                    Bundle data = new Bundle();
                                    data.putString("TipMessage", tip);
                                    Intent intent = new Intent(RegisterActivity.this, TipDialog.class);//跳转到自定义对话框
                                    intent.putExtras(data); //把要显示得内容传到自定义对话框
                                    startActivityForResult(intent, DelDialog.RESULTCODE);
                                }
                            });
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        String tip = "";
                        Bundle data = new Bundle();
                        boolean isFailed = true;
                        // Outcomes: HTTP 200 with result true leaves the countdown running; result
                        // false shows the server's errno message; any other status shows the
                        // generic send-failure tip.
                        if (statusCode == 200) {
                            try {
                                JSONObject object = new JSONObject(content);
                                boolean success = object.getBoolean("result");
                                if (success) {
                                    isFailed = false;
                                } else {
                                    int errCode = object.getInt("errno");
                                    tip = getResources().getString(NetworkUtils.getMessageByErrCode(errCode));
                                    data.putString("TipMessage", tip);
                                }
                            } catch (JSONException e) {
                                // A response that cannot be parsed is treated as sent: no tip is
                                // shown and the countdown keeps running.
                                e.printStackTrace();
                                isFailed = false;
                            }
                        } else {
                            tip = getResources().getString(R.string.send_verifycode_failed);
                            data.putString("TipMessage", tip);
                        }
                        // Only a real failure unlocks the button and shows TipDialog, and never
                        // while the activity is finishing.
                        if (isFailed && !isFinishing()) {
                        	resetEms();
                            Intent intent = new Intent(RegisterActivity.this, TipDialog.class);
                            intent.putExtras(data);
                            startActivityForResult(intent, DelDialog.RESULTCODE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the handler does not update the button of a
        // destroyed activity.
        mCountHandler.removeCallbacksAndMessages(null);
    }
}
