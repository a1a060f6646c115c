/*
 * Base for the SDK tests: before each test it starts a fresh backend on a free port, points the
 * SDK's hosts at it and puts the SDK's static fields back to their starting values so no test sees
 * another's state; after each test it stops the backend. Subclasses drive screens by view id name
 * through view, click and text, which look in the showing dialog before the activity. They wait on
 * asynchronous work with waitFor, which runs the paused main looper between checks.
 */
package com.alvelor.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.manager.ConfigManager;
import com.solmetor.eyudomesticsdk.manager.OrderReporter;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.privacy.PrivacyState;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.out.EyuPtImp;
import com.solmetor.eyudomesticsdk.sdk.plugin.ads.AdsManager;
import com.solmetor.eyudomesticsdk.sdk.plugin.onekey.ShanyanManager;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Shared setup: the backend stand-in on a free port, the SDK's static state reset, and helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class SdkTestBase {
    protected BackendServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port; baseUrl then reports it, and both hosts are
        // built from it.
        server = new BackendServer("YOUR_APP_KEY").start(0);
        NetHostConst.BASE_URL = server.baseUrl();
        NetHostConst.FAQAPI_URL = server.baseUrl() + "/faq/index.html";
        // These statics outlive a test in the same JVM, so each is reset here, for example three
        // init retries and no earlier pay tap.
        EyuHeader.isInitStatus = false;
        EyuHeader.oaid = "";
        EyuPtImp.ptImp = null;
        ShanyanManager._instance = null;
        AccountApi.initRetryCount[0] = 3;
        SolmeTorApi.firstClickTime = 0;
        SolmeTorApi.loginApiCallback = null;
        PrivacyState.isShow = false;
        ConfigManager.getInstance().isNeedCheckOrder = false;
        OrderReporter.getOrders().keySet().forEach(OrderReporter::removeOrder);
        AdsManager.events.clear();
        UnityPlayer.messages.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The privacy agreement as given on an earlier start. */
    protected static void agreed() {
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_READPRIVACY, "1");
    }

    protected static MainActivity startDemo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles once so work posted during creation has run before the test looks.
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds, each running 50 ms of looper time and sleeping 20 ms, so a condition
        // gets about 4 s of real time and 10 s of looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that turned true in the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        // The main looper is paused under Robolectric; idleFor moves its clock on by 50 ms and
        // runs every task due in that span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts the next activity the app asked for, of the given type. */
    protected static <T extends Activity> T next(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the next started intent is for another class; the activity is built from that
        // intent, so its extras, such as url, reach it.
        assertTrue(intent.toString(), intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so callers see null once it closes.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A view by id name: in the showing dialog first, then in the activity. */
    protected static View view(Activity activity, String name) {
        // Ids are looked up by resource name at run time; a name not found in the showing dialog
        // falls back to the activity.
        int id = ResourceUtil.getId(activity, name);
        View view = dialog() == null ? null : dialog().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idles so that whatever the click posted to the looper has run before the caller checks.
        idle();
    }

    protected static String text(Activity activity, String name) {
        // The view must be a TextView; any other view throws ClassCastException.
        return ((TextView) view(activity, name)).getText().toString();
    }
}
