/*
 * Static entry point to the SDK: most calls forward to the EyuFactory singleton, AccountApi or
 * CustomerServiceHelper, while public static fields hold state shared across calls. init records
 * the game activity in gameActivity, which eyuOnActivityResult and eyuOnIntent use later, so init
 * must run before them. Pay and openActivityWeb share a single two-second debounce clock in
 * firstClickTime. The eyuOn* methods log a line and forward the matching lifecycle event to the
 * factory.
 */
package com.solmetor.eyudomesticsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.ui.PayDialog;
import com.solmetor.eyudomesticsdk.ui.PayResultListener;
import com.solmetor.eyudomesticsdk.ui.WebPageRunnable;
import com.solmetor.eyudomesticsdk.support.CustomerServiceHelper;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.callbacks.EyuBoolCallback;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.out.EyuFactory;

import java.util.HashMap;
import java.util.Map;

public class SolmeTorApi {
    public static boolean isDebug = false;
    public static EyuApiCallback loginApiCallback;    //登录后回调
    public static Activity gameActivity;              //游戏Activity
    public static boolean isNeedLoading = false;
    /**
     * Time in milliseconds of the last accepted Pay or openActivityWeb call; it starts at 0, so
     * the first call always passes.
     */
    public static long firstClickTime = 0;
    
    public static void init(Activity context, EyuApiCallback sdkInitCallBack, String gameId, String gameCode, String gameSign, String plat){

        // The sign key is stored before it is checked; an empty gameSign ends the process with
        // System.exit(0) instead of reaching the five-argument init.
        NetWorkConst.KSignKey = gameSign;
        if (TextUtils.isEmpty(gameSign)){
			Log.e(NetWorkConst.EYUTAG,"传入的游戏gameSign错误,主动断掉进程,请检查配置");
			System.exit(0);
			return;
		}
        SolmeTorApi.init(context,sdkInitCallBack, gameId,gameCode,plat);
    }

    /**
     * @param context                  上下文context
     * @param mEyuApiCallback          初始化回调
     * @param gameId                   游戏Id
     * @param gameCode                 游戏编码
     * @param plat                     渠道号
     */
    public static void init(Activity context, EyuApiCallback mEyuApiCallback, String gameId, String gameCode, String plat){
        Log.e(NetWorkConst.EYUTAG,"------------- isDebug: " + isDebug);
        Log.e(NetWorkConst.EYUTAG,"------------- isNeedLoading: " + isNeedLoading);
        // Kept for eyuOnActivityResult and eyuOnIntent, which take no activity of their own.
        gameActivity = context;

        EyuFactory.getInstance().init(context, mEyuApiCallback,gameId,gameCode,plat);
    }

    public static void getActivityConfig(Activity activity, HashMap data, EyuApiCallback mEyuApiCallback) {
        // Same request as the deprecated getActivityUrl, but it takes a raw HashMap.
        AccountApi.networkH5JumpConfig(activity, data, mEyuApiCallback);
    }

    /**
     * 获取隐私政策的url
     */
    public static String getPrivacyUrl(){
        return NetWorkConst.KPrivacyURL;
    }

    /**
     * 获取用户协议的url
     */
    public static String getProtocolUrl() {
        return NetWorkConst.KProtocolURL;
    }

    /**
     * 获取当前用户id
     */
    public static String getUserUid() {
        // Reads the stored user id from shared preferences through SPUtils; no network request is
        // made.
        return SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
    }

    /**
     * 打开活动页
     * @param activity  上下文
     * @param url       打开的url
     * @param needFloatingWindow 是否需要开启浮标
     */
    public static void openActivityWeb(Activity activity, String url, boolean needFloatingWindow) {
        // A call within 2000 ms of the last accepted Pay or openActivityWeb call is dropped; for
        // example, Pay at t=10000 followed by this call at t=11500 returns here.
        if (System.currentTimeMillis() - firstClickTime < 2000){
            return;
        }
        // The timestamp is updated before the null and empty checks, so even a rejected empty url
        // blocks both methods for the next two seconds.
        firstClickTime = System.currentTimeMillis();
        if (activity == null || TextUtils.isEmpty(url)){
            return;
        }
        // The page is opened through runOnUiThread, so callers need not be on the UI thread.
        activity.runOnUiThread(new WebPageRunnable(needFloatingWindow,activity,url));
    }

