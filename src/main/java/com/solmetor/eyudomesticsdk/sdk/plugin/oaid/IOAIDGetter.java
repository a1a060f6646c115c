/*
 * Receives the OAID string when reading ends, possibly off the main thread.
 */
package com.solmetor.eyudomesticsdk.sdk.plugin.oaid;

/**
 * OAID 读取完成回调（可能在后台线程）
 */
public interface IOAIDGetter {
    void onOAIDGetComplete(String oaid);
}
