/*
 * Reads the advertising identifier through the HMS identifier client and hands it to an
 * IOAIDGetter, and also checks whether any of three HMS-related packages is installed. doGet runs
 * the blocking client call on a new thread, so the caller's thread is never held up. The result
 * always reaches the caller through getter.onOAIDGetComplete, which runs on that worker thread.
 */
package com.solmetor.eyudomesticsdk.sdk.plugin.oaid.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.IDeviceId;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.IOAIDGetter;
import com.huawei.hms.ads.identifier.core.AdvertisingIdClient;

public class HmsDeviceIdImpl implements IDeviceId {
    public Context context;

    public HmsDeviceIdImpl(Context context) {
        this.context = context;
    }

    @SuppressLint("NewApi")
    @Override
    public void doGet(final IOAIDGetter getter) {
        // Any exception from the client call is caught and reported as an empty string, so callers
        // must treat an empty value as no identifier.
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    EyuLog.i(" HmsDeviceIdImpl oaid:" + advertisingIdInfo.getId());
                    EyuLog.i(" HmsDeviceIdImpl limit:" + advertisingIdInfo.isLimitAdTrackingEnabled() + "");
                    getter.onOAIDGetComplete(advertisingIdInfo.getId());
                } catch (Exception e) {
                    EyuLog.i("HmsDeviceIdImpl Exception:" + e.toString());
                    getter.onOAIDGetComplete("");
                }
            }
        }.start();
    }

    @Override
    public boolean supportOAID() {
        // With no context there is nothing to query, so support is reported as false.
        if (this.context == null) {
            return false;
        }
        try {
            PackageManager pm = this.context.getPackageManager();
            if (pm.getPackageInfo("com.huawei.hwid", 0) == null && pm.getPackageInfo("com.huawei.hwid.tv", 0) == null && pm.getPackageInfo("com.huawei.hms", 0) == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            EyuLog.i("HmsDeviceIdImpl supportOAID Exception:" + e.toString());
            return false;
        }
    }
}
