/*
 * Stand-in for the one-key sign-in service SDK (no registry serves it), written from its callers.
 * The auth page config: only the custom views, the back-key flag and the login button text are
 * used; the other setters are accepted and ignored.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    /** 自定义控件：isFinish 为 true 时点击它会关闭授权页 */
    public static class CustomView {
        public final View view;
        public final boolean isFinish;
        public final boolean type;
        public final View.OnClickListener listener;

        CustomView(View view, boolean isFinish, boolean type, View.OnClickListener listener) {
            this.view = view;
            this.isFinish = isFinish;
            this.type = type;
            this.listener = listener;
        }
    }

    public final List<CustomView> customViews = new ArrayList<>();
    public boolean backPressedAvailable = true;
    public String logBtnText = "本机号码一键登录";

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder addCustomView(View view, boolean isFinish, boolean type, View.OnClickListener listener) {
            c.customViews.add(new CustomView(view, isFinish, type, listener));
            return this;
        }

        public Builder setBackPressedAvailable(boolean b) { c.backPressedAvailable = b; return this; }
        public Builder setLogBtnText(String s) { c.logBtnText = s; return this; }

        public Builder setTextSizeIsdp(boolean b) { return this; }
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) { return this; }
        public Builder setAuthBGImgPath(Drawable d) { return this; }
        public Builder setNavText(String s) { return this; }
        public Builder setAuthNavHidden(boolean b) { return this; }
        public Builder setNavReturnBtnOffsetRightX(int i) { return this; }
        public Builder setNavReturnBtnWidth(int i) { return this; }
        public Builder setNavReturnBtnHeight(int i) { return this; }
        public Builder setNavReturnImgHidden(boolean b) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setNumFieldOffsetY(int i) { return this; }
        public Builder setNumberBold(boolean b) { return this; }
        public Builder setNumberSize(int i) { return this; }
        public Builder setSloganOffsetY(int i) { return this; }
        public Builder setSloganTextSize(int i) { return this; }
        public Builder setLogBtnOffsetY(int i) { return this; }
        public Builder setLogBtnWidth(int i) { return this; }
        public Builder setLogBtnTextSize(int i) { return this; }
        public Builder setLogBtnImgPath(Drawable d) { return this; }
        public Builder setPrivacyState(boolean b) { return this; }
        public Builder setCheckedImgPath(Drawable d) { return this; }
        public Builder setUncheckedImgPath(Drawable d) { return this; }
        public Builder setCheckBoxWH(int w, int h) { return this; }
        public Builder setPrivacyOffsetX(int i) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setPrivacyOffsetBottomY(int i) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean b) { return this; }
        public Builder setPrivacyTextSize(int i) { return this; }
        public Builder setOperatorPrivacyAtLast(boolean b) { return this; }
        public Builder setPrivacySmhHidden(boolean b) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return this; }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
