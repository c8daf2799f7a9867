/*
 * Covers the forgot-password flow. ForgetPasswordActivity sends a code to a phone and, once a code
 * is typed, opens ResetPasswordActivity with the phone and code as extras; that screen sets the
 * new password on the server. Success is checked by logging in with the old and new passwords.
 * Failures are checked by the toast or tip shown.
 */
package com.evsabex.ismartandroid2;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.guogee.ismartandroid2.remoteControlService.AsyncHttpResponseHandler;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.evsabex.ismartandroid2.ui.settings.ForgetPasswordActivity;
import com.evsabex.ismartandroid2.ui.settings.ResetPasswordActivity;
import com.evsabex.ismartandroid2.ui.widge.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordResetTest extends AppTestBase {
    /**
     * Eleven digits; the ok-button test shows that ten are refused.
     */
    private static final String PHONE = "13700000000";

    private Activity forget;

    /**
     * Keeps the forget screen in the field so a test can go on typing the code into it.
     */
    private void sendCode(String phone) {
        forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phoneNumber, phone);
        forget.findViewById(R.id.sendverifycode).performClick();
        idle();
    }

    /**
     * Builds the intent the forget screen passes on, so a test can reach the reset screen with any
     * code.
     */
    private static Intent code(String code) {
        return new Intent().putExtra("phoneNumber", PHONE).putExtra("VerifyCode", code);
    }

    private Activity reset(Intent intent, String password, String again) {
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        type(reset, R.id.pwdEdit, password);
        type(reset, R.id.pwdAgainEdit, again);
        reset.findViewById(R.id.ok).performClick();
        idle();
        return reset;
    }

    /**
     * Asks the server directly whether a login with this password is allowed and returns its raw
     * JSON text. The one-element array lets the anonymous handler hand the answer back. The result
     * is null when the request fails.
     */
    private String checkLogin(String password) {
        final String[] answer = new String[1];
        RemoteUserService.CheckLogin("erin", 1, password, "cid", 1, "", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                answer[0] = content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
        idle();
        return answer[0];
    }

    @Test
    public void codeSentToARegisteredPhoneResetsThePassword() {
        RemoteUserService.addAccount("erin", "oldpass1", PHONE, false);
        sendCode(PHONE);
        // lastVerifyCode reads the code last issued to this phone for the resetpassword purpose.
        type(forget, R.id.verifycode, RemoteUserService.lastVerifyCode(PHONE, "resetpassword"));
        forget.findViewById(R.id.ok).performClick();
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phoneNumber"));

        assertTrue(reset(next, "newpass1", "newpass1").isFinishing());
        // The new password is allowed and the old one refused, so the reset replaced the password
        // rather than adding one.
        assertTrue(checkLogin("newpass1").contains("\"AllowLogin\":true"));
        assertTrue(checkLogin("oldpass1").contains("\"result\":false"));
    }

    @Test
    public void okNeedsAValidPhoneAndACode() {
        forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        Button ok = (Button) forget.findViewById(R.id.ok);
        type(forget, R.id.verifycode, "123456");
        type(forget, R.id.et_phoneNumber, "1370000000");
        // Ten digits keep ok unclickable even with a code typed.
        assertFalse(ok.isClickable());
        type(forget, R.id.et_phoneNumber, PHONE);
        assertTrue(ok.isClickable());
        type(forget, R.id.verifycode, "");
        assertFalse(ok.isClickable());
    }

    @Test
    public void wrongCodeOrMismatchedPasswordsAreRefused() {
        RemoteUserService.addAccount("erin", "oldpass1", PHONE, false);
        sendCode(PHONE);
        // Putting 9 in front gives a code other than the one sent, so the server refuses it.
        Activity reset = reset(code("9" + RemoteUserService.lastVerifyCode(PHONE, "resetpassword")), "newpass1", "newpass1");
        assertFalse(reset.isFinishing());
        assertEquals(app.getString(com.guogee.ismartandroid2.R.string.err_wrong_code), ShadowToast.getTextOfLatestToast());

        // The two passwords differ, which gives password_invalid; the old password still working
        // below shows that neither attempt changed it.
        reset(code("123456"), "newpass1", "newpass2");
        assertEquals(app.getString(R.string.password_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(checkLogin("oldpass1").contains("\"AllowLogin\":true"));
    }

    @Test
    public void phoneWithoutAccountIsRefusedAtSendAndTheCountdownResets() {
        // No account is added, so the send is refused. The button goes back to its send-again text
        // and can be tapped again, and a TipDialog carries err_no_account.
        sendCode(PHONE);
        Button send = (Button) forget.findViewById(R.id.sendverifycode);
        assertEquals(app.getString(R.string.code_send_again), send.getText().toString());
        assertTrue(send.isClickable());
        Intent tip = shadowOf(forget).getNextStartedActivity();
        assertEquals(TipDialog.class.getName(), tip.getComponent().getClassName());
        assertEquals(app.getString(com.guogee.ismartandroid2.R.string.err_no_account), tip.getStringExtra("TipMessage"));
    }
}
