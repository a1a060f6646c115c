/*
 * Builds a payment dialog with no title bar from a layout looked up by name. Callers set the
 * amount, the balance, which pay options show and a listener through chained setters, then call
 * show(). show() fills in the amount and balance texts and hides each button whose flag is false.
 * It also wires every visible button so that a tap dismisses the dialog and passes "wx" or "al" to
 * the listener. The close view and the back key both cancel the dialog, which reaches the cancel
 * listener set in the constructor.
 */
package com.solmetor.eyudomesticsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solmetor.eyudomesticsdk.activity.ResourceUtil;

import java.util.Locale;

/**
 * 支付弹框：显示金额，每种可用的支付方式一个按钮，外加关闭按钮（返回键同关闭）
 */
public class PayDialog extends Dialog {
    /**
     * Both amounts are printed with two decimals in show(), so 12.5 appears as ¥12.50.
     */
    private double money;
    private double balance;
    /**
     * These flags default to false, so a pay button or the balance line stays hidden unless its
     * setter is called with true before show().
     */
    private boolean haveWechat;
    private boolean haveAlipay;
    private boolean haveBalance;
    /**
     * This may stay null, and each use checks for null first.
     */
    private PayResultListener listener;

    public PayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "eyu_dialog_pay"));
        // Outside taps do nothing, so only the close view and the back key end the dialog without
        // paying.
        setCanceledOnTouchOutside(false);
        // This runs for cancel() and the back key but not for dismiss(), so a pay button's dismiss
        // never reports a cancel.
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public PayDialog setData(double money, double balance) {
        this.money = money;
        this.balance = balance;
        return this;
    }

    public PayDialog haveWechat(boolean haveWechat) {
        this.haveWechat = haveWechat;
        return this;
    }

    public PayDialog haveAlipay(boolean haveAlipay) {
        this.haveAlipay = haveAlipay;
        return this;
    }

    public PayDialog haveBalance(boolean haveBalance) {
        this.haveBalance = haveBalance;
        return this;
    }

    public PayDialog setListener(PayResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Texts and click listeners are set again on every call, so setter changes made between two
     * shows take effect. Locale.US keeps the decimal separator a dot whatever the device locale
     * is.
     */
    @Override
    public void show() {
        ((TextView) view("eyu_pay_money")).setText(String.format(Locale.US, "¥%.2f", money));
        TextView balanceView = (TextView) view("eyu_pay_balance");
        balanceView.setText(String.format(Locale.US, "余额：¥%.2f", balance));
        balanceView.setVisibility(haveBalance ? View.VISIBLE : View.GONE);
        payButton("eyu_pay_wx", haveWechat, "wx");
        payButton("eyu_pay_al", haveAlipay, "al");
        view("eyu_pay_close").setOnClickListener(v -> cancel());
        super.show();
    }

    /**
     * way is the tag the listener receives, and onPay uses it as the key prefix, so "wx" leads to
     * reading "wx_pay_type".
     */
    private void payButton(String name, boolean shown, final String way) {
        View button = view(name);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            // Dismissing rather than cancelling keeps the cancel listener silent, so a pay tap
            // yields onPay alone and never onCancel as well.
            dismiss();
            if (listener != null) {
                listener.onPay(way);
            }
        });
    }

    /**
     * The id is resolved from its resource name through ResourceUtil at run time instead of a
     * generated constant.
     */
    private View view(String name) {
        return findViewById(ResourceUtil.getId(getContext(), name));
    }
}
