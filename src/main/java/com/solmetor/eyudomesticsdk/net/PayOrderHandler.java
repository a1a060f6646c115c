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

/**
 * Handles the pay-order response and picks the flow by payType. The web-page and browser flows
 * report success to the callback here. The app flows pass the callback on to EyuPayController. Any
 * other payType goes to EyuFactory instead.
 */
public final class PayOrderHandler extends JsonResponseHandler {
    public final EyuApiCallback callback;
    public final Activity activity;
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
            // 11028 is the network-error result code used by all these handlers. Callers get this
            // JSON as the Error message.
            json.put("result", 11028);
            json.put("msg", "网络连接错误");
            json.put("error", error_msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        EyuTool.hideLoading(activity);
        Error error = new Error(json.toString());
        callback.EyuApiFailCallBack(error);
        Logger.i("payorder error " + error_code + " error_msg " + error_msg);
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        Logger.i("payorder" + response.toString());
        // Loading is hidden on every success response, including ones whose result is not 1.
        EyuTool.hideLoading(activity);
        int result = 0;
        String msg = "";
        String order_id = "";
        int money = 0;
        String url = "";
        try {
            // If "result" is missing, result stays 0 and the failure branch runs. If "data" is
            // missing, msg is already read but order_id and money keep their defaults.
            result = response.getInt("result");
            msg = ParserJsonUtils.hasAndNotNull(response, "msg") ? response.getString("msg") : "";
            JSONObject obj2 = new JSONObject();
            obj2 = response.getJSONObject("data");
            order_id = ParserJsonUtils.hasAndNotNull(obj2, "order_id") ? obj2.getString("order_id") : "";
            money = ParserJsonUtils.hasAndNotNull(obj2, "money") ? obj2.getInt("money") : 0;
            // The order is recorded whenever order_id is present, before result is checked. So a
            // response with a non-1 result that still carries an order id is reported too.
            if (!TextUtils.isEmpty(order_id)) {
                OrderReporter.addReportOrder(order_id, money);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (result == 1) {
            if ("al_wv_pay".equals(payType)) {
                JSONObject obj3 = new JSONObject();
                try {
                    obj3 = response.getJSONObject("data");
                    // If "location" is missing, url stays "" and the page is still opened with it.
                    url = obj3.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(activity, EyuWebPayActivity.class);
                i.putExtra("url", url);
                activity.startActivity(i);
                JSONObject jsonBack = new JSONObject();
                try {
                    jsonBack.put("result", 1);
                    jsonBack.put("msg", "打开支付宝内置网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonBack);

            } else if ("al_h5_pay".equals(payType)) {
                JSONObject obj4 = new JSONObject();
                try {
                    obj4 = response.getJSONObject("data");
                    url = obj4.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
                JSONObject jsonBack1 = new JSONObject();
                try {
                    jsonBack1.put("result", 1);
                    jsonBack1.put("msg", "打开支付宝浏览器网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonBack1);
            } else if ("al_app_pay".equals(payType)) {
                JSONObject obj5 = new JSONObject();
                String tpay = "";
                try {
                    obj5 = response.getJSONObject("data");
                    tpay = obj5.getString("content");
                    // No success callback is sent here; the callback goes to handleliApay with the
                    // "content" string. If data or content is missing, the call is skipped.
                    EyuPayController.handleliApay(activity, callback, tpay, order_id, EyuPayModel.itemId, money);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("wx_wv_pay".equals(payType)) {

                JSONObject obj6 = new JSONObject();
                try {
                    obj6 = response.getJSONObject("data");
                    url = obj6.getString("location");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(activity, EyuWebPayActivity.class);
                i.putExtra("url", url);
                activity.startActivity(i);
                // Only this branch shows loading again after opening the page.
                EyuTool.showLoading(activity, NetWorkConst.KloadingString);
                JSONObject jsonBack2 = new JSONObject();
                try {
                    jsonBack2.put("result", 1);
                    jsonBack2.put("msg", "打开微信内置网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonBack2);
            } else if ("wx_h5_pay".equals(payType)) {
                JSONObject obj7 = new JSONObject();
                try {
                    obj7 = response.getJSONObject("data");
                    url = obj7.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
                JSONObject jsonBack3 = new JSONObject();
                try {
                    jsonBack3.put("result", 1);
                    jsonBack3.put("msg", "打开微信h5浏览器网页成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.EyuApiSuccessCallBack(jsonBack3);
            } else if ("wx_app_pay".equals(payType)) {
                JSONObject jsonpay = new JSONObject();
                JSONObject tpay = new JSONObject();
                try {
                    jsonpay = response.getJSONObject("data");
                    tpay = jsonpay.getJSONObject("content");
                    String appid = tpay.getString("appid");
                    // Here "content" is a JSON object, unlike the string in al_app_pay. It is
                    // passed on serialized, together with its own appid.
                    EyuPayController.handleWctpay(activity, callback, tpay.toString(), appid, order_id, EyuPayModel.itemId, money);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // For an unrecognised payType the raw response goes to payResult, and this
                // callback is not called.
                EyuFactory.getInstance().payResult(response);
            }
        } else {
            //结果不为1 失败
            EyuTool.toast(activity, msg, false);
            // The whole response becomes the Error message.
            Error error = new Error(response.toString());
            callback.EyuApiFailCallBack(error);
        }
    }
}
