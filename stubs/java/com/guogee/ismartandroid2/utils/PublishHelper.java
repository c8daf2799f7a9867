/*
 * Stand-in for the vendor SDK's build description: this build is a Release, so the update check
 * runs.
 */
package com.guogee.ismartandroid2.utils;

public class PublishHelper {

    public enum BuildType {
        Test, Release
    }

    public static BuildType getBuildType() {
        return BuildType.Release;
    }
}
