/*
 * Drives one-key phone-number login through OneKeyLoginManager. init registers the app id taken
 * from a string resource and sets isInit, and goAuth checks that flag before opening the
 * authorization page styled by getUiConfig. When the user confirms, the returned token is sent to
 * the account backend through AccountApi. A successful reply is broadcast as LOGIN_RESULT through
 * ConfigManager. The singleton and its isInit flag are shared state, so init must run before
 * goAuth; otherwise goAuth only closes the page and calls back.
 */
package com.solmetor.eyudomesticsdk.sdk.plugin.onekey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.rhplugin.activity.PermissionActivity;
import com.solmetor.eyudomesticsdk.support.CustomerServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanManager {
    public static ShanyanManager _instance;
    /**
     * Set true as soon as init hands the app id to the SDK, without waiting for getInitStatus to
     * report. It is false when the resource is empty, when any exception occurs or when SDK
     * classes are missing.
     */
    public boolean isInit;
    /**
     * Double-checked lazy creation: the second null test inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static ShanyanManager getInstance() {
        if (_instance == null) {
            synchronized (ShanyanManager.class) {
                if (_instance == null)
                    _instance = new ShanyanManager();
            }
        }
        return _instance;
    }

    /**
     * Builds the dialog-style auth page from four drawables and two custom views, all loaded by
     * resource name through ResourceUtil. The top view opens customer service and the bottom view
     * dismisses the page. Each call inflates fresh views, so the portrait and landscape configs
     * built by goAuth never share View instances.
     */
    private ShanYanUIConfig getUiConfig(final Context context) {
        Drawable eyuRecharge = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "eyu_recharge_button"));

        Drawable eyuLoginBg = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "eyu_login_bg"));

        Drawable eyuRightCon = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "eyu_right_con"));

        Drawable eyuRightConGray = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "eyu_right_con_gray"));

        //直接创建布局
        View topCustomLayout = View.inflate(context, ResourceUtil.getLayoutId(context, "eyu_shanyan_top"), null);
        LinearLayout llkefu = topCustomLayout.findViewById(ResourceUtil.getId(context, "llkefu"));
        llkefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service opens on SolmeTorApi.gameActivity rather than on the passed
                // context, identified by the device UUID and a guest label.
                CustomerServiceHelper.openbyUrl(SolmeTorApi.gameActivity, EyuTool.getUUID(context), "游客", CustomerServiceHelper.serviceConfig);
            }
        });


        View bottomCustomLayout = View.inflate(context, ResourceUtil.getLayoutId(context, "eyu_shanyan_bottom"), null);
        LinearLayout llLoginPhone = bottomCustomLayout.findViewById(ResourceUtil.getId(context, "llLoginPhone"));
        llLoginPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the auth page is the only action of the bottom view's tap.
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });


        // The bottom view is pinned to the bottom centre of the page's relative layout. The
        // builder then sizes the page as a 322 by 270 dialog in dp, disables the back key and
        // starts the privacy checkbox unchecked.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomCustomLayout.setLayoutParams(bottomParams);

        //授权页UI配置
        return new ShanYanUIConfig.Builder()
                //-------------------------------弹框模式设置------------------------
                .setTextSizeIsdp(true)
                .setBackPressedAvailable(false)
                .setDialogTheme(true, 322, 270, 0, 0, false)
                .setAuthBGImgPath(eyuLoginBg)
                .setNavText("")
                .setAuthNavHidden(true)
                .setNavReturnBtnOffsetRightX(25)
                .setNavReturnBtnWidth(15)
                .setNavReturnBtnHeight(15)
                .setNavReturnImgHidden(true)
                /* 授权页顶部自定义布局 */
                .addCustomView(topCustomLayout, false, false, null)
                .setLogoHidden(true)
                .setNumFieldOffsetY(50)
                .setNumberBold(true)
                .setNumberSize(25)
                .setSloganOffsetY(90)
                .setSloganTextSize(13)
                .setLogBtnOffsetY(115)
                .setLogBtnWidth(285)
                .setLogBtnText("本机号码登录/注册")
                .setLogBtnTextSize(18)
                .setLogBtnImgPath(eyuRecharge)
                .setPrivacyState(false)
                /* 选中复选框时的图片 */
                .setCheckedImgPath(eyuRightCon)
                /* 未选中复选框时的图片 */
                .setUncheckedImgPath(eyuRightConGray)
                /* 复选框的宽、高 */
                .setCheckBoxWH(20, 20)
                .setPrivacyOffsetX(10)
                .setcheckBoxOffsetXY(0, 5)
                .setPrivacyOffsetBottomY(50)
                .setPrivacyOffsetGravityLeft(true)
                .setPrivacyTextSize(12)
                .setOperatorPrivacyAtLast(true)//配置隐私条款文字的最后面
                .setPrivacySmhHidden(true)
                .setAppPrivacyColor(Color.parseColor("#919095"), context.getResources().getColor(ResourceUtil.getColorId(context, "c_eyuyellow")))
                .setAppPrivacyOne("用户协议", SolmeTorApi.getProtocolUrl())
                .setAppPrivacyTwo("隐私政策", SolmeTorApi.getPrivacyUrl())
                .setPrivacyText("同意以下内容：一键登录APP", "、", "和", "", "")
                /* 授权页底部自定义布局 */
                .addCustomView(bottomCustomLayout, true, false, null)
                .build();
    }


    /**
     * Opens the auth page. reqListener is notified after the open attempt whether or not the page
     * opened, and immediately when init has not succeeded. isToast affects only the message for a
     * failed open; backend login failures are toasted whenever activity is not null.
     */
    public void goAuth(final FragmentActivity activity, final boolean isToast, final PermissionActivity.PermissionCallback reqListener) {
        try {
            // Without a successful init, any leftover auth page is closed and the caller is
            // released right away instead of a new page being opened.
            if (!isInit) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                if (reqListener != null) reqListener.onRequestCallback();
                return;
            }
            // Turning the loading indicator off and unchecking the checkbox makes each opening
            // start with the privacy terms not yet accepted.
            OneKeyLoginManager.getInstance().setLoadingVisibility(false);
            OneKeyLoginManager.getInstance().setCheckBoxValue(false);
            //设置竖屏和横屏授权页样式UI
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getUiConfig(activity), getUiConfig(activity));
            //调起授权页并添加点击事件
            OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                //监听启动授权页
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // Any code other than 1000 is treated as a failed open: the page is closed
                    // and, if requested, the innerDesc field of result is shown followed by the
                    // code in brackets. If result is not JSON or lacks innerDesc, the toast is
                    // silently skipped.
                    if (code != 1000) {
                        //关闭授权页
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        if (isToast && activity != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String data = jsonObject.getString("innerDesc");
                                EyuTool.toast(activity, data + "[" + code + "]", false);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // reqListener runs whether the open succeeded or failed, so it marks
                    // completion, not success.
                    if (reqListener != null) reqListener.onRequestCallback();
                    Log.e(NetWorkConst.EYUTAG, "OpenLoginAuthListener=" + code + "result=" + result);
                }
            }, new OneKeyLoginListener() {
                //监听一键登录点击事件
                @Override
                public void getOneKeyLoginStatus(int code, final String result) {
                    Log.e(NetWorkConst.EYUTAG, "getOneKeyLoginStatus i " + code + " s is " + result);
                    // Only code 1000 starts a backend login, and 1011 is explicitly ignored. Every
                    // other code falls through with just the log line above.
                    switch (code) {
                        case 1000:
                            // If result is not JSON or has no token field, the empty default is
                            // still passed to the backend call.
                            String token = "";
                            try {
                                JSONObject object = new JSONObject(result);
                                token = object.getString("token");
                            } catch (Exception e) {

                            }

                            EyuApiCallback callback = new EyuApiCallback() {
                                @Override
                                public void EyuApiFailCallBack(Error error) {
                                    Log.e(NetWorkConst.EYUTAG, error.toString());
                                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                                    int mcode = 0;
                                    try {
                                        JSONObject json = new JSONObject(error.getMessage());
                                        String msg = json.getString("msg");
                                        mcode = json.getInt("result");
                                        if (activity != null) {
                                            EyuTool.toast(activity, msg + "[" + mcode + "]", false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only result code 8021 closes the auth page. For any other
                                    // failure the page stays open with the loading indicator
                                    // hidden.
                                    if (activity != null && mcode == 8021) {
                                        OneKeyLoginManager.getInstance().finishAuthActivity();
                                    }
                                }

                                @Override
                                public void EyuApiSuccessCallBack(JSONObject apiResult) {
                                    // Order on success: forward the account result as LOGIN_RESULT,
                                    // finish the host activity, then close the auth page.
                                    ConfigManager.getInstance().send(ConfigManager.LOGIN_RESULT, apiResult);
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    OneKeyLoginManager.getInstance().finishAuthActivity();
                                }
                            };
                            // The token goes to the account login call along with the literal "3"
                            // and empty strings for the other fields; the callback above handles
                            // the reply.
                            AccountApi.networkWithregLoginByCode(activity, "", "", token, "3", "", callback);
                            break;
                        case 1011:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // NoClassDefFoundError is caught separately because it is an Error, not an Exception.
            // It is what surfaces when the one-key SDK classes are absent at runtime.
            e.printStackTrace();
            Log.e(NetWorkConst.EYUTAG, "Exception e " + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Log.e(NetWorkConst.EYUTAG, "NoClassDefFoundError e " + e.getMessage());
        }
    }

    /**
     * Reads the app id from the MERIT_SY_APPID string resource. Only a non-empty id starts SDK
     * initialization and a phone-info prefetch, and the status of each is only logged.
     */
    public void init(Context context) {
        try {
            Log.i(NetWorkConst.EYUTAG, " ShanyanManager init");
            String appId = context.getResources().getString(ResourceUtil.getStringId(context, "MERIT_SY_APPID"));
            if(!TextUtils.isEmpty(appId)){
                OneKeyLoginManager.getInstance().init(context, appId, new InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        Log.i(NetWorkConst.EYUTAG, " getInitStatus " + code + " s is " + result);
                    }
                });
                // getPhoneInfo is requested right after init, without waiting for the init
                // callback.
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

                    @Override
                    public void getPhoneInfoStatus(int code, String result) {
                        Log.i(NetWorkConst.EYUTAG, " getPhoneInfoStatus " + code + " s is " + result);
                    }
                });
                isInit = true;
            }else{
                isInit = false;
            }

        } catch (Exception | NoClassDefFoundError e) {
            // A failed resource lookup, an SDK exception or absent SDK classes all leave isInit
            // false, so goAuth takes its early-return path.
            isInit = false;
        }
    }
}
