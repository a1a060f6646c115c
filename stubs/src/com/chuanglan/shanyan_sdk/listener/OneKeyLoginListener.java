/*
 * Stand-in for the one-key sign-in service SDK (no registry serves it), written from its callers.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