    /**
     * 隐藏浮标
     */
    public static void hideFloatingWindow() {
        EyuTool.hideFloatingWindow();
    }

    /**
     * 打开浮标
     */
    public static void showFloatingWindow(Activity activity) {
        EyuTool.showFloatingWindow(activity);
    }


    /**
     *  获取网页url
     */
    @Deprecated
    public static void getActivityUrl(Activity activity, HashMap<String, String> data, EyuApiCallback mEyuApiCallback) {
        AccountApi.networkH5JumpConfig(activity, data, mEyuApiCallback);
    }

    /**
     * @param activity  上下文
     * @param roleId    角色id
     * @param roleName  角色名字
     * @param serverId  服务器id
     * @param lang      选择语言
     * @param needFloatingWindow 是否需要开启浮标
     */
    public static void openFAQPage(Activity activity, String roleId, String roleName, String serverId, String lang, boolean needFloatingWindow) {
        // Uses the faq page type; openCustomPage goes through the same helper with custom.
        CustomerServiceHelper.openFAQPage(activity,roleId,roleName,serverId,lang,needFloatingWindow,"faq");
    }

    /**
     * 打开消息中心页面
     *
     */
    public static void openEyuWebviewPage(Activity context){
        // The URL comes from EyuTool and is opened with loading set to true.
        String url= EyuTool.getH5url(context);
        Log.e(NetWorkConst.EYUTAG,url);
        openPurposeUrl(context,url,true);
    }

    /**
     * 支付接口
     * @param context 上下文
     * @param payCallback 返回结果
     */
    public static  void Pay(Activity context,EyuApiCallback payCallback){

        // Shares firstClickTime with openActivityWeb; a dropped call never reaches EyuFactory, so
        // payCallback is never invoked.
        if(System.currentTimeMillis() - firstClickTime <2000 ){
            return;
        }
        firstClickTime = System.currentTimeMillis();

        EyuFactory.getInstance().Pay(context,payCallback);
    }


    public static void handlePayUI(Activity context, EyuApiCallback payCallback, String money) {

        // Hides the loading indicator before the dialog is shown. money must parse as a double,
        // since Double.valueOf throws otherwise; it goes to setData together with 0.0, with WeChat
        // and Alipay offered and balance hidden.
        EyuTool.hideLoading(context);
        new PayDialog(context)
                .setData( Double.valueOf(money), 0.0)
                .haveWechat(true)
                .haveAlipay(true)
                .haveBalance(false)
                .setListener(new PayResultListener(context,payCallback)).show();//支付回调
    }

    /**
     * @param activity       上下文
     * @param sdkLoginStatus SDK回调
     */
    public static void login(Activity activity, EyuApiCallback sdkLoginStatus, boolean isShowVC, boolean loading) {
        EyuFactory.getInstance().login(activity,sdkLoginStatus,isShowVC,loading);
    }

    /**
     * @param sdkLogoffCallback 游戏切换账号调用该接口, 退出游戏角色信息
     */
    public static void swithUser(EyuApiCallback sdkLogoffCallback) {
        EyuFactory.getInstance().swithUser(sdkLogoffCallback);
    }


    /**
     * @param activity   退出Activity
     * @param jsonObject 退出返回的用户数据
     */
    public static void logout(Activity activity,String jsonObject) {
        EyuFactory.getInstance().logout(activity,jsonObject);
    }

    /**
     * @param activity activity
     * @param callBack 退出回调
     */
    public static void exit(Activity activity, EyuBoolCallback callBack) {
        EyuFactory.getInstance().exit(activity,callBack);
    }

    /**
     *
     * 客服登陆
     *
     */
    public static void customerLogin(Activity context, EyuApiCallback loginApi) {
        AccountApi.networkWithCustomer(context,loginApi);
    }

