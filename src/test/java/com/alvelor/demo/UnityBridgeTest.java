/*
 * Tests EyuUtil's entry points as the game calls them from SDKAcivity, reading each answer from
 * UnityPlayer.messages, where it arrives as "SDKManager|method|payload". Setup replaces the base
 * class's backend with one that checks signs with an empty key, then initialises EyuUtil on the
 * game activity. Tests log in as a guest where needed, then check the payloads and the pages
 * opened in EyuWebPayActivity.
 */
package com.alvelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.EyuUtil;
import com.solmetor.R;
import com.solmetor.SDKAcivity;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.activity.EyuAccountLoginActivity;
import com.solmetor.eyudomesticsdk.activity.EyuWebPayActivity;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** EyuUtil called from the game's SDKAcivity; answers as they reach Unity. */
public class UnityBridgeTest extends SdkTestBase {
    /**
     * Role and order fields as the game passes them; org.json accepts the single quotes, and this
     * one string serves charge, activity config and the FAQ page.
     */
    private static final String ROLE = "{'serverId':'1','serverName':'s1','roleId':'r1','roleName':'hero','roleLevel':'5',"
            + "'vipLevel':'2','lang':'zh','productId':'gem.60','cpOrderId':'cp1','remark':'','money':'6','productName':'g','uid':''}";
    private SDKAcivity game;

    /** The game configures no sign key (5-argument init): the backend checks signs with "". */
    @Before
    public void startGame() {
        // JUnit runs the base class's @Before first, so its server is stopped and replaced here,
        // and both hosts must be pointed at the new port again.
        server.stop();
        server = new BackendServer("").start(0);
        NetHostConst.BASE_URL = server.baseUrl();
        NetHostConst.FAQAPI_URL = server.baseUrl() + "/faq/index.html";
        NetWorkConst.KSignKey = "";
        agreed();
        game = Robolectric.buildActivity(SDKAcivity.class).setup().get();
        // idle lets the work init posts run before any test begins.
        EyuUtil.init(game);
        idle();
    }

    private static String message(String method) {
        String head = "SDKManager|" + method + "|";
        waitFor(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(head)));
        // Returns the payload of the first matching message, the part after the second |; later
        // messages for the same method are ignored.
        return UnityPlayer.messages.stream().filter(m -> m.startsWith(head)).findFirst().get().substring(head.length());
    }

    private static String opened() {
        // The url extra of the next page activity; next fails if some other activity was started.
        return next(EyuWebPayActivity.class).getIntent().getStringExtra("url");
    }

    /** Guest login, the box ticked on an earlier start. */
    private static String login() {
        SPUtils.getInstance().put(NetWorkConst.kEYU_IVCHECK, "1");
        // autoLogin opens EyuAccountLoginActivity; tapping llGuest there logs in, and the
        // loginSuccess payload is returned.
        EyuUtil.autoLogin();
        click(next(EyuAccountLoginActivity.class), "llGuest");
        return message("loginSuccess");
    }

    @Test
    public void initAnswersOnAutoLoginThenLoginSuccessHasTheGameTokenLast() throws Exception {
        // Values EyuUtil.init sets in EyuHeader for this game.
        assertEquals("4 zlj demochannel", EyuHeader.gameId + " " + EyuHeader.gameCode + " " + EyuHeader.plat);
        String json = login();
        // sdkInitSuccess, with an empty payload, is the first message, ahead of the login answer.
        assertEquals("SDKManager|sdkInitSuccess|", UnityPlayer.messages.get(0));
        // The payload has result 1, fun autoLogin and a 32-hex gameToken as its last key, and data
        // carries no gameToken of its own.
        assertTrue(json, json.matches("\\{\"result\":1,.*\"fun\":\"autoLogin\",\"gameToken\":\"[0-9a-f]{32}\"}"));
        assertFalse(new JSONObject(json).getJSONObject("data").has("gameToken"));
    }

    @Test
    public void chargePaysOrCancelsThroughThePayDialogAndNotJsonDoesNothing() {
        login();
        // Not JSON: the call does nothing and no pay dialog appears.
        EyuUtil.requestSDKCharge("roleId=r1");
        idle();
        assertNull(dialog());
        EyuUtil.requestSDKCharge(ROLE);
        waitFor(() -> view(game, "eyu_pay_wx") != null);
        click(game, "eyu_pay_wx");
        // The wx way in the dialog answers chargeSuccess with an empty payload.
        assertEquals("", message("chargeSuccess"));
        SolmeTorApi.firstClickTime = 0; // pay calls within two seconds are dropped
        EyuUtil.requestSDKCharge(ROLE);
        waitFor(() -> view(game, "eyu_pay_wx") != null);
        // Closing the dialog instead answers chargeFail with result 0 and the cancel message.
        click(game, "eyu_pay_close");
        assertEquals("{\"result\":0,\"msg\":\"取消支付\"}", message("chargeFail"));
    }

    @Test
    public void appsflyerUpLoadReportsEveryValueAsAString() {
        // eyu_login is reported as event role_login, and the number and boolean values reach the
        // backend as the strings 5 and true.
        EyuUtil.appsflyerUpLoad("{'eventName':'eyu_login','eventValues':{'level':5,'vip':true}}");
        waitFor(() -> !server.events.isEmpty());
        Map<String, String> e = server.events.get(0);
        assertEquals("role_login 5 true", e.get("event") + " " + e.get("level") + " " + e.get("vip"));
    }

    @Test
    public void activityConfigAnswersWithThePageThatOpenActivityWebOpens() throws Exception {
        EyuUtil.getActivityConfig(ROLE);
        String url = new JSONObject(message("activityConfigCallback")).getJSONObject("data").getString("url");
        // The returned url carries the server, role, level and vip values from ROLE as query
        // parameters; openActivityWeb then opens that same url.
        assertTrue(url, url.endsWith("?server_id=1&role_id=r1&role_level=5&vip_level=2"));
        EyuUtil.openActivityWeb(url);
        assertEquals(url, opened());
    }

    @Test
    public void openFAQPageOpensTheRolesFaq() {
        EyuUtil.openFAQPage(ROLE);
        // The FAQ page is FAQAPI_URL with type faq and the role's id, name, server and language;
        // startsWith leaves room for further parameters.
        assertTrue(opened().startsWith(NetHostConst.FAQAPI_URL + "?type=faq&role_id=r1&role_name=hero&server_id=1&lang=zh"));
    }

    @Test
    public void openSDKURLOpensPrivacyProtocolOrTheUrlGiven() {
        NetWorkConst.KPrivacyURL = server.baseUrl() + "/privacy.html";
        NetWorkConst.KProtocolURL = server.baseUrl() + "/protocol.html";
        // sdkurl_1 and sdkurl_2 select the privacy and protocol URLs; any other argument is opened
        // as given.
        EyuUtil.openSDKURL("sdkurl_1");
        assertEquals(NetWorkConst.KPrivacyURL, opened());
        EyuUtil.openSDKURL("sdkurl_2");
        assertEquals(NetWorkConst.KProtocolURL, opened());
        EyuUtil.openSDKURL(server.baseUrl() + "/a.html");
        assertEquals(server.baseUrl() + "/a.html", opened());
    }

    @Test
    public void healthTipsJoinBothStringsAndAdvertisingIdIsUnknown() {
        // Both health-tip strings, joined by |.
        assertEquals(game.getString(R.string.healthtips1) + "|" + game.getString(R.string.healthtips2), EyuUtil.GetHealthTips());
        // GetGoogleAdvertisingId answers the literal unknow.
        assertEquals("unknow", EyuUtil.GetGoogleAdvertisingId());
    }
}
