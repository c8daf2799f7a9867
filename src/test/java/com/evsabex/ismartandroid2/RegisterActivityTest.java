/*
 * Covers RegisterActivity. A phone gets a register code, and the register button is clickable only
 * while phone, name and both passwords pass their checks; the gate test leaves the code empty and
 * the button is still enabled. A successful registration shows CustomDialog, and once that
 * dialog's result comes back the screen finishes with 200 and keeps the login in CONFIG. Refusals
 * show the server's error as a toast or a TipDialog.
 */
package com.evsabex.ismartandroid2;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.evsabex.ismartandroid2.ui.activity.RegisterActivity;
import com.evsabex.ismartandroid2.ui.widge.CustomDialog;
import com.evsabex.ismartandroid2.ui.widge.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {
    private static final String PHONE = "13912345678";

    private Activity register;

    private void open() {
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void fill(String name, String password, String again) {
        type(register, R.id.loginNameEdit, name);
        type(register, R.id.pwdEdit, password);
        type(register, R.id.pwdAgainEdit, again);
    }

    /**
     * Reads clickability, the state that the field checks switch.
     */
    private boolean registerEnabled() {
        return register.findViewById(R.id.registerBtn).isClickable();
    }

    /**
     * Types the phone first; the empty-phone test shows that a tap without one only gives a toast.
     */
    private void sendCode() {
        type(register, R.id.et_phone, PHONE);
        register.findViewById(R.id.bt_send).performClick();
        idle();
    }

    @Test
    public void newAccountRegistersAndLogsIn() {
        open();
        sendCode();
        type(register, R.id.et_ems, RemoteUserService.lastVerifyCode(PHONE, "register"));
        fill("dora", "secret12", "secret12");
        assertTrue(registerEnabled());
        register.findViewById(R.id.registerBtn).performClick();
        idle();

        Intent dialogIntent = shadowOf(register).getNextStartedActivity();
        assertEquals(CustomDialog.class.getName(), dialogIntent.getComponent().getClassName());
        // The dialog is built separately from its intent, so its text and button can be checked.
        Activity dialog = Robolectric.buildActivity(CustomDialog.class, dialogIntent).setup().get();
        assertEquals(app.getString(R.string.register_successful), ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.dialogButton);
        assertEquals(app.getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        assertTrue(dialog.isFinishing());

        // Robolectric does not carry the dialog's result back to the separately built register
        // screen, so it is delivered by hand. Even with RESULT_CANCELED, the screen finishes with
        // 200.
        shadowOf(register).receiveResult(dialogIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(register.isFinishing());
        assertEquals(200, shadowOf(register).getResultCode());
        assertEquals("dora", config.getString("login_name", ""));
        assertEquals("secret12", config.getString("login_password", ""));
    }

    @Test
    public void eachFieldCheckGatesRegister() {
        open();
        type(register, R.id.et_phone, PHONE);
        fill("dora", "secret12", "secret12");
        assertTrue(registerEnabled());
        // Each row is a field name and a value that must disable registering: a phone starting
        // with 12, a ten-digit phone, a three-letter name, a 25-letter name, a five-letter
        // password, a password with a space, a 19-letter password, and a repeat that differs.
        String[][] broken = {
                {"et_phone", "12912345678"}, {"et_phone", "1391234567"},
                {"loginNameEdit", "dor"}, {"loginNameEdit", "abcdefghijklmnopqrstuvwxy"},
                {"pwdEdit", "secre"}, {"pwdEdit", "secret 12"}, {"pwdEdit", "seucic39jfusdt10ogc"},
                {"pwdAgainEdit", "secret13"}};
        for (String[] field : broken) {
            // Looks the id up by its resource name so the table can hold plain strings.
            int id = app.getResources().getIdentifier(field[0], "id", app.getPackageName());
            String good = ((TextView) register.findViewById(id)).getText().toString();
            type(register, id, field[1]);
            assertFalse(field[0] + " " + field[1], registerEnabled());
            type(register, id, good);
            // Retypes the repeat field with the restored password so the two are checked as a
            // matching pair again.
            if (field[0].equals("pwdEdit")) {
                type(register, R.id.pwdAgainEdit, good);
            }
            assertTrue(field[0] + " " + good, registerEnabled());
        }
    }

    @Test
    public void wrongCodeIsShownFromItsErrno() {
        open();
        sendCode();
        // A 9 in front gives a code other than the one sent; the toast text comes from the error
        // number the server returns.
        type(register, R.id.et_ems, "9" + RemoteUserService.lastVerifyCode(PHONE, "register"));
        fill("dora", "secret12", "secret12");
        register.findViewById(R.id.registerBtn).performClick();
        idle();
        assertEquals(app.getString(com.guogee.ismartandroid2.R.string.err_wrong_code), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void emptyPhoneOrRefusedSendGivesATipAndResetsTheCountdown() {
        open();
        // With no phone typed, the tap gives input_cellphone_error_tip.
        register.findViewById(R.id.bt_send).performClick();
        assertEquals(app.getString(R.string.input_cellphone_error_tip), ShadowToast.getTextOfLatestToast());

        // Another account already holds this phone, so the send is refused with err_phone_taken
        // and the countdown button is reset.
        RemoteUserService.addAccount("erin", "secret1", PHONE, false);
        sendCode();
        Button send = (Button) register.findViewById(R.id.bt_send);
        assertEquals(app.getString(R.string.code_send_again), send.getText().toString());
        assertTrue(send.isClickable());
        Intent tip = shadowOf(register).getNextStartedActivity();
        assertEquals(TipDialog.class.getName(), tip.getComponent().getClassName());
        assertEquals(app.getString(com.guogee.ismartandroid2.R.string.err_phone_taken), tip.getStringExtra("TipMessage"));
    }
}
