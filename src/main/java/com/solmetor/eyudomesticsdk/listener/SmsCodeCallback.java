/*
 * Tells the user the outcome of an SMS code request and changes no state: success toasts a fixed
 * sent notice, and failure toasts the message taken from the error.
 */
package com.solmetor.eyudomesticsdk.listener;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.VCodeFragment;

import org.json.JSONObject;

/**
 * 获取短信验证码结果
 */
public class SmsCodeCallback implements EyuApiCallback {
    private final VCodeFragment fragment;

    public SmsCodeCallback(VCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void EyuApiSuccessCallBack(JSONObject result) {
        EyuTool.toast(fragment.getActivity(), "验证码已发送", false);
    }

    @Override
    public void EyuApiFailCallBack(Error error) {
        // A network failure shows the msg of the 11028 body built by AccountApi.ApiHandler.
        EyuTool.toast(fragment.getActivity(), CustomerServiceCallback.errorMsg(error), false);
    }
}
