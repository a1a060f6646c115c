/*
 * Static state shared by the whole process: the OAID, which EyuOaidManager fills in, the account
 * and init flags, and the game identifiers. All start empty or false.
 */
package com.solmetor.eyudomesticsdk;

/**
 * 全局状态：初始化结果、服务端开关，以及每个请求都携带的游戏与设备信息
 */
public class EyuHeader {
    public static String oaid = "";
    public static boolean LoginBindStatus = false;
    public static boolean isForceRealName = false;
    public static boolean indulgeStatus = false;
    public static boolean isInitStatus = false;

    public static String gameId = "";
    public static String gameCode = "";
    public static String plat = "";
}
