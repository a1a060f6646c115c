/*
 * Static helpers used across the SDK: thread-aware toasts, one loading dialog per activity, a
 * stored random UUID whose creation also starts the init request, and the message-centre URL built
 * from stored ids and EyuHeader. They also manage a single floating button on the game's content
 * view that opens that page. These helpers move all UI work to the main thread, through runOnMain
 * or Activity.runOnUiThread. The loadings map and floatingWindow are read and written only there,
 * with no locks.
 */
package com.solmetor.eyudomesticsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.callbacks.EyuApiCallback;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.requests.NetHostConst;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.out.EyuFactory;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * SDK 公用工具：提示、加载框、UUID、浮标等
 */
public class EyuTool {
    /** 每个 Activity 最多一个加载框，只在主线程读写 */
    private static final Map<Activity, Dialog> loadings = new WeakHashMap<>();
    /**
     * Held weakly so a closed activity's button can be collected. A null or cleared reference
     * means no floating button is tracked.
     */
    private static WeakReference<View> floatingWindow;

    private static void runOnMain(Runnable r) {
        // On the main thread r runs inline, so its effect is done before the call returns.
        // Otherwise it is posted to the main looper and the call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void toast(final Context context, final String msg, final boolean longToast) {
        // A null context is ignored quietly instead of throwing.
        if (context == null) return;
        runOnMain(() -> Toast.makeText(context, msg, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public static void showLoading(final Activity activity, final String msg) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            // Skipped for a finishing or destroyed activity, because a dialog cannot be shown on a
            // window that is going away.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            // The activity's dialog is reused, so repeated calls only update the text. For
            // example, showLoading(a, "x") then showLoading(a, "y") leaves one dialog that reads
            // y.
            Dialog dialog = loadings.get(activity);
            if (dialog == null) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(ResourceUtil.getLayoutId(activity, "eyu_loading"));
                dialog.setCanceledOnTouchOutside(false);
                loadings.put(activity, dialog);
            }
            ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "eyu_loading_text"))).setText(msg);
            if (!dialog.isShowing()) dialog.show();
        });
    }

    public static void hideLoading(final Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            // Removed from the map even when it is not showing, so the next showLoading builds a
            // new dialog.
            Dialog dialog = loadings.remove(activity);
            if (dialog != null && dialog.isShowing()) {
                // dismiss can throw once the host window is gone; the error is logged and ignored.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    EyuLog.e(e);
                }
            }
        });
    }

    /** 11 位、以 1 开头的大陆手机号 */
    public static boolean isMobile(String phone) {
        // Example: "13800138000" matches, while "+8613800138000" or a ten-digit number does not.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static String getUUID(Context context) {
        // Returns whatever setUUID last stored under the UUID key.
        return SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID);
    }

    /** 生成并保存 UUID，然后发初始化请求 */
    public static void setUUID(Activity activity, EyuApiCallback callback) {
        // Each call replaces any stored UUID with a new random one. It is saved before the init
        // request starts, so getUUID returns the new value from then on.
        String uuid = UUID.randomUUID().toString();
        SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_UUID, uuid);
        EyuLog.i("生成UUID: " + uuid);
        AccountApi.networkWithInit(activity, callback, true);
    }

    public static String getEyuOaid() {
        return EyuHeader.oaid;
    }

    /** 消息中心页面地址 */
    public static String getH5url(Context context) {
        // Builds BASE_URL + /h5/index.html with uid, uuid and gameId as query parameters, which
        // the builder encodes.
        return Uri.parse(NetHostConst.BASE_URL + "/h5/index.html").buildUpon()
                .appendQueryParameter("uid", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID))
                .appendQueryParameter("uuid", getUUID(context))
                .appendQueryParameter("gameId", EyuHeader.gameId)
                .build().toString();
    }

    public static String getUserLoginName() {
        return SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT);
    }

    public static void reportRegister(Activity activity, String eventName, Map map) {
        // Passes the activity, event name and map straight to the EyuFactory instance.
        EyuFactory.getInstance().reportToServer(activity, eventName, map);
    }

    /** 在游戏界面上加一个“活动”浮标，点击打开消息中心；重复调用只保留一个 */
    public static void showFloatingWindow(final Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            View old = floatingWindow == null ? null : floatingWindow.get();
            // An existing button that is still attached in this same activity is kept, so repeated
            // calls add nothing. A button from another activity is replaced.
            if (old != null && old.getParent() != null && old.getContext() == activity) return;
            // Detaches any stale button before a new one is added.
            removeFloatingWindow();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Without a content view no button is added, and floatingWindow stays null.
            if (content == null) return;
            Button button = new Button(activity);
            button.setId(ResourceUtil.getId(activity, "eyu_floating_window"));
            button.setText("活动");
            button.setBackgroundResource(ResourceUtil.getDrawableId(activity, "eyu_tool_float_bg"));
            button.setOnClickListener(v -> SolmeTorApi.openEyuWebviewPage(activity));
            // Pinned to the right edge, centred vertically and sized to its text.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL);
            content.addView(button, lp);
            floatingWindow = new WeakReference<>(button);
        });
    }

    public static void hideFloatingWindow() {
        // Posted to the main thread because removing touches views and the shared reference.
        runOnMain(EyuTool::removeFloatingWindow);
    }

    private static void removeFloatingWindow() {
        View view = floatingWindow == null ? null : floatingWindow.get();
        // Cleared first, so the reference is dropped even when the view was already collected or
        // detached.
        floatingWindow = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void onPermissionStorage(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A null or empty results array counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                // One denial makes the whole request denied. For example, results [0, -1] give
                // granted = false.
                if (r != PackageManager.PERMISSION_GRANTED) granted = false;
            }
        }
        EyuLog.i("存储权限 " + (granted ? "已授予" : "被拒绝") + " code:" + requestCode);
        if (!granted) {
            // The user is only told; nothing is retried and nothing is called back.
            toast(activity, "存储权限被拒绝，部分功能可能无法使用", false);
        }
    }
}
