/*
 * Handles a tap in the saved-account dropdown. It writes the chosen account into the fragment's
 * username field, updates the fragment's icon through the adapter, and dismisses the popup,
 * reading the fragment's fields directly.
 */
package com.solmetor.eyudomesticsdk.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.solmetor.eyudomesticsdk.adapter.AccountListAdapter;
import com.solmetor.eyudomesticsdk.core.base.bean.UserLocal;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * 下拉列表选中账号：填入输入框、设置图标、收起列表
 */
public class AccountItemClickListener implements AdapterView.OnItemClickListener {
    private final SeleteLoginFragment fragment;

    public AccountItemClickListener(SeleteLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountListAdapter adapter = fragment.accountAdapter;
        // 末尾的空白 footer 不是账号
        if (adapter != null && position < adapter.getCount()) {
            UserLocal user = adapter.getItem(position);
            EditText etUserName = fragment.etUserName;
            etUserName.setText(user.account);
            etUserName.setSelection(etUserName.length());
            adapter.setImage(parent.getContext(), fragment.ivIcon, user);
        }
        PopupWindow window = fragment.window;
        // The popup is dismissed on every tap, including taps that chose no account.
        if (window != null) window.dismiss();
    }
}
