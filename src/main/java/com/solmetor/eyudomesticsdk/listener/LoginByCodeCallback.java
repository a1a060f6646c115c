/*
 * Result of a quick login for a stored phone account. Success forwards the reply as LOGIN_RESULT
 * and closes the activity. Failure logs the account, toasts the server message and replaces the
 * screen with a VCodeFragment for the same account.
 */
package com.solmetor.eyudomesticsdk.listener;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.VCodeFragment;

import org.json.JSONObject;

/**
 * 本地手机号账号快捷登录结果
 */
public class LoginByCodeCallback implements EyuApiCallback {
    private final SeleteLoginFragment fragment;
    private final String account;

    public LoginByCodeCallback(SeleteLoginFragment fragment, String account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject result) {
        ConfigManager.getInstance().send(ConfigManager.LOGIN_RESULT, result);
        fragment.finishActivity();
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        // The account is kept only for this log line and for VCodeFragment.newInstance. Every
        // failure, network errors included, leads to the code screen.
        EyuLog.e("快捷登录失败 " + account);
        EyuTool.toast(fragment.getActivity(), CustomerServiceCallback.errorMsg(error), false);
        // 保存的 token 已失效：改用验证码登录该号码
        fragment.replaceFragmentToActivity(VCodeFragment.newInstance(account), true);
    }
}
