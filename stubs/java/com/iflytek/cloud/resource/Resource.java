/*
 * Stand-in for the speech SDK's UI resources: the language its texts use, the default locale
 * until one is set.
 */
package com.iflytek.cloud.resource;

import java.util.Locale;

public class Resource {
    private static Locale language;

    public static Locale getLanguage() {
        return language == null ? Locale.getDefault() : language;
    }

    public static void setUILanguage(Locale locale) {
        language = locale;
    }
}
