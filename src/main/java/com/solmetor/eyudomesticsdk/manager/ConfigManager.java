/*
 * Process-wide singleton holding login and order flags and a main-looper Handler. send posts a
 * message from any thread, and a LOGIN_RESULT message is handed to SolmeTorApi.loginApiCallback on
 * the main thread. It also owns one serial background executor and builds the exit dialog.
 */
package com.solmetor.eyudomesticsdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.callbacks.EyuBoolCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 全局配置和主线程消息：17002 把登录结果交给游戏的登录回调
 */
public class ConfigManager {
    public static final int LOGIN_RESULT = 17002;
    private static ConfigManager instance;

    public String loginNotice = "";
    public boolean oneClickLoginEnabled = false;
    public boolean isNeedCheckOrder = false;
    private final ExecutorService single = Executors.newSingleThreadExecutor();

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A login result arriving while no game callback is registered is dropped, as is any
            // other what code.
            if (msg.what == LOGIN_RESULT && SolmeTorApi.loginApiCallback != null) {
                SolmeTorApi.loginApiCallback.EyuApiSuccessCallBack((JSONObject) msg.obj);
            }
        }
    };

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void send(int what, Object obj) {
        // Returns at once; the callback runs later on the main thread, after the caller has moved
        // on.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /** 在单个后台线程上依次执行 */
    public void sendSingle(Runnable runnable) {
        single.execute(runnable);
    }

    public void exit(Activity activity, final EyuBoolCallback callback) {
        // Not cancelable, so the dialog closes only by a button: confirm passes true to the
        // success callback, and cancel passes false to the fail callback.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> callback.EyuBoolSuccessCallBack(true))
                .setNegativeButton("取消", (dialog, which) -> callback.EyuBoolFailCallBack(false))
                .setCancelable(false)
                .show();
    }
}
