/*
 * Text half of the clear-button rule: after every edit btnClear is shown only while the field is
 * focused and non-empty, matching InputFocusListener so both events agree.
 */
package com.solmetor.eyudomesticsdk.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;

/**
 * 文字变化时判断是否显示清除按钮
 */
public class InputTextWatcher implements TextWatcher {
    private final SeleteLoginFragment fragment;
    private final EditText editText;
    private final ImageView btnClear;

    public InputTextWatcher(SeleteLoginFragment fragment, EditText editText, ImageView btnClear) {
        this.fragment = fragment;
        this.editText = editText;
        this.btnClear = btnClear;
    }

    /**
     * Only the settled text matters for the button, so the before and during hooks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the Editable's length, so text cleared by ClearTextClickListener (length 0) hides
        // the button at once, while typing into an unfocused field never shows it.
        btnClear.setVisibility(editText.hasFocus() && s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
