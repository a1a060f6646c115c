/*
 * When the drop-down popup closes, resets the fragment's ivMore arrow to the eyu_down_arrow
 * drawable, which is looked up by name with the arrow view's own context.
 */
package com.solmetor.eyudomesticsdk.listener;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * 下拉列表收起后箭头恢复向下
 */
public class DropDownDismissListener implements PopupWindow.OnDismissListener {
    private final SeleteLoginFragment fragment;

    public DropDownDismissListener(SeleteLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // ivMore is read at dismiss time, so the fragment must have set it by then.
        ImageView ivMore = fragment.ivMore;
        ivMore.setImageResource(ResourceUtil.getDrawableId(ivMore.getContext(), "eyu_down_arrow"));
    }
}
