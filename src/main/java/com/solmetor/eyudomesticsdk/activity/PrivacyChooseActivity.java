/*
 * Privacy consent gate. If a consent flag is stored, the callback runs at once. Otherwise a dialog
 * the user cannot cancel is shown on the caller's activity, and the callback waits for the agree
 * button. Only one dialog is tracked, in current, and PrivacyState.isShow is set true when it
 * opens and false when close runs.
 */
package com.solmetor.eyudomesticsdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.privacy.PrivacyState;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.rhplugin.activity.PermissionActivity;

/**
 * 隐私协议选择：已同意过直接回调，否则在调用方界面上弹出协议对话框
 */
public class PrivacyChooseActivity {
    private static Dialog current;

    public static void requestPrivacyChoose(final Activity activity, final PermissionActivity.PermissionCallback callback) {
        // Any non-empty stored value counts as consent; agreeing stores "1".
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY))) {
            callback.onRequestCallback();
            return;
        }
        // Dismisses a dialog left from an earlier call before a new one is built.
        close(); // 只保留一个弹框
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "eyu_privacy_choose"));
        // Back cannot close it, so the flow goes on only after the user agrees.
        dialog.setCancelable(false);
        dialog.findViewById(ResourceUtil.getId(activity, "eyu_privacy_protocol")).setOnClickListener(v ->
                SolmeTorApi.openPurposeUrl(activity, url(NetWorkConst.KProtocolURL, "/protocol.html"), false));
        dialog.findViewById(ResourceUtil.getId(activity, "eyu_privacy_policy")).setOnClickListener(v ->
                SolmeTorApi.openPurposeUrl(activity, url(NetWorkConst.KPrivacyURL, "/privacy.html"), false));
        dialog.findViewById(ResourceUtil.getId(activity, "eyu_privacy_agree")).setOnClickListener(v -> {
            EyuLog.i("用户同意隐私协议");
            // Saved before the callback, so any later call skips the dialog.
            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_READPRIVACY, "1");
            close();
            // Runs after close, so the callback sees isShow as false.
            callback.onRequestCallback();
        });
        dialog.findViewById(ResourceUtil.getId(activity, "eyu_privacy_refuse")).setOnClickListener(v -> {
            EyuLog.i("用户拒绝隐私协议");
            // 不同意则协议弹框保留，登录一直等到同意
            EyuTool.toast(activity, "需同意《用户协议》和《隐私政策》后才能进入游戏", false);
        });
        current = dialog;
        PrivacyState.isShow = true;
        dialog.show();
    }

    private static String url(String configured, String path) {
        // Example: an empty configured value gives BASE_URL + "/privacy.html", and a non-empty one
        // is used as it is.
        return TextUtils.isEmpty(configured) ? NetHostConst.BASE_URL + path : configured;
    }

    private static void close() {
        // Reset even when no dialog is tracked.
        PrivacyState.isShow = false;
        if (current != null) {
            try {
                // dismiss may throw once the host window is gone. The error is logged and ignored,
                // and current is cleared either way.
                current.dismiss();
            } catch (Exception e) {
                EyuLog.e(e);
            }
            current = null;
        }
    }
}
