/*
 * Covers SplashActivity's start-up choices. With no saved login it plays a GIF and shows a panel
 * to log in or register. With a saved login, a matching server account and local rooms, it opens
 * MainActivity after the GIF ends; when the server is offline it logs in locally. Any failed
 * auto-login brings the panel back. A third-party start through intent extras downloads the cloud
 * configuration. With the app lock on, a passcode or fingerprint screen comes first and must
 * return 300. Every launch stores the newest published version and the settings.
 */
package com.evsabex.ismartandroid2;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;
import com.evsabex.ismartandroid2.manager.RouterGatewayInfoDBManager;
import com.evsabex.ismartandroid2.ui.activity.LoginActivity;
import com.evsabex.ismartandroid2.ui.activity.RegisterActivity;
import com.evsabex.ismartandroid2.ui.activity.SplashActivity;
import com.evsabex.ismartandroid2.ui.activity.finger.AppKeyPassActivity;
import com.evsabex.ismartandroid2.ui.activity.finger.AppLockVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {
    /**
     * One room with one device, enough for the local rooms an auto-login needs.
     */
    private static final String BEDROOM = "{\"Rooms\":[{\"Name\":\"Bedroom\",\"Devices\":[{\"Name\":\"Light\"}]}]}";

    private ActivityController<SplashActivity> controller;
    private Activity splash;

    /**
     * setup runs the activity up to resumed; the controller is kept so tests can pause and resume
     * it.
     */
    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        splash = controller.get();
    }

    /**
     * Sets up all three things an auto-login needs: the account on the server, the saved login in
     * CONFIG and rooms in the local store.
     */
    private void savedAccountWithRooms() {
        RemoteUserService.addAccount("alice", "secret1", "13800000001", false);
        saveLogin("alice", "secret1");
        storeConfiguration(BEDROOM);
    }

    /** Waits for the next screen Splash opens; null when it opens none in 5 s. */
    private String nextScreen() throws InterruptedException {
        // Peeks while waiting so the intent stays queued, then takes it, so the next call sees the
        // screen opened after it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private boolean loginPanelShown() {
        return splash.findViewById(R.id.login_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launchPlaysTheGifAndOffersLoginAndRegister() throws Exception {
        launch(new Intent());
        ImageView gif = (ImageView) splash.findViewById(R.id.activity_gif_giv);
        // Glide decodes the GIF on its own threads, so idle alone is not enough and waitFor is
        // used.
        assertTrue(waitFor(() -> gif.getDrawable() instanceof GifDrawable));
        assertTrue(loginPanelShown());
        LinearLayout panel = (LinearLayout) splash.findViewById(R.id.login_panel);
        // Child 0 of the panel is login and child 1 is register.
        panel.getChildAt(1).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        panel.getChildAt(0).performClick();
        Intent login = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Handing back 200 from the login screen, as a successful login does, leads on to
        // MainActivity.
        shadowOf(splash).receiveResult(login, 200, new Intent());
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void savedLoginOpensMainOnceTheGifHasEnded() throws Exception {
        savedAccountWithRooms();
        launch(new Intent());
        idle();
        assertFalse(loginPanelShown());
        // After the check nothing has started yet: MainActivity waits for the GIF to end, which
        // nextScreen then waits out.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(MainActivity.class.getName(), nextScreen());

        launch(new Intent());
        idle();
        // Pausing and resuming once the login check is done must not lose the move to
        // MainActivity.
        controller.pause().resume();
        assertEquals("paused after the check", MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void failedAutoLoginsShowTheLoginPanel() throws Exception {
        // The true flag makes this account's login come back with AllowLogin false. The panel
        // shows and the saved password is removed.
        RemoteUserService.addAccount("bob", "secret2", "13800000002", true);
        saveLogin("bob", "secret2");
        launch(new Intent());
        idle();
        assertTrue("AllowLogin false", loginPanelShown());
        assertNull(config.getString("login_password", null));

        savedAccountWithRooms();
        // The server refuses the wrong password: the panel shows, with a login_fail toast.
        saveLogin("alice", "wrong-password");
        launch(new Intent());
        idle();
        assertTrue("refused", loginPanelShown());
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());

        saveLogin("alice", "secret1");
        // A right password with no local rooms still fails, and nothing opens within 5 s.
        RoomManager.getInstance(app).saveRooms(Arrays.asList());
        // Clears earlier toasts so the check below sees only this launch's toast.
        ShadowToast.reset();
        launch(new Intent());
        idle();
        assertTrue("no local rooms", loginPanelShown());
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void offlineLaunchLogsInLocally() throws Exception {
        savedAccountWithRooms();
        // Offline, the saved login and the local rooms alone are enough to reach MainActivity.
        RemoteUserService.setOnline(false);
        launch(new Intent());
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    /**
     * Extras for a third-party start; the login name stored afterwards is the prefix joined to the
     * username.
     */
    private Intent thirdPartyStart() {
        return new Intent().putExtra("prefix", "qq_").putExtra("username", "carol")
                .putExtra("password", "pw1234").putExtra("email", "carol@example.com");
    }

    @Test
    public void thirdPartyStartDownloadsTheCloudConfiguration() throws Exception {
        // A cloud configuration at version 7 for the joined name. After the start, the rooms,
        // scenes, gateways, clientVersion and user_type 3 are in place and a scene-change
        // broadcast has been sent.
        RemoteUserService.storeConfiguration("qq_carol", 7, "{\"Rooms\":[{\"Name\":\"Study\",\"Devices\":"
                + "[{\"Name\":\"Lamp\",\"On\":true}]}],\"Scenes\":[{\"Name\":\"Work\"}],\"Gateways\":[\"gw-1\"]}");
        launch(thirdPartyStart());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("qq_carol", config.getString("login_name", ""));
        assertEquals(3, config.getInt("user_type", 0));
        assertEquals(7, config.getInt("clientVersion", 0));
        assertEquals("Study", RoomManager.getInstance(app).getRooms().get(0).getDevices().get(0).getRoomName());
        assertEquals("Work", SceneManager.getInstance(app).getScenes().get(0).getName());
        assertEquals(Arrays.asList("gw-1"), RouterGatewayInfoDBManager.getInstance().getRouterGatewayInfos());
        assertEquals("com.guogee.ui.scenechange", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void thirdPartyStartWithoutCloudConfigurationResetsTheLocalData() throws Exception {
        // Local rooms exist, but the server has no configuration for this user, so the local data
        // is replaced by the default rooms and six default scenes.
        storeConfiguration(BEDROOM);
        launch(thirdPartyStart());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("guogee_living_room", RoomManager.getInstance(app).getRooms().get(0).getName());
        assertEquals(6, SceneManager.getInstance(app).getScenes().size());
    }

    @Test
    public void thirdPartyStartGoesOnWhenTheDownloadFails() throws Exception {
        // Posted rather than set now, so the server goes offline only once the looper runs during
        // the launch. The download then gets no answer, yet MainActivity still opens, with a
        // network_error toast.
        new Handler(Looper.getMainLooper()).post(() -> RemoteUserService.setOnline(false));
        launch(thirdPartyStart());
        assertEquals("no answer", MainActivity.class.getName(), nextScreen());
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        RemoteUserService.setOnline(true);
        // Truncated JSON: an unreadable configuration must not stop the start either.
        RemoteUserService.storeConfiguration("qq_carol", 7, "{\"Rooms\":");
        launch(thirdPartyStart());
        assertEquals("unreadable configuration", MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void appLockPasscodeLetsOnlyTheRightOnePass() throws Exception {
        savedAccountWithRooms();
        // With open_finger on and a passcode saved, the lock asks for the passcode; with no
        // passcode, the next test gets the fingerprint screen instead.
        config.edit().putBoolean("open_finger", true).putString("APP_LOCK_PASS", "1234").commit();
        launch(new Intent());
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent lock = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppKeyPassActivity.class.getName(), lock.getComponent().getClassName());

        Activity pass = Robolectric.buildActivity(AppKeyPassActivity.class, lock).setup().get();
        // A wrong passcode keeps the screen open and empties the field for another try.
        type(pass, R.id.passEdit, "0000");
        pass.findViewById(R.id.ok).performClick();
        assertFalse(pass.isFinishing());
        assertEquals("", ((EditText) pass.findViewById(R.id.passEdit)).getText().toString());
        type(pass, R.id.passEdit, "1234");
        pass.findViewById(R.id.ok).performClick();
        assertTrue(pass.isFinishing());
        assertEquals(300, shadowOf(pass).getResultCode());

        // The result arrives while Splash is paused, as when the lock screen covers it. After
        // resume, Splash goes on to MainActivity and does not ask again.
        controller.pause();
        shadowOf(splash).receiveResult(lock, 300, null);
        controller.resume();
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertNull("the lock again", nextScreen());
    }

    @Test
    public void appLockFingerprintLetsOnlyARecognisedFingerPass() throws Exception {
        savedAccountWithRooms();
        config.edit().putBoolean("open_finger", true).commit();
        launch(new Intent());
        assertEquals(AppLockVerifyActivity.class.getName(), nextScreen());

        Activity verify = Robolectric.buildActivity(AppLockVerifyActivity.class).setup().get();
        // Hardware and enrolment are set on the shadow manager. A failed read keeps the screen
        // open; a recognised finger finishes it with 300.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        sensor.authenticationFails();
        idle();
        assertFalse(verify.isFinishing());
        sensor.authenticationSucceeds();
        idle();
        assertTrue(verify.isFinishing());
        assertEquals(300, shadowOf(verify).getResultCode());
    }

    @Test
    public void launchStoresTheNewestPublishedVersionAndTheSettings() throws Exception {
        // Version 21 is published first and 20 after, yet 21 is stored, so the highest code wins
        // rather than the last one published.
        RemoteUserService.publishVersion(app.getPackageName(), "iSmart", "http://localhost/iSmart.apk", "2.1", 21, "fixes");
        RemoteUserService.publishVersion(app.getPackageName(), "iSmart", "http://localhost/old.apk", "2.0", 20, "old");
        config.edit().putBoolean("vibrator", true).commit();
        launch(new Intent());
        idle();
        assertEquals(21, config.getInt("verCode", 0));
        assertEquals("2.1", config.getString("verName", ""));
        assertEquals("http://localhost/iSmart.apk", config.getString("url", ""));
        // The stored description is the app's own new-version text, not the published note.
        assertEquals(app.getString(R.string.zq_has_new_version), config.getString("description", ""));
        assertEquals("EN", iSmartApplication.AppVersion);
        assertFalse(((iSmartApplication) app).enableVibrator);
        assertTrue(((iSmartApplication) app).enableShake);
    }
}
