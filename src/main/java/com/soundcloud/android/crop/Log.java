/*
 * Logging facade whose error methods take a message and optional throwable and do nothing.
 */
package com.soundcloud.android.crop;

public class Log {

    public static final String TAG = "android-crop";

    public static void e(String message) {
    }

    public static void e(String message, Throwable t) {
    }
}
