/*
 * The Unity game's host, standing in for the Unity engine and a device: it starts the backend
 * stand-in (stubs/src/backend) on a free port, starts the game's activity SDKAcivity under
 * Robolectric and calls EyuUtil as the game's scripts would; the UnityPlayer stand-in prints every
 * message that reaches the game ("UnitySendMessage SDKManager|method|message"). The player's own
 * taps (agree, guest login, WeChat pay) are the only views it touches.
 * The Unity game configures no sign key (EyuUtil.init leaves NetWorkConst.KSignKey ""), so the
 * backend checks signs with -Dbackend.key, default "".
 * It is a JUnit class only because Robolectric runs through JUnit; surefire's patterns skip it.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.solmetor.EyuUtil;
import com.solmetor.SDKAcivity;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UnityHost {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = new BackendServer(System.getProperty("backend.key", "")).start(0);
        System.setProperty("eyu.host", server.baseUrl());
        Result result = JUnitCore.runClasses(UnityHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity top;

    @Test
    public void run() throws Exception {
        top = Robolectric.buildActivity(SDKAcivity.class).setup().get();
        EyuUtil.init((SDKAcivity) top);
        tap("eyu_privacy_agree");
        EyuUtil.autoLogin();
        settle();
        tap("ivCheck");
        tap("llGuest");
        System.out.println("GetHealthTips: " + EyuUtil.GetHealthTips());
        System.out.println("GetGoogleAdvertisingId: " + EyuUtil.GetGoogleAdvertisingId());
        EyuUtil.getActivityConfig("{\"serverId\":\"1\",\"serverName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"roleLevel\":\"5\",\"vipLevel\":\"2\"}");
        EyuUtil.appsflyerUpLoad("{\"eventName\":\"role_login\",\"eventValues\":{\"level\":5,\"vip\":true}}");
        settle();
        EyuUtil.requestSDKCharge("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"5\",\"serverId\":\"1\","
                + "\"productId\":\"gem.60\",\"cpOrderId\":\"cp001\",\"remark\":\"\",\"money\":\"6\","
                + "\"productName\":\"60 gems\",\"uid\":\"\"}");
        settle();
        tap("eyu_pay_wx");
        EyuUtil.openFAQPage("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"1\",\"lang\":\"zh\"}");
        settle();
        EyuUtil.openSDKURL("sdkurl_1");
        settle();
        EyuUtil.openActivityWeb(NetHostConst.BASE_URL + "/activity/index.html");
        settle();
    }

    private void tap(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(ResourceUtil.getId(top, name)) : null;
        (view != null ? view : top.findViewById(ResourceUtil.getId(top, name))).performClick();
        settle();
    }

    /** Runs the main looper a while (answers come from other threads); opened pages are printed, the login screen started. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = intent.getComponent().getClassName(), url = intent.getStringExtra("url");
                System.out.println("== opens " + name.substring(name.lastIndexOf('.') + 1) + (url == null ? "" : " " + url));
                if (url == null) { // the login screen
                    top = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                }
            }
            Thread.sleep(50);
        }
    }
}
