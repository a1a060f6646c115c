/*
 * Builds every server request. Each public method fills a TreeMap of fields and hands it to post
 * with a response handler. post adds the shared header fields and a seconds timestamp, drops
 * nulls, signs the sorted map and sends it through MyOkHttp to NetHostConst.BASE_URL plus the
 * path. ApiHandler maps replies to EyuApiCallback, and failures carry JSON text as the Error
 * message.
 */
package com.solmetor.eyudomesticsdk.net;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.bean.RhPayInitBean;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有账号、支付、打点请求。每个请求都带上 EyuHeader 的公共参数和用 KSignKey 算出的 sign
 */
public class AccountApi {
    /** 初始化断网重试次数 */
    public static int[] initRetryCount = {3};
    /** 最近一次支付初始化返回的 data（金额、微信和支付宝的支付方式） */
    public static JSONObject payInitData = new JSONObject();

    public static void networkWithInit(Activity activity, EyuApiCallback callback, boolean retry) {
        // Init sends only the shared fields; the retry flag stays local to InitHandler.
        post("/api/init", new TreeMap<>(), new InitHandler(activity, retry, callback));
    }

    public static void networkWithCustomer(Activity activity, EyuApiCallback callback) {
        post("/api/login/guest", new TreeMap<>(), new CustomerLoginHandler(activity, callback));
    }

    public static void networkWithregLoginByCode(Activity activity, String account, String code, String token, String loginType, String uid, EyuApiCallback callback) {
        // The TreeMap keeps fields sorted by key. A null argument, such as a missing token, is
        // removed in post and so is neither sent nor signed.
        Map<String, String> params = new TreeMap<>();
        params.put("mobile", account);
        params.put("code", code);
        params.put("token", token);
        params.put("loginType", loginType);
        params.put("uid", uid);
        // Code and account login share CodeLoginHandler, which gets the loginType and the phone
        // number or user name as the account.
        post("/api/login/code", params, new CodeLoginHandler(callback, loginType, account, activity));
    }

    public static void networkWithAccountLogin(Activity activity, String userName, String password, String token, String loginType, EyuApiCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("token", token);
        params.put("loginType", loginType);
        post("/api/login/account", params, new CodeLoginHandler(callback, loginType, userName, activity));
    }

    public static void networkWithGetSMSCode(Activity activity, String phone, EyuApiCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("mobile", phone);
        post("/api/sms", params, new ApiHandler(callback));
    }

    public static void payInit(final Activity activity, RhPayInitBean bean, final EyuApiCallback callback) {
        // On success the data object replaces payInitData, and its money string opens the pay UI
        // through SolmeTorApi.handlePayUI with the caller's callback. The caller's callback is
        // called directly only on failure.
        post("/api/pay/init", payParams(bean), new ApiHandler(new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject result) {
                payInitData = result.optJSONObject("data");
                SolmeTorApi.handlePayUI(activity, callback, payInitData.optString("money"));
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                callback.EyuApiFailCallBack(error);
            }
        }));
    }

    public static void networkWithPayOrder(Activity activity, String payType, EyuApiCallback callback) {
        // The pay fields come from a fresh RhPayInitBean created from the activity, so nothing is
        // carried over from payInit except what create reads; payType is the only added field.
        Map<String, String> params = payParams(new RhPayInitBean().create(activity));
        params.put("payType", payType);
        post("/api/pay/order", params, new PayOrderHandler(callback, activity, payType));
    }

    public static void networkWithCheckOrder(String orderId, EyuApiCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("order_id", orderId);
        post("/api/pay/check", params, new ApiHandler(callback));
    }

    public static void networkWithUploadToServer(Activity activity, String event, Map eventParams) {
        Map<String, String> params = new TreeMap<>();
        // Keys and values of the raw map become strings through String.valueOf. event is put last,
        // so it overrides an event key inside eventParams.
        for (Object key : eventParams.keySet()) {
            params.put(String.valueOf(key), String.valueOf(eventParams.get(key)));
        }
        params.put("event", event);
        // With a null callback, ApiHandler only logs the reply or the failure.
        post("/api/event", params, new ApiHandler(null));
    }

    public static void networkH5JumpConfig(Activity activity, Map data, EyuApiCallback callback) {
        Map<String, String> params = new TreeMap<>();
        for (Object key : data.keySet()) {
            Object value = data.get(key);
            // Here nulls become empty strings, so those keys stay in the sent and signed fields.
            params.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
        }
        post("/api/h5/config", params, new ApiHandler(callback));
    }

    private static Map<String, String> payParams(RhPayInitBean bean) {
        Map<String, String> params = new TreeMap<>();
        // Null bean fields stay as null values and are removed in post.
        params.put("cpOrderId", bean.cpOrderId);
        params.put("roleId", bean.roleId);
        params.put("itemId", bean.itemId);
        params.put("serverId", bean.serverId);
        params.put("uid", bean.uid);
        params.put("remark", bean.remark);
        params.put("ext1", bean.ext1);
        return params;
    }

    private static void post(String path, Map<String, String> params, JsonResponseHandler handler) {
        // Header fields are put after the caller's, so they overwrite any caller field with the
        // same key.
        params.put("gameId", EyuHeader.gameId);
        params.put("gameCode", EyuHeader.gameCode);
        params.put("plat", EyuHeader.plat);
        params.put("uuid", SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID));
        params.put("oaid", EyuHeader.oaid);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Nulls are dropped before signing, so an absent header value is neither sent nor part of
        // the sign.
        params.values().removeIf(v -> v == null);
        // KSignKey is read on every call, so a change applies from the next request.
        params.put("sign", sign(params, NetWorkConst.KSignKey));
        MyOkHttp.getInstance().post(NetHostConst.BASE_URL + path, params, handler);
    }

    /**
     * md5(按 key 排序的 k=v 用 & 连接 + 游戏密钥)，小写十六进制
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts keys by String order, with uppercase before lowercase and
        // gameCode before gameId. For example, {time=100, gameId=7} with key K gives the text
        // "gameId=7&time=100&K".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append(key);
        try {
            // Every Java platform must support MD5 and UTF-8, so the catch only wraps checked
            // exceptions.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // Signum 1 reads the 16 bytes as a positive number. %032x puts back the leading zeros
            // BigInteger drops, so a digest starting with byte 0x0a still gives 32 lowercase hex
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * result 为 1 时成功，其余把整个响应作为 Error；网络错误为 11028
     */
    static final class ApiHandler extends JsonResponseHandler {
        /**
         * Null for fire-and-forget calls; both paths then log and return.
         */
        private final EyuApiCallback callback;

        ApiHandler(EyuApiCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            EyuLog.i("response " + response);
            if (callback == null) {
                return;
            }
            // optInt gives 0 for a missing or non-numeric result, so such replies are failures.
            // The whole reply becomes the Error text, which errorMsg later parses for msg.
            if (response.optInt("result") == 1) {
                callback.EyuApiSuccessCallBack(response);
            } else {
                callback.EyuApiFailCallBack(new Error(response.toString()));
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            EyuLog.e("request failed " + statusCode + " " + error_msg);
            if (callback == null) {
                return;
            }
            // Shapes a transport failure like a server error, e.g.
            // {"result":11028,"msg":...,"error":...}, so callers parse both the same way.
            JSONObject json = new JSONObject();
            try {
                json.put("result", 11028);
                json.put("msg", "网络连接错误");
                json.put("error", error_msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.EyuApiFailCallBack(new Error(json.toString()));
        }
    }
}
