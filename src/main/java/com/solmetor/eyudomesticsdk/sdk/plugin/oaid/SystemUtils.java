/*
 * Reads Android system properties by reflection, because SystemProperties is not part of the
 * public SDK.
 */
package com.solmetor.eyudomesticsdk.sdk.plugin.oaid;

import android.text.TextUtils;

public class SystemUtils {
    /**
     * 通过反射读取系统属性 android.os.SystemProperties.get(key)，为空或失败时返回 def
     */
    public static String sysProperty(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // The null target works because get is static; Throwable is caught so missing classes
            // or methods also fall back.
            String value = (String) clazz.getMethod("get", String.class).invoke(null, key);
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }
}
