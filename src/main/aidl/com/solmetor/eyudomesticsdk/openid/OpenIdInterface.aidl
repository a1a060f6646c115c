package com.solmetor.eyudomesticsdk.openid;

interface OpenIdInterface {
    String getSerID(String pkgName, String sign, String type);
}
