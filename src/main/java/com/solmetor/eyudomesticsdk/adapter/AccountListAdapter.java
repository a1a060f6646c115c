/*
 * Adapter for the saved-account dropdown. replaceData swaps in the given entries and refreshes,
 * getView shows each account name with an icon, and findUser looks up an entry by its account
 * text. AccountItemClickListener uses getCount, getItem and setImage to fill the login form.
 */
package com.solmetor.eyudomesticsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetor.eyudomesticsdk.activity.ResourceUtil;
import com.solmetor.eyudomesticsdk.core.base.bean.UserLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页的本地账号下拉列表
 */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserLocal> users = new ArrayList<>();

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    public void replaceData(List<UserLocal> data) {
        users.clear();
        // A null list just empties the adapter instead of failing.
        if (data != null) users.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserLocal getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in; every row is rebound
            // below.
            convertView = View.inflate(context, ResourceUtil.getLayoutId(context, "eyu_item_account"), null);
        }
        UserLocal user = getItem(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "eyu_tv_item_account"))).setText(user.account);
        setImage(context, (ImageView) convertView.findViewById(ResourceUtil.getId(context, "eyu_iv_item_icon")), user);
        return convertView;
    }

    /**
     * 按登录方式显示图标；列表只保留手机号账号，均为手机图标
     */
    public void setImage(Context context, ImageView imageView, UserLocal user) {
        // Every user gets the same phone icon.
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "eyu_icon_phone"));
    }

    public UserLocal findUser(String account) {
        for (UserLocal user : users) {
            // TextUtils.equals treats two nulls as equal. The first match wins, so list order
            // decides between duplicates.
            if (TextUtils.equals(user.account, account)) return user;
        }
        return null;
    }
}
