/*
 * Replacement for the Logger library (not served by any registry): i(String) to android.util.Log.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    public static void i(String message) {
        Log.i("PRETTY_LOGGER", message);
    }
}
