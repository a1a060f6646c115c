/*
 * Holds the current order in static fields that all instances share. RhPayInitBean copies them
 * when it builds a request.
 */
package com.solmetor.eyudomesticsdk.entities;

import java.util.Map;

/**
 * 当前订单信息，游戏下单前通过 setPayModelWithMap 填入
 */
public class EyuPayModel {
    public static String cpOrderId = "";
    public static String roleId = "";
    public static String itemId = "";
    public static String serverId = "";
    public static String uid = "";
    public static String remark = "";
    public static String ext1 = "";

    /**
     * Each field takes the map's value for its key. A missing key sets that field to null,
     * replacing the empty default.
     */
    public void setPayModelWithMap(Map<String, String> map) {
        cpOrderId = map.get("cpOrderId");
        roleId = map.get("roleId");
        itemId = map.get("itemId");
        serverId = map.get("serverId");
        uid = map.get("uid");
        remark = map.get("remark");
        ext1 = map.get("ext1");
    }
}
