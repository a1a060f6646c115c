/*
 * Demo screen that exercises an SDK's calls from buttons and shows every result as a toast and in
 * a text view. onCreate loads the layout by resource name, starts the welcome screen, wires the
 * buttons and runs init at once, so initialization does not wait for a click. One listener class
 * dispatches every click by comparing the view id with ids resolved by name. A successful login
 * stores loginToken and uid in fields that the Test3 button and both pay maps read later. Each
 * lifecycle callback is passed on to the SDK after its super call.
 */
package com.alvelor.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.EyuReportEventName;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.callbacks.EyuBoolCallback;
import com.solmetor.eyudomesticsdk.entities.EyuPayModel;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class MainActivity extends Activity {

    public static final String LOG_TAG = "YSDK DEMO";
    public static final boolean IS_DEBUG = false;
    /**
     * Set in initView and may be null when the layout has no view of that name, which is why
     * jumpToShow checks it before use.
     */
    TextView tvMessage;
    private Button jumpConfig;
    private Button jumpUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view below are found by a resource name string at run time rather
        // than by generated constants, so a renamed resource only shows up as a problem when the
        // app runs.
        setContentView(ResourceUtil.getLayoutId(this, "activity_main"));
        //在MainActivity的oncreat打开这个方法即可用我们提供的启动页
        SolmeTorApi.startWelcome(this);
        // initView must run before init, because init's callbacks write to tvMessage through
        // jumpToShow; without it they could only show the toast.
        initView();
        init();

    }

    private void initView() {
        Log.i(NetWorkConst.EYUTAG,"http: " + NetHostConst.FAQAPI_URL);
        tvMessage= findViewById(ResourceUtil.getId(this, "tvMessage"));

        // Each button gets its own MyClickListener instance; the instances hold no state, so
        // sharing one would behave the same.
        Button initButton = findViewById(ResourceUtil.getId(this, "Initbutton"));
        initButton.setOnClickListener(new MyClickListener());

        Button customLoginButton = findViewById(ResourceUtil.getId(this, "CustomLoginButton"));
        customLoginButton.setOnClickListener(new MyClickListener());

        Button inpurchesButton = findViewById(ResourceUtil.getId(this, "InpurchesButton"));
        inpurchesButton.setOnClickListener(new MyClickListener());

        Button inpurchesButton2 = findViewById(ResourceUtil.getId(this, "Inpurches2Button"));
        inpurchesButton2.setOnClickListener(new MyClickListener());

        Button GetProviceButton = findViewById(ResourceUtil.getId(this, "GetProviceButton"));
        GetProviceButton.setOnClickListener(new MyClickListener());

        Button ReportEventButton = findViewById(ResourceUtil.getId(this, "ReportEventButton"));
        ReportEventButton.setOnClickListener(new MyClickListener());

        Button FAQButton = findViewById(ResourceUtil.getId(this, "FAQButton"));
        FAQButton.setOnClickListener(new MyClickListener());

        Button TestOne = findViewById(ResourceUtil.getId(this, "TestOne"));
        TestOne.setOnClickListener(new MyClickListener());

        Button TestTwo = findViewById(ResourceUtil.getId(this, "TestTwo"));
        TestTwo.setOnClickListener(new MyClickListener());

        Button SwithButton = findViewById(ResourceUtil.getId(this, "SwithButton"));
        SwithButton.setOnClickListener(new MyClickListener());

        Button Test3 = findViewById(ResourceUtil.getId(this, "Test3"));
        Test3.setOnClickListener(new MyClickListener());

        Button jumpAd = findViewById(ResourceUtil.getId(this, "jumpAd"));
        jumpAd.setOnClickListener(new MyClickListener());
        // 活动中心
        jumpConfig = findViewById(ResourceUtil.getId(this, "jumpConfig"));
        jumpUrl = findViewById(ResourceUtil.getId(this, "jumpUrl"));
        jumpConfig.setOnClickListener(new MyClickListener());
        jumpUrl.setOnClickListener(new MyClickListener());

    }
    /**
     * All output of the demo goes through here: the string becomes a short toast and, when the
     * text view was found, replaces its text, so only the latest message stays on screen.
     */
    private void jumpToShow(String passin){
        Toast.makeText(this, passin, Toast.LENGTH_SHORT).show();
        if(tvMessage!=null){
            tvMessage.setText(passin);
        }
    }

    /**
     * Inner class so it can reach MainActivity.this and the private helpers. onClick walks an
     * if/else chain, resolving each candidate id by name again on every click; the first match
     * runs, and a view whose id matches none of them is ignored.
     */
    class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v.getId() == ResourceUtil.getId(MainActivity.this, "Initbutton")){
                   init();
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "CustomLoginButton")){
                login();
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "InpurchesButton")){
                pay();
            }else if(v.getId() == ResourceUtil.getId(MainActivity.this, "Inpurches2Button")){
                pay2();
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "ReportEventButton")){
                report();
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "FAQButton")){
                faq();
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "GetProviceButton")){
               getProtol();
            }else if(v.getId() == ResourceUtil.getId(MainActivity.this, "TestOne")){
                testOneClick();
            }else if(v.getId() == ResourceUtil.getId(MainActivity.this, "TestTwo")){
                testTwoClick();
            }else if(v.getId() == ResourceUtil.getId(MainActivity.this, "Test3")){
                // Runs only after a successful login has set loginToken; before that the click
                // does nothing. Uri.Builder encodes each query value, and uid here comes from the
                // SDK rather than from the uid field.
                if(!TextUtils.isEmpty(loginToken)){
                    Uri.Builder builder = Uri.parse("https://passport.example/h5/up_account.php").buildUpon();
                    builder.appendQueryParameter("uid", SolmeTorApi.getUserUid());
                    builder.appendQueryParameter("gameId", "4");
                    builder.appendQueryParameter("role", "test");
                    builder.appendQueryParameter("server", "12");
                    builder.appendQueryParameter("token", loginToken);
                    // getPath leaves out the query, so the token is not written to the log, while
                    // the full string with the query is what gets opened.
                    Log.i("SolmeTor",builder.build().getPath());
                    SolmeTorApi.openPurposeUrl(MainActivity.this,builder.toString(),false);
                }
            }else if(v.getId() == ResourceUtil.getId(MainActivity.this, "SwithButton")){
                SolmeTorApi.logout(MainActivity.this,"");
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "jumpConfig")) {

                HashMap jump = new HashMap<>();
                jump.put("server_id", null);
                jump.put("server_name", "2");
                jump.put("role_id", "3");
                jump.put("role_name", "4");
                jump.put("role_level", "5");
                jump.put("vip_level", "6");

                // The config result is only shown; a failure is ignored.
                SolmeTorApi.getActivityConfig(MainActivity.this, jump, new EyuApiCallback() {
                    @Override
                    public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                        jumpToShow(EyuApiResult.toString());
                    }

                    @Override
                    public void EyuApiFailCallBack(Error EyuApiError) {

                    }
                });
                // Called right after getActivityConfig returns, not from its callback, so the page
                // opens whether or not the config request succeeds.
                SolmeTorApi.openActivityWeb(MainActivity.this, "https://activity.example/#/community?game_id=4&pid=999", true);
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "jumpUrl")){

                HashMap<String, String> jumpurl=new HashMap<>();
                jumpurl.put("server_id", "1");
                jumpurl.put("server_name", "2");
                jumpurl.put("role_id", "3");
                jumpurl.put("role_name", "4");
                jumpurl.put("role_level", "5");
                jumpurl.put("vip_level", "6");
                jumpurl.put("position", "CHAT");
                //扩展参数
                jumpurl.put("ext", "");
                SolmeTorApi.getActivityUrl(MainActivity.this, jumpurl, new EyuApiCallback() {
                    @Override
                    public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                        jumpToShow(EyuApiResult.toString());

                        // A response without data.url throws a JSON exception that the empty catch
                        // swallows, so the raw result is shown but no page opens.
                        try {
                            JSONObject data = EyuApiResult.getJSONObject("data");
                            String strUrl = data.getString("url");

                            SolmeTorApi.openActivityWeb(MainActivity.this, strUrl, true);
                        }catch (Exception e){}
                    }

                    @Override
                    public void EyuApiFailCallBack(Error EyuApiError) {
                        jumpToShow(EyuApiError.toString());
                    }
                });
            }
            else if(v.getId() == ResourceUtil.getId(MainActivity.this, "jumpAd")){
                Intent intent = new Intent(MainActivity.this,ADActivity.class);
                startActivity(intent);
            }

        }
    }

    private void testOneClick(){
    }
    /**
     * Loads the platform enum type and the API class by name, looks up the static login method
     * that takes that enum, picks a constant by its name and invokes the method with a null
     * receiver. Because everything goes through reflection, this class compiles without that
     * library; a missing class, method or constant lands in the catch, which only prints the stack
     * trace.
     */
    private void testTwoClick(){
        try {

            Class typeClass = Class.forName("com.tencent.ysdk.framework.common.ePlatform");
            Class<?> clazz = Class.forName("com.tencent.ysdk.api.YSDKApi");
            Method method = clazz.getMethod("login",typeClass);
            Object platformQQ = Enum.valueOf(typeClass,"QQ");
            method.invoke(null,platformQQ);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Both fields are null until a login succeeds; login writes them, Test3 reads loginToken and
     * the pay maps read uid.
     */
    private String loginToken;
    private String uid;
    private void login(){
        Log.e("1", "----------");
        EyuApiCallback eyuApiCallbackLogin= new EyuApiCallback() {

            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.i("登录成功的回调", EyuApiResult.toString());
                jumpToShow(EyuApiResult.toString());

                try{

                    // The user object is read before loginToken is assigned: if data or user is
                    // missing neither field changes, but if only user.uid is missing loginToken is
                    // updated while uid keeps its earlier value.
                    JSONObject data=EyuApiResult.getJSONObject("data");
                    JSONObject user=data.getJSONObject("user");
                    loginToken = data.getString("loginToken");
                    uid = user.getString("uid");

                }catch (Exception e){
                    Log.i("SolmeTor","uid "+ e.getMessage());
                }

                // The loading view is hidden whether or not parsing succeeded, and the oaid
                // message then replaces the login JSON in the text view.
                EyuTool.hideLoading(MainActivity.this);

                jumpToShow("oaid is "+EyuHeader.oaid);
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.i("登录失败的回调", EyuApiError.toString());
            }

        };
        SolmeTorApi.login(this, eyuApiCallbackLogin, false, false);
    }

    /**
     * Called from onCreate and again from the Init button; success shows the result and hides the
     * loading view.
     */
    private void init(){
        Log.e("oaidoaid","oaid:"+EyuTool.getEyuOaid());
        EyuApiCallback eyuApiCallback= new EyuApiCallback() {

            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.i("这里成功的回调", EyuApiResult.toString());
                jumpToShow(EyuApiResult.toString());
                EyuTool.hideLoading(MainActivity.this);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                Log.i("这里失败的回调", error.toString());
                try{
                    // The failure message is expected to be JSON text with msg and result; a
                    // message that is not JSON, or lacks either key, ends in the catch and only
                    // prints the trace.
                    JSONObject json=new JSONObject(error.getMessage());
                    String strmsg= json.getString("msg");
                    int result= json.getInt("result");
                }catch (Exception e){
                    e.printStackTrace();

                }


            }

        };
        SolmeTorApi.init(this, eyuApiCallback, "YOUR_GAME_ID","zlj","YOUR_APP_KEY","demochannel");

        // Registered after init on each call; when the SDK reports a user switch with success,
        // login runs again so a new token and uid can be stored.
        SolmeTorApi.swithUser(new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                login();
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {

            }
        });
    }

    /**
     * Same steps as pay, differing only in itemId.
     */
    private void pay2(){
        EyuPayModel payModel=new EyuPayModel();
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("cpOrderId","111111");
        map.put("roleId","111111");
        map.put("itemId","jurassic.app.credit1");
        map.put("serverId", "2");
        // uid is null until a login has succeeded, and HashMap keeps that null value as it is.
        map.put("uid", uid);
        map.put("remark", "demotest");
        payModel.setPayModelWithMap(map);

        EyuApiCallback eyuApiCallbackpyu=new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.e("支付成功收到回调", EyuApiResult.toString());
                jumpToShow(EyuApiResult.toString());
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.e("支付失败收到回调", EyuApiError.toString());
                jumpToShow(EyuApiError.toString());
            }
        };

        SolmeTorApi.Pay(this,eyuApiCallbackpyu);
    }

    /**
     * Builds the order map from fixed order, role and server values plus the stored uid, hands it
     * to the pay model, then starts payment; both outcomes are logged and shown.
     */
    private void pay(){
        EyuPayModel payModel=new EyuPayModel();
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("cpOrderId","111111");
        map.put("roleId","111111");
        map.put("itemId","triple.app.credit1");
        map.put("serverId", "2");
        map.put("uid",uid);
        map.put("remark", "demotest");
        payModel.setPayModelWithMap(map);

        EyuApiCallback eyuApiCallbackpyu=new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject EyuApiResult) {
                Log.e("支付成功收到回调", EyuApiResult.toString());
                jumpToShow(EyuApiResult.toString());
            }

            @Override
            public void EyuApiFailCallBack(Error EyuApiError) {
                Log.e("支付失败收到回调", EyuApiError.toString());
                jumpToShow(EyuApiError.toString());
            }
        };

        SolmeTorApi.Pay(this,eyuApiCallbackpyu);

    }


    /**
     * Sends three fixed test key/value pairs under the custom create-role event name.
     */
    private void report(){
        HashMap map = new HashMap<>();
        map.put("test1","test1");
        map.put("test2","test2");
        map.put("test3","test3");
        SolmeTorApi.reportToServer(this, EyuReportEventName.EYU_CUSTOM_CREATE_ROLE, map);
    }

    /**
     * Opens the custom page and then the FAQ page with the same arguments, one call right after
     * the other.
     */
    private void faq(){
        SolmeTorApi.openCustomPage(this,"111111","demoUser", "1", "EN", true);

        SolmeTorApi.openFAQPage(this,"111111","demoUser","1","EN",true);

    }

    private void getProtol(){
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("SolmeTor","grantResults.length == " + grantResults.length);
        SolmeTorApi.OnPermissionResponse(this, requestCode, permissions, grantResults);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SolmeTorApi.eyuOnDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SolmeTorApi.eyuOnPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SolmeTorApi.eyuOnRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SolmeTorApi.eyuOnResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SolmeTorApi.eyuOnStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SolmeTorApi.eyuOnIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SolmeTorApi.eyuOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SolmeTorApi.exit(this, new EyuBoolCallback() {
            @Override
            public void EyuBoolSuccessCallBack(boolean result) {
                System.exit(0);
            }

            @Override
            public void EyuBoolFailCallBack(boolean result) {

            }
        });
    }


    /**
     * Builds a device id without a Context: a 15-character prefix of "35" plus one digit per build
     * property, each the property's length modulo 10, combined with the serial number's hash into
     * a UUID.
     */
    public static String getUniquePsuedoID()
    {
        // For example a BRAND of "google" gives 6 and a MODEL of 12 characters gives 2. The String
        // hash codes are ints, which the UUID constructor widens to long, so a negative hash fills
        // the upper 32 bits with ones.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); // 13 digits

        String serial = null;
        try {
            // The serial is read through reflection on the SERIAL field; if reading fails or the
            // value is null, toString throws and the catch takes over.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            Log.i(NetWorkConst.EYUTAG,"serial is " + serial);
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // In this path the second half comes from the same literal on every device, so the id
            // then depends only on the prefix.
            String androidId = "serial";
            return new UUID(m_szDevIDShort.hashCode(), androidId.hashCode()).toString();
        }
    }


    public static String getAndroidId(Context activity) {
        // Reads the platform's secure setting ANDROID_ID through the given context's content
        // resolver and returns it unchanged.
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }
}
