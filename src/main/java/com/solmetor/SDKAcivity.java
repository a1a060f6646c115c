/*
 * Unity player activity that passes each lifecycle step, permission result, new intent and
 * activity result on to SolmeTorApi. Each override calls super first, so the Unity side handles
 * the event before the SDK sees it.
 */
package com.solmetor;

import android.content.Intent;
import android.os.Bundle;

import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity 游戏的 Activity：生命周期和结果转给 SDK，游戏脚本通过 EyuUtil 调用 SDK
 */
public class SDKAcivity extends UnityPlayerActivity {
    public static final String TAG = "SDKAcivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK starts only after super.onCreate has set up the Unity activity, and it receives
        // this activity as its host.
        SolmeTorApi.eyuOnCreate(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw permission arrays go to the SDK unchanged, after the base class has seen them.
        SolmeTorApi.OnPermissionResponse(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the SDK is torn down last.
        SolmeTorApi.eyuOnDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SolmeTorApi.eyuOnPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SolmeTorApi.eyuOnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SolmeTorApi.eyuOnResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SolmeTorApi.eyuOnStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is passed here, while the other hooks also pass the activity.
        SolmeTorApi.eyuOnIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SolmeTorApi.eyuOnActivityResult(requestCode, resultCode, data);
    }
}
