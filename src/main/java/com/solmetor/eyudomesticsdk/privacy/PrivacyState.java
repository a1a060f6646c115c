/*
 * Single static flag telling whether the privacy dialog is showing; it starts false.
 */
package com.solmetor.eyudomesticsdk.privacy;

/**
 * 隐私协议弹框是否正在显示
 */
public class PrivacyState {
    public static boolean isShow = false;
}
