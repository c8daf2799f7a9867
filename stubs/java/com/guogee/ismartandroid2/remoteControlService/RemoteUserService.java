/*
 * Stand-in for the vendor's account and cloud server, which can't be had here. Accounts, SMS codes,
 * stored configurations and published versions are kept in memory for the run, and every answer is
 * computed from them and delivered later on the main looper, as a network answer would be. The SMS
 * a phone would get is logged and read with lastVerifyCode. The public methods below the requests
 * are for a test's or a try's own calls: no screen of the app reaches them.
 */
package com.guogee.ismartandroid2.remoteControlService;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.guogee.ismartandroid2.utils.GLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RemoteUserService {
    public static final int ERR_WRONG_CODE = 1001;
    public static final int ERR_NAME_TAKEN = 1002;
    public static final int ERR_PHONE_TAKEN = 1003;
    public static final int ERR_NO_ACCOUNT = 1004;
    public static final int ERR_WRONG_PASSWORD = 1005;
    private static final String TAG = "RemoteUserService";
    private static final Random RANDOM = new Random();

    private static class Account {
        int id;
        String password;
        String phone;
        String email = "";
        boolean barred;
    }

    private static class Version {
        String name;
        String url;
        String verName;
        int verCode;
        String changelog;
    }

    private static Map<String, Account> accounts = new HashMap<>();
    private static Map<String, String> codes = new HashMap<>();
    private static Map<String, JSONObject> configurations = new HashMap<>();
    private static Map<String, Version> versions = new HashMap<>();
    private static String lastLogin;
    private static boolean online = true;

    public static void CheckLogin(String loginName, int enCrypt, String password, String cid, int userType,
                                  String email, AsyncHttpResponseHandler handler) {
        if (offline(handler)) {
            return;
        }
        if (userType == 3 && !accounts.containsKey(loginName)) {
            addAccount(loginName, password, "").email = email;
        }
        Account account = accounts.get(loginName);
        if (account == null) {
            answer(handler, refusal(ERR_NO_ACCOUNT));
        } else if (!account.password.equals(password)) {
            answer(handler, refusal(ERR_WRONG_PASSWORD));
        } else {
            if (!account.barred) {
                lastLogin = loginName;
            }
            answer(handler, success(new JSONObject().fluentPut("AllowLogin", !account.barred)
                    .fluentPut("id", String.valueOf(account.id)).fluentPut("Email", account.email)
                    .fluentPut("MobileNo", account.phone)));
        }
    }

    public static void SendVerifyCode(String phone, String action, String appName, String country, int channel,
                                      String version, String company, AsyncHttpResponseHandler handler) {
        if (offline(handler)) {
            return;
        }
        if ("register".equals(action) && byPhone(phone) != null) {
            answer(handler, refusal(ERR_PHONE_TAKEN));
        } else if ("resetpassword".equals(action) && byPhone(phone) == null) {
            answer(handler, refusal(ERR_NO_ACCOUNT));
        } else {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(action + ":" + phone, code);
            GLog.i(TAG, "SMS to " + phone + ": " + appName + " code " + code);
            answer(handler, new JSONObject().fluentPut("result", true));
        }
    }

    public static void RegisterUserByPhone(String phone, int enCrypt, String email, String loginName,
                                           String password, String code, int userType,
                                           AsyncHttpResponseHandler handler) {
        if (offline(handler)) {
            return;
        }
        if (!code.equals(codes.get("register:" + phone))) {
            answer(handler, refusal(ERR_WRONG_CODE));
        } else if (accounts.containsKey(loginName)) {
            answer(handler, refusal(ERR_NAME_TAKEN));
        } else {
            codes.remove("register:" + phone);
            addAccount(loginName, password, phone).email = email;
            answer(handler, success(new JSONObject().fluentPut("AllowLogin", true)));
        }
    }

    public static void ResetPasswordByPhone(String phone, String code, String password,
                                            AsyncHttpResponseHandler handler) {
        if (offline(handler)) {
            return;
        }
        Account account = byPhone(phone);
        if (!code.equals(codes.get("resetpassword:" + phone))) {
            answer(handler, refusal(ERR_WRONG_CODE));
        } else if (account == null) {
            answer(handler, refusal(ERR_NO_ACCOUNT));
        } else {
            codes.remove("resetpassword:" + phone);
            account.password = password;
            answer(handler, new JSONObject().fluentPut("result", true));
        }
    }

    /** The configuration stored for the account that logged in last. */
    public static void DownloadUserConfiguration(AsyncHttpResponseHandler handler) {
        if (offline(handler)) {
            return;
        }
        JSONObject configuration = configurations.get(lastLogin);
        answer(handler, configuration == null ? new JSONObject().fluentPut("result", false) : success(configuration));
    }

    public static void CheckFirVersion(String appId, String apiToken, AsyncHttpResponseHandler handler) {
        if (offline(handler)) {
            return;
        }
        Version v = versions.get(appId);
        answer(handler, v == null ? null : new JSONObject().fluentPut("name", v.name).fluentPut("install_url", v.url)
                .fluentPut("versionShort", v.verName).fluentPut("version", v.verCode).fluentPut("changelog", v.changelog));
    }

    public static void CheckVersion(String appName, AsyncHttpResponseHandler handler) {
        if (offline(handler)) {
            return;
        }
        Version v = versions.get(appName);
        answer(handler, v == null ? null : success(new JSONObject().fluentPut("apkName", v.name + ".apk")
                .fluentPut("appName", v.name).fluentPut("downloadUrl", v.url).fluentPut("verName", v.verName)
                .fluentPut("verCode", v.verCode).fluentPut("description", v.changelog)
                .fluentPut("updateDescrptionUrl", v.url)));
    }

    /** Forgets every account, code, configuration and version, and comes back online. */
    public static void reset() {
        accounts = new HashMap<>();
        codes = new HashMap<>();
        configurations = new HashMap<>();
        versions = new HashMap<>();
        lastLogin = null;
        online = true;
    }

    /** Offline, every request ends in onFailure and changes nothing. */
    public static void setOnline(boolean isOnline) {
        online = isOnline;
    }

    public static void addAccount(String loginName, String password, String phone, boolean barred) {
        addAccount(loginName, password, phone).barred = barred;
    }

    public static String lastVerifyCode(String phone, String action) {
        return codes.get(action + ":" + phone);
    }

    public static void storeConfiguration(String loginName, int clientVersion, String configuration) {
        configurations.put(loginName, new JSONObject().fluentPut("ClientVersion", clientVersion)
                .fluentPut("Configuration", configuration));
    }

    /** Publishes a version for an app id; an older one than the newest published is ignored. */
    public static void publishVersion(String appId, String name, String url, String verName, int verCode,
                                      String changelog) {
        Version v = versions.get(appId);
        if (v == null || v.verCode < verCode) {
            v = new Version();
            v.name = name;
            v.url = url;
            v.verName = verName;
            v.verCode = verCode;
            v.changelog = changelog;
            versions.put(appId, v);
        }
    }

    private static Account addAccount(String loginName, String password, String phone) {
        Account account = new Account();
        account.id = accounts.size() + 1;
        account.password = password;
        account.phone = phone;
        accounts.put(loginName, account);
        return account;
    }

    private static Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject success(JSONObject value) {
        return new JSONObject().fluentPut("result", true).fluentPut("value", value);
    }

    private static JSONObject refusal(int errno) {
        return new JSONObject().fluentPut("result", false).fluentPut("errno", errno);
    }

    private static boolean offline(AsyncHttpResponseHandler handler) {
        if (!online) {
            answer(handler, null);
        }
        return !online;
    }

    /** Delivers the answer on the main looper after the call returns; no answer is a failure. */
    private static void answer(final AsyncHttpResponseHandler handler, final JSONObject json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    handler.onSuccess(200, json.toJSONString());
                } else {
                    handler.onFailure(new IOException("no answer from the account service"), null);
                }
            }
        });
    }
}
