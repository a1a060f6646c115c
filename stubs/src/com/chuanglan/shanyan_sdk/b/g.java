/*
 * Stand-in for the one-key sign-in service SDK (no registry serves it), written from its callers.
 */
package com.chuanglan.shanyan_sdk.b;

public class g {
    /** 按厂商（大写）给出 ROM Helper，不认识的厂商返回 null */
    public static k a(String maker) {
        if ("HUAWEI".equals(maker)) {
            return new HuaweiHelper();
        }
        return null;
    }
}
