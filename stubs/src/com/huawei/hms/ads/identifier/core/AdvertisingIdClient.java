/*
 * Stand-in for the HMS advertising-id client (the phone's HMS core cannot be had here). It answers
 * for a device that has an HMS package installed, with a stable id derived from ANDROID_ID and the
 * package name, and throws IOException when none is installed.
 */
package com.huawei.hms.ads.identifier.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String[] HMS_PACKAGES = {"com.huawei.hwid", "com.huawei.hwid.tv", "com.huawei.hms"};

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        PackageManager pm = context.getPackageManager();
        for (String pkg : HMS_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String id = UUID.nameUUIDFromBytes((androidId + "/" + pkg).getBytes(StandardCharsets.UTF_8)).toString();
            return new Info(id, false);
        }
        throw new IOException("HMS core not installed");
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
