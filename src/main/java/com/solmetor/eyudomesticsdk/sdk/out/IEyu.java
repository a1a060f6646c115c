/*
 * Contract for the SDK entry points: setup, login, user switch, logout, pay, event reporting and
 * exit. It also covers hooks that the host forwards from its activity lifecycle, activity results,
 * new intents and permission results. EyuFactory supplies the implementation.
 */
package com.solmetor.eyudomesticsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;

import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.callbacks.EyuBoolCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 对外接口，SolmeTorApi 通过 EyuFactory 调用
 */
public interface IEyu {
    void applicationInit(Activity activity);

    void init(Activity activity, EyuApiCallback initApiCallBack, String gameId, String gameCode, String plat);

    void login(Activity activity, EyuApiCallback loginApiCallBack, boolean hasLogin, boolean isRetry);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void loginResult(JSONObject result);

    void swithUser(EyuApiCallback swithApiCallBack);

    void logout(Activity activity, String roleId);

    void Pay(Activity activity, EyuApiCallback callback);

    void payResult(JSONObject result);

    void onDestroy(Activity activity);

    /**
     * eventParams is a raw Map, the same form AccountApi.networkWithUploadToServer accepts.
     */
    void reportToServer(Activity activity, String eventName, Map eventParams);

    void startWelcomeAnim(Activity activity);

    /**
     * Takes the same EyuBoolCallback type that ConfigManager.exit answers with true on confirm and
     * false on cancel.
     */
    void exit(Activity activity, EyuBoolCallback eyuBoolCallback);

    void onNewIntent(Activity activity, Intent intent);

    void onCreate(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
