package com.solmetor.eyudomesticsdk.sdk.rhplugin.activity;

public class PermissionActivity {
    public interface PermissionCallback {
        void onRequestCallback();
    }
}
