/*
 * Loads the native library eagf once, when the class initializes, and forwards lookups to native
 * f.
 */
package com.minolix.lamp.helpers;

public class MainHelper {
    static {
        System.loadLibrary("eagf");
    }

    public static native String f(String input, int keyIndex);

    public static String lookupNativeString(String input, int keyIndex) {
        return f(input, keyIndex);
    }
}
