/*
 * Stand-in for the one-key sign-in service SDK (no registry serves it), written from its callers.
 */
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;

public class u {
    /** oaid 的保存键名 */
    public static String b = "oaid";

    /** 把值存进应用的 SharedPreferences（可以为 null） */
    public static void a(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences("onekey_sdk", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
