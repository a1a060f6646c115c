/*
 * Stand-in for the one-key sign-in service SDK (no registry serves it), written from its callers.
 */
package com.chuanglan.shanyan_sdk.b;

import android.content.Context;

/** 厂商 ROM 的 OAID 读取器：b_ 是否支持，c_ 初始化是否成功，b 读取 oaid */
public interface k {
    boolean b_(Context context);

    boolean c_(Context context);

    String b(Context context);
}
