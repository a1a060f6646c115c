/*
 * Login selection screen for phone-number accounts. It builds the layout, pre-fills the account
 * field with the first saved phone account that has no stored password, and sends each click to
 * one login path. The next button first needs the agreement box ticked. It then logs in a saved
 * phone account by its stored token, opens VCodeFragment to request an SMS code for an unknown
 * number, or runs guest login for non-phone text that findUser matches. The agreement state is
 * kept in SPUtils under kEYU_IVCHECK and restored on creation. accountAdapter is built once and
 * shared by the dropdown popup and the next-button lookups.
 */
package com.solmetor.eyudomesticsdk.sdk.module.fragment.login;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.SolmeTorApi;
import com.solmetor.eyudomesticsdk.EyuTool;
import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.support.CustomerServiceHelper;
import com.solmetor.eyudomesticsdk.adapter.AccountListAdapter;
import com.solmetor.eyudomesticsdk.core.base.BaseFragment;
import com.solmetor.eyudomesticsdk.core.base.bean.UserLocal;
import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;
import com.solmetor.eyudomesticsdk.core.base.util.EyuUserManager;
import com.solmetor.eyudomesticsdk.net.AccountApi;
import com.solmetor.eyudomesticsdk.listener.AccountItemClickListener;
import com.solmetor.eyudomesticsdk.listener.ClearTextClickListener;
import com.solmetor.eyudomesticsdk.listener.CustomerServiceCallback;
import com.solmetor.eyudomesticsdk.listener.DropDownDismissListener;
import com.solmetor.eyudomesticsdk.listener.InputFocusListener;
import com.solmetor.eyudomesticsdk.listener.InputTextWatcher;
import com.solmetor.eyudomesticsdk.listener.LoginByCodeCallback;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;
import com.solmetor.eyudomesticsdk.sdk.plugin.onekey.ShanyanManager;
import com.solmetor.eyudomesticsdk.sdk.util.CoreUtil;

import java.util.Iterator;
import java.util.List;

