/*
 * Handles the reply to a login request that supplies no account; the account name comes from the
 * response's "userName". The loading indicator is hidden first on every outcome. On result 1 it
 * saves the uid, token, channel, account and the serialized user object, and it reports a
 * registration for new users. It then removes "ACPW" and "pwd" from the response's user object
 * before passing the response to the success callback. Transport failures and other results reach
 * the failure callback as an Error holding JSON text.
 */
package com.solmetor.eyudomesticsdk.net;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuReportEventName;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.EyuUserManager;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.plugin.ads.AdsManager;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CustomerLoginHandler extends JsonResponseHandler {

    public final Activity activity;

    public final EyuApiCallback callback;

    public CustomerLoginHandler(Activity activity, EyuApiCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(int error_code, String error_msg) {
        // Hidden before the error is built, so the indicator closes even though the call fails.
        EyuTool.hideLoading(activity);

        JSONObject json = new JSONObject();
        try {
            json.put("result", 11028);
            json.put("msg", "网络连接错误 error is " + error_msg);
            json.put("error", error_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Error error = new Error(json.toString());
        callback.EyuApiFailCallBack(error);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        EyuTool.hideLoading(activity);
        // 响应中含登录令牌，只记录结果码
        Logger.i("networkWithCustomer result " + response.optInt("result"));
        // Defaults to 0, so an unreadable "result" takes the failure branch.
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == 1) {
            try {
                JSONObject data = response.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                int is_login = user.getInt("is_login");
                String uid = user.getString("uid");
                String account = user.getString("userName");
                String lastLoginChannel = user.getString("lastLoginChannel");
                //保存登录的MKEY
                // All fields are read before the first SPUtils write. A missing field aborts the
                // whole block, and nothing below is saved.
                String mkey = data.getString("loginToken");

                // 上报adm
                AdsManager.setUserUniqueID(uid);
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, uid);
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, mkey);
                SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, lastLoginChannel);
                // Any is_login other than 1 counts as a registration and triggers the report with
                // the uid.
                if (is_login == 1) {
                    Log.i(NetWorkConst.EYUTAG, "login");
                } else {
                    Log.i(NetWorkConst.EYUTAG, "regist");
                    HashMap map = new HashMap<>();
                    map.put("regist_user", uid);
                    EyuTool.reportRegister(activity, EyuReportEventName.EYU_COMPLETE_REGISTRATION, map);
                }
                // These writes come after the report, so an exception thrown before here leaves
                // the account and password keys unchanged.
                SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, account);
                SPUtils.getInstance().put(NetWorkConst.kEYU_PASSWORD, "");
                EyuUserManager.saveUser(uid, account, mkey, "", lastLoginChannel);
                // Serialized before the key removal below, so the stored text matches the user
                // object as the server sent it.
                String userJson = user.toString();
                SPUtils.getInstance().put(NetWorkConst.EYU_USER_DATA, userJson);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.i("networkWithCustomer" + e.getMessage());

            }
            // Kept in a separate try, so the removal is attempted even if saving failed. Removing
            // an absent key has no effect; a missing data or user object is only logged.
            try {
                response.getJSONObject("data").getJSONObject("user").remove("ACPW");
                response.getJSONObject("data").getJSONObject("user").remove("pwd");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("networkWithCustomer" + e.getMessage());

            }
            // Runs after both try blocks whatever they hit, so success may be reported with
            // nothing saved.
            callback.EyuApiSuccessCallBack(response);
        } else {
            Error error = new Error(response.toString());
            callback.EyuApiFailCallBack(error);
        }
    }
}
