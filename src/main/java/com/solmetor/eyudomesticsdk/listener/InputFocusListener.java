/*
 * Focus half of the clear-button rule: on any focus change btnClear is shown only if the field is
 * focused and non-empty, the same test InputTextWatcher applies after edits.
 */
package com.solmetor.eyudomesticsdk.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * 输入框有焦点且有文字时显示清除按钮
 */
public class InputFocusListener implements View.OnFocusChangeListener {
    private final SeleteLoginFragment fragment;
    private final EditText editText;
    private final ImageView btnClear;

    public InputFocusListener(SeleteLoginFragment fragment, EditText editText, ImageView btnClear) {
        this.fragment = fragment;
        this.editText = editText;
        this.btnClear = btnClear;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus hides the button even when text remains; gaining focus on an empty field
        // keeps it hidden.
        btnClear.setVisibility(hasFocus && editText.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
