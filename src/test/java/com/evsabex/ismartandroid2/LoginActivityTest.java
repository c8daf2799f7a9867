/*
 * Drives LoginActivity against the in-memory RemoteUserService. A right password finishes the
 * screen with result 200 and stores the login in CONFIG. A wrong password, or an offline server,
 * keeps the screen open with a toast. The forgot-password link opens its screen unless the
 * starting intent hides it.
 */
package com.evsabex.ismartandroid2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.evsabex.ismartandroid2.ui.activity.LoginActivity;
import com.evsabex.ismartandroid2.ui.settings.ForgetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /**
     * Builds a fresh login screen, types both fields and taps the button, then runs the looper so
     * the server's answer is handled before the caller asserts.
     */
    private Activity login(String name, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginNameEdit, name);
        type(login, R.id.pwdEdit, password);
        login.findViewById(R.id.loginBtn).performClick();
        idle();
        return login;
    }

    @Test
    public void rightPasswordSavesTheAccountAndReturns200() {
        RemoteUserService.addAccount("alice", "secret1", "13800000001", false);
        Activity login = login("alice", "secret1");
        assertTrue(login.isFinishing());
        assertEquals(200, shadowOf(login).getResultCode());
        assertEquals("alice", config.getString("login_name", ""));
        assertEquals("secret1", config.getString("login_password", ""));
        // The account has no stored configuration, yet one room is in the local store after
        // logging in.
        assertEquals(1, RoomManager.getInstance(app).getRooms().size());
    }

    @Test
    public void refusedOrFailedLoginShowsWhy() {
        RemoteUserService.addAccount("alice", "secret1", "13800000001", false);
        Activity login = login("alice", "wrong1");
        assertFalse(login.isFinishing());
        assertEquals(app.getString(R.string.login_err), ShadowToast.getTextOfLatestToast());
        // A refused login saves nothing, so login_name stays at its empty default.
        assertEquals("", config.getString("login_name", ""));

        // Offline, the same right password fails instead of being refused, which shows login_fail
        // rather than login_err.
        RemoteUserService.setOnline(false);
        login = login("alice", "secret1");
        assertFalse(login.isFinishing());
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordEntryOpensItsScreenUnlessHidden() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // hideForgetPassword in the starting intent removes the link, which is how the voice
        // screen opens this screen.
        Intent hidden = new Intent().putExtra("hideForgetPassword", true);
        login = Robolectric.buildActivity(LoginActivity.class, hidden).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.forgetPassword).getVisibility());
    }
}
