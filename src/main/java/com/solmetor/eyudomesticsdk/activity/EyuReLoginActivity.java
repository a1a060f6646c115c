/*
 * Welcome-back screen for a stored account. It shows the saved login name, then after
 * EyuPtImp.LOGIN_TIMETOINTI milliseconds calls SolmeTorApi.inSideLogin. A successful result is
 * sent through ConfigManager.LOGIN_RESULT and the screen closes. Tapping switch account cancels
 * the pending login, clears the stored token and opens the account login screen instead.
 */
package com.solmetor.eyudomesticsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.listener.CustomerServiceCallback;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.out.EyuPtImp;

import org.json.JSONObject;

/**
 * 已有登录账号：显示账号，稍候（3 秒）再重新登录；其间可切换账号，取消这次登录
 */
public class EyuReLoginActivity extends Activity {
    /**
     * A main-looper handler, so the delayed login runs on the UI thread and clearing its callbacks
     * cancels it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "eyu_activity_relogin"));
        TextView tvAccount = findViewById(ResourceUtil.getId(this, "eyu_tv_relogin_account"));
        tvAccount.setText("欢迎回来，" + EyuTool.getUserLoginName());

        findViewById(ResourceUtil.getId(this, "eyu_btn_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must come first, so a delayed login that has not started yet is cancelled.
                handler.removeCallbacksAndMessages(null);
                // The saved token is emptied before the login screen opens.
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "");
                startActivity(new Intent(EyuReLoginActivity.this, EyuAccountLoginActivity.class));
                finish();
            }
        });

        handler.postDelayed(() -> SolmeTorApi.inSideLogin(this, new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject result) {
                // 已切换账号则不再回调登录结果
                if (isFinishing()) return;
                ConfigManager.getInstance().send(ConfigManager.LOGIN_RESULT, result);
                finish();
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                // A failure only shows a message. The screen stays open and the switch button
                // still works.
                EyuTool.toast(EyuReLoginActivity.this, CustomerServiceCallback.errorMsg(error), false);
            }
        }), EyuPtImp.LOGIN_TIMETOINTI);
    }
}
