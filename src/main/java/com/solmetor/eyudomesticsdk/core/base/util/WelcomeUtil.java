/*
 * Shows a splash screen by adding a full-screen view over the activity's DecorView and removing it
 * after the given number of seconds.
 */
package com.solmetor.eyudomesticsdk.core.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solmetor.eyudomesticsdk.activity.ResourceUtil;

/**
 * 启动页：在 DecorView 上盖一层全屏欢迎视图，若干秒后移除
 */
public class WelcomeUtil {
    public static void addViewToDocorView(Activity activity, int seconds) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View welcome = View.inflate(activity, ResourceUtil.getLayoutId(activity, "eyu_welcome"), null);
        decor.addView(welcome, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        EyuLog.i("显示启动页 " + seconds + "秒");
        // The delay is computed in long, so large values do not overflow int. For example, 3 gives
        // 3000 ms, and 0 removes the view on the next pass of the main loop.
        new Handler(Looper.getMainLooper()).postDelayed(() -> decor.removeView(welcome), seconds * 1000L);
    }
}
