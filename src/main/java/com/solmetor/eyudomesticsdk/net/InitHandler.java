/*
 * Handles the reply to the SDK init request. On a transport failure with retries enabled, it
 * decrements the static counter AccountApi.initRetryCount[0] and issues the request again. Once
 * that counter drops below zero, or when retries are off, it reports an Error with result 11028.
 * On result 1 it copies flags, URLs and notices from "data" into static fields of EyuHeader and
 * NetWorkConst and into the ConfigManager singleton. It turns one-click login off on x86 CPUs and
 * initializes ShanyanManager if one-click login is still on. It then calls the success callback
 * and marks init as done.
 */
package com.solmetor.eyudomesticsdk.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.ParserJsonUtils;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.SystemUtils;
import com.solmetor.eyudomesticsdk.sdk.plugin.onekey.ShanyanManager;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitHandler extends JsonResponseHandler {
    public final Activity activity;
    /**
     * Passed on to the retried request, so every retry keeps retrying until the shared counter
     * runs out.
     */
    public final boolean retryEnabled;
    public final EyuApiCallback callback;

    public InitHandler(Activity activity, boolean retryEnabled, EyuApiCallback callback) {
        super();
        this.activity = activity;
        this.retryEnabled = retryEnabled;
        this.callback = callback;
    }

    @Override
    public void onFailure(int error_code, String error_msg) {
        EyuTool.hideLoading(activity);
        JSONObject json = new JSONObject();
        if (retryEnabled) {
            // The counter is decremented before the check. For example, starting at 2, failures
            // take it to 1 and 0, each time retrying, and the third failure takes it to -1 and
            // reports the error.
            AccountApi.initRetryCount[0]--;
            if (AccountApi.initRetryCount[0] >= 0) {
                Log.i(NetWorkConst.EYUTAG, "SolmeTor_INIT断网重连还剩" + AccountApi.initRetryCount[0] + "次");
                // This handler returns without calling back, so the caller hears only the outcome
                // of the last attempt.
                AccountApi.networkWithInit(activity, callback, retryEnabled);
            } else {
                try {
                    json.put("result", 11028);
                    json.put("msg", "网络连接错误 ");
                    json.put("error", error_msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Error error = new Error(json.toString());
                callback.EyuApiFailCallBack(error);
            }
        } else {
            // With retries off, a single failure goes straight to the callback.
            try {
                json.put("result", 11028);
                json.put("msg", "网络连接错误 ");
                json.put("error", error_msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Error error = new Error(json.toString());
            callback.EyuApiFailCallBack(error);
        }
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        EyuTool.hideLoading(activity);
        Logger.i("networkWithInit" + response.toString());
        // Defaults to 0, so a reply without an integer "result" goes to the failure branch;
        // server-side failures are never retried.
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == 1) {
            JSONObject jobj = null;
            try {
                jobj = response.getJSONObject("data");
                // Each flag is set only when its key is present and not null, so an absent key
                // keeps the earlier static value. An int of 1 gives true and any other value gives
                // false.
                if (ParserJsonUtils.hasAndNotNull(jobj, "LoginBindStatus")) {
                    EyuHeader.LoginBindStatus = jobj.getInt("LoginBindStatus") == 1;
                }
                if (ParserJsonUtils.hasAndNotNull(jobj, "isForceRealName")) {
                    EyuHeader.isForceRealName = jobj.getInt("isForceRealName") == 1;
                }
                if (ParserJsonUtils.hasAndNotNull(jobj, "indulgeStatus")) {
                    EyuHeader.indulgeStatus = jobj.getInt("indulgeStatus") == 1;
                }
                if (ParserJsonUtils.hasAndNotNull(jobj, "sharing_checklist")) {
                    NetWorkConst.KShareURL = jobj.getString("sharing_checklist");
                }
                if (ParserJsonUtils.hasAndNotNull(jobj, "after_login_notice")) {
                    String notice = jobj.getString("after_login_notice");
                    // Both "[]" and an empty string mean no notice. An absent key also clears the
                    // notice, unlike the flags above.
                    if ("[]".equals(notice) || TextUtils.isEmpty(notice)) {
                        ConfigManager.getInstance().loginNotice = "";
                    } else {
                        ConfigManager.getInstance().loginNotice = notice;

                    }
                } else {
                    ConfigManager.getInstance().loginNotice = "";

                }
                // Always written, so an absent key overwrites an earlier reward with "".
                String realNameReward = "";
                if (ParserJsonUtils.hasAndNotNull(jobj, "realNameReward")) {
                    realNameReward = jobj.getString("realNameReward");
                }
                SPUtils.getInstance().put(NetWorkConst.KEY_REALNAME_REWARD, realNameReward);
                // Read as a boolean; an exception here stops the remaining keys, but the
                // assignments already made stay.
                boolean one_click_status = false;
                if (ParserJsonUtils.hasAndNotNull(jobj, "one_click_status")) {
                    one_click_status = jobj.getBoolean("one_click_status");
                }
                ConfigManager.getInstance().oneClickLoginEnabled = one_click_status;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Read in its own try so that a missing "protocol" does not block "privacy".
                NetWorkConst.KProtocolURL = jobj.getString("protocol");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                NetWorkConst.KPrivacyURL = jobj.getString("privacy");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 判断手机cpu型号
            String cpuAbi = SystemUtils.sysProperty("ro.product.cpu.abi", "");
            // Checked after the server flag, so an x86 CPU overrides a server that enabled
            // one-click login.
            if (!TextUtils.isEmpty(cpuAbi)) {
                if (cpuAbi.contains("x86")) {
                    //x86 设备不开启一键登录
                    ConfigManager.getInstance().oneClickLoginEnabled = false;
                }
            }

            //是否开启一键登录
            if (ConfigManager.getInstance().oneClickLoginEnabled) {
                ShanyanManager.getInstance().init(activity);
            }

            callback.EyuApiSuccessCallBack(response);
            // Set only after the callback returns, so code running inside the callback still sees
            // the earlier value.
            EyuHeader.isInitStatus = true;//初始化成功
        } else {
            Error error = new Error(response.toString());
            callback.EyuApiFailCallBack(error);
        }
    }
}
