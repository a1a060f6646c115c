/*
 * Handles the reply to an order-creation request and dispatches on the payType fixed at
 * construction. The order_id and money of every readable reply are recorded with OrderReporter
 * when order_id is present, before the result is checked. On result 1 the branches split by type.
 * Web-view types open EyuWebPayActivity with the "location" URL. H5 types open that URL with
 * ACTION_VIEW. App types pass the "content" payload to EyuPayController, which then receives the
 * callback. Any other type hands the raw response to EyuFactory. A result other than 1 shows the
 * server's message as a toast and sends the response text as an Error.
 */
package com.solmetor.eyudomesticsdk.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.activity.EyuWebPayActivity;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.ParserJsonUtils;
import com.solmetor.eyudomesticsdk.entities.EyuPayModel;
import com.solmetor.eyudomesticsdk.manager.OrderReporter;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.controller.EyuPayController;
import com.solmetor.eyudomesticsdk.sdk.out.EyuFactory;
import com.orhanobut.logger.Logger;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayOrderHandler extends JsonResponseHandler {
    public final EyuApiCallback callback;
    public final Activity activity;
    /**
     * Matched exactly against six strings in onSuccess. Any other value, including null, takes the
     * EyuFactory branch.
     */
    public final String payType;

    public PayOrderHandler(EyuApiCallback callback, Activity activity, String payType) {
        super();
        this.callback = callback;
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onFailure(int error_code, String error_msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", 11028);
            json.put("msg", "网络连接错误");
            json.put("error", error_msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The indicator is closed before the failure callback runs; the log line comes after it.
        EyuTool.hideLoading(activity);
        Error error = new Error(json.toString());
        callback.EyuApiFailCallBack(error);
        Logger.i("payorder error " + error_code + " error_msg " + error_msg);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("payorder" + response.toString());
        EyuTool.hideLoading(activity);
        // These defaults survive a parse failure. result 0 leads to the failure branch, msg ""
        // gives an empty toast, and money 0 is what the app-pay branches pass on.
        int result = 0;
        String msg = "";
        String order_id = "";
        int money = 0;
        String url = "";
        // One try covers all reads. If "data" is missing, result and msg are already set, but
        // order_id stays "" and nothing is reported.
        try {
            result = response.getInt("result");
            msg = ParserJsonUtils.hasAndNotNull(response, "msg") ? response.getString("msg") : "";
            JSONObject data = response.getJSONObject("data");
            order_id = ParserJsonUtils.hasAndNotNull(data, "order_id") ? data.getString("order_id") : "";
            money = ParserJsonUtils.hasAndNotNull(data, "money") ? data.getInt("money") : 0;
            // Runs for failed orders too, as long as the reply has an order_id.
            if (!TextUtils.isEmpty(order_id)) {
                OrderReporter.addReportOrder(order_id, money);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (result == 1) {
            if ("al_wv_pay".equals(payType)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // If "location" is missing, url stays "" and the web activity is still started
                    // with it.
                    url = data.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(activity, EyuWebPayActivity.class);
                // Passed under the extra key "url".
                i.putExtra("url", url);
                activity.startActivity(i);
                JSONObject jsonBack = new JSONObject();
                try {
                    jsonBack.put("result", 1);
                    jsonBack.put("msg", "打开支付宝内置网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success here means the payment page was opened, not that payment finished;
                // jsonBack is built locally and does not hold the server response.
                callback.EyuApiSuccessCallBack(jsonBack);

            } else if ("al_h5_pay".equals(payType)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    url = data.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // With no "location", an empty Uri is parsed and still launched.
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
                JSONObject jsonBack = new JSONObject();
                try {
                    jsonBack.put("result", 1);
                    jsonBack.put("msg", "打开支付宝浏览器网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonBack);
            } else if ("al_app_pay".equals(payType)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // For Alipay, "content" is a string. The WeChat branch below reads it as a
                    // JSON object instead.
                    String content = data.getString("content");
                    // No success callback is sent here; the callback goes to handleAlipay with the
                    // "content" string. If data or content is missing, the call is skipped.
                    EyuPayController.handleAlipay(activity, callback, content, order_id, EyuPayModel.itemId, money);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("wx_wv_pay".equals(payType)) {

                try {
                    JSONObject data = response.getJSONObject("data");
                    url = data.getString("location");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(activity, EyuWebPayActivity.class);
                i.putExtra("url", url);
                activity.startActivity(i);
                // Only this web-view branch shows the loading indicator again after launching the
                // page; this handler never hides it.
                EyuTool.showLoading(activity, NetWorkConst.KloadingString);
                JSONObject jsonBack = new JSONObject();
                try {
                    jsonBack.put("result", 1);
                    jsonBack.put("msg", "打开微信内置网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonBack);
            } else if ("wx_h5_pay".equals(payType)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    url = data.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
                JSONObject jsonBack = new JSONObject();
                try {
                    jsonBack.put("result", 1);
                    jsonBack.put("msg", "打开微信h5浏览器网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonBack);
            } else if ("wx_app_pay".equals(payType)) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The object is passed on as text along with its "appid". If data, content or
                    // appid is missing, nothing is called and no callback fires.
                    JSONObject content = data.getJSONObject("content");
                    String appid = content.getString("appid");
                    // EyuPayModel.itemId is a static value read when the reply arrives, not when
                    // the order was placed.
                    EyuPayController.handleWechatPay(activity, callback, content.toString(), appid, order_id, EyuPayModel.itemId, money);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // This handler's callback is not invoked on this path; EyuFactory receives the
                // untouched server response.
                EyuFactory.getInstance().payResult(response);
            }
        } else {
            //结果不为1 失败
            EyuTool.toast(activity, msg, false);
            Error error = new Error(response.toString());
            callback.EyuApiFailCallBack(error);
        }
    }
}
