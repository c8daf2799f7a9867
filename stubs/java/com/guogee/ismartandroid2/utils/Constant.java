/*
 * Stand-in for the vendor SDK's constants: the user type of an account of this app's own (3 is a
 * third-party login).
 */
package com.guogee.ismartandroid2.utils;

public class Constant {
    public static final int USER_TYPE_DEFAULT = 1;
}
