/*
 * Keeps a static reference to the running Application so code without a Context can reach it
 * through getApp. It also holds the signed-in user, the settings flags and the room-reload flag
 * that screens set.
 */
package com.evsabex.ismartandroid2;

import android.app.Application;

import com.guogee.ismartandroid2.model.Room;

/**
 * The app's state: the signed-in user, the settings Splash reads, and the room a screen has chosen.
 */
public class iSmartApplication extends Application {
    /** "CN" or "EN", set from the locale at launch. */
    public static String AppVersion = "EN";
    /**
     * Set in onCreate; getApp returns null before the Application has been created.
     */
    private static iSmartApplication app;
    /**
     * Both switches start on until something turns them off.
     */
    public boolean enableVibrator = true;
    public boolean enableShake = true;
    private iSmartUser ismartuser;
    private boolean roomFragmentsModify;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static iSmartApplication getApp() {
        return app;
    }

    public void setIsmartuser(iSmartUser user) {
        ismartuser = user;
    }

    /** Marks the room screens as needing a reload from the local store. */
    public void setRoomFragmentsModify(boolean modify) {
        roomFragmentsModify = modify;
    }

    /** The room a screen has chosen; no screen of this app chooses one yet. */
    public Room getCurrentRoom() {
        return null;
    }
}
