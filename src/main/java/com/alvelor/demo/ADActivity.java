/*
 * Demo ad screen that loads its layout by name at runtime and closes itself when the view whose id
 * name is adClose is tapped.
 */
package com.alvelor.demo;

import android.app.Activity;
import android.os.Bundle;

import com.solmetor.eyudomesticsdk.activity.ResourceUtil;

/**
 * Demo 广告页：一个占位框和关闭按钮
 */
public class ADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_ad"));
        findViewById(ResourceUtil.getId(this, "adClose")).setOnClickListener(v -> finish());
    }
}
