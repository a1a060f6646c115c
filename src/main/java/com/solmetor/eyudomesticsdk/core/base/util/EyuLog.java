/*
 * Thin logging wrapper that tags every message with NetWorkConst.EYUTAG. The Throwable form logs
 * the exception's text and its stack trace.
 */
package com.solmetor.eyudomesticsdk.core.base.util;

import android.util.Log;

import com.solmetor.eyudomesticsdk.requests.NetWorkConst;

public class EyuLog {
    public static void i(String msg) {
        Log.i(NetWorkConst.EYUTAG, msg);
    }

    public static void e(String msg) {
        Log.e(NetWorkConst.EYUTAG, msg);
    }

    public static void e(Throwable throwable) {
        Log.e(NetWorkConst.EYUTAG, throwable.toString(), throwable);
    }
}
