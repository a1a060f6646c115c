/*
 * Looks up resource ids by name and type in the app's own package at runtime. SDK code can then
 * refer to layouts, ids, drawables, colours and strings without compiled R constants.
 */
package com.solmetor.eyudomesticsdk.activity;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource has that name and type, so a misspelt name only fails later,
        // at inflate or findViewById.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
