/*
 * Starts the demo without recorded agreement and checks that every demo button is visible and that
 * the privacy dialog covers the demo. It then agrees, stops the server and taps login so that init
 * fails on every try. The test waits for the demo's failure log and checks the final retry counter
 * and the error code.
 */
package com.alvelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solmetor.eyudomesticsdk.net.AccountApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class DemoStartTest extends SdkTestBase {
    @Test
    public void startsWithItsButtonsAndLoginRunsInitThroughItsRetries() {
        MainActivity demo = startDemo();
        for (String id : new String[]{"tvMessage", "Initbutton", "CustomLoginButton", "InpurchesButton", "Inpurches2Button",
                "GetProviceButton", "ReportEventButton", "FAQButton", "TestOne", "TestTwo", "SwithButton", "Test3", "jumpAd",
                "jumpConfig", "jumpUrl"}) {
            assertEquals(id, View.VISIBLE, view(demo, id).getVisibility());
        }
        assertNotNull("privacy agreement over the demo", dialog());
        click(demo, "eyu_privacy_agree");

        // Stopping the server before the tap means every init request, retries included, fails.
        server.stop();
        click(demo, "CustomLoginButton");
        waitFor(() -> !ShadowLog.getLogsForTag("这里失败的回调").isEmpty());
        // The counter reads -1 after the last failed try. LoginTest shows it at 2 after the first
        // one.
        assertEquals(-1, AccountApi.initRetryCount[0]);
        String error = ShadowLog.getLogsForTag("这里失败的回调").get(0).msg;
        // The failure text is JSON, and 11028 is the init failure result that InitHandler also
        // reports.
        assertTrue(error, error.contains("\"result\":11028"));
    }
}
