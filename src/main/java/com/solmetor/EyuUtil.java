/*
 * Bridges a Unity game to the SolmeTorApi SDK: each static method takes a JSON string or plain
 * value from the game, unpacks it, and calls the matching SolmeTorApi method with the activity
 * stored by init. Outcomes go back to the game through AndroidToUnity.SendSDKMessage under event
 * names such as sdkInitSuccess, loginSuccess, chargeFail and activityConfigCallback. init must run
 * first, because the other SDK calls pass the shared static _activity. When input JSON is missing
 * or lacks a required key, the method returns without sending any message to the game.
 */
package com.solmetor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alvelor.mysdk.AndroidToUnity;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.entities.EyuPayModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EyuUtil {

    //region 管理类
    private static SDKAcivity _activity;
    /**
     * Passed to SolmeTorApi.login as its isShowVC flag; nothing in this class changes it from
     * true.
     */
    private static Boolean _needUI = true;

    /**
     * Registers an init callback, reads the game identifiers from the application's manifest
     * meta-data, and hands both to SolmeTorApi.init.
     */
    public static void init(final SDKAcivity activity)
    {
        _activity = activity;

        // The success payload is only logged, and Unity receives sdkInitSuccess with an empty
        // payload; a failure is logged and sends nothing to the game.
        EyuApiCallback sdkApiCallback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject jsonObject){
                Log.i("SDK回调成功", jsonObject.toString());

                //sdk回调执行成功，通知unity初始化成功
                AndroidToUnity.instance().SendSDKMessage("sdkInitSuccess","");
            }

            @Override
            public void EyuApiFailCallBack(Error error){
                Log.i("SDK回调失败", error.toString());
            }
        };

        //-----------------------------------------------------------------------------------------------
        String gameId = "";
        String gameCode = "";
        String plat = "";
        String pid = "";
        String cid = "";
        try {
            PackageManager pm = _activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA);

            // SDK_GAMEID is read with getInt, so the manifest must declare it as a number; a
            // missing key gives 0, and gameId becomes "0", which the emptiness check below does
            // not catch.
            gameId = String.valueOf(ai.metaData.getInt("SDK_GAMEID"));
            gameCode = ai.metaData.getString("SDK_GAMECODE");
            plat = ai.metaData.getString("SDK_PLAT");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, all three strings stay empty and init still goes ahead
            // with them after the error log below.
            e.printStackTrace();
        }
        //-----------------------------------------------------------------------------------------------

        Log.i(SDKAcivity.TAG,"plat-info:"+gameId+","+gameCode+","+plat+",,");

        // This check only logs; SolmeTorApi.init is still called with the empty values.
        if(TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameCode) || TextUtils.isEmpty(plat)){
            Log.e(SDKAcivity.TAG,"gameId,gameCode,plat 获取有为空"+gameId+","+gameCode+","+plat+",pid:"+pid+",cid:"+cid);
        }

        SolmeTorApi.init(_activity,sdkApiCallback,gameId,gameCode,plat);
    }

    //转成安卓内部的json串自动登录
    public static void autoLogin()
    {
        // Asks the SDK to log in, then rewrites the success payload so that gameToken is a
        // top-level field of the JSON sent as loginSuccess; failures are sent as loginfail.
        Log.i(SDKAcivity.TAG,"autologin----------------");

        EyuApiCallback callback = new EyuApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject jsonObject){

                String a2uStr = "";
                String gameToken = "";
                try {
                    // fun is added before data is read, so it is present even when data or
                    // gameToken is missing.
                    jsonObject.put("fun", "autoLogin");
                    JSONObject obj = jsonObject.getJSONObject("data");
                    Log.i(SDKAcivity.TAG,"obj----------------"+obj.toString());
                    gameToken = obj.getString("gameToken");
                    Log.i(SDKAcivity.TAG,"gameToken----------------"+gameToken);
                    // Removing the token from the nested data object keeps it from appearing twice
                    // once it is added again at the top level.
                    obj.remove("gameToken");
                } catch (Exception e) {
                    // On any failure here gameToken stays empty, and loginSuccess is still sent
                    // with an empty gameToken.
                    Log.i(SDKAcivity.TAG,"autologin----------------"+e.getMessage()+e.getStackTrace());
                }

                // gameToken 追加在json串末尾
                String json = jsonObject.toString();
                // Drops the closing brace and appends the token as text; if toString gives
                // {"fun":"autoLogin"} and the token is t1, the sent string is
                // {"fun":"autoLogin","gameToken":"t1"}.
                a2uStr = json.substring(0,json.length()-1) + "," + "\"gameToken\":" + "\"" + gameToken + "\"" + "}";

                Log.i(SDKAcivity.TAG,"autologin----------------"+a2uStr);
                AndroidToUnity.instance().SendSDKMessage("loginSuccess",a2uStr);
            }

            @Override
            public void EyuApiFailCallBack(Error error){
                // The error's toString becomes the msg value, so the game receives an object of
                // the form {"msg": ...}.
                Map<String,String> map = new HashMap<>();
                map.put("msg", error.toString());

                String str =  AndroidToUnity.JSONStringer(map);
                AndroidToUnity.instance().SendSDKMessage("loginfail", str);
            }
        };

        // The final false is passed as the SDK's loading flag.
        SolmeTorApi.login(_activity,callback,_needUI,false);
    }

    public static void requestSDKCharge(String jsonPayInfo)
    {
        // Expects a JSON object holding all ten keys read below; a missing key throws
        // JSONException, which is caught, and no charge message reaches Unity.
        Log.i(SDKAcivity.TAG,"requestSDKCharge----------------");

        //拿到支付页面需要的参数数据
        JSONObject obj = AndroidToUnity.StringToJsonObject(jsonPayInfo);
        // A null parse result ends the call without any message to Unity.
        if(obj == null){
            return;
        }

        try {
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String roleLevel = obj.getString("roleLevel");
            String serverId = obj.getString("serverId");
            String productId = obj.getString("productId");
            String cpOrderId = obj.getString("cpOrderId");
            String remark = obj.getString("remark");
            String money = obj.getString("money");
            String productName = obj.getString("productName");
            String uid = obj.getString("uid");

            // Pay drops a call made within two seconds of the last accepted Pay or openActivityWeb
            // call; in that case neither callback method runs, so Unity gets no charge message.
            EyuApiCallback payCallBack = new EyuApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject jsonObject){
                    Log.e("支付的成功回调",jsonObject.toString());
                    //sdk回调执行成功，通知unity充值成功
                    AndroidToUnity.instance().SendSDKMessage("chargeSuccess","");
                }

                @Override
                public void EyuApiFailCallBack(Error error){
                    Log.e("支付的失败回调",error.toString());
                    // The error message becomes the chargeFail payload, and can be null if the
                    // Error carries no message.
                    String str = error.getMessage();
                    AndroidToUnity.instance().SendSDKMessage("chargeFail",str);
                }
            };

            // money must parse as a double; a non-numeric value throws here, before any pay
            // request, and the empty catch below swallows it.
            double price = Double.parseDouble(money);
            HashMap<String, String> map = new HashMap<>();
            map.put("cpOrderId",cpOrderId);//订单号 cpOrderId
            map.put("roleId",roleId);//角色id
            map.put("itemId",productId);//商品id
            map.put("serverId",serverId);//服务器id
            map.put("uid",uid);//用户eyuid
            map.put("remark",remark);//附加参数
            map.put("ext1",productName);//商品名
            // The map renames productId to itemId and productName to ext1.
            EyuPayModel payModel = new EyuPayModel();
            payModel.setPayModelWithMap(map);

            //让SDK开始支付请求
            SolmeTorApi.Pay(_activity, payCallBack);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    public static void appsflyerUpLoad(String eventInfo)
    {
        // Expects {"eventName":...,"eventValues":{...}} and flattens eventValues into a string map
        // for reportToServer; for example {"eventName":"purchase","eventValues":{"level":"5"}}
        // reports purchase with {level=5}. A missing key throws, and nothing is reported.
        Log.i(SDKAcivity.TAG,"appsflyerUpLoad----------------"+eventInfo);

        JSONObject obj = AndroidToUnity.StringToJsonObject(eventInfo);

        if(obj == null){
            return;
        }
        try {
            String eventName = obj.getString("eventName");
            String eventValuestr = "";
            Map<String, String> map = new HashMap<String, String>();
            //所有字段都按字符串读取
            JSONObject eValue = obj.getJSONObject("eventValues");
            Iterator<String> it = eValue.keys();
            while (it.hasNext()) {
                String key = it.next();
                String svalue = eValue.getString(key);
                map.put(key, svalue);

                // eventValuestr only feeds the log line below.
                eventValuestr += "key:"+key+",value:"+svalue+"\n";
            }

            Log.i(SDKAcivity.TAG,"appsflyerUpLoad---success:" + "eventName:" + eventName + ",eventValue:" + eventValuestr);
            SolmeTorApi.reportToServer(_activity,eventName, map);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //抽取打开FAQ页面封装
    public static void openFAQPage(String customerParameters)
    {
        // All four keys must be present; a missing one throws before the SDK is called. The page
        // opens without the floating window.
        JSONObject obj = AndroidToUnity.StringToJsonObject(customerParameters);
        if(obj == null){
            return;
        }

        try {
            String roleId = obj.getString("roleId");
            String roleName = obj.getString("roleName");
            String serverId = obj.getString("serverId");
            String lang = obj.getString("lang");

            SolmeTorApi.openFAQPage(_activity,roleId,roleName,serverId,lang,false);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openSDKURL(String customerParameters)
    {
        Log.i(SDKAcivity.TAG,"openSDKURL----------------"+customerParameters);

        // Matches by substring, checked in this order: any string containing sdkurl_1 opens the
        // privacy URL, otherwise one containing sdkurl_2 opens the protocol URL, otherwise the
        // string itself is opened as the URL. For example, "page_sdkurl_1" opens the privacy page.
        if(customerParameters.indexOf("sdkurl_1") >= 0)
        {
            String url = SolmeTorApi.getPrivacyUrl();
            Log.i(SDKAcivity.TAG,"openSDKURL--------------step1-"+url);
            SolmeTorApi.openPurposeUrl(_activity,url,false);
        }
        else if(customerParameters.indexOf("sdkurl_2") >= 0)
        {
            String url = SolmeTorApi.getProtocolUrl();
            Log.i(SDKAcivity.TAG,"openSDKURL--------------step2-"+url);
            SolmeTorApi.openPurposeUrl(_activity,url,false);
        }
        else
        {
            Log.i(SDKAcivity.TAG,"openSDKURL---------------step3-"+customerParameters);
            SolmeTorApi.openPurposeUrl(_activity,customerParameters,false);
        }
    }

    public static void getActivityConfig(String infoData) {
        Log.i(SDKAcivity.TAG, "call getAtivityConfig function---------------!! "+infoData);
        JSONObject obj= AndroidToUnity.StringToJsonObject(infoData);
        if(obj==null){
            return;
        }
        try {
            // All six keys are required; they are posted under snake_case names, so roleLevel is
            // sent as role_level.
            String serverId=obj.getString("serverId");
            String serverName=obj.getString("serverName");
            String roleId=obj.getString("roleId");
            String roleName=obj.getString("roleName");
            String roleLevel=obj.getString("roleLevel");
            String vipLevel=obj.getString("vipLevel");
            //组装post需要的数据
            HashMap map= new HashMap<>();
            map.put("server_id",serverId);
            map.put("server_name",serverName);
            map.put("role_id",roleId);
            map.put("role_name",roleName);
            map.put("role_level",roleLevel);
            map.put("vip_level",vipLevel);

            EyuApiCallback callBack = new EyuApiCallback() {
                @Override
                public void EyuApiSuccessCallBack(JSONObject jsonObject){
                    // The whole SDK response is passed through to Unity unchanged.
                    String a2uStr = jsonObject.toString();
                    Log.i(SDKAcivity.TAG,"get url success : a2uStr" + a2uStr);
                    AndroidToUnity.instance().SendSDKMessage("activityConfigCallback",a2uStr);
                }
                @Override
                public void EyuApiFailCallBack(Error error){
                    // A failure is only logged; Unity receives no activityConfigCallback in that
                    // case.
                    Log.i(SDKAcivity.TAG,"get url fail : a2uStr" + error.toString());
                }
            };
            SolmeTorApi.getActivityConfig(_activity,map,callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    //打开活动
    public static void openActivityWeb(String url)
    {
        Log.i(SDKAcivity.TAG,"openActivityWeb----------------"+url);
        // Passes true to show the floating window. The SDK ignores the call if it comes within two
        // seconds of the last accepted Pay or openActivityWeb call.
        SolmeTorApi.openActivityWeb(_activity,url,true);
    }

    //endregion


    //region 通用接口

    public static String GetHealthTips(){
        // Joins the two health-tip string resources with a bar, so tips A and B give "A|B"; if
        // reading either one throws, the result is an empty string.
        String strtips = "";
        String str1 ="";
        String str2 ="";
        try {
            str1 = _activity.getString(R.string.healthtips1);
            str2 = _activity.getString(R.string.healthtips2);
            strtips = str1+"|"+str2;
        }catch(Exception ex){
            Log.i(SDKAcivity.TAG,"GetHealthTips---------------"+"");
        }

        return strtips;
    }

    public static String GetGoogleAdvertisingId()
    {
        // Always returns this fixed text; no advertising ID is looked up.
        return "unknow";
    }


    //endregion
}
