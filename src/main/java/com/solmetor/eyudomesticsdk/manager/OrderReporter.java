/*
 * Static store of orders awaiting a status check, kept in insertion order under the class lock.
 * Adding one raises ConfigManager.isNeedCheckOrder, and readers get a copy so checkOrder can
 * remove entries while it iterates.
 */
package com.solmetor.eyudomesticsdk.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 待查询的订单（orderId -> 金额），回到游戏时由 EyuPayController.checkOrder 查询
 */
public class OrderReporter {
    private static final Map<String, Integer> orders = new LinkedHashMap<>();

    public static synchronized void addReportOrder(String orderId, int money) {
        // Re-adding an orderId replaces its money but keeps its first position.
        orders.put(orderId, money);
        ConfigManager.getInstance().isNeedCheckOrder = true;
    }

    /** 当前订单的副本 */
    public static synchronized Map<String, Integer> getOrders() {
        return new LinkedHashMap<>(orders);
    }

    public static synchronized void removeOrder(String orderId) {
        orders.remove(orderId);
    }
}
