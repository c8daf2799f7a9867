/*
 * Stand-in for the vendor SDK's network helpers: the message for each errno the account service
 * stand-in sends.
 */
package com.guogee.ismartandroid2.utils;

import com.guogee.ismartandroid2.R;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;

public class NetworkUtils {

    public static int getMessageByErrCode(int errno) {
        switch (errno) {
            case RemoteUserService.ERR_WRONG_CODE:
                return R.string.err_wrong_code;
            case RemoteUserService.ERR_NAME_TAKEN:
                return R.string.err_name_taken;
            case RemoteUserService.ERR_PHONE_TAKEN:
                return R.string.err_phone_taken;
            case RemoteUserService.ERR_NO_ACCOUNT:
                return R.string.err_no_account;
            case RemoteUserService.ERR_WRONG_PASSWORD:
                return R.string.err_wrong_password;
            default:
                return R.string.err_unknown;
        }
    }
}
