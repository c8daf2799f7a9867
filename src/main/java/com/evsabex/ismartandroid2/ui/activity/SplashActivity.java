/*
 * Runs the launch screen. It plays a splash GIF once while it checks stored or intent-supplied
 * credentials with the server, and it moves on only after both have finished. Two flags record
 * this: one is set when the GIF's total frame time has passed, the other when login succeeds, and
 * mHandler's CHECK_LOGIN case combines them. Every network callback reports by sending a message
 * code to that handler, so state changes run on the main thread. A failed or refused login shows
 * the login panel, and the result codes from the login, register and app-lock screens feed the
 * same flags.
 */
package com.evsabex.ismartandroid2.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.model.Room;
import com.guogee.ismartandroid2.remoteControlService.AsyncHttpResponseHandler;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.guogee.ismartandroid2.utils.Constant;
import com.guogee.ismartandroid2.utils.FirVersionConstant;
import com.guogee.ismartandroid2.utils.GLog;
import com.guogee.ismartandroid2.utils.PublishHelper;
import com.guogee.ismartandroid2.utils.SystemUtil;
import com.guogee.pushclient.SDKUtils;
import com.guogee.sdk.ISmartManager;
import com.guogee.xgtpush.Init.InitXingGe;
import com.guogee.xgtpush.Init.RegisterCallback;
import com.evsabex.ismartandroid2.MainActivity;
import com.evsabex.ismartandroid2.R;
import com.evsabex.ismartandroid2.SysData;
import com.evsabex.ismartandroid2.controlService.RouterGatewayInfoManager;
import com.evsabex.ismartandroid2.iSmartApplication;
import com.evsabex.ismartandroid2.iSmartUser;
import com.evsabex.ismartandroid2.manager.RouterGatewayInfoDBManager;
import com.evsabex.ismartandroid2.ui.activity.finger.AppKeyPassActivity;
import com.evsabex.ismartandroid2.ui.activity.finger.AppLockVerifyActivity;
import com.p2p.push.RTPushDoorBellManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机启动界面
 */

