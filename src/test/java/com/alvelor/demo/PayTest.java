/*
 * Drives the demo's pay flow against the backend: log in as a guest, tap a pay button, pick a way
 * in PayDialog, then check the page, browser intent or pay-SDK result and the text in tvMessage.
 * PayOrderHandler is also fed hand-made responses directly. The order check on resume is driven by
 * marking one of two orders paid on the server. Every pay tap first moves
 * SolmeTorApi.firstClickTime back, since pay drops a tap that comes within two seconds of the
 * previous one.
 */
package com.alvelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.activity.EyuWebPayActivity;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.manager.OrderReporter;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.net.PayOrderHandler;
import com.solmetor.eyudomesticsdk.sdk.out.EyuPtImp;
import com.solmetor.eyudomesticsdk.sdk.plugin.ads.AdsManager;
import com.solmetor.eyudomesticsdk.ui.PayDialog;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import paysdk.PayStandIn;

public class PayTest extends SdkTestBase {
    /**
     * Every answer an SDK call gives, a success JSONObject or an Error, in arrival order; tests
     * index into it by position.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final EyuApiCallback record = new EyuApiCallback() {
        @Override
        public void EyuApiSuccessCallBack(JSONObject result) {
            answers.add(result);
        }

        @Override
        public void EyuApiFailCallBack(Error error) {
            answers.add(error);
        }
    };

    /** The demo, logged in as a guest (the backend refuses pay-init for an unknown uid). */
    private ActivityController<MainActivity> loggedIn() {
        agreed();
        ActivityController<MainActivity> demo = Robolectric.buildActivity(MainActivity.class).setup();
        SolmeTorApi.customerLogin(demo.get(), record);
        // Waits for the login answer and then clears it, so later indexes and sizes count only the
        // test's own answers.
        waitFor(() -> !answers.isEmpty());
        answers.clear();
        return demo;
    }

    /** Pay's guard reads the wall clock: moves its last tap 2 seconds back. */
    private static void twoSecondsLater() {
        // Example: if the last tap was stored as T, it now reads T-2000, so a tap at any moment
        // after T counts as at least 2000 ms later and passes.
        SolmeTorApi.firstClickTime -= 2000;
    }

    /** Taps a pay button 2 seconds after the last, then a way in the pay dialog; gives the money shown. */
    private static String pay(MainActivity demo, String button, String way) {
        twoSecondsLater();
        click(demo, button);
        waitFor(() -> dialog() instanceof PayDialog);
        // Read while the dialog is still showing, since view() looks in the showing dialog first.
        String money = text(demo, "eyu_pay_money");
        click(demo, way);
        return money;
    }

    private String location(String type) {
        // The pay location the backend hands out: base URL, /pay/, the order id it created last,
        // and the way as type.
        return server.baseUrl() + "/pay/" + server.lastOrderId() + "?type=" + type;
    }

    private static void shows(MainActivity demo, String... parts) {
        // Every part must appear somewhere in tvMessage, in any order; it waits because the answer
        // follows a network round trip.
        waitFor(() -> List.of(parts).stream().allMatch(text(demo, "tvMessage")::contains));
    }

    @Test
    public void webPageWayOpensThePayPageAndComingBackLeavesNoLoading() {
        ActivityController<MainActivity> game = loggedIn();
        MainActivity demo = game.get();
        // The wx way on the 128.00 item opens EyuWebPayActivity on the backend's page for type
        // wx_wv_pay.
        assertEquals("¥128.00", pay(demo, "InpurchesButton", "eyu_pay_wx"));
        EyuWebPayActivity page = next(EyuWebPayActivity.class);
        assertEquals(location("wx_wv_pay"), page.getIntent().getStringExtra("url"));
        shows(demo, "\"result\":1", "打开微信内置网页成功");
        // The game is paused while the page is on top and resumed after the page closes; after
        // that resume no dialog may still be showing.
        game.pause();
        click(page, "eyu_web_close");
        game.resume();
        idle();
        assertNull(dialog());
    }

    @Test
    public void payOrderNetworkFailureLeavesNoLoading() {
        MainActivity demo = loggedIn().get();
        twoSecondsLater();
        click(demo, "InpurchesButton");
        waitFor(() -> dialog() instanceof PayDialog);
        // Stopping the server after the dialog is up makes only the order request fail; the demo
        // shows result 11028 and the loading dialog must be gone.
        server.stop();
        click(demo, "eyu_pay_wx");
        shows(demo, "\"result\":11028");
        assertNull(dialog());
    }

