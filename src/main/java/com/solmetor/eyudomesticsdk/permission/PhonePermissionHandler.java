/*
 * Checks the phone-state permission result. It counts as granted only when every entry is
 * PERMISSION_GRANTED; it then logs the outcome with the request code and toasts a notice on
 * denial.
 */
package com.solmetor.eyudomesticsdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;

/**
 * 读取手机状态权限的申请结果
 */
public class PhonePermissionHandler {
    public void readPhoneStatesOnResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A null or empty result array, which Android delivers when the request is interrupted,
        // counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        EyuLog.i("手机状态权限 " + (granted ? "已授予" : "被拒绝") + " code:" + requestCode);
        if (!granted) {
            EyuTool.toast(activity, "读取手机状态权限被拒绝", false);
        }
    }
}
