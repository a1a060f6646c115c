/*
 * Turns the pay dialog's outcome into an order request or a failure callback. onPay looks up the
 * pay type for the chosen way in AccountApi's init data, shows the loading view on the activity
 * and places the order with the same callback. onCancel reports a failure whose message is a JSON
 * string holding result 0 and a cancel text.
 */
package com.solmetor.eyudomesticsdk.ui;

import android.app.Activity;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付弹框的结果：选了支付方式就下单，关闭则回调取消
 */
public class PayResultListener {
    private final Activity activity;
    private final EyuApiCallback callback;

    public PayResultListener(Activity activity, EyuApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** @param way "wx" 或 "al" */
    public void onPay(String way) {
        // For way "al" the key read is "al_pay_type". optString yields an empty string when the
        // key is absent, and that value is passed on as is.
        String payType = AccountApi.payInitData.optString(way + "_pay_type");
        EyuLog.i("选择支付方式 " + way + " payType " + payType);
        EyuTool.showLoading(activity, NetWorkConst.KloadingString);
        AccountApi.networkWithPayOrder(activity, payType, callback);
    }

    public void onCancel() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", 0);
            json.put("msg", "取消支付");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Error message carries the JSON text, so a receiver parses it to read result 0.
        callback.EyuApiFailCallBack(new Error(json.toString()));
    }
}
