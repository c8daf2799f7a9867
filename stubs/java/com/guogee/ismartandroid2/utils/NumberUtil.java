/*
 * Stand-in for the vendor SDK's number helpers.
 */
package com.guogee.ismartandroid2.utils;

public class NumberUtil {

    /** An 11-digit mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
