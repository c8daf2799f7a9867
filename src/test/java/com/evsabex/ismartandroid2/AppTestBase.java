/*
 * Base for the Robolectric tests. Before each test it resets the account service and picks up the
 * application and its CONFIG preferences. It also offers helpers that run the main looper, save a
 * login, write a configuration into the local store and type into fields. Subclasses call the
 * helpers before building the activity under test.
 */
package com.evsabex.ismartandroid2;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.guogee.ismartandroid2.remoteControlService.RemoteUserService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh account service, the app's CONFIG, and running the loopers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected SharedPreferences config;

    @Before
    public void setUpApp() {
        // Every test starts with a fresh account service, so accounts added in one test never
        // reach the next.
        RemoteUserService.reset();
        app = RuntimeEnvironment.getApplication();
        config = app.getSharedPreferences("CONFIG", 0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting time and Glide's own threads go on, until the condition holds (5 s at most). */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms looper time make the 5 s. The real 20 ms sleep between rounds lets
        // other threads finish their work. False means the condition never held.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    protected void saveLogin(String name, String password) {
        // commit writes at once, so the values are in place before the next activity is built.
        config.edit().putString("login_name", name).putString("login_password", password).commit();
    }

    /** Writes rooms and scenes into the local store as a downloaded configuration would. */
    protected void storeConfiguration(String json) {
        new SysData(app).updateDataBase(JSON.parseObject(json), 1);
    }

    /** Types into a field that has the focus, as a tap gives it. */
    protected static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // Focus goes both to the view and to the shadow activity, so getCurrentFocus reports this
        // field while its text changes.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }
}
