/*
 * Stand-in for the Alipay and WeChat Pay app SDKs (billing services cannot be had here).
 * Nothing is charged: every pay call answers "not paid" (Alipay 6001 / WeChat -2, user cancelled)
 * on the main thread, unless a test has called setNextPaid() first.
 */
package paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class PayStandIn {
    public interface Listener {
        void onResult(int code, String msg);
    }

    public static final int ALI_PAID = 9000, ALI_CANCEL = 6001, WX_PAID = 0, WX_CANCEL = -2;

    private static boolean nextPaid;

    /** Only tests call this: the next pay call answers paid. */
    public static synchronized void setNextPaid() {
        nextPaid = true;
    }

    public static void payAli(Activity activity, String orderInfo, Listener listener) {
        answer("ali " + orderInfo, ALI_PAID, ALI_CANCEL, listener);
    }

    public static void payWechat(Activity activity, String appid, String content, Listener listener) {
        answer("wechat " + appid + " " + content, WX_PAID, WX_CANCEL, listener);
    }

    private static void answer(String what, int paidCode, int cancelCode, Listener listener) {
        final boolean paid;
        synchronized (PayStandIn.class) {
            paid = nextPaid;
            nextPaid = false;
        }
        Log.i("PayStandIn", "pay " + what + " -> " + (paid ? "paid" : "not paid"));
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onResult(paid ? paidCode : cancelCode, paid ? "支付成功" : "用户取消支付"));
    }
}
