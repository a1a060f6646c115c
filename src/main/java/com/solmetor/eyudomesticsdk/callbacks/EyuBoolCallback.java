/*
 * Callback pair that reports a boolean on both the success path and the failure path.
 */
package com.solmetor.eyudomesticsdk.callbacks;

public interface EyuBoolCallback {
    void EyuBoolSuccessCallBack(boolean result);

    void EyuBoolFailCallBack(boolean result);
}
