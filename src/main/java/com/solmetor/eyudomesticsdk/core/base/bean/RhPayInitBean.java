/*
 * Request parameters for pay init and for placing an order. They are copied from the static
 * EyuPayModel fields, along with the stored user id, when create is called.
 */
package com.solmetor.eyudomesticsdk.core.base.bean;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.solmetor.eyudomesticsdk.entities.EyuPayModel;
import com.solmetor.eyudomesticsdk.requests.NetWorkConst;

/**
 * 支付初始化和下单请求的参数：订单信息来自 EyuPayModel，uid 取当前登录用户
 */
public class RhPayInitBean {
    public String cpOrderId;
    public String roleId;
    public String itemId;
    public String serverId;
    public String uid;
    public String remark;
    public String ext1;

    /**
     * Takes a snapshot, so later changes to EyuPayModel do not reach this bean. Returns this so
     * calls can be chained.
     */
    public RhPayInitBean create(Activity activity) {
        cpOrderId = EyuPayModel.cpOrderId;
        roleId = EyuPayModel.roleId;
        itemId = EyuPayModel.itemId;
        serverId = EyuPayModel.serverId;
        // The uid comes from the stored login, not from EyuPayModel.uid.
        uid = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID);
        remark = EyuPayModel.remark;
        ext1 = EyuPayModel.ext1;
        return this;
    }
}
