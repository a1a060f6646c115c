/*
 * Keeps the saved accounts as one JSON array string in SPUtils under KEY_LOCAL_USERS. saveUser
 * writes the given account first, then the older entries minus any with the same account text.
 * Each account therefore appears once, with the latest login at index 0. getUserinfoInSP turns the
 * array back into UserLocal objects.
 */
package com.solmetor.eyudomesticsdk.core.base.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.core.base.bean.UserLocal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号列表：JSON 数组存于 SPUtils，每个账号一条，最近登录的在前
 */
public class EyuUserManager {
    public static final String KEY_LOCAL_USERS = "kEYU_LOCAL_USERS";

    public static void saveUser(String uid, String account, String token, String password, String lastLoginChannel) {
        JSONArray array = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            // Null arguments are stored as empty strings, so every key is present in the saved
            // object.
            json.put("account", account == null ? "" : account);
            json.put("password", password == null ? "" : password);
            json.put("token", token == null ? "" : token);
            json.put("uid", uid == null ? "" : uid);
            json.put("loginType", lastLoginChannel == null ? "" : lastLoginChannel);
            array.put(json);
            JSONArray old = readArray();
            for (int i = 0; i < old.length(); i++) {
                JSONObject item = old.optJSONObject(i);
                // Example: stored [b, a] and saving a gives [a, b]; the old a entry is dropped.
                if (item != null && !TextUtils.equals(item.optString("account"), json.optString("account"))) {
                    array.put(item);
                }
            }
        } catch (JSONException e) {
            // The array built so far is still written after a JSON error.
            EyuLog.e(e);
        }
        SPUtils.getInstance().put(KEY_LOCAL_USERS, array.toString());
    }

    public static List<UserLocal> getUserinfoInSP() {
        List<UserLocal> users = new ArrayList<>();
        JSONArray array = readArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (item == null) continue;
            UserLocal user = new UserLocal();
            user.account = item.optString("account");
            user.password = item.optString("password");
            user.token = item.optString("token");
            user.uid = item.optString("uid");
            user.loginType = item.optString("loginType");
            users.add(user);
        }
        return users;
    }

    private static JSONArray readArray() {
        String saved = SPUtils.getInstance().getString(KEY_LOCAL_USERS);
        // Missing, empty or unparseable data all read as an empty array.
        if (TextUtils.isEmpty(saved)) return new JSONArray();
        try {
            return new JSONArray(saved);
        } catch (JSONException e) {
            EyuLog.e("本地账号数据解析失败 " + e.getMessage());
            return new JSONArray();
        }
    }
}
