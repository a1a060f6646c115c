/*
 * Gets the device OAID through one of two IDeviceId implementations, chosen from the manufacturer
 * name. A non-empty result is stored in EyuHeader.oaid for other code to read.
 */
package com.solmetor.eyudomesticsdk.core.base.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.IDeviceId;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.IOAIDGetter;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.impl.HmsDeviceIdImpl;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.impl.OppoDeviceIdImpl;

public class EyuOaidManager {
    /**
     * 按厂商选择 OAID 来源，读到的非空值存入 EyuHeader.oaid
     */
    public static void getOaid(Activity activity) {
        // Lower-cased so matching ignores case. A null manufacturer becomes "" and falls to the
        // unsupported branch.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        IDeviceId deviceId;
        // Manufacturers not in either group only get a log line, and EyuHeader.oaid keeps its
        // current value.
        if (maker.equals("huawei") || maker.equals("honor")) {
            deviceId = new HmsDeviceIdImpl(activity.getApplicationContext());
        } else if (maker.equals("oppo") || maker.equals("oneplus") || maker.equals("realme")) {
            deviceId = new OppoDeviceIdImpl(activity.getApplicationContext());
        } else {
            EyuLog.i("当前厂商不支持获取oaid：" + Build.MANUFACTURER);
            return;
        }
        // Stops early when the chosen implementation reports no support, leaving EyuHeader.oaid
        // unchanged.
        if (!deviceId.supportOAID()) {
            EyuLog.i("当前设备不支持获取oaid：" + Build.MANUFACTURER);
            return;
        }
        deviceId.doGet(new IOAIDGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                EyuLog.i("oaid获取完成：" + oaid);
                // An empty or null result leaves any earlier OAID in place.
                if (!TextUtils.isEmpty(oaid)) {
                    EyuHeader.oaid = oaid;
                }
            }
        });
    }
}
