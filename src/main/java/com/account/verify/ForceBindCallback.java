/*
 * LogoutDialog listener: confirming logs the current activity out through SDKImpl, and cancelling
 * leaves the session as it is.
 */
package com.account.verify;

import com.torrora.android.sdk.SDKImpl;

/**
 * 游客登出提示对话框的回调
 */
public final class ForceBindCallback implements LogoutDialog.LogoutDialogListener {
    
    ForceBindCallback() {}
    
    @Override
    public void onConfirm() {
        // 用户确认后执行注销
        SDKImpl.getInstance().logout(SDKImpl.getInstance().getActivity());
    }

    @Override
    public void onCancel() {
        // 用户取消，不执行任何操作
    }
}