    /**
     * 打开自定义页面
     */
    public static void openCustomPage(Context context, String roleId, String roleName, String serverId, String lang, boolean loading) {
        CustomerServiceHelper.openFAQPage(context,roleId,roleName,serverId,lang,loading,"custom");
    }

    /**
     * @param urlStr 打开跳转的路由地址
     * @param loading 是否展示加载模式
     */
    public static void openPurposeUrl(Activity activity,String urlStr,boolean loading) {
        CustomerServiceHelper.open(activity,urlStr,loading);
    }

    /**
     * 数据打点方法
     * @param eventName  打点名字 eventName
     * @param map 事件属性map
     **/
    public static void reportToServer(Activity activity, String eventName, Map map){

        // map must be non-null, because its toString is logged before the report is forwarded.
        Log.i(NetWorkConst.EYUTAG,eventName);
        Log.i(NetWorkConst.EYUTAG,map.toString());
        EyuFactory.getInstance().reportToServer(activity,eventName,map);
    }

    public static void eyuOnCreate(Activity gameActivity) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuOnCreate<<===");
        EyuFactory.getInstance().onCreate(gameActivity);
    }
    public static void eyuOnStop(Activity gameActivity) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuOnStop<<===");
        EyuFactory.getInstance().onStop(gameActivity);
    }
    public static void eyuOnDestory(Activity gameActivity) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuOnDestory<<===");
        EyuFactory.getInstance().onDestroy(gameActivity);
    }
    public static void eyuOnResume(Activity gameActivity) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuOnResume<<===");
        EyuFactory.getInstance().onResume(gameActivity);
    }
    public static void eyuOnPause(Activity gameActivity) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuonPause<<===");
        EyuFactory.getInstance().onPause(gameActivity);

    }
    public static void eyuOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuOnActivityResult<<===");
        // Uses the activity recorded by init rather than a parameter; before init this passes
        // null.
        EyuFactory.getInstance().onActivityResult(gameActivity,requestCode,resultCode,data);
    }

    public static void eyuOnIntent(Intent intent) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuOnIntent<<===");
        EyuFactory.getInstance().onNewIntent(gameActivity,intent);
    }

    public static void eyuOnRestart(Activity gameActivity) {
        Log.e(NetWorkConst.EYUTAG,"===>>eyuOnRestart<<===");
        EyuFactory.getInstance().onRestart(gameActivity);
    }

    public static void OnPermissionResponse(Activity gameActivity, int requestCode, String[] permissions, int[] grantResults) {
        EyuFactory.getInstance().onPermissionResponsee(gameActivity,requestCode,permissions,grantResults);
    }


    public static void startWelcome(final Activity activity) {
        EyuFactory.getInstance().startWelcomeAnim(activity);
    }

    public static void inSideLogin(Activity activity,EyuApiCallback callback) {

        // Chooses the re-login path from the last login type saved in preferences: ACPW logs in
        // with the saved account and password, MOBI and one_click_chuanglan make the same
        // code-login call with an empty second argument, and any other value, including none
        // saved, falls back to customerLogin.
        String type = SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_LASTLOGINTYPE);
        String userName =SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT);
        String userPassword = SPUtils.getInstance().getString(NetWorkConst.kEYU_PASSWORD);
        String userToken = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        // phone is used only by the two code-login branches.
        String phone = EyuTool.getUserLoginName();

        Log.i(NetWorkConst.EYUTAG,"type is " + type);

        if (type.equals("ACPW")) { // 账号密码登录
            AccountApi.networkWithAccountLogin(activity,userName,userPassword,userToken,"1",callback);
        } else if (type.equals("MOBI")) { // 验证码登录
            AccountApi.networkWithregLoginByCode(activity,userName,"",userToken,"2",phone,callback);
        } else if(type.equals("one_click_chuanglan")){ // 一键登录
            AccountApi.networkWithregLoginByCode(activity,userName,"",userToken,"2",phone,callback);
        }else{
            customerLogin(activity, callback);
        }
    }


}
