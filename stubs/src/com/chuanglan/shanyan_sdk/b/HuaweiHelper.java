/*
 * Stand-in for the one-key sign-in service SDK (no registry serves it), written from its callers.
 */
package com.chuanglan.shanyan_sdk.b;

import android.content.Context;

import com.huawei.hms.ads.identifier.core.AdvertisingIdClient;

/** HUAWEI 的 ROM Helper：经由 HMS 广告标识服务读取 oaid */
public class HuaweiHelper implements k {
    @Override
    public boolean b_(Context context) {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean c_(Context context) {
        return true;
    }

    @Override
    public String b(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }
}
