/*
 * Stand-in for the one-key sign-in service SDK (no registry serves it), written from its callers.
 * The carrier check is replaced by the device's own line number (TelephonyManager); the auth page
 * is a plain Dialog over the activity that built the config's custom views.
 */
package com.chuanglan.shanyan_sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.solmetor.eyudomesticsdk.SolmeTorApi;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;
    private Context context;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private Dialog dialog;
    public boolean loadingVisible;
    public boolean checkBoxValue;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        com.chuanglan.shanyan_sdk.b.i.a().a(context);
        listener.getInitStatus(1022, desc("初始化成功"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (TextUtils.isEmpty(lineNumber(context))) {
            listener.getPhoneInfoStatus(1023, desc("无法获取本机号码"));
        } else {
            listener.getPhoneInfoStatus(1022, desc("预取号成功"));
        }
    }

    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
    }

    public void setCheckBoxValue(boolean checked) {
        checkBoxValue = checked;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    /** autoFinish 为 true 时点击登录按钮后自动关闭授权页 */
    public void openLoginAuth(final boolean autoFinish, OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        final Activity activity = hostActivity();
        if (context == null || activity == null || portraitConfig == null) {
            openListener.getOpenLoginAuthStatus(1023, desc("授权页拉起失败"));
            return;
        }
        if (TextUtils.isEmpty(lineNumber(activity))) {
            openListener.getOpenLoginAuthStatus(1023, desc("无法获取本机号码"));
            return;
        }
        finishAuthActivity();
        ShanYanUIConfig config = portraitConfig;
        if (landscapeConfig != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            config = landscapeConfig;
        }
        Button loginButton = new Button(activity);
        loginButton.setText(config.logBtnText);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = lineNumber(activity);
                if (TextUtils.isEmpty(number)) {
                    loginListener.getOneKeyLoginStatus(1023, desc("无法获取本机号码"));
                    return;
                }
                // The token stands for the line number: the backend stand-in reads the number
                // from "sy_" + number.
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":" + JSONObject.quote("sy_" + number) + "}");
                if (autoFinish) finishAuthActivity();
            }
        });
        // Custom views in order; views pinned to the bottom go below the login button.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        boolean buttonAdded = false;
        for (final ShanYanUIConfig.CustomView cv : config.customViews) {
            if (!buttonAdded && isBottom(cv.view)) {
                root.addView(loginButton);
                buttonAdded = true;
            }
            if (cv.isFinish || cv.listener != null) {
                cv.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cv.listener != null) cv.listener.onClick(v);
                        if (cv.isFinish) finishAuthActivity();
                    }
                });
            }
            root.addView(cv.view);
        }
        if (!buttonAdded) root.addView(loginButton);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(config.backPressedAvailable);
        dialog.show();
        openListener.getOpenLoginAuthStatus(1000, desc("授权页拉起成功"));
    }

    public void finishAuthActivity() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** 授权页挂在创建自定义控件的 Activity 上，没有时用游戏 Activity */
    private Activity hostActivity() {
        if (portraitConfig != null) {
            for (ShanYanUIConfig.CustomView cv : portraitConfig.customViews) {
                if (cv.view.getContext() instanceof Activity) return (Activity) cv.view.getContext();
            }
        }
        return SolmeTorApi.gameActivity;
    }

    private static boolean isBottom(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof RelativeLayout.LayoutParams
                && ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0;
    }

    /** 本机号码；没有号码或没有 READ_PHONE_STATE / READ_PHONE_NUMBERS 权限时为 null */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String lineNumber(Context context) {
        if (context == null) return null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String desc(String text) {
        return "{\"innerDesc\":" + JSONObject.quote(text) + "}";
    }
}
