package com.account.verify;

import com.android.billingclient.api.Purchase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Billing 回调接口
 * 处理购买完成、错误和查询结果
 */
public interface BillingCallback {
    /**
     * 购买完成回调
     * 
     * @param purchase 购买信息
     * @param success 是否成功
     */
    void onPurchaseFinished(@Nullable Purchase purchase, boolean success);
    
    /**
     * 购买失败回调
     * 
     * @param purchase 购买信息
     * @param exception 错误异常
     */
    void onPurchaseFailed(@Nullable Purchase purchase, @NotNull CodedException exception);
    
    /**
     * 支付错误回调
     * 
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onPaymentError(@NotNull String errorCode, @NotNull String errorMessage);
    
    /**
     * 查询错误回调
     * 
     * @param errorMessage 错误信息
     */
    void onQueryError(@NotNull String errorMessage);
}
