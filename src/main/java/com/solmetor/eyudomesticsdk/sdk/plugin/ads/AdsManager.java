package com.solmetor.eyudomesticsdk.sdk.plugin.ads;

import android.app.Activity;

import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 广告/归因上报的普通替身：本工程不接任何广告 SDK。
 * Plain stand-in: keeps the user id and every event it is given ("name json"), and logs them.
 */
public class AdsManager {
    public static String userUniqueID = "";
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setUserUniqueID(String uid) {
        userUniqueID = uid;
        EyuLog.i("AdsManager 设置用户id " + uid);
    }

    public static void customEvent(Activity activity, String eventName, JSONObject params) {
        events.add(eventName + " " + params);
        EyuLog.i("AdsManager 事件 " + eventName + " " + params);
    }
}
