/*
 * Replacement for the anti-fake emulator check (a native library no registry serves): decides
 * from android.os.Build's properties alone. Robolectric's default Build counts as an emulator.
 */
package com.snail.antifake.jni;

import android.os.Build;

public class EmulatorDetectUtil {
    public static boolean isDetect() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk") || product.equals("sdk") || product.startsWith("sdk_gphone") || product.equals("robolectric")
                || hardware.equals("goldfish") || hardware.equals("ranchu");
    }
}
