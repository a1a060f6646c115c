/*
 * Shared constants: stored-value key names, a log tag, mutable configuration strings set at
 * runtime, and permission request codes.
 */
package com.solmetor.eyudomesticsdk.requests;

public class NetWorkConst {
    public static final String EYUTAG = "SolmeTor";

    public static final String kEYU_USER_READPRIVACY = "kEYU_USER_READPRIVACY";
    public static final String kEYU_USER_ID = "kEYU_USER_ID";
    public static final String kEYU_USER_TOKEN = "kEYU_USER_TOKEN";
    public static final String kEYU_ACCOUNT = "kEYU_ACCOUNT";
    public static final String kEYU_PASSWORD = "kEYU_PASSWORD";
    public static final String kEYU_IVCHECK = "kEYU_IVCHECK";
    /**
     * Key under which AccountApi.post reads the uuid from SPUtils for every request.
     */
    public static final String KSharedPreferences_UUID = "KSharedPreferences_UUID";
    public static final String KSharedPreferences_LASTLOGINTYPE = "KSharedPreferences_LASTLOGINTYPE";
    public static final String KEY_REALNAME_REWARD = "KEY_REALNAME_REWARD";
    public static final String EYU_USER_DATA = "EYU_USER_DATA";

    /**
     * Read at signing time by every request, so a change takes effect from the next call.
     */
    public static String KSignKey = "";
    public static String KShareURL = "";
    public static String KProtocolURL = "";
    public static String KPrivacyURL = "";
    public static String KloadingString = "加载中...";

    /**
     * Distinct request codes let the storage and phone-state permission results be told apart.
     */
    public static final int PERMISSION_CODE_OF_STORAGE = 10001;
    public static final int PERMISSION_CODE_OF_READ_PHONE_STATES = 10002;
}
