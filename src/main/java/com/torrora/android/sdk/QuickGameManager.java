package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.account.verify.BindHelper;
import com.account.verify.CrashlyticsManager;
import com.account.verify.EmailSender;
import com.account.verify.GsDataManager;
import com.account.verify.LanguageUtil;
import com.account.verify.LineLoginManager;
import com.account.verify.NaverGameSdk;
import com.account.verify.PlayGamesManager;
import com.account.verify.ReviewHelper;
import com.account.verify.ShareUtil;
import com.account.verify.TapjoyHelper;
import com.account.verify.TikTokShare;
import com.google.android.gms.games.event.EventBuffer;
import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.tapjoy.TJConnectListener;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.listener.BindFailedListener;
import com.torrora.android.sdk.activity.CheckThirdLoginBindActivity;
import com.torrora.android.sdk.listener.CallBackListener;
import com.torrora.android.sdk.listener.CheckThirdBindListener;
import com.torrora.android.sdk.listener.CheckThirdLoginListener;
import com.torrora.android.sdk.listener.DataCallBack;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.account.verify.QuickGameCallbacks;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.listener.LoginEventTraceListener;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.listener.UserBindListener;
import com.torrora.android.sdk.listener.UserUnBindListener;
import com.torrora.android.sdk.login.activity.EmailCodeLoginActivity;
import com.torrora.android.sdk.switchaccount.SwitchAccountWithThirdInfoActivity;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.List;

/**
 * What the game calls. Each call hands over to SDKImpl; results come back through the callbacks
 * declared here.
 */
public class QuickGameManager {
    private static final QuickGameManager INSTANCE = new QuickGameManager();

    private QuickGameManager() {
    }

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: settings from the manifest meta-data, the game's settings from the server for
     * productCode, then callback.onInitFinished. Shows the update prompt when the server names a
     * newer version.
     */
    public void init(Activity activity, String productCode, SDKCallback callback) {
        SDKImpl.getInstance().init(activity, productCode, callback);
    }

    /**
     * Signs the user in: the terms screen until they are agreed to, then the login screen, which
     * first tries the saved session. The game hears onLoginFinished.
     */
    public void login(Activity activity) {
        SDKImpl.getInstance().login(activity);
    }

    /** Signs the user in with an email and the code sent to it. */
    public void loginWithEmailCode(Activity activity) {
        EmailCodeLoginActivity.launcher.start(activity);
    }

    /**
     * Logs in with one third-party provider's own screen (openType 6 Facebook, 8 Google, 11 LINE,
     * 14 VK, 16 Apple, 17 Play Games, 27 TikTok), without the login page.
     */
    public void loginWith(Activity activity, String openType) {
        SDKImpl.getInstance().loginWith(activity, openType);
    }

    /** Signs in with Facebook ("6") or Google ("8") and tells listener whether it is the account bound to the user. */
    public void checkThirdLoginBind(Activity activity, String openType, CheckThirdLoginListener listener) {
        QuickGameCallbacks.INSTANCE.setThirdLoginListener(listener);
        CheckThirdLoginBindActivity.Companion.start(activity, openType);
    }

    /** Signs in with the provider of openType and tells listener whether that account is bound to a user (1) or not (0). */
    public void checkThirdBind(Activity activity, String openType, CheckThirdBindListener listener) {
        BindHelper.instance.checkThirdBind(activity, openType, listener);
    }

    /** Switches to the third-party account of uid that logged in on this device before. */
    public void switchAccount(Activity activity, String uid) {
        SwitchAccountWithThirdInfoActivity.Companion.start(activity, uid);
    }

    /** Told how an account switch ended. */
    public void setSwitchAccountListener(SwitchAccountListener listener) {
        QuickGameCallbacks.INSTANCE.setSwitchAccountListener(listener);
    }

