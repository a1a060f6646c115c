/*
 * Robolectric tests that drive the demo activity and the SDK's public calls. They check what
 * reaches the ads recorder, the test server, started activities, dialogs, toasts and logs. Most
 * tests record agreement, start the demo, tap views by resource name and read the URL that each
 * opened web page loaded. The shared base runs the main looper, waits on conditions and hands out
 * started activities one at a time, so each call to loaded() consumes one started page.
 */
package com.alvelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuReportEventName;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.activity.EyuAccountLoginActivity;
import com.solmetor.eyudomesticsdk.activity.EyuWebPayActivity;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.callbacks.EyuBoolCallback;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.solmetor.eyudomesticsdk.sdk.out.EyuPtImp;
import com.solmetor.eyudomesticsdk.sdk.out.IEyu;
import com.solmetor.eyudomesticsdk.sdk.plugin.ads.AdsManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DemoJobsTest extends SdkTestBase {
    /** URL loaded by the web page the app opened last (the top one). */
    private static String loaded() {
        // Each call takes another started page, so two calls in a row read two pages, newest
        // first.
        EyuWebPayActivity page = next(EyuWebPayActivity.class);
        return shadowOf((WebView) view(page, "eyu_webview")).getLastLoadedUrl();
    }

    /**
     * Agreement comes before the start. startDemo without it leaves the privacy dialog over the
     * demo, as DemoStartTest checks.
     */
    private static MainActivity demo() {
        agreed();
        return startDemo();
    }

    /**
     * One tap sends role_create to the ads recorder with the test1 field in its JSON, and to the
     * server with test3. customerLogin must then report a registration event that carries the
     * stored user id.
     */
    @Test
    public void reportEventAndRegistrationReachAdsAndServer() {
        MainActivity demo = demo();
        click(demo, "ReportEventButton");
        waitFor(() -> server.events.size() == 1);
        assertEquals("role_create", server.events.get(0).get("event"));
        assertEquals("test3", server.events.get(0).get("test3"));
        // matches needs the whole string to fit, hence the event name at the start and the
        // trailing .* pattern.
        assertTrue(AdsManager.events.get(0).matches("role_create \\{.*\"test1\":\"test1\".*"));

        SolmeTorApi.customerLogin(demo, new EyuApiCallback() {
            public void EyuApiSuccessCallBack(JSONObject r) {}
            public void EyuApiFailCallBack(Error e) {}
        });
        waitFor(() -> server.events.size() == 2);
        assertEquals(EyuReportEventName.EYU_COMPLETE_REGISTRATION, server.events.get(1).get("event"));
        assertEquals(SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID), server.events.get(1).get("regist_user"));
    }

    /**
     * reportToServer renames the login event and both level events to role_ names and passes any
     * other name unchanged. For example, EYU_AF_LEVEL_ACHIEVED is sent as role_level_up.
     */
    @Test
    public void reportRenamesRoleEventsAndPassesOtherNames() {
        MainActivity demo = demo();
        String[] names = {EyuReportEventName.EYU_LOGIN, EyuReportEventName.EYU_LEVEL_ACHIEVED,
                EyuReportEventName.EYU_AF_LEVEL_ACHIEVED, "plain_event"};
        String[] sent = {"role_login", "role_level_up", "role_level_up", "plain_event"};
        for (int i = 0; i < names.length; i++) {
            SolmeTorApi.reportToServer(demo, names[i], Map.of("k", "v"));
            // The ads entry is checked right after each call, so that side must be filled
            // synchronously. The server side is awaited afterwards.
            assertEquals(sent[i] + " {\"k\":\"v\"}", AdsManager.events.get(i));
        }
        waitFor(() -> server.events.size() == names.length);
        List<String> got = new ArrayList<>();
        server.events.forEach(e -> got.add(e.get("event")));
        // Sorting makes the check independent of the order in which the server received the four
        // events.
        got.sort(null);
        assertEquals(List.of("plain_event", "role_level_up", "role_level_up", "role_login"), got);
    }

    /**
     * One tap starts two pages with the same role, server, language and game query. The newer page
     * is type=faq and the older one is type=custom.
     */
    @Test
    public void faqButtonOpensCustomThenFaqPage() {
        click(demo(), "FAQButton");
        String query = "&role_id=111111&role_name=demoUser&server_id=1&lang=EN&uuid=&gameId=YOUR_GAME_ID";
        assertEquals(server.baseUrl() + "/faq/index.html?type=faq" + query, loaded());
        assertEquals(server.baseUrl() + "/faq/index.html?type=custom" + query, loaded());
    }

    /**
     * Each of the three agreement links opens its own path under the test server's base URL.
     */
    @Test
    public void loginScreenLinksOpenTheUrlsFromInit() {
        click(demo(), "CustomLoginButton");
        EyuAccountLoginActivity screen = next(EyuAccountLoginActivity.class);
        SeleteLoginFragment fragment = (SeleteLoginFragment) screen.getSupportFragmentManager().getFragments().get(0);
        String[][] links = {{"tvPlUrl", "/protocol.html"}, {"tvPyUrl", "/privacy.html"}, {"tvChecklist", "/share.html"}};
        for (String[] link : links) {
            // Clearing the fragment's last-click time keeps the second and third taps from being
            // dropped as too quick.
            fragment.firstClickTime = 0;
            click(screen, link[0]);
            assertEquals(server.baseUrl() + link[1], loaded());
        }
    }

    /**
     * jumpConfig opens the community page for game 4 and pid 999, then fills tvMessage with JSON
     * whose data has role_id "3" and show 1. Tapping the floating window opens the H5 page, and
     * hideFloatingWindow removes the window.
     */
    @Test
    public void jumpConfigShowsConfigAndOpensPageWithFloatingWindow() throws Exception {
        MainActivity demo = demo();
        click(demo, "jumpConfig");
        assertEquals("https://activity.example/#/community?game_id=4&pid=999", loaded());
        waitFor(() -> text(demo, "tvMessage").startsWith("{"));
        JSONObject data = new JSONObject(text(demo, "tvMessage")).getJSONObject("data");
        assertEquals("3", data.getString("role_id"));
        assertEquals(1, data.getInt("show"));

        click(demo, "eyu_floating_window");
        assertEquals(EyuTool.getH5url(demo), loaded());
        SolmeTorApi.hideFloatingWindow();
        // The looper is run before the check so that any posted removal has already happened.
        idle();
        assertNull(view(demo, "eyu_floating_window"));
    }

    /**
     * Traces the time guard. The empty URL opens nothing. With the last call time cleared, /1
     * opens and /2, coming at once, is dropped. Moving the time back 2000 ms lets /3 through.
     */
    @Test
    public void openActivityWebIgnoresEmptyUrlAndCallsWithinTwoSeconds() {
        MainActivity demo = demo();
        SolmeTorApi.openActivityWeb(demo, "", true);
        SolmeTorApi.firstClickTime = 0;
        SolmeTorApi.openActivityWeb(demo, "http://a.example/1", false);
        SolmeTorApi.openActivityWeb(demo, "http://a.example/2", false);
        // Subtracting 2000 ms makes the last call look two seconds old without any waiting.
        SolmeTorApi.firstClickTime -= 2000;
        SolmeTorApi.openActivityWeb(demo, "http://a.example/3", false);
        assertEquals("http://a.example/3", loaded());
        assertEquals("http://a.example/1", loaded());
        // No third page remains, which shows that both the empty URL and /2 opened nothing.
        assertNull(shadowOf(demo).getNextStartedActivity());
        // The true flag came only with the empty URL, so no floating window may appear.
        assertNull(view(demo, "eyu_floating_window"));
    }

    /**
     * The activity URL adds the demo's server 1, role 3, level 5 and vip 6 to the server's page.
     */
    @Test
    public void jumpUrlOpensTheServersPage() {
        click(demo(), "jumpUrl");
        assertEquals(server.baseUrl() + "/activity/index.html?server_id=1&role_id=3&role_level=5&vip_level=6", loaded());
    }

    /**
     * This test runs without agreement. The welcome view must still be present at 2.9 s and gone
     * once the looper is drained.
     */
    @Test
    public void welcomeSplashStaysThreeSeconds() {
        MainActivity demo = startDemo();
        int id = demo.getResources().getIdentifier("eyu_welcome_view", "id", demo.getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNotNull(demo.getWindow().getDecorView().findViewById(id));
        idle();
        assertNull(demo.getWindow().getDecorView().findViewById(id));
    }

    /**
     * The back key asks before exiting, and its negative button leaves the demo running. exit() is
     * then answered once per button: positive reports ok:true, negative reports no:false, and the
     * dialog is gone after each answer.
     */
    @Test
    public void backKeyAsksAndExitDialogAnswersBothWays() {
        MainActivity demo = demo();
        demo.onBackPressed();
        idle();
        AlertDialog asked = (AlertDialog) dialog();
        assertTrue(shadowOf(asked).getMessage().toString().contains("退出游戏"));
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(demo.isFinishing());

        StringBuilder answers = new StringBuilder();
        EyuBoolCallback callback = new EyuBoolCallback() {
            public void EyuBoolSuccessCallBack(boolean result) { answers.append("ok:").append(result).append(' '); }
            public void EyuBoolFailCallBack(boolean result) { answers.append("no:").append(result).append(' '); }
        };
        // Positive comes first and then negative, which fixes the order of the expected string.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            ConfigManager.getInstance().exit(demo, callback);
            ((AlertDialog) dialog()).getButton(button).performClick();
            idle();
            assertNull(dialog());
        }
        assertEquals("ok:true no:false ", answers.toString());
    }

    /**
     * Denied results for the phone-state code and the storage code each toast their own text. The
     * undefined code 1 only writes a log line under the SDK tag.
     */
    @Test
    public void permissionResultsReachTheirHandlers() {
        MainActivity demo = demo();
        String[] perms = {"p"};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        demo.onRequestPermissionsResult(NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES, perms, denied);
        idle();
        assertEquals("读取手机状态权限被拒绝", ShadowToast.getTextOfLatestToast());
        demo.onRequestPermissionsResult(NetWorkConst.PERMISSION_CODE_OF_STORAGE, perms, denied);
        idle();
        assertEquals("存储权限被拒绝，部分功能可能无法使用", ShadowToast.getTextOfLatestToast());
        demo.onRequestPermissionsResult(1, perms, denied);
        assertTrue(ShadowLog.getLogsForTag(NetWorkConst.EYUTAG).stream().anyMatch(l -> l.msg.equals("权限code未定义")));
    }

    /**
     * jumpAd starts the ad screen, and its close view finishes that screen.
     */
    @Test
    public void jumpAdOpensTheAdPage() {
        click(demo(), "jumpAd");
        ADActivity ad = next(ADActivity.class);
        click(ad, "adClose");
        assertTrue(ad.isFinishing());
    }

    /**
     * Replaces EyuPtImp's delegate with a proxy that records each method name, then drives a new
     * intent, an activity result and destroy through the demo. Destroy must also drop a pending
     * init retry and a queued login result.
     */
    @Test
    public void lifecycleReachesEyuPtImpAndDestroyDropsPendingMessages() {
        agreed();
        EyuPtImp imp = (EyuPtImp) EyuPtImp.getInstance();
        List<String> calls = new ArrayList<>();
        // The proxy forwards every call to imp, so the SDK behaves as before while the names are
        // recorded.
        EyuPtImp.ptImp = (IEyu) Proxy.newProxyInstance(IEyu.class.getClassLoader(), new Class<?>[]{IEyu.class},
                (p, m, a) -> { calls.add(m.getName()); return m.invoke(imp, a); });
        ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
        demo.newIntent(new Intent("x"));
        demo.get().onActivityResult(1, 2, null);
        // A 3000 ms delay keeps the message pending at the moment destroy runs.
        imp.handler.sendEmptyMessageDelayed(EyuPtImp.EYU_INIT_RETRY, 3000);
        ConfigManager.getInstance().send(ConfigManager.LOGIN_RESULT, new JSONObject());
        demo.destroy();
        // containsAll ignores both the order and any other recorded calls.
        assertTrue(calls.toString(), calls.containsAll(List.of("onNewIntent", "onActivityResult", "onDestroy")));
        assertFalse(imp.handler.hasMessages(EyuPtImp.EYU_INIT_RETRY));
        assertFalse(ConfigManager.getInstance().handler.hasMessages(ConfigManager.LOGIN_RESULT));
    }
}
