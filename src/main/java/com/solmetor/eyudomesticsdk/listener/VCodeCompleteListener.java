/*
 * Once VerCodeInputView reports six digits, sends fragment.phoneNumber and the code to the
 * code-login request. The reply takes the same route as other logins: LOGIN_RESULT and closing the
 * activity on success, or a toast on failure.
 */
package com.solmetor.eyudomesticsdk.listener;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.VCodeFragment;
import com.solmetor.eyudomesticsdk.sdk.widget.VerCodeInputView;

import org.json.JSONObject;

/**
 * 验证码输入完整后用手机号 + 验证码登录
 */
public class VCodeCompleteListener implements VerCodeInputView.OnCompleteListener {
    private final VCodeFragment fragment;

    public VCodeCompleteListener(VCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String code) {
        // Token and uid are sent as empty strings and loginType as "2", and CodeLoginHandler gets
        // the phone number as its account. Each time the field reaches six digits a new request
        // goes out, so deleting and retyping a digit sends again.
        AccountApi.networkWithregLoginByCode(fragment.getActivity(), fragment.phoneNumber, code, "", "2", "", new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject result) {
                ConfigManager.getInstance().send(ConfigManager.LOGIN_RESULT, result);
                fragment.finishActivity();
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                EyuTool.toast(fragment.getActivity(), CustomerServiceCallback.errorMsg(error), false);
            }
        });
    }
}