    /** Told each step of the login screen. */
    public void setLoginTraceListener(LoginEventTraceListener listener) {
        QuickGameCallbacks.INSTANCE.setLoginTraceListener(listener);
    }

    /** Logs the user out; the game hears onLogout and the SDK's open screens close. */
    public void logout(Activity activity) {
        SDKImpl.getInstance().logout(activity);
    }

    /**
     * Pays for the game's order (a one-time product, or a subscription when its skuType is "subs")
     * with Google Play for the logged-in user. callback hears onPaySuccess, onPayCancel or
     * onPayFailed with the game's order id and the SDK's order number.
     */
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        SDKImpl.getInstance().pay(activity, orderInfo, roleInfo, callback);
    }

    /** Told when a login made a new account, before onLoginFinished. */
    public void setNewUserCallback(NewUserCallback callback) {
        SDKImpl.getInstance().setNewUserCallback(callback);
    }

    /** Turns Firebase Crashlytics collection off (true) or on (false). */
    public void setCrashReportDisabled(boolean disabled) {
        CrashlyticsManager.instance.setCrashReportDisabled(disabled);
    }

    /** Told when Tapjoy, started at init, has connected or failed to. */
    public void setTapjoyConnectListener(TJConnectListener listener) {
        TapjoyHelper.setConnectListener(listener);
    }

    /** Told when the Naver game lounge loads, unloads or asks for an in-game menu. */
    public void setNaverGameListener(NNGCallbackListener listener) {
        NaverGameSdk.setCallbackListener(listener);
    }

    /** Shares an image file (under the app's files or cache folders) through the system chooser. */
    public void shareImage(Context context, String imagePath) {
        ShareUtil.shareImagePath(context, imagePath);
    }

    public void shareVideo(Activity activity, String videoPath) {
        ShareUtil.shareVideo(activity, videoPath);
    }

    public void shareImageToTikTok(Activity activity, String imagePath) {
        TikTokShare.instance.shareImageToTikTok(activity, imagePath);
    }

    public void shareVideoToTikTok(Activity activity, String videoPath) {
        TikTokShare.instance.shareVideoToTikTok(activity, videoPath);
    }

    public void shareImagesToTikTok(Activity activity, List<String> imagePaths) {
        TikTokShare.instance.shareMultipleToTikTok(activity, imagePaths);
    }

    /** Opens LINE's chat picker with a picture, a title and a text (a video link). */
    public void shareToLine(Activity activity, String pic, String title, String text) {
        LineLoginManager.getInstance().shareToLine(activity, pic, title, text);
    }

    /** Opens the mail app with the recipients, copies (may be null), subject and text filled in. */
    public void sendEmail(Activity activity, String[] to, String[] cc, String title, String content) {
        EmailSender.INSTANCE.sendEmail(activity, to, cc, title, content);
    }

    /** Asks Google Play for the in-app review; listener.onFinish when the flow is over, whatever its outcome. */
    public void requestReview(Activity activity, CallBackListener listener) {
        ReviewHelper.INSTANCE.requestReview(activity, listener);
    }

    public void showAchievements(Activity activity) {
        PlayGamesManager.INSTANCE.showAchievements(activity);
    }

    /** Adds steps to an incremental achievement (isSteps), or unlocks it. */
    public void updateAchievement(Activity activity, boolean isSteps, String achievementId, int steps) {
        PlayGamesManager.INSTANCE.updateAchievement(activity, isSteps, achievementId, steps);
    }

    public void showLeaderboard(Activity activity, String leaderboardId) {
        PlayGamesManager.INSTANCE.showLeaderboard(activity, leaderboardId);
    }

    public void submitScore(Activity activity, String leaderboardId, long score) {
        PlayGamesManager.INSTANCE.submitScore(activity, leaderboardId, score);
    }

    public void incrementEvent(Activity activity, String eventId, int count) {
        PlayGamesManager.INSTANCE.incrementEvent(activity, eventId, count);
    }

    /** Loads the Play Games events (all of them when eventIds is null) into callBack. */
    public void loadEvents(Activity activity, String[] eventIds, DataCallBack<EventBuffer> callBack) {
        if (eventIds == null) {
            PlayGamesManager.INSTANCE.loadEvents(activity, callBack);
        } else {
            PlayGamesManager.INSTANCE.loadEventsByIds(activity, eventIds, callBack);
        }
    }

    /**
     * Opens the account centre for the logged-in user: user, wallet, bind rows, password and email,
     * web pages, privacy choices, delete and logout.
     */
    public void enterUserCenter(Activity activity) {
        SDKImpl.getInstance().enterUserCenter(activity);
    }

    /** Opens the bind screen of openType for the current user (an email already bound: its password change). */
    public void navigateToBind(String openType) {
        BindHelper.instance.navigateToBind(openType);
    }

    /** Binds the account the provider of openType signs in to the current user; listener hears 1 when done. */
    public void bindThird(Activity activity, String openType, boolean refreshUserInfo, UserBindListener listener) {
        BindHelper.instance.bindThird(activity, openType, refreshUserInfo, listener);
    }

    /** Unbinds the current user's account of openType; listener hears 1 when done. */
    public void unbindThird(Activity activity, String openType, boolean refreshUserInfo, UserUnBindListener listener) {
        BindHelper.instance.unbindThird(activity, openType, refreshUserInfo, listener);
    }

    /** Told when the player taps customer service in the account centre or the float menu. */
    public void setCustomerServiceCallback(CustomerServiceCallback callback) {
        QuickGameCallbacks.INSTANCE.setCustomerServiceCallback(callback);
    }

    /** Told when the player leaves the account centre. */
    public void setUserBindCallback(QGUserBindCallback callback) {
        QuickGameCallbacks.INSTANCE.setUserBindCallback(callback);
    }

    /** Told the server's code when binding an email fails (40045: the email is bound to another account). */
    public void setBindFailedListener(BindFailedListener listener) {
        QuickGameCallbacks.INSTANCE.setBindFailedListener(listener);
    }

    /** Told the push token (at init and when it changes) and each push message. */
    public void setFirebaseCallback(HWFirebaseCallback callback) {
        QuickGameCallbacks.INSTANCE.setFirebaseCallback(callback);
    }

    /** The game's current role: its id shows, with a copy button, in the account centre. */
    public void setRoleInfo(QGRoleInfo roleInfo) {
        GsDataManager.INSTANCE.setRoleInfo(roleInfo);
        SDKImpl.roleId = roleInfo == null ? null : roleInfo.getRoleId();
    }

    /** The gift page the account centre opens (shown when the server's productConfig.initCZurl is on). */
    public void setCustomLink(String url) {
        SDKImpl.customLink = url;
    }

    /** The community page the float menu's second item opens. */
    public void setFacebookCommunityLink(String url) {
        SDKImpl.facebookCommunityLink = url;
    }

    /** The SDK's language, a tag like "zh-TW": its screens and the web pages it opens use it. */
    public void setLanguage(Context context, String language) {
        LanguageUtil.setAppLanguage(context, language);
    }

    public interface SDKCallback {
        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onInitFinished(boolean success, String msg);

        void onGooglePlaySub(String googleInAppSkuId, String googlePlaySubProductId, boolean subSuccess, boolean autoPay);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String productId, String cpOrderId, String extraInfo);

        void onPayCancel(String orderId, String productId, String cpOrderId);

        void onPayFailed(String orderId, String productId, String cpOrderId);
    }

    public interface CustomerServiceCallback {
        void onCustomerServiceClicked();
    }

    public interface NewUserCallback {
        void succeed(String uid, String username);
    }

    /** The game's account-centre callback; its methods do nothing unless the game overrides them. */
    public static class QGUserBindCallback {
        /** The player left the account centre with back. */
        public void onexitUserCenter() {
        }
    }
}
