/*
 * Tests how the device identifier reaches the SDK: the bound init service's emulator check and
 * kill, the identifier read at demo start for the "HUAWEI" and "OPPO" manufacturer strings, the
 * cases where the OppoDeviceIdImpl path gives nothing, the case with no maker package, and the
 * one-key login SDK's own reader. Each test sets Build fields and installed packages through
 * Robolectric shadows before anything reads them, because the readers choose their path from the
 * manufacturer string and whether the maker's package is present. The HEYTAP bind is answered by
 * an OpenIdInterface stub registered for that component, which records each request so tests can
 * check the package, signature hash and type sent.
 */
package com.alvelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.SPUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.b.i;
import com.huawei.hms.ads.identifier.core.AdvertisingIdClient;
import com.solmetor.android.init.EyuSdkInitService;
import com.solmetor.android.init.IEyuSdkInitService;
import com.solmetor.eyudomesticsdk.EyuHeader;
import com.solmetor.eyudomesticsdk.activity.EyuAccountLoginActivity;
import com.solmetor.eyudomesticsdk.openid.OpenIdInterface;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.impl.HmsDeviceIdImpl;
import com.solmetor.eyudomesticsdk.sdk.plugin.oaid.impl.OppoDeviceIdImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The bound service, OAID on init and the one-key SDK's OAID reader. */
public class OaidServiceTest extends SdkTestBase {
    /**
     * Component the OppoDeviceIdImpl path binds to; the same name both registers the stub service
     * and, in one test, makes the bind fail.
     */
    private static final ComponentName HEYTAP = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one-key SDK keeps its identifier under key "oaid" in this preferences file, opened in
     * mode 0 (private); tests read it directly.
     */
    private final SharedPreferences oneKey = app.getSharedPreferences("onekey_sdk", 0);

    @Before
    public void freshOneKeyReader() {
        ReflectionHelpers.setStaticField(i.class, "a", null); // its ROM helper is picked once
    }

    /**
     * Adds a PackageInfo carrying only a name, which makes a maker's package appear installed;
     * without any such package neither reader reports support.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The HeyTap service, keeping what it is asked; the app signed with the bytes 00 f9. */
    private List<String> heyTap(String ouid) {
        // The hash sent in the request is taken from this signature; the expected hash in the OPPO
        // test starts with 00, so its hex form has to keep leading zeros.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00f9")};
        List<String> asked = new ArrayList<>();
        shadowOf(app).setComponentNameAndServiceForBindService(HEYTAP, new OpenIdInterface.Stub() {
            @Override
            public String getSerID(String pkg, String sign, String type) {
                // Each call is kept as one "package signature type" string, which the tests
                // compare whole.
                asked.add(pkg + " " + sign + " " + type);
                return ouid;
            }
        });
        return asked;
    }

    @Test
    public void boundServiceTellsEmulatorFromPhoneAndKillStopsItThenExitsHalfASecondLater() throws Exception {
        // Creates the service through its lifecycle and calls it through the interface built from
        // the binder that onBind returns.
        EyuSdkInitService service = Robolectric.buildService(EyuSdkInitService.class).create().get();
        IEyuSdkInitService bound = IEyuSdkInitService.Stub.asInterface(service.onBind(new Intent(app, EyuSdkInitService.class)));
        // An emulator product name gives true and a phone model gives false; setting Build.PRODUCT
        // between the two calls switches the answer, so it is read at call time.
        ShadowBuild.setProduct("sdk_gphone64_x86_64");
        assertTrue(bound.isDetect());
        ShadowBuild.setProduct("ELS-AN00");
        assertFalse(bound.isDetect());

        // Taken before kill so the delay can be checked exactly: with now at 1000 ms, the next
        // main-looper task must be due at 1500 ms.
        long now = SystemClock.uptimeMillis();
        bound.kill();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(now + 500, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        // Clearing the handler's queue drops the delayed task, so it never runs after the test.
        ReflectionHelpers.<Handler>getField(service, "mHandler").removeCallbacksAndMessages(null); // not System.exit
    }

    @Test
    public void huaweiOaidReachesTheDemoLoginTheRequestsAndTheOneKeyReader() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        install("com.huawei.hwid");
        // The expected value is read straight from AdvertisingIdClient once the package and
        // manufacturer are set, then compared at each stage below.
        String oaid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        agreed();
        // Ticks the agreement box in advance, so the guest login below needs no extra tap.
        SPUtils.getInstance().put(NetWorkConst.kEYU_IVCHECK, "1");
        MainActivity demo = startDemo();
        waitFor(() -> oaid.equals(EyuHeader.oaid));
        click(demo, "CustomLoginButton"); // init request, then the one-key SDK's reader
        click(next(EyuAccountLoginActivity.class), "llGuest");
        waitFor(() -> text(demo, "tvMessage").equals("oaid is " + oaid));
        // The one-key reader's stored copy and the first reported event must carry the same
        // identifier; events reach the server asynchronously, hence the wait.
        waitFor(() -> oaid.equals(oneKey.getString("oaid", null)) && !server.events.isEmpty());
        assertEquals(oaid, server.events.get(0).get("oaid"));
    }

    @Test
    public void oppoOuidReachesEyuHeaderAskedWithTheSignatureHashsLeadingZeros() {
        ShadowBuild.setManufacturer("OPPO");
        install("com.heytap.openid");
        List<String> asked = heyTap("OUID-1");
        agreed();
        startDemo();
        waitFor(() -> "OUID-1".equals(EyuHeader.oaid));
        // The request carries the app's package, the hex hash of the signature set in heyTap with
        // its leading zeros kept, and the type OUID.
        assertEquals(app.getPackageName() + " 00b67414c7b17916b3bd0a3d02284937fa0c4378 OUID", asked.get(0));
    }

    @Test
    public void anEmptyOuidOrAFailedBindNeverReachesTheGetter() {
        // An empty answer from the service and a bind that fails are both dropped before the
        // callback: the service is asked exactly once, by the first call, and got stays empty.
        List<String> got = new ArrayList<>();
        List<String> asked = heyTap("");
        new OppoDeviceIdImpl(app).doGet(got::add);
        idle();
        // From here the bind fails, so the second call never reaches the stub.
        shadowOf(app).declareComponentUnbindable(HEYTAP);
        new OppoDeviceIdImpl(app).doGet(got::add);
        idle();
        assertEquals(1, asked.size());
        assertTrue(got.isEmpty());
    }

    @Test
    public void withoutThePackagesNoneIsSupportedAndHmsCompletesWithEmpty() throws Exception {
        assertFalse(new HmsDeviceIdImpl(app).supportOAID());
        assertFalse(new OppoDeviceIdImpl(app).supportOAID());
        // poll waits up to five seconds without running the main looper, so the empty answer has
        // to arrive without it; a timeout returns null and fails the equality.
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        new HmsDeviceIdImpl(app).doGet(got::add);
        assertEquals("", got.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void theOneKeyReaderStoresNullForAMakerItDoesNotKnow() {
        // Manufacturer and installed package disagree, so the reader meets a maker it does not
        // handle; putting null into SharedPreferences removes the key, which is why the earlier
        // value disappearing is the check.
        ShadowBuild.setManufacturer("OPPO");
        install("com.huawei.hwid");
        oneKey.edit().putString("oaid", "earlier").commit();
        OneKeyLoginManager.getInstance().init(app, "id", (code, result) -> { });
        waitFor(() -> !oneKey.contains("oaid"));
    }
}
