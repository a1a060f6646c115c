/*
 * Implements the platform SDK interface as a lazily created singleton that routes initialization,
 * login, payment, event reporting and lifecycle hooks into the account, ads, config and pay
 * helpers. init stores game identity in EyuHeader and shows the privacy choice, then fetches the
 * OAID. login does not act directly: it posts a message to a main-thread Handler. That Handler
 * retries initialization while the privacy dialog is showing, runs the init network call, and on
 * success posts the login message, so login always follows a successful init. The login callback
 * lives in a static SolmeTorApi field rather than on this object.
 */
package com.solmetor.eyudomesticsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.EyuReportEventName;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.permission.PhonePermissionHandler;
import com.solmetor.eyudomesticsdk.activity.EyuAccountLoginActivity;
import com.solmetor.eyudomesticsdk.activity.EyuReLoginActivity;
import com.solmetor.eyudomesticsdk.activity.PrivacyChooseActivity;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.callbacks.EyuBoolCallback;
import com.solmetor.eyudomesticsdk.core.base.bean.RhPayInitBean;
import com.solmetor.eyudomesticsdk.core.base.util.EyuOaidManager;
import com.solmetor.eyudomesticsdk.core.base.util.WelcomeUtil;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.privacy.PrivacyState;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.controller.EyuPayController;
import com.solmetor.eyudomesticsdk.sdk.plugin.ads.AdsManager;
import com.solmetor.eyudomesticsdk.sdk.rhplugin.activity.PermissionActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONObject;

public class EyuPtImp implements IEyu {
    /**
     * Set by init and read from the Handler's init success and failure paths, so init must run
     * before login for the game to hear the init result.
     */
    public EyuApiCallback initApiCallBack;
    /**
     * Registered by swithUser and fired by logout; it stays null until swithUser is called.
     */
    public EyuApiCallback swithApiCallBack;
    public static volatile IEyu ptImp = null;
    /**
     * Handler message codes: EYU_LOGIN_RETRY opens a login screen, and EYU_INIT_RETRY runs
     * initialization and then chains to login.
     */
    public static final int EYU_LOGIN_RETRY = 17007;
    public static final int EYU_INIT_RETRY = 17008;
    /**
     * Delay in milliseconds before re-posting EYU_INIT_RETRY while the privacy dialog is still
     * visible.
     */
    public static final int LOGIN_TIMETOINTI = 3000;

    public static IEyu getInstance() {
        // The whole check runs under the class lock, so two racing callers get the same instance;
        // the volatile field makes the published reference visible to other threads.
        synchronized (EyuPtImp.class) {
            if (ptImp == null) {
                ptImp = new EyuPtImp();
            }
        }
        return ptImp;
    }

    @Override
    public void applicationInit(Activity activity) {

    }

