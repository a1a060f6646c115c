/*
 * The demo app's host, standing in for an Android device: it starts the backend stand-in
 * (stubs/src/backend) on a free port, points the SDK at it, then runs the demo's launcher
 * activity under Robolectric and prints what the screen shows. Activities that the app starts are
 * started in turn. Each argument is a view id name to tap on what is on top (a dialog, else the
 * top activity), e.g. "CustomLoginButton llGuest", or name=text to type into a field; the
 * screen is printed after each step.
 * It is a JUnit class only because Robolectric runs through JUnit; surefire's patterns skip it.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;

import com.alvelor.demo.MainActivity;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DemoHost {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = new BackendServer(System.getProperty("backend.key", "YOUR_APP_KEY")).start(0);
        System.setProperty("eyu.host", server.baseUrl());
        System.setProperty("demo.taps", String.join(" ", args));
        Result result = JUnitCore.runClasses(DemoHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The started activities, the top one last; the one below a newly started activity is paused, and resumed when the top finishes. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private String toast;

    @Test
    public void run() throws Exception {
        activities.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        print("start");
        for (String tap : System.getProperty("demo.taps", "").trim().split("\\s+")) {
            if (tap.isEmpty()) {
                continue;
            }
            String[] nameText = tap.split("=", 2);
            View view = find(nameText[0]);
            if (view == null) {
                System.out.println("== no view " + nameText[0] + " on screen");
                continue;
            }
            if (nameText.length == 2) {
                ((TextView) view).setText(nameText[1]);
            } else {
                view.performClick();
            }
            settle();
            print("tap " + tap);
        }
    }

    /** Runs the main looper for a while (network answers arrive from other threads) and starts new activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric hands back the newest intent first: start them in the order the app did
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            for (Intent intent : started) {
                if (intent.getComponent() == null) {
                    System.out.println("== browser opens " + intent.getData() + ", then the user comes back");
                    activities.get(activities.size() - 1).pause().resume();
                    continue;
                }
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activities.get(activities.size() - 1).pause();
                activities.add(Robolectric.buildActivity(type, intent).setup());
            }
            Thread.sleep(100);
        }
        if (activities.removeIf(c -> c.get().isFinishing()) && !activities.isEmpty()) {
            activities.get(activities.size() - 1).resume();
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View find(String name) {
        Activity top = activities.get(activities.size() - 1).get();
        int id = ResourceUtil.getId(top, name);
        View view = dialog() == null ? null : dialog().findViewById(id);
        return view != null ? view : top.findViewById(id);
    }

    private void print(String step) {
        Activity top = activities.get(activities.size() - 1).get();
        System.out.println("== " + step + ": " + top.getClass().getSimpleName());
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("  (toast) " + toast);
        }
        print(top.getWindow().getDecorView(), "  ");
        if (dialog() != null) {
            System.out.println("== dialog");
            print(dialog().getWindow().getDecorView(), "  ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            System.out.println(indent + name + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println(indent + "(page) " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
