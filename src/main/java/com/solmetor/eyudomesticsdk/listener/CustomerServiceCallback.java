/*
 * Handles a login reply. On success it posts the response to ConfigManager as LOGIN_RESULT, which
 * reaches the game's login callback on the main thread, then closes the activity through the
 * fragment. On failure it toasts a message. Its static errorMsg is reused by the other callbacks.
 */
package com.solmetor.eyudomesticsdk.listener;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;

import org.json.JSONObject;

/**
 * 游客登录结果
 */
public class CustomerServiceCallback implements EyuApiCallback {
    private final SeleteLoginFragment fragment;

    public CustomerServiceCallback(SeleteLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject result) {
        ConfigManager.getInstance().send(ConfigManager.LOGIN_RESULT, result);
        fragment.finishActivity();
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        EyuTool.toast(fragment.getActivity(), errorMsg(error), false);
    }

    /** 服务器返回的 msg；不是 JSON 时用原文 */
    public static String errorMsg(Error error) {
        String msg = error.getMessage();
        try {
            // AccountApi errors carry a JSON body, so its msg field is shown. A body without msg
            // falls back to the whole text, and non-JSON text throws and is returned as is.
            return new JSONObject(msg).optString("msg", msg);
        } catch (Exception e) {
            return msg;
        }
    }
}
