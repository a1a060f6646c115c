/*
 * Click handler that empties the EditText given at construction; setting the text fires that
 * field's text watchers, so an attached InputTextWatcher then hides the clear button.
 */
package com.solmetor.eyudomesticsdk.listener;

import android.view.View;
import android.widget.EditText;

import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * 清除输入框文字
 */
public class ClearTextClickListener implements View.OnClickListener {
    private final SeleteLoginFragment fragment;
    private final EditText editText;

    public ClearTextClickListener(SeleteLoginFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
