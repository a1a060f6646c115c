/*
 * Holds the server base URL, taken from the eyu.host system property or a default, and the FAQ URL
 * built from it once at class load.
 */
package com.solmetor.eyudomesticsdk.requests;

/**
 * 服务器地址：基础地址是一个设置（系统属性 eyu.host），指向本机的后端
 */
public class NetHostConst {
    public static String BASE_URL = System.getProperty("eyu.host", "http://localhost:8600");
    public static String FAQAPI_URL = BASE_URL + "/faq/index.html";
}