public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Delay in milliseconds between deciding to leave and starting the next activity in run. The
     * handler's default case uses it too.
     */
    private final int SPLASH_DISPLAY_LENGHT = 500;
    iSmartApplication isapp;
    int gateStatusRefreshSteps = 1;
    private LinearLayout loginPanel;
    private ImageView bottom_advertising;
    private ImageView title_advertising;
    /**
     * Snapshot of the local rooms taken in onCreate. After a successful login that is not type 3,
     * its size decides whether the app goes on with local data or falls back to the login panel.
     */
    private List<Map<String, String>> roomList = null;
    private int userType = Constant.USER_TYPE_DEFAULT; //跟服务器通信，标识本地帐号类型 3 ：第三方登陆
    /**
     * Message codes for mHandler. IS_LOGIN and GIF_FINISH each set one gate flag and then send
     * CHECK_LOGIN, which goes on only when both gates are set.
     */
    private static final int IS_LOGIN = 1;
    private static final int NOT_LOGIN = 2;
    private static final int NOT_ALLOW_LOGIN = 3;
    private static final int CHECK_LOGIN = 4;
    private static final int GIF_FINISH = 5;

    /**
     * Credentials that checkLogin sends. thridStart fills them from intent extras; otherwise they
     * come from preferences.
     */
    private String userName = "";
    private String userPwd = "";
    private String userEmail = "";
    /**
     * Passed as the encryption flag to RemoteUserService.CheckLogin and never reassigned in this
     * class.
     */
    private int enCrypt = 1;

    /**
     * The two gates that CHECK_LOGIN tests. onPause clears isGifFinish, so a resumed screen waits
     * for the GIF to play again.
     */
    private boolean isGifFinish = false;
    private boolean isCheckLoginFinish = false;
    /**
     * Read from preferences in every onResume, so a change made to the lock setting elsewhere
     * takes effect when the screen returns.
     */
    private boolean isOpenFinger;
    private boolean isCheckAppLock = false;
    private static final int APP_LOCK_OK = 6;

    /**
     * Makes run choose StartingPageActivity over MainActivity; onCreate sets it to false.
     */
    private boolean isFirst = false;
    /**
     * The "CONFIG" preferences, shared by the login, app-lock, settings and version-check code.
     */
    private SharedPreferences mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLog.i(TAG, "onCreate");

        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash_screen);

        // Loaded before checkLogin and loginView, which both read it.
        mPreferences = getSharedPreferences("CONFIG", MODE_PRIVATE);

        // Intent extras are read first, so that checkLogin can see userType 3 and skip the stored
        // credentials.
        thridStart();
        isapp = (iSmartApplication) getApplication();
        roomList = new ArrayList<>();
        // Copies each room's model map; later code only checks how many entries there are.
        List<Room> rooms = RoomManager.getInstance(this).getRooms();
        for (int i = 0; i < rooms.size(); i++) {
            roomList.add(rooms.get(i).getModelMap());
        }

        loginPanel = (LinearLayout) findViewById(R.id.login_panel);
        bottom_advertising = (ImageView) findViewById(R.id.zq_splash_advertising);
        title_advertising = (ImageView) findViewById(R.id.zq_splash_title_advertising);


        checkSetting(isapp);

        checkAppVersion();
        // Starts the asynchronous login. loadGif runs later in onResume, so either gate may open
        // first.
        checkLogin();

      // Returns at once for test builds. Its reply only updates preferences and never affects
      // navigation.
      checkFirVersionUpdate();
        isFirst = false;

    }

    /**
     * Loads the splash GIF from resources. Once it is decoded, GIF_FINISH is scheduled after the
     * sum of all frame delays, so that gate opens when one playthrough ends.
     */
    private void loadGif() {
        ImageView gifImageView = (ImageView) findViewById(R.id.activity_gif_giv);
        Glide.with(this).load(R.drawable.splash)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>() {
            // Only logs the failure. Returning false lets Glide handle the error as usual, and
            // this path sends no GIF_FINISH.
            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                GLog.i(" 1111 gif play onException ");
                return false;
            }

            // Returning false from here lets Glide still place the drawable into the target.
            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The cast expects the splash resource to decode as an animated GIF.
                GifDrawable gifDrawable = (GifDrawable) resource;
                GifDecoder decoder = gifDrawable.getDecoder();
                int duration = 0;
                // Example: 25 frames with a 40 ms delay each give a duration of 1000, so
                // GIF_FINISH arrives one second after the drawable is ready.
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    duration += decoder.getDelay(i);
                }
                GLog.i(" 11111 duration:" + duration);
                mHandler.sendEmptyMessageDelayed(GIF_FINISH, duration);
                return false;
            }
        }).centerCrop().into(new GlideDrawableImageViewTarget(gifImageView, 1));
    }

    /**
     * Accepts the intent extras only when prefix, username, password and email are all non-empty;
     * a missing key defaults to "" and so rejects the whole set. The prefix goes in front of both
     * name and email, e.g. prefix "ab_" and username "user1" give userName "ab_user1". When the
     * extras are accepted, userType becomes 3, which makes checkLogin ignore the stored
     * credentials.
     */
    private void thridStart() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String prefix = bundle.getString("prefix", "");
            String username = bundle.getString("username", "");
            String pwd = bundle.getString("password", "");
            String email = bundle.getString("email", "");
            if (!prefix.isEmpty() && !pwd.isEmpty() && !username.isEmpty() && !email.isEmpty()) {
                userName = prefix + username;
                userEmail = prefix + email;
                userPwd = pwd;
                userType = 3;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        GLog.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GLog.i(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        GLog.i(TAG, "onResume");
        super.onResume();
        // Read here rather than in onCreate, so a change made while the screen was paused is seen.
        isOpenFinger = mPreferences.getBoolean("open_finger", false);
        // Each resume plays the GIF again and schedules a new GIF_FINISH, reopening the gate that
        // onPause closed.
        loadGif();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that, on return from a launched screen (login, register or app lock),
        // CHECK_LOGIN waits for a fresh GIF playthrough.
        isGifFinish = false;
        isCheckAppLock = false;
    }

    /**
     * Shown after a failed or refused login. When preferences hold user type 3, the panel stays
     * hidden, so that user gets no login or register buttons here. The advertising images are
     * hidden in both cases.
     */
    public void loginView() {

        if (mPreferences.getInt("user_type", Constant.USER_TYPE_DEFAULT) == 3) {
            loginPanel.setVisibility(View.GONE);
        } else {
            loginPanel.setVisibility(View.VISIBLE);
        }
        title_advertising.setVisibility(View.GONE);
        bottom_advertising.setVisibility(View.GONE);
    }

    /**
     * Hides the login panel and both advertising images. It is used while the login request runs
     * and after a successful register or login result.
     */
    public void showView() {
        loginPanel.setVisibility(View.GONE);
        title_advertising.setVisibility(View.GONE);
        bottom_advertising.setVisibility(View.GONE);
    }

    /**
     * Switches on resultCode, not requestCode, so the login, register and both lock screens share
     * this handling. Code 200 marks login done but sends no CHECK_LOGIN; the onResume that follows
     * plays the GIF again, and its GIF_FINISH runs the check. Code 300 posts run directly and
     * skips both gates. Any other code does nothing, so the splash screen stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 200:
                GLog.d("sky", "splashActivity register and login success");
                showView();
                isCheckLoginFinish = true;
                break;
            case 300:
                new Handler().post(run);
                break;
        }
    }


    /**
     * Request code 100 is never checked; only the result code matters in onActivityResult.
     */
    public void register(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Leaves the splash screen. It starts the next activity, clears isCheckLoginFinish and
     * finishes this activity, so Back does not return here.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (isFirst) {
                Intent intent = new Intent(SplashActivity.this, StartingPageActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }
            isCheckLoginFinish = false;
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The stored "vibrator" and "shake" booleans work as disable flags. A stored true turns the
     * feature off, and a missing key reads as false, which leaves the feature on.
     */
    private void checkSetting(iSmartApplication isapp) {
        if (isapp == null) {
            isapp = (iSmartApplication) getApplication();
        }
        isapp.enableVibrator = !getSharedPreferences("CONFIG", MODE_PRIVATE).getBoolean("vibrator", false);
        isapp.enableShake = !getSharedPreferences("CONFIG", MODE_PRIVATE).getBoolean("shake", false);
    }

    /**
     * Asks the server for the latest version of the app named by app_name. Only when "result" is
     * true are the fields under "value" copied into CONFIG. Any missing field throws before
     * commit, so nothing is written. It returns true once the request is queued, whatever the
     * reply.
     */
    private boolean checkVersionUpdate() {
        RemoteUserService.CheckVersion(iSmartApplication.getApp().getResources().getString(R.string.app_name), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                GLog.e(TAG, "checkVersionUpdate");
            }

            public void onSuccess(int statusCode, String content) {
                try {
                    GLog.v(TAG, "content:" + content);
                    boolean result = new JSONObject(content).getBoolean("result");
                    if (result) {
                        SharedPreferences sp = getSharedPreferences("CONFIG", MODE_PRIVATE);

                        JSONObject versionJson = new JSONObject(content).getJSONObject("value");
                        String apkname = versionJson.getString("apkName");
                        String appName = versionJson.getString("appName");
                        String url = versionJson.getString("downloadUrl");
                        String verName = versionJson.getString("verName");
                        int verCode = versionJson.getInt("verCode");
                        String description = versionJson.getString("description");
                        String updateDescrptionUrl = versionJson.getString("updateDescrptionUrl");

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("apkname", apkname);
                        editor.putString("appname", appName);
                        editor.putString("url", url);
                        editor.putString("description", description);
                        editor.putString("verName", verName);
                        editor.putString("updateDescrptionUrl", updateDescrptionUrl);
                        editor.putInt("verCode", verCode);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }


    /**
     * Returns false without sending a request for test builds; otherwise it returns true once the
     * request is queued. The reply is read at its top level, and the values are stored under the
     * same keys that checkVersionUpdate uses, but the description is the fixed string
     * zq_has_new_version. A missing field throws JSONException before commit, so nothing is saved.
     */
    private boolean checkFirVersionUpdate() {
        if(PublishHelper.getBuildType() == PublishHelper.BuildType.Test) return false;

        RemoteUserService.CheckFirVersion(FirVersionConstant.getAppID(this), "YOUR_FIR_API_TOKEN", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                GLog.e(TAG, "checkVersionUpdate");
            }

            public void onSuccess(int statusCode, String content) {
                try {
                    SharedPreferences sp = getSharedPreferences("CONFIG", MODE_PRIVATE);
                    GLog.v(TAG, "content:" + content);
                    JSONObject jsonObject = new JSONObject(content);
                    String apkname = jsonObject.getString("name");
                    String url = jsonObject.getString("install_url");
                    String verName = jsonObject.getString("versionShort");
                    int verCode = jsonObject.getInt("version");
                    String description = jsonObject.getString("changelog");

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("appname", apkname);
                    editor.putString("url", url);
                    editor.putString("description", getResources().getString(R.string.zq_has_new_version));
                    editor.putString("verName", verName);
                    editor.putInt("verCode", verCode);
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Created on the main thread together with the activity, so messages sent from HTTP callbacks
     * are handled there and can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Login succeeded, or is going ahead with local data. This sets that gate and
                // checks again.
                case IS_LOGIN:
                    isCheckLoginFinish = true;
                    mHandler.sendEmptyMessage(CHECK_LOGIN);
                    break;
                // Shows a toast and the login panel. Neither gate flag changes, so the screen
                // stays until the user acts.
                case NOT_LOGIN:
                    GLog.e("login", "登陆失败2");
                    SystemUtil.toast(SplashActivity.this, R.string.login_fail, Toast.LENGTH_SHORT);
                    loginView();

                    break;
                case NOT_ALLOW_LOGIN:
                    loginView();
                    break;
                case CHECK_LOGIN:
                    // Both gates must be set, so whichever of GIF_FINISH and IS_LOGIN comes second
                    // triggers the move. Example: a login that succeeds at 300 ms and a 1000 ms
                    // GIF lead to leaving at 1000 ms plus the 500 ms delay when no lock is on.
                    if (isCheckLoginFinish && isGifFinish) {
                        //有指纹验证，跳入指纹验证
                        if (isOpenFinger) {
                            // With the lock on, a lock screen starts instead of run. What happens
                            // next depends on the result code it returns to onActivityResult.
                            mHandler.sendEmptyMessage(APP_LOCK_OK);
                            return;
                        }else{
                            new Handler().postDelayed(run, SPLASH_DISPLAY_LENGHT);
                        }
                    }
                    break;
                case GIF_FINISH:
                    isGifFinish = true;
                    mHandler.sendEmptyMessage(CHECK_LOGIN);
                    break;
                case APP_LOCK_OK:
                    //先判断是否保存密码，有，APPkeyPass，无，直接到指纹输入界面
                    if (!mPreferences.getString("APP_LOCK_PASS", "").equals("")) {
                        // A non-empty saved APP_LOCK_PASS selects AppKeyPassActivity with the
                        // extra set to 1; otherwise AppLockVerifyActivity starts. Both use request
                        // code 0.
                        Intent intent = new Intent(SplashActivity.this, AppKeyPassActivity.class);
                        intent.putExtra("APP_LOCK_PASS", 1);
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, AppLockVerifyActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    break;
                default:
                    // Unrecognised codes fall back to leaving after the usual delay.
                    new Handler().postDelayed(run, SPLASH_DISPLAY_LENGHT);
                    break;
            }

        }
    };

    /**
     * Loads the credentials and makes sure there is something to verify. It then asks the server,
     * and every outcome is turned into a handler message. A plain success goes through IS_LOGIN,
     * and type 3 goes through downloadConfiguration first. A refusal or a bad reply goes through
     * NOT_LOGIN or NOT_ALLOW_LOGIN.
     */
    private void checkLogin() {
        // For type 3, the intent values from thridStart win. Otherwise the stored values replace
        // them, with the current fields as defaults.
        if (userType != 3) {
            userType = mPreferences.getInt("user_type", userType);
            userName = mPreferences.getString("login_name", userName);
            userPwd = mPreferences.getString("login_password", userPwd);
            userEmail = mPreferences.getString("user_email", userEmail);
        }
        // lastVersion holds the highest installed versionCode seen so far. On the first launch
        // after an upgrade to versionCode 33, the stored login name is cleared and the login panel
        // is shown without contacting the server. Example: lastVersion 32 and versionCode 33 store
        // 33, clear login_name and return. Any other upgrade only updates the stored number.
        int lastVersion = mPreferences.getInt("lastVersion", 0);
        PackageManager pm = getPackageManager();
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
            if (versionCode > lastVersion) {
                mPreferences.edit().putInt("lastVersion", versionCode).commit();
                if (versionCode == 33) {
                    mPreferences.edit().putString("login_name", "").commit();
                    loginView();
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing name or password leaves nothing to verify, so the login panel appears and no
        // request is sent.
        if (userName == null || userPwd == null || "".equals(userName) || "".equals(userPwd)) {
            GLog.d(TAG, "checklogin null");
            loginView();
            return;
        }
        // Panels stay hidden while the request is in flight.
        showView();

        // Sends the push client id from SDKUtils together with the credentials, the encryption
        // flag and userType.
        RemoteUserService.CheckLogin(userName, enCrypt, userPwd, SDKUtils.getCID(getApplicationContext()), userType, userEmail,
                new AsyncHttpResponseHandler() {
                    // A transport failure still installs a user built from the local credentials
                    // and sends IS_LOGIN, so the app opens with its cached data. The name and
                    // password were already checked as non-empty above.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        GLog.d(TAG, "login fail");

                        if (userName != null && userPwd != null) {
                            iSmartUser user = new iSmartUser();
                            user.setPassword(userPwd);
                            user.setUserName(userName);

                            isapp.setIsmartuser(user);
                            Message msg = new Message();
                            msg.what = IS_LOGIN;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = NOT_LOGIN;
                            mHandler.sendMessage(msg);
                        }
                    }

                    public void onSuccess(int statusCode, String content) {

                        JSONObject value = null;
                        try {
                            // When "result" is false, NOT_LOGIN is sent and the saved password is
                            // kept.
                            boolean result = new JSONObject(content).getBoolean("result");
                            if (!result) {
                                Message msg = new Message();
                                msg.what = NOT_LOGIN;
                                mHandler.sendMessage(msg);
                                GLog.d(TAG, "result false");
                                return;
                            }
                            value = new JSONObject(content).getJSONObject("value");

                            // When AllowLogin is false, the saved password is removed (a null
                            // putString removes the key), so the next launch goes straight to the
                            // login panel.
                            boolean allowLogin = value.getBoolean("AllowLogin");
                            if (allowLogin == false) {

                                Message msg = new Message();
                                msg.what = NOT_ALLOW_LOGIN;
                                mHandler.sendMessage(msg);
                                SharedPreferences.Editor editor = mPreferences.edit();
                                editor.putString("login_password", null);
                                editor.commit();
                                GLog.d(TAG, "splashActivity login fail");
                                return;
                            }
                            // Push registration starts only after the server has accepted the
                            // login.
                            registerXGTPush();
                            // Type 3 credentials are saved with user_type 3, so later launches
                            // without extras still take this branch through preferences. Here
                            // downloadConfiguration sends IS_LOGIN instead of this method.
                            if (userType == 3) {
                                SharedPreferences.Editor editor = mPreferences.edit();
                                editor.putString("login_name", userName);
                                editor.putString("login_password", userPwd);
                                editor.putString("user_email", userEmail);
                                editor.putInt("user_type", 3);
                                editor.commit();

                                iSmartUser user = new iSmartUser();
                                user.setEmail(value.getString("Email"));
                                user.setLoginID(value.getString("id"));
                                user.setPassword(userPwd);
                                user.setUserName(userName);

                                isapp.setIsmartuser(user);
                                downloadConfiguration();
                            } else {
                                RTPushDoorBellManager.getInstance(getApplicationContext()).subscribeAll();
                                // With local rooms, the user is installed and IS_LOGIN is sent.
                                // Without them, the password is removed and NOT_LOGIN shows the
                                // login panel.
                                if (roomList != null && roomList.size() > 0) {
                                    GLog.d(TAG, "splash 本地有数据");
                                    iSmartUser user = new iSmartUser();
                                    user.setEmail(value.getString("Email"));
                                    user.setLoginID(value.getString("id"));
                                    user.setPassword(userPwd);
                                    user.setUserName(userName);
                                    isapp.setIsmartuser(user);
                                    Message msg = new Message();
                                    msg.what = IS_LOGIN;
                                    mHandler.sendMessage(msg);
                                } else {
                                    GLog.d(TAG, "splash 本地无数据");
                                    mPreferences.edit().putString("login_password", null).commit();
                                    Message msg = new Message();
                                    msg.what = NOT_LOGIN;
                                    mHandler.sendMessage(msg);
                                }
                                GLog.d(TAG, "splashActivity login");

                            }
                        } catch (JSONException e) {
                            // A malformed reply, including a missing Email or id, clears the
                            // password and shows the login panel.
                            e.printStackTrace();
                            mPreferences.edit().putString("login_password", null).commit();
                            Message msg = new Message();
                            msg.what = NOT_LOGIN;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Registers for push and saves the returned token through SystemUtil.savePid; a failed
     * registration is ignored.
     */
    public void registerXGTPush() {
        InitXingGe.getInstance(SplashActivity.this).register();
        InitXingGe.getInstance(SplashActivity.this).setRegisterCallback(new RegisterCallback() {
            @Override
            public void onSuccess(String token) {
                SystemUtil.savePid(SplashActivity.this, token);

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }


    /**
     * Request code 1 is never checked; the result code drives onActivityResult.
     */
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Fetches the account's stored configuration and, on HTTP 200, rewrites the local data before
     * sending IS_LOGIN. A transport failure, or any exception while applying the data, shows a
     * network-error toast but still sends IS_LOGIN. Codes 401 and 403 only show the toast and send
     * nothing, so the login gate stays closed; other codes do nothing.
     */
    private void downloadConfiguration() {
        final SysData sysData = new SysData(this);
        RemoteUserService.DownloadUserConfiguration(new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                GLog.d("sxx", "切换了账户 同步数据fail");
                SystemUtil.toast(SplashActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
                mHandler.sendEmptyMessage(IS_LOGIN);
            }

            public void onSuccess(int statusCode, String content) {
                switch (statusCode) {
                    case 200:
                        int clientVersion = 0;
                        com.alibaba.fastjson.JSONObject configuration = null;
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(content);
                            boolean result = jsonObject.getBoolean("result");

                            if (result) {
                                com.alibaba.fastjson.JSONObject value = jsonObject.getJSONObject("value");
                                // getInteger returns an Integer. A missing ClientVersion fails
                                // when it is unboxed into the int, and the catch below handles
                                // that.
                                clientVersion = value.getInteger("ClientVersion");
                                // Configuration arrives as a JSON string inside value, so it is
                                // parsed a second time.
                                configuration = com.alibaba.fastjson.JSONObject.parseObject(value.getString("Configuration"));
                            } else {
                                // When result is false, rooms and scenes are reinitialised
                                // instead. configuration then stays null, so the database update
                                // is skipped.
                                RoomManager.getInstance(isapp).reInitData();
                                SceneManager.getInstance(isapp).reInitData();
                            }
                            if (configuration != null) {
                                sysData.updateDataBase(configuration, clientVersion);
                            }

                            GLog.d("sxx", "切换了账户 同步数据 successs");
                            // Gateways are reloaded after the database update, so the gateway
                            // lists reflect the downloaded data.
                            ISmartManager.loadGateway(SplashActivity.this);
                            RouterGatewayInfoManager.getInstance().setLinkageGatewayInfos(
                                    RouterGatewayInfoDBManager.getInstance().getRouterGatewayInfos());
                            GLog.d("sxx", "after sync data reloadgateway");

                            // Tells listeners that scenes changed and flags the room fragments to
                            // be rebuilt. localDataChanged is reset because the local data now
                            // matches the server.
                            Intent intent = new Intent("com.guogee.ui.scenechange");
                            sendBroadcast(intent);
                            isapp.setRoomFragmentsModify(true);
                            mPreferences.edit().putBoolean("localDataChanged", false).commit();
                            GLog.d("sxx", "login save");

                            RTPushDoorBellManager.getInstance(getApplicationContext()).subscribeAll();
                            Message msg = new Message();
                            msg.what = IS_LOGIN;
                            mHandler.sendMessage(msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                            SystemUtil.toast(SplashActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
                            mHandler.sendEmptyMessage(IS_LOGIN);
                        }
                        break;
                    case 401:
                        GLog.d("sxx", "4");
                        SystemUtil.toast(SplashActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
                        break;
                    case 403:
                        GLog.d("sxx", "5");
                        GLog.d("syncCloudConfiguration", "没有权限 ");
                        SystemUtil.toast(SplashActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
                        break;
                    default:
                        break;

                }
            }

        });
    }

    /**
     * Looks only at the locale's country. "CN" gives "CN" and every other country gives "EN"; for
     * example, a zh_TW locale yields "EN".
     */
    public void checkAppVersion() {
        if (getResources().getConfiguration().locale.getCountry()
                .equals("CN")) {
            iSmartApplication.AppVersion = "CN";
        } else {
            iSmartApplication.AppVersion = "EN";
        }
    }
}
