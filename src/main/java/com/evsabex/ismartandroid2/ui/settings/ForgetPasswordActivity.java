/*
 * Lets the user request a password-reset verification code for the typed phone number, or for an
 * email address when isChinese is false, then hands the number and the code to
 * ResetPasswordActivity. Two text watchers keep the email and code flags current, and checkOkBtn
 * enables ok only while both are true. Sending calls RemoteUserService.SendVerifyCode and at once
 * starts a countdown on the send button, driven by mCountHandler rescheduling itself each second
 * through countSeconds. An error reply shows TipDialog and calls resetEms to stop the countdown. A
 * countSeconds value of 60 marks the idle state, and obtainEmsNumber only sends in that state.
 */
package com.evsabex.ismartandroid2.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.guogee.ismartandroid2.remoteControlService.AsyncHttpResponseHandler;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.guogee.ismartandroid2.utils.NetworkUtils;
import com.guogee.ismartandroid2.utils.NumberUtil;
import com.guogee.ismartandroid2.utils.SystemUtil;
import com.evsabex.ismartandroid2.R;
import com.evsabex.ismartandroid2.iSmartApplication;
import com.evsabex.ismartandroid2.ui.widge.DelDialog;
import com.evsabex.ismartandroid2.ui.widge.TipDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    private TextView testTag;
    private EditText mEtPhoneNumber;
    private EditText verifycode;
    private ImageView emailCheck;
    private Button ok;
    private Button sendverifycode;
    /**
     * True while the address field passes validation, as a mobile number or as an email pattern
     * depending on isChinese; only the text watcher sets it.
     */
    private boolean email = false;
    /**
     * True while the verification code field is non-empty; checkOkBtn needs this and email
     * together before ok can be used.
     */
    private boolean code = false;
    private boolean isChinese = false;
    private String cellPhone;//需要发送验证码的手机号
    /**
     * 60 means no countdown is running. The handler counts down to 0 and then restores 60, so any
     * other value means a countdown is in progress.
     */
    private int countSeconds = 60;//60秒倒计时
    private ProgressDialog progressDialog;
    private iSmartApplication isapp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The cast throws ClassCastException if the application object is not an
        // iSmartApplication.
        isapp = (iSmartApplication) getApplicationContext();
        // isChinese decides, in onTextChanged, whether the field is checked with
        // NumberUtil.isMobileNO or with the email regexes, and in initView whether the label and
        // hint use phone wording.
        if ("CN".equals(iSmartApplication.AppVersion)) {
            isChinese = true;
        } else {
            isChinese = true;
        }
        initView();
    }

    private void initView() {
        ImageButton mBtnBack = (ImageButton) findViewById(R.id.backBtn);
        testTag = (TextView) this.findViewById(R.id.register_tag);
        emailCheck = (ImageView) findViewById(R.id.emailCheck);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        verifycode = (EditText) findViewById(R.id.verifycode);
        ok = (Button) findViewById(R.id.ok);
        sendverifycode = (Button) findViewById(R.id.sendverifycode);
        if (isChinese) {
            testTag.setText("手机号");
            mEtPhoneNumber.setHint("请输入注册手机号码");
        }
        mBtnBack.setOnClickListener(this);
        emailCheck.setOnClickListener(this);
        // Each watcher stores the id of the field it watches, so one class can serve both fields
        // through the switch in onTextChanged.
        mEtPhoneNumber.addTextChangedListener(new TextWatcherListener(mEtPhoneNumber.getId()));
        verifycode.addTextChangedListener(new TextWatcherListener(verifycode.getId()));
        ok.setOnClickListener(this);
        // Both buttons start disabled, and ok starts with the dimmed _c background; the watchers
        // enable them once the input is valid.
        ok.setClickable(false);
        ok.setBackgroundResource(R.drawable.zq_public_green_btn_c);
        sendverifycode.setClickable(false);
        sendverifycode.setOnClickListener(this);
        sendverifycode.setClickable(false);
    }

    /**
     * Runs after every text change, so ok's clickability and background always follow the current
     * email and code flags.
     */
    private void checkOkBtn() {
        if (email && code) {
            ok.setClickable(true);
            ok.setBackgroundResource(R.drawable.zq_public_green_btn);
        } else {
            ok.setClickable(false);
            ok.setBackgroundResource(R.drawable.zq_public_green_btn_c);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                this.finish();
                break;
            // emailCheck is clickable only after invalid input. Clearing the text fires the
            // watcher, which makes the icon visible and sets email false; hiding the icon after
            // that call keeps it hidden.
            case R.id.emailCheck:
                mEtPhoneNumber.setText("");
                mEtPhoneNumber.requestFocus();
                emailCheck.setVisibility(View.GONE);
                break;
            case R.id.sendverifycode:
                // 获取验证码
                obtainEmsNumber();
                break;
            // The code is not checked here. It goes to ResetPasswordActivity under "VerifyCode"
            // and the number under "phoneNumber", and finish removes this screen from the back
            // stack.
            case R.id.ok:
                progressDialog = ProgressDialog.show(ForgetPasswordActivity.this, getResources().getString(R.string.is_requesting_data),
                        getResources().getString(R.string.please_wait), true, false);
                Bundle bundle = new Bundle();
                bundle.putString("VerifyCode", verifycode.getText().toString());
                bundle.putString("phoneNumber", mEtPhoneNumber.getText().toString());
                Intent in = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
                in.putExtras(bundle);
                startActivity(in);
                progressDialog.dismiss();
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void obtainEmsNumber() {

        // Taps during a countdown are ignored because countSeconds is below 60, even if the
        // watcher has made the button clickable again.
        if (countSeconds == 60) {
            cellPhone = mEtPhoneNumber.getText().toString();
            if ("".equals(cellPhone)) {
                SystemUtil.toast(ForgetPasswordActivity.this, getString(R.string.input_cellphone_error_tip), Toast.LENGTH_SHORT);
            } else {
                // The countdown starts without waiting for the server's reply. An error reply in
                // onSuccess undoes it through resetEms.
                sendVerifyCode();
                startCountBack();
            }
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode() {
        // 收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // The button stays unclickable until the handler reaches zero, resetEms runs, or the
        // watcher re-validates the field.
        sendverifycode.setClickable(false);
        // Sends the number with the "resetpassword" purpose, the app name and the device locale's
        // country code. The reply arrives through the anonymous handler below.
        RemoteUserService.SendVerifyCode(
                mEtPhoneNumber.getText().toString(),
                "resetpassword", getResources().getString(R.string.app_name),
                getResources().getConfiguration().locale.getCountry(), 0, "1",
                "daling", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error, String content) {
                // Skips the dialog when the activity is already finishing, so no TipDialog is
                // started from a closing screen.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Bundle bd = new Bundle();
                            bd.putString("TipMessage",
                                    getResources().getString(
                                            R.string.send_verifycode_failed));
                            Intent i = new Intent(
                                    ForgetPasswordActivity.this,
                                    TipDialog.class);
                            i.putExtras(bd);
                            // The result comes back to onActivityResult, which only calls super,
                            // so closing the tip changes no state here.
                            startActivityForResult(i, DelDialog.RESULTCODE);
                        }

                    });
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
                Bundle bd = new Bundle();
                boolean showDialog = false;
                int index = 4;
                // Status 200 with result true shows nothing. Status 200 with
                // {"result":false,"errno":3} sets index to 3 and shows that error's message. Any
                // other status shows the generic failure text. Unparsable JSON only prints the
                // stack trace, with no dialog.
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (!json.getBoolean("result")) {
                            index = json.getInt("errno");
                            bd.putString("TipMessage", getResources()
                                    .getString(
                                            NetworkUtils
                                                    .getMessageByErrCode(index)));
                            showDialog = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showDialog = true;
                    bd.putString("TipMessage", getResources().getString(
                            R.string.send_verifycode_failed));
                }

                // resetEms runs before the tip opens, so the send button is usable again once the
                // user closes the dialog.
                if (showDialog && !isFinishing()) {
                    resetEms();
                    Intent i = new Intent(ForgetPasswordActivity.this,
                            TipDialog.class);
                    i.putExtras(bd);
                    startActivityForResult(i, DelDialog.RESULTCODE);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Revalidates one field on every edit and then calls checkOkBtn.
     */
    private class TextWatcherListener implements TextWatcher {

        private int id;

        public TextWatcherListener(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (id) {
                case R.id.et_phoneNumber:
                    emailCheck.setVisibility(View.VISIBLE);
                    if (!isChinese) {
                        if (((mEtPhoneNumber.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-zA-Z]+")) || (mEtPhoneNumber
                                .getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-zA-Z]+\\.+[a-zA-Z]+")))
                                && mEtPhoneNumber.getText().length() > 0) {
                            emailCheck.setClickable(false);
                            emailCheck.setBackgroundResource(R.drawable.zq_setting_ok_icon);
                            email = true;
                            sendverifycode.setClickable(true);
                        } else {
                            emailCheck.setClickable(true);
                            emailCheck.setBackgroundResource(R.drawable.zq_setting_erro_icon);
                            email = false;
                            sendverifycode.setClickable(false);
                        }
                    } else {
                        // Valid input shows the ok icon and makes it unclickable, sets email and
                        // enables sending. Invalid input shows the error icon and makes it
                        // clickable, so a tap clears the field.
                        if (NumberUtil.isMobileNO(mEtPhoneNumber.getText().toString())
                                && mEtPhoneNumber.getText().length() > 0) {
                            emailCheck.setClickable(false);
                            emailCheck.setBackgroundResource(R.drawable.zq_setting_ok_icon);
                            email = true;
                            sendverifycode.setClickable(true);
                        } else {
                            emailCheck.setClickable(true);
                            emailCheck.setBackgroundResource(R.drawable.zq_setting_erro_icon);
                            email = false;
                            sendverifycode.setClickable(false);
                        }
                    }
                    break;
                case R.id.verifycode:
                    String mVerifyCode = verifycode.getText().toString();
                    // Any non-empty text counts as a code; length and format are not checked here.
                    if (!"".equals(mVerifyCode) && mVerifyCode.length() > 0) {
                        code = true;
                    } else {
                        code = false;
                    }
                    break;
            }
            checkOkBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so ticks
     * run where the views can be touched.
     */
    private Handler mCountHandler = new Handler()//控制验证码重新获取倒计时
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // From 60, the first tick shows 59 and queues the next tick one second later. After
            // the tick that shows 0, one more tick restores 60, re-enables the button and shows
            // the resend text.
            if (countSeconds > 0) {
                --countSeconds;
                sendverifycode.setText("" + countSeconds);
                mCountHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countSeconds = 60;
                sendverifycode.setClickable(true);
                sendverifycode.setText(R.string.code_send_again);
            }
        }
    };

    /**
     * sendEmptyMessage has no delay, so the first tick follows almost at once, and "60" is
     * replaced by 59 right away.
     */
    private void startCountBack() {
        //开始倒计时，按钮显示剩余秒数

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sendverifycode.setText("" + countSeconds);
                mCountHandler.sendEmptyMessage(0);
                sendverifycode.setBackgroundResource(R.drawable.zq_public_green_btn3_a);
            }
        });
    }

    private void resetEms() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sendverifycode.setText(R.string.code_send_again);//重新获取
                // Dropping the queued tick ends the self-rescheduling chain. Setting 60 afterwards
                // returns to the idle state that obtainEmsNumber checks.
                mCountHandler.removeCallbacksAndMessages(null);
                sendverifycode.setClickable(true);
                sendverifycode.setBackgroundResource(R.drawable.zq_send_email_code_selector);
                countSeconds = 60;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the chain stops and no message updates the button after the
        // activity is destroyed.
        mCountHandler.removeCallbacksAndMessages(null);
    }
}
