/*
 * Robolectric tests of the SDK's login flows, driven through the demo's buttons and the login
 * screens. They cover privacy agreement, guest, SMS code, stored-token relogin, account switching,
 * one-key login, the stored account list, and the init and code-login handlers called directly.
 * Results are read from the demo's success log tag as JSON, and stored values come from SPUtils.
 * Several tests chain flows: phoneLogin makes the first login, so later steps wait for the second
 * logged result.
 */
package com.alvelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.activity.EyuAccountLoginActivity;
import com.solmetor.eyudomesticsdk.activity.EyuReLoginActivity;
import com.solmetor.eyudomesticsdk.activity.EyuWebPayActivity;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.EyuUserManager;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.net.CodeLoginHandler;
import com.solmetor.eyudomesticsdk.net.InitHandler;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.SeleteLoginFragment;
import com.solmetor.eyudomesticsdk.sdk.module.fragment.login.VCodeFragment;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {
    /**
     * One number serves as the typed number, the stored account and the fake device line, so the
     * tests compare all three against it.
     */
    private static final String PHONE = "13800138000";

    /** Keeps what a call back brought. */
    static final class Answer implements EyuApiCallback {
        JSONObject ok;
        String error;

        public void EyuApiSuccessCallBack(JSONObject result) { ok = result; }

        /**
         * Only the message is kept, and it is often JSON that the tests parse.
         */
        public void EyuApiFailCallBack(Error e) { error = e.getMessage(); }
    }

    /**
     * Assumes the selection fragment is the first fragment in the login screen's manager.
     */
    private static SeleteLoginFragment selete(EyuAccountLoginActivity screen) {
        return (SeleteLoginFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    /** The login screen drops a tap within a second (real time) of the last one. */
    private static void tap(EyuAccountLoginActivity screen, String name) {
        // Zeroing the last-click time lets every tap through, however close together the taps are.
        selete(screen).firstClickTime = 0;
        click(screen, name);
    }

    private static void type(EyuAccountLoginActivity screen, String name, String text) {
        ((TextView) view(screen, name)).setText(text);
        // Running the looper lets the screen react to the text. Typing a full code into
        // eyu_et_vcode is enough to log in, and phoneLogin relies on that.
        idle();
    }

    private static String sp(String key) {
        return SPUtils.getInstance().getString(key);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user of the count-th result that reached the demo's login callback. */
    private static JSONObject loggedIn(int count) throws Exception {
        waitFor(() -> ShadowLog.getLogsForTag("登录成功的回调").size() >= count);
        return new JSONObject(ShadowLog.getLogsForTag("登录成功的回调").get(count - 1).msg).getJSONObject("data")
                .getJSONObject("user");
    }

    private static EyuAccountLoginActivity loginScreen(MainActivity demo) {
        click(demo, "CustomLoginButton");
        return next(EyuAccountLoginActivity.class);
    }

    /** A new number: agreement, number, code screen, the code sent by SMS typed in. */
    private JSONObject phoneLogin(MainActivity demo) throws Exception {
        EyuAccountLoginActivity screen = loginScreen(demo);
        // Without the agreement box ticked, btnOk only shows a toast.
        tap(screen, "ivCheck");
        type(screen, "etUserName", PHONE);
        tap(screen, "btnOk");
        // The test server keeps the code it sent, so the test reads it there instead of from an
        // SMS.
        waitFor(() -> server.smsCode(PHONE) != null);
        assertEquals(PHONE, text(screen, "tvPhone"));
        type(screen, "eyu_et_vcode", server.smsCode(PHONE));
        return loggedIn(1);
    }

    /**
     * Refusing shows the agreement toast, and a login tap then waits 7 s without making a UUID or
     * starting an activity. Agreeing lets the pending login go on: within 3 s the login screen
     * starts, a UUID is stored, and init data appears with the protocol and sharing URLs copied
     * into NetWorkConst.
     */
    @Test
    public void refusedAgreementStaysUpAndLoginWaitsUntilAgreedThenMakesUuidAndInits() throws Exception {
        MainActivity demo = startDemo();
        click(demo, "eyu_privacy_refuse");
        assertEquals("需同意《用户协议》和《隐私政策》后才能进入游戏", toast());
        click(demo, "CustomLoginButton");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("", sp(NetWorkConst.KSharedPreferences_UUID));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        click(demo, "eyu_privacy_agree");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(EyuAccountLoginActivity.class);
        assertFalse(sp(NetWorkConst.KSharedPreferences_UUID).isEmpty());
        JSONObject init = new JSONObject(text(demo, "tvMessage")).getJSONObject("data");
        assertEquals(init.getString("protocol"), NetWorkConst.KProtocolURL);
        assertEquals(init.getString("sharing_checklist"), NetWorkConst.KShareURL);
        assertTrue(EyuHeader.isInitStatus);
    }

    /**
     * Guest login must strip both password keys from the user passed to the demo, store the user
     * name as the account and close the screen. Test3 then opens the account page built from the
     * uid and the login token.
     */
    @Test
    public void guestLoginDropsPasswordBeforeTheDemoAndTest3OpensItsAccountPage() throws Exception {
        agreed();
        MainActivity demo = startDemo();
        EyuAccountLoginActivity screen = loginScreen(demo);
        tap(screen, "ivCheck");
        tap(screen, "llGuest");
        JSONObject user = loggedIn(1);
        // Either key being present fails the check.
        assertFalse(user.has("ACPW") || user.has("pwd"));
        assertEquals(user.getString("userName"), sp(NetWorkConst.kEYU_ACCOUNT));
        assertTrue(screen.isFinishing());
        click(demo, "Test3");
        String url = next(EyuWebPayActivity.class).getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("https://passport.example/h5/up_account.php?uid=" + user.getString("uid")));
        String token = new JSONObject(ShadowLog.getLogsForTag("登录成功的回调").get(0).msg).getJSONObject("data")
                .getString("loginToken");
        assertTrue(url, url.endsWith("&token=" + token));
    }

    /**
     * A new number logs in with the SMS code and is stored both as the account and with MOBI as
     * the last login type.
     */
    @Test
    public void newPhoneLogsInWithTheSmsCode() throws Exception {
        agreed();
        JSONObject user = phoneLogin(startDemo());
        assertEquals(PHONE, user.getString("mobile"));
        assertEquals(PHONE, sp(NetWorkConst.kEYU_ACCOUNT));
        assertEquals("MOBI", sp(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));
    }

    /**
     * With the token stored by phoneLogin, a second login tap opens the relogin screen showing the
     * number and logs in the same uid without any typing.
     */
    @Test
    public void storedTokenLogsInAgainByTheLastLoginType() throws Exception {
        agreed();
        MainActivity demo = startDemo();
        String uid = phoneLogin(demo).getString("uid");
        click(demo, "CustomLoginButton");
        EyuReLoginActivity again = next(EyuReLoginActivity.class);
        assertTrue(text(again, "eyu_tv_relogin_account").contains(PHONE));
        assertEquals(uid, loggedIn(2).getString("uid"));
        assertTrue(again.isFinishing());
    }

    /**
     * A rejected token makes the relogin screen show the server's message. Switching account then
     * opens the login screen with the number already filled in, and btnOk alone logs in the same
     * uid.
     */
    @Test
    public void expiredReLoginShowsTheServersMsgAndSwitchAccountOffersQuickLogin() throws Exception {
        agreed();
        MainActivity demo = startDemo();
        String uid = phoneLogin(demo).getString("uid");
        // Replacing the saved token sends the relogin down the expired path that the test waits
        // for.
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "expired");
        click(demo, "CustomLoginButton");
        EyuReLoginActivity again = next(EyuReLoginActivity.class);
        waitFor(() -> "登录已过期，请重新登录".equals(toast()));
        click(again, "eyu_btn_switch_account");
        EyuAccountLoginActivity screen = next(EyuAccountLoginActivity.class);
        assertEquals(PHONE, text(screen, "etUserName"));
        tap(screen, "btnOk");
        assertEquals(uid, loggedIn(2).getString("uid"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Saving the same uid and number with token "stale" and clearing the current token makes btnOk
     * show the expired toast and fall back to an SMS code for the number.
     */
    @Test
    public void savedPhoneWithAStaleTokenLogsInByTheSmsCode() throws Exception {
        agreed();
        MainActivity demo = startDemo();
        String uid = phoneLogin(demo).getString("uid");
        EyuUserManager.saveUser(uid, PHONE, "stale", "", "MOBI");
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "");
        EyuAccountLoginActivity screen = loginScreen(demo);
        tap(screen, "btnOk");
        waitFor(() -> ShadowToast.showedToast("登录已过期，请重新登录") && server.smsCode(PHONE) != null);
        assertEquals(PHONE, text(screen, "tvPhone"));
        type(screen, "eyu_et_vcode", server.smsCode(PHONE));
        assertEquals(uid, loggedIn(2).getString("uid"));
    }

    /**
     * Of the four saved users only the two MOBI entries are listed, and the last saved one,
     * 13800000004, fills the field.
     */
    @Test
    public void accountDropDownListsStoredPhonesWithoutPassword() {
        agreed();
        EyuUserManager.saveUser("1", "13800000001", "t1", "", "MOBI");
        EyuUserManager.saveUser("2", "guest2", "t2", "", "GUEST");
        EyuUserManager.saveUser("3", "13800000003", "t3", "pw", "ACPW");
        EyuUserManager.saveUser("4", "13800000004", "t4", "", "MOBI");
        EyuAccountLoginActivity screen = loginScreen(startDemo());
        assertEquals("13800000004", text(screen, "etUserName"));
        tap(screen, "ivMore");
        ListView list = selete(screen).window.getContentView().findViewById(ResourceUtil.getId(screen, "lv_account_list"));
        assertEquals(3, list.getCount()); // two accounts and the footer
        // Position 1 is the second row and holds 13800000001, so the rows run newest first: 004,
        // then 001, then the footer.
        list.performItemClick(null, 1, 1);
        assertEquals("13800000001", text(screen, "etUserName"));
        assertFalse(selete(screen).window.isShowing());
    }

    /**
     * Granting phone-state permission and faking the line number lets the one-key dialog log in
     * that number. The one-click type is stored as the last login type, and both the screen and
     * the dialog close.
     */
    @Test
    public void oneKeyLoginLogsInTheLineNumber() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        agreed();
        EyuAccountLoginActivity screen = loginScreen(startDemo());
        tap(screen, "llLoginPhone");
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its text inside the dialog's window.
        dialog().getWindow().getDecorView().findViewsWithText(buttons, "本机号码登录/注册", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(PHONE, loggedIn(1).getString("mobile"));
        assertEquals(PHONE, sp(NetWorkConst.kEYU_ACCOUNT));
        assertEquals("one_click_chuanglan", sp(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));
        assertTrue(screen.isFinishing());
        assertNull(dialog());
    }

    /**
     * After a guest login, SwithButton opens the relogin screen and logs in the same uid again. A
     * second switch, where switch account is tapped, must clear the token and add no third success
     * log.
     */
    @Test
    public void switchUserLogsInAgainAfterAMomentUnlessSwitchAccountCancelsIt() throws Exception {
        agreed();
        MainActivity demo = startDemo();
        EyuAccountLoginActivity screen = loginScreen(demo);
        tap(screen, "ivCheck");
        tap(screen, "llGuest");
        String uid = loggedIn(1).getString("uid");
        click(demo, "SwithButton");
        next(EyuReLoginActivity.class);
        assertEquals(uid, loggedIn(2).getString("uid"));

        click(demo, "SwithButton");
        click(next(EyuReLoginActivity.class), "eyu_btn_switch_account");
        next(EyuAccountLoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // ticks counts calls to the condition, so waitFor returns on the 21st call, which gives
        // any pending login extra turns to show up before the checks.
        int[] ticks = {0};
        waitFor(() -> ++ticks[0] > 20);
        assertEquals("", sp(NetWorkConst.kEYU_USER_TOKEN));
        assertEquals(2, ShadowLog.getLogsForTag("登录成功的回调").size());
    }

    /**
     * Without the box ticked, both btnOk and llGuest show the agreement toast. Once it is ticked
     * and saved as "1", an empty field shows the no-history toast and "guest1" shows an account
     * error, neither logging in. The service link opens kefu.html with the stored UUID.
     */
    @Test
    public void loginScreenWantsAgreementAndAKnownAccountAndOpensCustomerService() {
        agreed();
        EyuAccountLoginActivity screen = loginScreen(startDemo());
        String agree = "请勾选同意《用户协议》、《隐私协议》及《第三方信息共享清单》即可进入游戏";
        tap(screen, "btnOk");
        assertEquals(agree, toast());
        // Resetting makes sure the second check cannot pass on the first toast.
        ShadowToast.reset();
        tap(screen, "llGuest");
        assertEquals(agree, toast());
        tap(screen, "ivCheck");
        assertEquals("1", sp(NetWorkConst.kEYU_IVCHECK));
        tap(screen, "btnOk");
        assertEquals("当前没有历史登录账号，请输入手机号登录或者快速游玩！", toast());
        type(screen, "etUserName", "guest1");
        tap(screen, "btnOk");
        assertEquals("账户错误，请选择其他登录方式登录", toast());
        assertTrue(ShadowLog.getLogsForTag("登录成功的回调").isEmpty());
        tap(screen, "llkefu");
        String url = next(EyuWebPayActivity.class).getIntent().getStringExtra("url");
        assertTrue(url, url.contains("/kefu.html?uuid=" + sp(NetWorkConst.KSharedPreferences_UUID)));
    }

    /**
     * Opening the code screen with the 7-digit "1380013" shows the invalid number toast, keeps the
     * button text "获取验证码" and sends no SMS.
     */
    @Test
    public void codeScreenRefusesAWrongNumber() {
        agreed();
        EyuAccountLoginActivity screen = loginScreen(startDemo());
        selete(screen).replaceFragmentToActivity(VCodeFragment.newInstance("1380013"), true);
        idle();
        assertEquals("请输入正确的手机号码", toast());
        assertEquals("获取验证码", text(screen, "eyu_getsms_code"));
        assertNull(server.smsCode("1380013"));
    }

    /**
     * Calls InitHandler directly. Without retry, one failure reports result 11028. With retry, the
     * counter reads 2 after one failure and the retried init later succeeds. Success copies the
     * flags: all set to 1 turns the three header flags and one-click on, while an x86_64 ABI keeps
     * one-click off even when the server sends true.
     */
    @Test
    public void initRetriesAFailureAndKeepsFlagsThatAreMissing() throws Exception {
        NetWorkConst.KSignKey = "YOUR_APP_KEY";
        Answer once = new Answer(), retried = new Answer();
        new InitHandler(null, false, once).onFailure(0, "down");
        assertEquals(11028, new JSONObject(once.error).getInt("result"));
        new InitHandler(null, true, retried).onFailure(0, "down");
        assertEquals(2, AccountApi.initRetryCount[0]);
        waitFor(() -> retried.ok != null);

        InitHandler init = new InitHandler(null, true, once);
        init.onSuccess(200, new JSONObject("{result:1,data:{LoginBindStatus:1,isForceRealName:1,indulgeStatus:1,"
                + "one_click_status:true}}"));
        assertTrue(ConfigManager.getInstance().oneClickLoginEnabled);
        // Empty data leaves the three header flags as the previous response set them, but
        // one-click reads false unless it is sent as true.
        init.onSuccess(200, new JSONObject("{result:1,data:{}}"));
        assertTrue(EyuHeader.LoginBindStatus && EyuHeader.isForceRealName && EyuHeader.indulgeStatus);
        assertFalse(ConfigManager.getInstance().oneClickLoginEnabled);
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        init.onSuccess(200, new JSONObject("{result:1,data:{one_click_status:true,LoginBindStatus:0,isForceRealName:0,"
                + "indulgeStatus:0}}"));
        assertFalse(ConfigManager.getInstance().oneClickLoginEnabled);
    }

    /**
     * Code login type 2 rewrites the user's channel to MOBI and stores the typed number. Type 3
     * keeps the server's GUEST channel and, with an empty typed number, stores the response's
     * mobile 13900000000.
     */
    @Test
    public void codeLoginType2IsMobiAndType3StoresTheServersMobile() throws Exception {
        String answer = "{result:1,data:{loginToken:t,user:{uid:'7',is_login:1,lastLoginChannel:GUEST,mobile:'13900000000'}}}";
        JSONObject two = new JSONObject(answer);
        new CodeLoginHandler(new Answer(), "2", "13911111111", null).onSuccess(200, two);
        // onSuccess edits the passed JSON in place, which this check on two relies on.
        assertEquals("MOBI", two.getJSONObject("data").getJSONObject("user").getString("lastLoginChannel"));
        assertEquals("MOBI", sp(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));
        assertEquals("13911111111", sp(NetWorkConst.kEYU_ACCOUNT));
        new CodeLoginHandler(new Answer(), "3", "", null).onSuccess(200, new JSONObject(answer));
        assertEquals("GUEST", sp(NetWorkConst.KSharedPreferences_LASTLOGINTYPE));
        assertEquals("13900000000", sp(NetWorkConst.kEYU_ACCOUNT));
    }
}
