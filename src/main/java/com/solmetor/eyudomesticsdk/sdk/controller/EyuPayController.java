/*
 * Runs app payments and follow-up order checks. handleAlipay and handleWechatPay pass the server's
 * pay content to PayStandIn, and answer maps the returned code into one EyuApiCallback shape.
 * checkOrder copies OrderReporter's pending orders and asks the server about each. For each order
 * reported paid, it records a purchase event and removes the order.
 */
package com.solmetor.eyudomesticsdk.sdk.controller;

import android.app.Activity;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.manager.OrderReporter;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.sdk.plugin.ads.AdsManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import paysdk.PayStandIn;

/**
 * 支付宝/微信 app 支付，以及回到游戏时查询待支付订单
 */
public class EyuPayController {

    public static void handleAlipay(Activity activity, EyuApiCallback callback, String content, String orderId, String itemId, int money) {
        EyuLog.i("支付宝支付 order " + orderId + " item " + itemId + " money " + money);
        // Only ALI_PAID counts as paid; every other code takes the failure path with that code as
        // result.
        PayStandIn.payAli(activity, content, (code, msg) ->
                answer(callback, code == PayStandIn.ALI_PAID, code, msg, orderId));
    }

    public static void handleWechatPay(Activity activity, EyuApiCallback callback, String content, String appid, String orderId, String itemId, int money) {
        EyuLog.i("微信支付 order " + orderId + " item " + itemId + " money " + money);
        // Only WX_PAID counts as paid; every other code is passed on as the failure result.
        PayStandIn.payWechat(activity, appid, content, (code, msg) ->
                answer(callback, code == PayStandIn.WX_PAID, code, msg, orderId));
    }

    /**
     * Paid replies get result 1 and the order_id, like a successful ApiHandler reply. Unpaid
     * replies carry the pay code and no order_id, e.g. code 3 becomes {"result":3,"msg":msg}
     * inside an Error, so errorMsg can read msg.
     */
    private static void answer(EyuApiCallback callback, boolean paid, int code, String msg, String orderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", paid ? 1 : code);
            json.put("msg", msg);
            if (paid) {
                json.put("order_id", orderId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paid) {
            callback.EyuApiSuccessCallBack(json);
        } else {
            callback.EyuApiFailCallBack(new Error(json.toString()));
        }
    }

    /** 回到游戏：关掉网页支付后留下的加载框，再逐个向服务器查询保存的订单：已支付的上报 purchase 并移除，其余保留 */
    public static void checkOrder(final Activity activity) {
        // The loading dialog is hidden first, even when no orders are pending.
        EyuTool.hideLoading(activity);
        // Iterates a copy, so removeOrder in the callbacks cannot disturb the loop. Each order
        // gets its own request, and replies may arrive in any order.
        for (final Map.Entry<String, Integer> order : OrderReporter.getOrders().entrySet()) {
            AccountApi.networkWithCheckOrder(order.getKey(), new EyuApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject result) {
                    JSONObject data = result.optJSONObject("data");
                    // Anything but a data.status of exactly "paid" leaves the order stored for the
                    // next check.
                    if (data == null || !"paid".equals(data.optString("status"))) {
                        EyuLog.i("订单未支付 " + order.getKey());
                        return;
                    }
                    JSONObject event = new JSONObject();
                    try {
                        event.put("order_id", order.getKey());
                        // money is the int stored with addReportOrder, not an amount from the
                        // server reply.
                        event.put("money", order.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdsManager.customEvent(activity, "purchase", event);
                    // The order is removed only after its purchase event is recorded.
                    OrderReporter.removeOrder(order.getKey());
                }

                @Override
                public void EyuApiFailCallBack(Error error) {
                    // Failures, network ones included, keep the order for a later check.
                    EyuLog.e("查询订单失败 " + order.getKey() + " " + error.getMessage());
                }
            });
        }
    }
}
