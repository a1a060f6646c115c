/*
 * Handles the JSON reply to a login-or-register request that carries an account and a login type,
 * one instance per request. A transport failure becomes an Error whose message is a JSON string
 * with result 11028. A reply with result 1 has its user block written to SPUtils and
 * EyuUserManager, and it reports a registration when the user is new. The whole response then goes
 * to the success callback. Any other result is wrapped in an Error and sent to the failure
 * callback.
 */
package com.solmetor.eyudomesticsdk.net;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuReportEventName;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.core.base.util.EyuUserManager;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.plugin.ads.AdsManager;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CodeLoginHandler extends JsonResponseHandler {
    public final EyuApiCallback callback;
    /**
     * Compared only against "2" and "3" in onSuccess; any other value leaves the server's channel
     * and the constructor's account as they are.
     */
    public final String loginType;
    public final String account;
    public final Activity activity;

    public CodeLoginHandler(EyuApiCallback callback, String loginType, String account, Activity activity) {
        super();
        this.callback = callback;
        this.loginType = loginType;
        this.account = account;
        this.activity = activity;
    }

    @Override
    public void onFailure(int error_code, String error_msg) {
        // The Error message is this JSON text, so a caller must parse getMessage() to read the
        // result code.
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
        // 响应中含登录令牌，只记录结果码
        Logger.i("networkWithregLoginByCode result " + response.optInt("result"));
        // Starts at 0, so a missing or non-integer "result" is logged and falls through to the
        // failure branch.
        int result = 0;
        try {
            result = response.getInt("result");
        } catch (Exception e) {
            e.printStackTrace();
            EyuLog.e("networkWithregLoginByCode " + e.getMessage());


        }
        if (result == 1) {
            // Any missing field throws and skips every save below it. The success callback at the
            // end still runs. setUserUniqueID has already happened by then, because it is called
            // before lastLoginChannel is read.
            try {
                JSONObject data = response.getJSONObject("data");
                JSONObject user = data.getJSONObject("user");
                int is_login = user.getInt("is_login");
                String uid = user.getString("uid");
                AdsManager.setUserUniqueID(uid);
                String lastLoginChannel = user.getString("lastLoginChannel");
                // The override is also written back into the user object inside response, so the
                // success callback sees "MOBI" too.
                if ("2".equals(loginType)) {
                    lastLoginChannel = "MOBI";
                    user.put("lastLoginChannel", lastLoginChannel);
                }
                String mkey = data.getString("loginToken");
                String tempAccount = account;
                // For type "3" the stored account is the server's "mobile" field, not the account
                // given to the constructor.
                if ("3".equals(loginType)) {
                    tempAccount = user.getString("mobile");
                }
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, uid);
                SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, tempAccount);
                SPUtils.getInstance().put(NetWorkConst.kEYU_PASSWORD, "");
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, mkey);
                SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, lastLoginChannel);
                // Any is_login other than 1 is treated as a registration, and the uid is reported
                // under "regist_user".
                if (is_login == 1) {
                    Log.i(NetWorkConst.EYUTAG, "login");
                } else {
                    Log.i(NetWorkConst.EYUTAG, "regist");
                    HashMap map = new HashMap<>();
                    map.put("regist_user", uid);
                    EyuTool.reportRegister(activity, EyuReportEventName.EYU_COMPLETE_REGISTRATION, map);
                }
                // On devices below API 19 only the SPUtils values above are kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    EyuUserManager.saveUser(uid, tempAccount, mkey, "", lastLoginChannel);
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
            // Reached even when the try block failed part-way, so success can be reported with
            // nothing saved.
            callback.EyuApiSuccessCallBack(response);
        } else {
            Error error = new Error(response.toString());
            callback.EyuApiFailCallBack(error);
        }
    }
}
