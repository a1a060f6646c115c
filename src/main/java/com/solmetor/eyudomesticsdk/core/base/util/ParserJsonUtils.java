/*
 * JSON helper. hasAndNotNull is false for a null object, a missing key, or a key that holds JSON
 * null.
 */
package com.solmetor.eyudomesticsdk.core.base.util;

import org.json.JSONObject;

public class ParserJsonUtils {
    /**
     * key 存在且值不为 JSON null
     */
    public static boolean hasAndNotNull(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }
}
