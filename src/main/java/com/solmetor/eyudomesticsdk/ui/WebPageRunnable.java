/*
 * Opens the web page activity for a URL and, when asked, shows the floating window over the
 * calling activity. Because it is a Runnable, callers can post it to whichever thread they choose.
 * The address travels under the "url" extra, which the page reads.
 */
package com.solmetor.eyudomesticsdk.ui;

import android.app.Activity;
import android.content.Intent;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.activity.EyuWebPayActivity;

/**
 * 在主线程打开活动网页，需要时显示浮标
 */
public class WebPageRunnable implements Runnable {
    private final boolean needFloatingWindow;
    private final Activity activity;
    private final String url;

    public WebPageRunnable(boolean needFloatingWindow, Activity activity, String url) {
        this.needFloatingWindow = needFloatingWindow;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, EyuWebPayActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        if (needFloatingWindow) {
            EyuTool.showFloatingWindow(activity);
        }
    }
}