    @Override
    public void init(Activity activity, final EyuApiCallback initApiCallBack, String gameId, String gameCode, String plat) {
        Log.i(NetWorkConst.EYUTAG, "pt初始化开始 " + SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY) + " isShow:" + PrivacyState.isShow);
        // Stored on the instance because the Handler's init callback forwards results to this
        // field, not to the parameter.
        this.initApiCallBack = initApiCallBack;
        EyuHeader.gameId = gameId;
        EyuHeader.gameCode = gameCode;
        EyuHeader.plat = plat;
        PrivacyChooseActivity.requestPrivacyChoose(activity, new PermissionActivity.PermissionCallback() {
            @Override
            public void onRequestCallback() {
                // The OAID fetch is queued only after the user has answered the privacy choice.
                ConfigManager.getInstance().sendSingle(new Runnable() {
                    @Override
                    public void run() {
                        EyuOaidManager.getOaid(activity);
                    }
                });
            }
        });
    }

    @Override
    public void login(Activity activity, EyuApiCallback loginApiCallBack, boolean hasLogin, boolean isRetry) {
        SolmeTorApi.loginApiCallback = loginApiCallBack;
        // Removing any pending message of the same code before posting keeps at most one queued
        // login or init request, so repeated login calls collapse into one.
        if (EyuHeader.isInitStatus) {
            handler.removeMessages(EYU_LOGIN_RETRY);
            handler.sendEmptyMessage(EYU_LOGIN_RETRY);
        } else {
            handler.removeMessages(EYU_INIT_RETRY);
            handler.sendEmptyMessage(EYU_INIT_RETRY);
        }
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EYU_LOGIN_RETRY: {
                    loginByPtSdk(SolmeTorApi.gameActivity);
                    break;
                }
                case EYU_INIT_RETRY: {
                    // While the dialog shows, the message keeps rescheduling itself every 3000 ms.
                    // Nothing stops this loop except the flag clearing or onDestroy wiping the
                    // queue.
                    if (PrivacyState.isShow) {
                        // privacy dialog still showing: retry later
                        Log.i(NetWorkConst.EYUTAG, "隐私政策弹框显示汇中，等待3秒后重试");
                        removeMessages(EYU_INIT_RETRY);
                        sendEmptyMessageDelayed(EYU_INIT_RETRY, LOGIN_TIMETOINTI);
                    } else {
                        // On success, the init result is forwarded first and then EYU_LOGIN_RETRY
                        // is posted, which is what moves a not-yet-initialized login on to the
                        // login screen. On failure, only the failure is forwarded and no login
                        // follows.
                        EyuApiCallback callback = new EyuApiCallback() {
                            @Override
                            public void EyuApiSuccessCallBack(JSONObject result) {
                                if (initApiCallBack != null) {
                                    initApiCallBack.EyuApiSuccessCallBack(result);
                                }
                                sendEmptyMessage(EYU_LOGIN_RETRY);
                            }

                            @Override
                            public void EyuApiFailCallBack(Error errorInfo) {
                                if (initApiCallBack != null) {
                                    initApiCallBack.EyuApiFailCallBack(errorInfo);
                                }
                            }
                        };
                        // With no stored UUID, setUUID receives the same callback, so the chain
                        // continues through it. Otherwise the init request is sent directly.
                        if (TextUtils.isEmpty(SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID))) {
                            EyuTool.setUUID(SolmeTorApi.gameActivity, callback);
                        } else {
                            AccountApi.networkWithInit(SolmeTorApi.gameActivity, callback, true);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Uses SolmeTorApi.gameActivity, not the activity passed to login. An empty stored token
     * opens the account login screen, and any other token opens the re-login screen.
     */
    public void loginByPtSdk(Activity activity) {
        // The token is read from shared preferences on each call, so a token saved by an earlier
        // session sends the user to the re-login screen.
        if (SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN).equals("")) {
            //未登录
            Log.e(NetWorkConst.EYUTAG, "当前没有用户登录信息");
            Intent intent = new Intent(activity, EyuAccountLoginActivity.class);
            // NEW_TASK lets the start succeed even when the given context is not an activity in
            // the foreground task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Log.e(NetWorkConst.EYUTAG, "当前有用户登录信息");
            Intent intent = new Intent(activity, EyuReLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void loginResult(JSONObject result) {

    }

    @Override
    public void swithUser(EyuApiCallback swithApiCallBack) {
        this.swithApiCallBack = swithApiCallBack;
    }

    @Override
    public void logout(Activity activity, String roleId) {

        // Logout is reported to the game only as a success with an empty JSON object through the
        // switch-user callback. roleId is not used.
        if (swithApiCallBack != null) {
            swithApiCallBack.EyuApiSuccessCallBack(new JSONObject());
        }

    }

    @Override
    public void Pay(Activity activity, EyuApiCallback callback) {
        // The pay parameters are built fresh from the activity on each call, and the callback is
        // handed straight to the network layer.
        AccountApi.payInit(activity, new RhPayInitBean().create(activity), callback);
    }

    @Override
    public void payResult(JSONObject result) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clearing every message, including a delayed EYU_INIT_RETRY, stops the privacy retry loop
        // and any pending login after the activity is destroyed.
        if (ConfigManager.getInstance().handler != null) {
            ConfigManager.getInstance().handler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void reportToServer(Activity activity, String eventName, Map eventParams) {
        // Four event constants map to three fixed names, for example EYU_AF_LEVEL_ACHIEVED becomes
        // "role_level_up". Any other name passes through unchanged. A null eventName throws
        // NullPointerException at the first equals.
        String customEvent = eventName;
        if (eventName.equals(EyuReportEventName.EYU_CUSTOM_CREATE_ROLE)) {
            customEvent = "role_create";
        } else if (eventName.equals(EyuReportEventName.EYU_LOGIN)) {
            customEvent = "role_login";
        } else if (eventName.equals(EyuReportEventName.EYU_LEVEL_ACHIEVED) || eventName.equals(EyuReportEventName.EYU_AF_LEVEL_ACHIEVED)) {
            customEvent = "role_level_up";
        }
        Gson gson = new GsonBuilder().create();
        // The map is turned into JSON text and then parsed into a JSONObject for the ads call. A
        // parse or ads failure is only printed, so the server upload below still runs.
        String json = gson.toJson(eventParams);
        try {
            AdsManager.customEvent(activity, customEvent, new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty event name still reaches the ads call above but is not uploaded.
        if (!TextUtils.isEmpty(customEvent)) {
            AccountApi.networkWithUploadToServer(activity, customEvent, eventParams);
        }

    }


    @Override
    public void startWelcomeAnim(Activity activity) {
        // Delegates the welcome overlay to WelcomeUtil, passing 3 as its argument.
        WelcomeUtil.addViewToDocorView(activity, 3);
    }

    @Override
    public void exit(Activity activity, EyuBoolCallback eyuBoolCallback) {
        // The exit decision and its result callback are handled by ConfigManager.
        ConfigManager.getInstance().exit(activity, eyuBoolCallback);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(NetWorkConst.EYUTAG, "pt onNewIntent");
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(final Activity activity) {
        try {
            // The flag is cleared before checkOrder runs, so each setting of the flag triggers at
            // most one order check, even if the check throws.
            if (ConfigManager.getInstance().isNeedCheckOrder) {
                ConfigManager.getInstance().isNeedCheckOrder = false;
                Log.i(NetWorkConst.EYUTAG, "onResume isNeedCheckOrder");
                EyuPayController.checkOrder(activity);
            }
        } catch (Exception e) {

        } catch (NoClassDefFoundError error) {
            Log.e(NetWorkConst.EYUTAG, "❌====PayController失败");
        }
    }

    @Override
    public void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results are dispatched by request code: phone-state results go to a new
        // PhonePermissionHandler, storage results go to EyuTool, and any other code is only
        // logged.
        if (requestCode == NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES) {
            PhonePermissionHandler phonePermissionHandler = new PhonePermissionHandler();
            phonePermissionHandler.readPhoneStatesOnResponse(activity, requestCode, permissions, grantResults);
        } else if (requestCode == NetWorkConst.PERMISSION_CODE_OF_STORAGE) {
            EyuTool.onPermissionStorage(activity, requestCode, permissions, grantResults);
        } else {
            Log.e(NetWorkConst.EYUTAG, "权限code未定义");
        }
    }

}
