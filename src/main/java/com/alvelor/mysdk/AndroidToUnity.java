/*
 * Sends results to Unity through one shared instance, which forwards a method and message pair to
 * the scene object named by UNITY_OBJECT. Static helpers turn a string map into JSON text or parse
 * text back into a JSONObject.
 */
package com.alvelor.mysdk;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

/**
 * 把 SDK 的结果发给 Unity 场景里的 SDK 对象
 */
public class AndroidToUnity {
    public static final String UNITY_OBJECT = "SDKManager";
    private static final AndroidToUnity instance = new AndroidToUnity();

    public static AndroidToUnity instance() {
        return instance;
    }

    public void SendSDKMessage(String method, String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, msg);
    }

    public static String JSONStringer(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** 不是 JSON 时返回 null */
    public static JSONObject StringToJsonObject(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return null;
        }
    }
}
