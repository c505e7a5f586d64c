/*
 * Routes account-binding requests. navigateToBind turns an open-type string into the matching
 * bound flag from GsDataManager's bind info and passes it to openBindPage, which shows the email
 * pages or hands off to DefaultLoginHandler. bindThird, unbindThird and checkThirdBind first store
 * the caller's listener in QuickGameCallbacks and then start a helper activity, which is how the
 * outcome reaches that listener.
 */
package com.account.verify;

import android.app.Activity;

import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.bean.QGUserBindInfo;
import com.torrora.android.sdk.listener.CheckThirdBindListener;
import com.torrora.android.sdk.listener.UserBindListener;
import com.torrora.android.sdk.listener.UserUnBindListener;
import com.torrora.android.sdk.user.BindEmailActivity;
import com.torrora.android.sdk.user.activity.CheckThirdBindHelpActivity;
import com.torrora.android.sdk.activity.ThirdBindHelpActivity;

public final class BindHelper {

    private BindHelper() {}

    public static final BindHelper instance = new BindHelper();

    public void navigateToBind(String loginOpenType) {
        boolean isBind = false;

        QGUserBindInfo info = GsDataManager.INSTANCE.buildQGUserBindInfo();
        // Switching on a null string throws NullPointerException, so loginOpenType must be
        // non-null. A type not listed here returns without opening any page. Example: "99" hits
        // default and nothing happens.
        switch (loginOpenType) {
            case "6":
                isBind = info.isBindFacebook();
                break;
            case "8":
                isBind = info.isBindGoogle();
                break;
            case "21":
                isBind = info.isBindTapTap();
                break;
            case "27":
                isBind = info.isBindTikTok();
                break;
            case "10":
                isBind = info.isBindTwitter();
                break;
            case "11":
                isBind = info.isBindLine();
                break;
            case "9":
                isBind = info.isBindNaver();
                break;
            case "13":
                isBind = info.isBindEmail();
                break;
            case "14":
                isBind = info.isBindVk();
                break;
            case "16":
                isBind = info.isBindApple();
                break;
            case "17":
                isBind = info.isBindPlay();
                break;
            case "31":
                isBind = info.isBindKaKao();
                break;
            default:
                return;
        }
        // The page opens on the SDK's current activity, not on one supplied by the caller.
        Activity activity = SDKImpl.getInstance().getActivity();
        openBindPage(activity, isBind, loginOpenType);
    }

    public void openBindPage(Activity activity, boolean isBind, String loginOpenType) {
        // "13" is the email login type
        if ("13".equals(loginOpenType)) {
            // If the email account is already bound, the SDK page with id 1 opens; otherwise the
            // email binding screen starts.
            if (isBind) {
                SDKImpl.getInstance().openPage(1);
            } else {
                BindEmailActivity.Companion.start(activity);
            }
        } else {
            DefaultLoginHandler.instance.onBindResult(activity, isBind, loginOpenType);
        }
    }

    public void bindThird(Activity activity, String loginOpenType, boolean refreshUserInfo, UserBindListener listener) {
        // The listener is stored before the activity starts, so it is in place when the bind
        // result comes back.
        QuickGameCallbacks.INSTANCE.setUserBindListener(listener);
        ThirdBindHelpActivity.Companion.start(activity, "bind", loginOpenType, refreshUserInfo);
    }

    public void unbindThird(Activity activity, String loginOpenType, boolean refreshUserInfo, UserUnBindListener listener) {
        QuickGameCallbacks.INSTANCE.setUserUnBindListener(listener);
        ThirdBindHelpActivity.Companion.start(activity, "unbind", loginOpenType, refreshUserInfo);
    }

    public void checkThirdBind(Activity activity, String openType, CheckThirdBindListener listener) {
        QuickGameCallbacks.INSTANCE.setThirdBindListener(listener);
        CheckThirdBindHelpActivity.STARTER.start(activity, openType);
    }
}
