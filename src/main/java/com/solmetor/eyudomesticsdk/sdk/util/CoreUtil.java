/*
 * Reads one boolean application flag from the manifest meta-data.
 */
package com.solmetor.eyudomesticsdk.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CoreUtil {

    /**
     * 清单 application 下的 meta-data EYU_LOCAL_DIRECT_LOGIN (boolean)，未配置为 false
     */
    public static boolean getIsLocalDirectLogin(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data, which yields false. A
            // lookup failure for the own package is caught and also gives false.
            return info.metaData != null && info.metaData.getBoolean("EYU_LOCAL_DIRECT_LOGIN", false);
        } catch (Exception e) {
            return false;
        }
    }
}
