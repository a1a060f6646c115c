/*
 * SMS-code entry screen for one phone number supplied through newInstance. onCreate reads the
 * number from the "phonenum" argument. onCreateView then shows it and simulates a tap on the
 * get-code button, so a code is requested as soon as the view is built. Each accepted request
 * starts a 60-second SmsCountdownTimer that locks the button and shows the remaining seconds, then
 * unlocks it as "重新获取". onDestroy cancels the timer. Completion of the typed code is handed to
 * VCodeCompleteListener together with this fragment.
 */
package com.solmetor.eyudomesticsdk.sdk.module.fragment.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.core.base.BaseFragment;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.listener.SmsCodeCallback;
import com.solmetor.eyudomesticsdk.listener.VCodeCompleteListener;
import com.solmetor.eyudomesticsdk.sdk.widget.VerCodeInputView;

public class VCodeFragment extends BaseFragment implements View.OnClickListener {

    public View view;
    public ImageView ivBack, iv_close;
    public TextView tvPhone;
    public TextView eyu_getsms_code;
    public String phoneNumber;
    public VerCodeInputView vCodeView;

    /**
     * A new timer replaces this field on each accepted request; onDestroy cancels the timer held
     * here.
     */
    public SmsCountdownTimer smsTimer;

    /**
     * Time of the last accepted get-code tap. It starts at 0, so the automatic first tap always
     * passes the debounce.
     */
    public long firstClickTime;

    /**
     * 手机短信验证码倒计时
     */
    private class SmsCountdownTimer extends CountDownTimer {

        public SmsCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button as clickable with the orange style once 60 seconds have passed.
            eyu_getsms_code.setText("重新获取");

            eyu_getsms_code.setClickable(true);
            eyu_getsms_code.setBackgroundResource(ResourceUtil.getDrawableId(
                    getActivity(), "eyu_recharge_shape_ff9600"));
            eyu_getsms_code.setTextColor(getActivity().getResources()
                    .getColor(ResourceUtil.getColorId(getActivity(), "c_ff9600")));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs about every 1000 ms, locks the button and shows whole seconds using integer
            // division. For example, 59400 ms remaining shows "59秒".
            eyu_getsms_code.setClickable(false);
            eyu_getsms_code.setBackgroundResource(ResourceUtil.getColorId(
                    getActivity(), "transparent"));
            eyu_getsms_code.setTextColor(Color.parseColor("#C8C8C8"));
            eyu_getsms_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "eyu_fragment_vcode"), container, false);
        ivBack = view.findViewById(ResourceUtil.getId(getActivity(), "eyu_iv_back"));
        iv_close = view.findViewById(ResourceUtil.getId(getActivity(), "eyu_iv_close"));

        tvPhone = view.findViewById(ResourceUtil.getId(getActivity(), "tvPhone"));
        eyu_getsms_code = view.findViewById(ResourceUtil.getId(getActivity(), "eyu_getsms_code"));
        vCodeView = view.findViewById(ResourceUtil.getId(getActivity(), "vCodeView"));

        iv_close.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);

        eyu_getsms_code.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // An empty number leaves tvPhone as set in the layout.
        if(!TextUtils.isEmpty(phoneNumber)){
            tvPhone.setText(phoneNumber);
        }
        vCodeView.setOnCompleteListener(new VCodeCompleteListener(this));
        // 进入页面即自动发送一次验证码
        eyu_getsms_code.performClick();
        return view;
    }

    public static VCodeFragment newInstance(String phone) {
        VCodeFragment vCodeFragment = new VCodeFragment();
        Bundle bundle = new Bundle();
        // An empty phone is not stored, so onCreate falls back to its "" default and the get-code
        // tap only shows the invalid-number toast.
        if(!TextUtils.isEmpty(phone)){
            bundle.putString("phonenum", phone);
        }
        vCodeFragment.setArguments(bundle);
        return vCodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phonenum", "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "eyu_iv_back")) {
            // Pops the top back-stack entry to leave this screen.
            getFragmentManager().popBackStack();

        } else if (v.getId() == ResourceUtil.getId(getContext(), "eyu_getsms_code")) {    // 获取验证码

            // 两秒内的重复点击不处理
            if (System.currentTimeMillis() - firstClickTime < 2000) {
                return;
            }
            firstClickTime = System.currentTimeMillis();

            // The timer starts before the network request, so the countdown runs whatever the
            // request returns. An invalid number starts no timer and only shows a toast when the
            // fragment is attached.
            if (EyuTool.isMobile(phoneNumber)) {
                // 60 000 ms total, ticking every 1000 ms.
                smsTimer = new SmsCountdownTimer(60 * 1000, 1000);
                smsTimer.start();
                SmsCodeCallback smsCallBack = new SmsCodeCallback(this);
                AccountApi.networkWithGetSMSCode(getActivity(), phoneNumber, smsCallBack);

            } else {
                if (getActivity() != null) {
                    EyuTool.toast(getActivity(), "请输入正确的手机号码", false);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops onTick and onFinish from touching the view and getActivity() after the
        // fragment is destroyed.
        if (null != smsTimer) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }
}
