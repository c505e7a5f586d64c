package com.account.verify;

import android.app.Activity;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.UninitializedPropertyAccessException;

/**
 * 支付订单状态: the order being paid, the role it is paid for, and the orders that reached Google
 * Play and wait for verification, keyed by the SDK's order number (qkOrderNo).
 */
public class BasePayManager {
    private QGOrderInfo orderInfo;
    private final Map<String, Object> orderParams = new HashMap<>();
    private final Map<String, QGOrderInfo> pendingOrders = new ConcurrentHashMap<>();

    public void startGooglePay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        orderParams.clear();
        if (roleInfo != null) {
            orderParams.put("roleId", roleInfo.getRoleId());
            orderParams.put("roleName", roleInfo.getRoleName());
        }
    }

    /** The order being paid; throws until a payment started. */
    public QGOrderInfo getOrderInfo() {
        if (orderInfo == null) {
            throw new UninitializedPropertyAccessException("no order is being paid");
        }
        return orderInfo;
    }

    public void setOrderInfo(QGOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /** The role data sent with a new order. */
    public Map<String, Object> getOrderParams() {
        return orderParams;
    }

    /** Keeps the order being paid as pending under its qkOrderNo. */
    public void savePendingOrder(String qkOrderNo) {
        pendingOrders.put(qkOrderNo, getOrderInfo());
    }

    public QGOrderInfo findOrderInfo(String qkOrderNo) {
        return qkOrderNo == null ? null : pendingOrders.get(qkOrderNo);
    }

    public void removePendingOrder(String qkOrderNo) {
        if (qkOrderNo != null) {
            pendingOrders.remove(qkOrderNo);
        }
    }
}
