/*
 * Builds URLs for FAQ, custom and service pages and opens them in EyuWebPayActivity, passing the
 * URL and a loading flag as intent extras. Query values go through s, so a null role or server id
 * becomes an empty parameter.
 */
package com.solmetor.eyudomesticsdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.activity.EyuWebPayActivity;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;

/**
 * 客服 / FAQ / 自定义页面，都在 EyuWebPayActivity 里打开
 */
public class CustomerServiceHelper {
    /**
     * Static config string; openbyUrl uses its own serviceConfig argument, which shadows this
     * field.
     */
    public static String serviceConfig = "";

    /** type: "faq" 或 "custom" */
    public static void openFAQPage(Context context, String roleId, String roleName, String serverId, String lang, boolean loading, String type) {
        // Starts from the FAQ URL fixed at class load. appendQueryParameter percent-encodes each
        // value, so a role name containing spaces or & stays one parameter.
        String url = Uri.parse(NetHostConst.FAQAPI_URL).buildUpon()
                .appendQueryParameter("type", s(type))
                .appendQueryParameter("role_id", s(roleId))
                .appendQueryParameter("role_name", s(roleName))
                .appendQueryParameter("server_id", s(serverId))
                .appendQueryParameter("lang", s(lang))
                .appendQueryParameter("uuid", EyuTool.getUUID(context))
                .appendQueryParameter("gameId", s(EyuHeader.gameId))
                .build().toString();
        start(context, url, loading);
    }

    public static void open(Activity activity, String url, boolean loading) {
        // TextUtils.isEmpty also covers null, so a null url toasts and opens nothing.
        if (TextUtils.isEmpty(url)) {
            EyuTool.toast(activity, "链接为空", false);
            return;
        }
        start(activity, url, loading);
    }

    /** 客服页面 */
    public static void openbyUrl(Context context, String uuid, String name, String serviceConfig) {
        String url = Uri.parse(NetHostConst.BASE_URL + "/kefu.html").buildUpon()
                .appendQueryParameter("uuid", s(uuid))
                .appendQueryParameter("name", s(name))
                .appendQueryParameter("config", s(serviceConfig))
                .build().toString();
        // The service page opens with the loading flag on.
        start(context, url, true);
    }

    /**
     * Maps null to an empty string and returns every other value, empty ones included, unchanged.
     */
    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static void start(Context context, String url, boolean loading) {
        Intent intent = new Intent(context, EyuWebPayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("loading", loading);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK; from an Activity the page joins its task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