public class SeleteLoginFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Filled once from loadLocalUsers; both the popup ListView and the findUser checks in onClick
     * read from this same instance.
     */
    public AccountListAdapter accountAdapter;

    public Button btnOk;//下一步

    public LinearLayout llGuest;//游客登录

    public ImageView ivCheck;//同意协议勾选框

    public TextView tvPlUrl;//用户协议

    public TextView tvPyUrl;//隐私协议

    public TextView tvChecklist;//第三方共享清单

    public LinearLayout llkefu;//客服

    public LinearLayout llLoginPhone;//本机号码登录

    public ImageView ivIcon;

    public ImageView ivBack;

    public ImageView iv_close;

    public EditText etUserName;

    public ImageView ivMore;

    public View view;

    /**
     * Created on the first showAccountDropDown call and reused after that, so its width and
     * listeners are set only once.
     */
    public PopupWindow window;

    // 上次点击时间，用于防止重复点击
    public long firstClickTime;

    public RelativeLayout llUser;//号码输入框

    public ImageView ivAccountDelete; // 清除账号文字

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout and view IDs are resolved by name through ResourceUtil at runtime, so every name
        // string in this method must match a resource in the host package.
        view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "eyu_fragment_selete_login"), container, false);

        ivBack = view.findViewById(ResourceUtil.getId(getActivity(), "eyu_iv_back"));
        iv_close = view.findViewById(ResourceUtil.getId(getActivity(), "eyu_iv_close"));
        ivMore = view.findViewById(ResourceUtil.getId(getActivity(), "ivMore"));
        llUser = view.findViewById(ResourceUtil.getId(getActivity(), "llUser"));
        llGuest = view.findViewById(ResourceUtil.getId(getActivity(), "llGuest"));
        llLoginPhone = view.findViewById(ResourceUtil.getId(getActivity(), "llLoginPhone"));
        llkefu = view.findViewById(ResourceUtil.getId(getActivity(), "llkefu"));
        etUserName = view.findViewById(ResourceUtil.getId(getActivity(), "etUserName"));
        ivIcon = view.findViewById(ResourceUtil.getId(getActivity(), "ivIcon"));
        btnOk = view.findViewById(ResourceUtil.getId(getActivity(), "btnOk"));
        ivCheck = view.findViewById(ResourceUtil.getId(getActivity(), "ivCheck"));
        tvPlUrl = view.findViewById(ResourceUtil.getId(getActivity(), "tvPlUrl"));
        tvPyUrl = view.findViewById(ResourceUtil.getId(getActivity(), "tvPyUrl"));
        tvChecklist = view.findViewById(ResourceUtil.getId(getActivity(), "tvChecklist"));
        ivAccountDelete = view.findViewById(ResourceUtil.getId(getActivity(), "eyu_iv_account_delete"));

        ivCheck.setOnClickListener(this);
        tvPlUrl.setOnClickListener(this);
        tvPyUrl.setOnClickListener(this);
        tvChecklist.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        llGuest.setOnClickListener(this);
        llkefu.setOnClickListener(this);
        llLoginPhone.setOnClickListener(this);
        // This screen has no back or close control; both header buttons stay hidden.
        ivBack.setVisibility(View.GONE);
        iv_close.setVisibility(View.GONE);
        bindClearButton(etUserName, ivAccountDelete);

        // The box starts ticked only when an earlier tap saved a non-empty kEYU_IVCHECK value and
        // CoreUtil.getIsLocalDirectLogin returns false; otherwise the user must tick it again.
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString(NetWorkConst.kEYU_IVCHECK)) && !CoreUtil.getIsLocalDirectLogin(getActivity())) {
            ivCheck.setSelected(true);
        }

        // Passing true lets the adapter fill etUserName and ivIcon from the first saved account.
        initAccountAdapter(true);

        //本机登录初始化成功才显示本机登录入口
        if (!ShanyanManager.getInstance().isInit) {
            // The one-key phone login entry is shown only when ShanyanManager reports it
            // initialised.
            llLoginPhone.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Guest login requests go through the game's activity (SolmeTorApi.gameActivity) rather than
     * this fragment's activity.
     */
    public final void loginAsGuest() {
        CustomerServiceCallback customerCallBack = new CustomerServiceCallback(this);
        // The request uses SolmeTorApi.gameActivity rather than getActivity(), and the callback is
        // handed this fragment.
        AccountApi.networkWithCustomer(SolmeTorApi.gameActivity, customerCallBack);
    }

    /**
     * 初始化登录账号下拉列表
     */
    public final void initAccountAdapter(boolean isInit) {
        // The adapter is created only on the first call; later calls only refresh ivMore's
        // visibility from the current count.
        if (accountAdapter == null) {

            if (getActivity() != null) {
                accountAdapter = new AccountListAdapter(getActivity());
                accountAdapter.replaceData(loadLocalUsers());
                if (accountAdapter.getCount() > 0) {
                    UserLocal user = accountAdapter.getItem(0);
                    // With isInit false the list is still filled, but the input field and icon are
                    // left untouched.
                    if (null != user && isInit) {
                        etUserName.setText(user.account);
                        accountAdapter.setImage(getActivity(), ivIcon, user);
                    }
                }
            }
        }
        if (accountAdapter.getCount() <= 0) {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the input row
            // does not shift.
            ivMore.setVisibility(View.INVISIBLE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示下拉列表
     */
    public final void showAccountDropDown() {
        // The arrow switches to its up image while the popup is open; DropDownDismissListener
        // receives this fragment when the popup closes.
        ivMore.setImageResource(ResourceUtil.getDrawableId(getActivity(), "eyu_down_arrow_up"));
        if (null == window) {
            View contentView = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "eyu_window_account_drop_down"), null);
            window = new PopupWindow(getActivity());
            window.setContentView(contentView);

            ListView lvAccountList = contentView.findViewById(ResourceUtil.getId(getActivity(), "lv_account_list"));
            lvAccountList.setBackgroundColor(Color.WHITE);
            lvAccountList.setOnItemClickListener(new AccountItemClickListener(this));
            // An empty TextView footer adds one blank row under the accounts; it is added before
            // setAdapter, which older Android versions require for footers.
            lvAccountList.addFooterView(new TextView(getActivity()));
            lvAccountList.setAdapter(accountAdapter);
            window.setAnimationStyle(0);
            // The width is read only when the popup is first created, so llUser must already be
            // laid out or getWidth returns 0.
            window.setWidth(llUser.getWidth());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOnDismissListener(new DropDownDismissListener(this));
        }

        // The height is recomputed on every show: each row is taken to be as tall as llUser, with
        // at most three rows plus 20 percent. For example, a 120 px row and 5 accounts give 120*3
        // + 24 = 384 px.
        int height = llUser.getHeight();
        int count = Math.min(accountAdapter.getCount(), 3);
        window.setHeight(height * count + (int) (height * 0.2));
        window.setOutsideTouchable(true);
        window.showAsDropDown(llUser);
    }

    /**
     * 加载本地所有账号
     */
    public final List<UserLocal> loadLocalUsers() {
        Log.e(NetWorkConst.EYUTAG, "进入逻辑处理");
        // The list is filtered in place through its Iterator, so removing entries during the loop
        // does not throw ConcurrentModificationException.
        List<UserLocal> userList = EyuUserManager.getUserinfoInSP();
        try {
            Iterator<UserLocal> it = userList.iterator();
            while (it.hasNext()) {
                UserLocal user = it.next();
                // A mobile account with a stored password is dropped, a mobile account with an
                // empty password is kept, and any non-mobile account is dropped.
                if (EyuTool.isMobile(user.account)) { // 只保留没有密码的手机号账号
                    if (!TextUtils.isEmpty(user.password)) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }
        } catch (Exception e) {
            // On an exception the list is returned as far as filtering got.
            e.printStackTrace();
        }

        // This hides the arrow on an empty result independently of initAccountAdapter's own
        // visibility check.
        if (userList.size() == 0) {
            ivMore.setVisibility(View.INVISIBLE);
        }
        return userList;
    }

    public void bindClearButton(EditText etInput, ImageView btnClear) {
        // The clear button starts hidden. The text watcher and focus listener each receive this
        // fragment, the input and the button.
        btnClear.setVisibility(View.GONE);

        //清除文字
        btnClear.setOnClickListener(new ClearTextClickListener(this, etInput));

        //判断是否显示清除按钮
        etInput.addTextChangedListener(new InputTextWatcher(this, etInput, btnClear));

        etInput.setOnFocusChangeListener(new InputFocusListener(this, etInput, btnClear));
    }

    @Override
    public void onClick(View v) {
        // The checkbox toggle runs before the debounce, so it is never blocked by it. It stores
        // "1" when ticked and "" when unticked, matching the isEmpty check in onCreateView.
        if (v.getId() == ResourceUtil.getId(getActivity(), "ivCheck")) {
            if (ivCheck.isSelected()) {
                ivCheck.setSelected(false);
                SPUtils.getInstance().put(NetWorkConst.kEYU_IVCHECK, "");
            } else {
                ivCheck.setSelected(true);
                SPUtils.getInstance().put(NetWorkConst.kEYU_IVCHECK, "1");
            }
        }

        // Any click within 1000 ms of the last accepted one is dropped. A checkbox tap also passes
        // here and updates firstClickTime, so a next-button tap less than a second after ticking
        // is ignored.
        if (System.currentTimeMillis() - firstClickTime < 1000) {
            return;
        }
        firstClickTime = System.currentTimeMillis();
        if (v.getId() == ResourceUtil.getId(getActivity(), "tvPlUrl")) {
            SolmeTorApi.openPurposeUrl(getActivity(), SolmeTorApi.getProtocolUrl(), true);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "tvPyUrl")) {
            SolmeTorApi.openPurposeUrl(getActivity(), SolmeTorApi.getPrivacyUrl(), true);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "tvChecklist")) {
            SolmeTorApi.openPurposeUrl(getActivity(), NetWorkConst.KShareURL, true);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "btnOk")) {

            EyuLog.i("onClick");
            // Every login path from this button requires the agreement box to be ticked first.
            if (!ivCheck.isSelected()) {
                EyuTool.toast(getActivity(), "请勾选同意《用户协议》、《隐私协议》及《第三方信息共享清单》即可进入游戏", false);
                return;
            }

            String userAccount = etUserName.getText().toString().trim();
            if (TextUtils.isEmpty(userAccount)) {
                EyuTool.toast(getActivity(), "当前没有历史登录账号，请输入手机号登录或者快速游玩！", false);
                return;
            }
            if (EyuTool.isMobile(userAccount)) {
                //输入手机号
                UserLocal user = accountAdapter.findUser(userAccount);
                if (user != null) {
                    //快捷登录
                    LoginByCodeCallback loginByCodeCallback = new LoginByCodeCallback(this, userAccount);
                    // A known saved phone account logs in with an empty code, plus the stored
                    // token and uid; LoginByCodeCallback also receives the typed account.
                    AccountApi.networkWithregLoginByCode(getActivity(), user.account, "", user.token, "2", user.uid, loginByCodeCallback);
                } else {
                    // 本地没有该手机号账号，直接去获取验证码
                    replaceFragmentToActivity(VCodeFragment.newInstance(userAccount), true);
                }
            } else {
                //必须是本地账号，点击ok是游客登陆
                UserLocal user = accountAdapter.findUser(userAccount);
                // Non-mobile text leads to guest login only when findUser matches it; otherwise
                // the user gets an error toast.
                if (user != null) {
                    loginAsGuest();
                } else {
                    EyuTool.toast(getActivity(), "账户错误，请选择其他登录方式登录", false);
                }

            }

        } else if (v.getId() == ResourceUtil.getId(getActivity(), "llGuest")) {
            EyuLog.i("游客登陆");

            // Guest login has the same agreement requirement as the next button.
            if (!ivCheck.isSelected()) {
                EyuTool.toast(getActivity(), "请勾选同意《用户协议》、《隐私协议》及《第三方信息共享清单》即可进入游戏", false);
                return;
            }

            loginAsGuest();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "ivMore")) {
            EyuLog.i("更多点击");
            Log.i(NetWorkConst.EYUTAG, "更多点击");
            showAccountDropDown();

        } else if (v.getId() == ResourceUtil.getId(getActivity(), "llkefu")) {
            // Customer service opens with a UUID taken from the game activity and the fixed name
            // "游客".
            CustomerServiceHelper.openbyUrl(getActivity(), EyuTool.getUUID(SolmeTorApi.gameActivity), "游客", CustomerServiceHelper.serviceConfig);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "llLoginPhone")) {
            // One-key login is started through ShanyanManager; this entry is hidden when that
            // manager was not initialised.
            ShanyanManager.getInstance().goAuth(getActivity(), true, null);
        }

    }


}
