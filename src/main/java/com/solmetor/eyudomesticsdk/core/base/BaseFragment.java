/*
 * Base class for login-flow fragments. It swaps the fragment shown in the host's
 * eyu_login_container and can finish the host activity.
 */
package com.solmetor.eyudomesticsdk.core.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.solmetor.eyudomesticsdk.activity.ResourceUtil;

/**
 * 登录页面 Fragment 基类：在宿主 Activity 的容器 (eyu_login_container) 里切换页面
 */
public class BaseFragment extends Fragment {

    public void replaceFragmentToActivity(Fragment fragment, boolean addToBackStack) {
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is not attached.
        if (activity == null) return;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(ResourceUtil.getId(activity, "eyu_login_container"), fragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // Allows state loss, so a switch asked for after the host saved its state still commits
        // instead of throwing, though it may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
