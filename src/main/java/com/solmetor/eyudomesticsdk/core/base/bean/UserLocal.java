/*
 * One saved login account, written and read back as JSON by EyuUserManager.
 */
package com.solmetor.eyudomesticsdk.core.base.bean;

/**
 * 本地保存的登录账号
 */
public class UserLocal {
    public String account;
    public String password;
    public String token;
    public String uid;
    public String loginType;
}