    @Test
    public void browserWayOpensTheBrowser() {
        // With this type the app starts an ACTION_VIEW intent on the pay location rather than its
        // own page.
        server.alPayType = "al_h5_pay";
        MainActivity demo = loggedIn().get();
        assertEquals("¥30.00", pay(demo, "Inpurches2Button", "eyu_pay_al"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(location("al_h5_pay"), browser.getDataString());
        shows(demo, "\"result\":1", "打开支付宝浏览器网页成功");
    }

    @Test
    public void appWaysHandTheOrderToThePaySdks() {
        MainActivity demo = loggedIn().get();
        pay(demo, "Inpurches2Button", "eyu_pay_al");
        // With the default al type the order goes to the pay SDK, whose answer here is result
        // 6001, shown with Error.
        shows(demo, "Error", "\"result\":6001");

        server.wxPayType = "wx_app_pay";
        // Makes the next wx app payment succeed, so the message carries result 1 and the order id.
        PayStandIn.setNextPaid();
        pay(demo, "InpurchesButton", "eyu_pay_wx");
        shows(demo, "\"result\":1");
        assertTrue(text(demo, "tvMessage").contains(server.lastOrderId()));
    }

    @Test
    public void payOrderBranches() throws Exception {
        MainActivity demo = startDemo();
        // no location: the page still opens, on ""
        new PayOrderHandler(record, demo, "al_wv_pay").onSuccess(200, new JSONObject("{result:1,data:{order_id:A1}}"));
        assertEquals("", next(EyuWebPayActivity.class).getIntent().getStringExtra("url"));
        assertTrue(answers.get(0).toString().contains("打开支付宝内置网页成功"));

        // not 1: toast and failure, yet the order is kept for the check
        JSONObject refused = new JSONObject("{result:3,msg:下单失败,data:{order_id:B2,money:30}}");
        new PayOrderHandler(record, demo, "wx_h5_pay").onSuccess(200, refused);
        idle();
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        assertEquals(refused.toString(), ((Error) answers.get(1)).getMessage());
        // The refused order is still kept, with its money 30, under its id B2.
        assertEquals(Integer.valueOf(30), OrderReporter.getOrders().get("B2"));

        // unknown payType: the response goes to payResult, not to the callback
        JSONObject[] payResult = {null};
        EyuPtImp.ptImp = new EyuPtImp() {
            @Override
            public void payResult(JSONObject result) {
                payResult[0] = result;
            }
        };
        JSONObject other = new JSONObject("{result:1,data:{order_id:C3}}");
        new PayOrderHandler(record, demo, "card_pay").onSuccess(200, other);
        assertSame(other, payResult[0]);
        // Still two answers: the card_pay response went only to payResult.
        assertEquals(2, answers.size());
    }

    @Test
    public void nextResumeChecksTheOrdersAndReportsThePaidOne() {
        ActivityController<MainActivity> demo = loggedIn();
        // Two orders are placed and only the first is marked paid on the server, so the resume
        // check meets one of each.
        AccountApi.networkWithPayOrder(demo.get(), "wx_h5_pay", record);
        waitFor(() -> answers.size() == 1);
        String paid = server.lastOrderId();
        AccountApi.networkWithPayOrder(demo.get(), "wx_h5_pay", record);
        waitFor(() -> answers.size() == 2);
        String unpaid = server.lastOrderId();
        server.markPaid(paid);

        // Pausing and resuming the demo starts the order check.
        demo.pause().resume();
        waitFor(() -> ShadowLog.getLogsForTag("SolmeTor").stream().anyMatch(l -> l.msg.equals("订单未支付 " + unpaid))
                && AdsManager.events.stream().anyMatch(e -> e.startsWith("purchase") && e.contains(paid)));
        // The paid order is dropped after being reported; only the unpaid one is left.
        assertEquals(Set.of(unpaid), OrderReporter.getOrders().keySet());
    }

    @Test
    public void payIgnoresASecondTapWithinTwoSeconds() {
        MainActivity demo = loggedIn().get();
        // firstClickTime was reset to 0 in setup, so the first tap passes and the second, right
        // after it, is dropped.
        click(demo, "InpurchesButton");
        click(demo, "InpurchesButton");
        int[] ticks = {0};
        // ticks grows only while exactly one dialog shows, so the wait needs eleven checks with
        // one dialog, about eleven 50 ms idles; a late second dialog stops the count and the wait
        // times out.
        waitFor(() -> payDialogs() == 1 && ++ticks[0] > 10);
        twoSecondsLater();
        click(demo, "InpurchesButton");
        waitFor(() -> payDialogs() == 2);
    }

    private static long payDialogs() {
        // Counts every PayDialog shown so far, closed ones included.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PayDialog).count();
    }
}
