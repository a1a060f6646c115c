/*
 * Wraps one number-only EditText in a LinearLayout. An input filter caps the text at CODE_LENGTH,
 * and a text watcher passes the whole code to the OnCompleteListener each time the text becomes
 * exactly that long.
 */
package com.solmetor.eyudomesticsdk.sdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmetor.eyudomesticsdk.activity.ResourceUtil;

/**
 * 6 位验证码输入框：一个只收数字的 EditText (id eyu_et_vcode)，输满 6 位时回调
 */
public class VerCodeInputView extends LinearLayout {
    public static final int CODE_LENGTH = 6;

    public interface OnCompleteListener {
        void onComplete(String code);
    }

    /**
     * Null until set; with no listener, completed codes are ignored.
     */
    private OnCompleteListener listener;

    public VerCodeInputView(Context context) {
        this(context, null);
    }

    public VerCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText editText = new EditText(context);
        // The id is resolved from a resource name at runtime through ResourceUtil, so the field
        // can be found by that id.
        editText.setId(ResourceUtil.getId(context, "eyu_et_vcode"));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter keeps only what fits, so pasting eight digits into an empty field keeps the
        // first six and still triggers completion.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setGravity(Gravity.CENTER);
        editText.setHint("请输入6位验证码");
        editText.setTextSize(20);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, including retyping a deleted
                // digit. A listener set after the code is complete is not called until the next
                // change.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces any earlier listener; passing null turns completion off.
     */
    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }
}
