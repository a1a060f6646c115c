/*
 * Hosts the account login flow. It inflates a layout that holds eyu_login_container and puts
 * SeleteLoginFragment into it; BaseFragment subclasses later replace that fragment.
 */
package com.solmetor.eyudomesticsdk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * 账号登录页：容器里放 SeleteLoginFragment
 */
public class EyuAccountLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "eyu_activity_account_login"));
        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceUtil.getId(this, "eyu_login_container"), new SeleteLoginFragment())
                    .commit();
        }
    }
}
