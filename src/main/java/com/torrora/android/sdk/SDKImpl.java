package com.torrora.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.account.verify.AccountApi;
import com.account.verify.AdMobInitializer;
import com.account.verify.Analytics;
import com.account.verify.AgreementPrefs;
import com.account.verify.AppConfig;
import com.account.verify.AppLovinInitializer;
import com.account.verify.CodedException;
import com.account.verify.ConnectManager;
import com.account.verify.ConsentManager;
import com.account.verify.DataTowerTracker;
import com.account.verify.DefaultLoginHandler;
import com.account.verify.FloatManager;
import com.account.verify.GooglePayManager;
import com.account.verify.GsDataManager;
import com.account.verify.HeartbeatManager;
import com.account.verify.HelpshiftHelper;
import com.account.verify.HttpClient;
import com.account.verify.KakaoLoginHelper;
import com.account.verify.KochavaTracker;
import com.account.verify.LastLoginManager;
import com.account.verify.LoginResult;
import com.account.verify.MetaAdHelper;
import com.account.verify.MetaDataReader;
import com.account.verify.NaverGameSdk;
import com.account.verify.QuickGameCallbacks;
import com.account.verify.ResultCallback;
import com.account.verify.SingularInitializer;
import com.account.verify.SolarEngineTracker;
import com.account.verify.TalkingDataInitializer;
import com.account.verify.TapDbManager;
import com.account.verify.TapTapLoginManager;
import com.account.verify.TapjoyHelper;
import com.account.verify.ThinkingDataInitializer;
import com.account.verify.ThirdLoginHelper;
import com.account.verify.ThirdPartyInitializer;
import com.account.verify.TikTokTracker;
import com.account.verify.TrashAccountDialog;
import com.account.verify.TrashAccountFragment;
import com.google.gson.Gson;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.activity.DMAOptionActivity;
import com.torrora.android.sdk.dma.DMAOptionUI2Activity;
import com.torrora.android.sdk.firebase.HWFirebaseManager;
import com.torrora.android.sdk.firebase.NotificationRequestActivity;
import com.torrora.android.sdk.user.activity.ChangePwdActivity;
import com.torrora.android.sdk.activity.FacebookLoginActivity;
import com.torrora.android.sdk.activity.GoogleLoginActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.http.bean.Version;
import com.torrora.android.sdk.listener.GooglePurchaseCallback;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.login.activity.AppleLoginActivity;
import com.torrora.android.sdk.login.activity.Login11Activity;
import com.torrora.android.sdk.login.activity.PlayGameLoginActivity;
import com.torrora.android.sdk.login.activity.TTLoginActivity;
import com.torrora.android.sdk.login.activity.VKLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.service.OrderCheckService;
import com.torrora.android.sdk.thirdlogin.VKLoginHelper;
import com.torrora.android.sdk.utils.log.QGLog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK core behind QuickGameManager: init, the login outcome told to the game, logout, and the
 * context, activity and settings the screens reach. The account server is the meta-data
 * QG_ServerUrl, the channel code QG_ChannelCode, debug logging QG_Debug.
 */
public final class SDKImpl {
    private static final SDKImpl INSTANCE = new SDKImpl();

    /** Gift page address, Facebook community address and current role id, set by the game. */
    public static String customLink;
    public static String facebookCommunityLink;
    public static String roleId;

    private Context context;
    private Activity activity;
    private QuickGameManager.NewUserCallback newUserCallback;

    private SDKImpl() {
    }

    public static SDKImpl getInstance() {
        return INSTANCE;
    }

    /** The application context; null before init. */
    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        return (Application) context;
    }

    /** The game's activity given at init. */
    public Activity getActivity() {
        return activity;
    }

    public AppConfig getConfig() {
        return AppConfig.getInstance();
    }

    public QuickGameManager.NewUserCallback getNewUserCallback() {
        return newUserCallback;
    }

    /** The game's payment callback (a do-nothing one when the game set none). */
    public QuickGameManager.QGPaymentCallback getPayCallback() {
        return QuickGameCallbacks.INSTANCE.getPaymentCallback();
    }

    /** The game's callback for paid Play purchases (a do-nothing one when the game set none). */
    public GooglePurchaseCallback getPurchaseCallback() {
        return QuickGameCallbacks.INSTANCE.getGooglePurchaseCallback();
    }

    void setNewUserCallback(QuickGameManager.NewUserCallback callback) {
        newUserCallback = callback;
    }

    void init(Activity activity, String productCode, QuickGameManager.SDKCallback callback) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        QuickGameCallbacks.INSTANCE.setSdkCallback(callback);
        QGLog.setDebugMod(MetaDataReader.getBoolean(context, "QG_Debug"));
        ConnectManager.baseUrl = MetaDataReader.getString(context, "QG_ServerUrl");
        GsDataManager.INSTANCE.setPayload(productCode);
        GsDataManager.INSTANCE.setSecondary(MetaDataReader.getString(context, "QG_ChannelCode"));
        // The game's Play licence key: single-player games rebuild their stored purchases with it.
        Analytics.INSTANCE.setPublicKey(MetaDataReader.getString(context, "QG_GooglePublicKey"));
        Map<String, Object> params = new HashMap<>();
        params.put("channelCode", GsDataManager.INSTANCE.getSecondary());
        params.put("version", MetaDataReader.getCurrentVersion(context));
        params.put("clientLang", MetaDataReader.getLanguage());
        HttpClient.post("/v1/user/init", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                GsDataManager.INSTANCE.setInitData(new Gson().fromJson(result.optString("data"), InitData.class));
                AccountApi.INSTANCE.fetchAgreement(new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject agreement) {
                        finishInit(activity);
                    }

                    @Override
                    public void onFailed(CodedException e) {
                        QGLog.w("GSSDKImpl", "agreement " + e.getErrorMessage());
                        finishInit(activity);
                    }
                });
            }

            @Override
            public void onFailed(CodedException e) {
                QuickGameCallbacks.INSTANCE.getSdkCallback().onInitFinished(false, e.getErrorMessage());
            }
        });
    }

    private void finishInit(Activity activity) {
        GsDataManager.INSTANCE.setReady(true);
        // The third-party services (analytics, ads, support) are set up here from the init data.
        initServices(activity);
        startPrompts(activity);
        Version version = GsDataManager.INSTANCE.getInitData().getVersion();
        if (version != null && isNewer(version.getVersionName(), MetaDataReader.getCurrentVersion(activity))) {
            CheckActivity.start(activity);
        }
        QuickGameCallbacks.INSTANCE.getSdkCallback().onInitFinished(true, "init success");
    }

    /** True when the dotted version a is higher than b ("4.10.0" over "4.9.1"); a missing or non-numeric part counts as 0. */
    private static boolean isNewer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The login start: the terms screen until they are agreed to, then the login screen. */
    void login(Activity activity) {
        if (AgreementPrefs.isAgreed(activity)) {
            HWLoginActivity.start(activity, true);
        } else {
            AgreementActivity.Companion.start(activity);
        }
    }

    /**
     * Sets up the analytics, attribution, ads, consent and support services. Each one reads its own
     * settings (the manifest meta-data, or the server's init data) and skips itself when they are
     * absent.
     */
    private void initServices(Activity activity) {
        ThirdPartyInitializer.INSTANCE.initAppsFlyer(context);
        ConsentManager.requestConsent(activity);
        AdMobInitializer.INSTANCE.initialize(context);
        AppLovinInitializer.instance.init(context);
        MetaAdHelper.INSTANCE.initMetaAds(activity);
        KochavaTracker.INSTANCE.init(context);
        SingularInitializer.INSTANCE.initSingular(activity);
        SolarEngineTracker.instance.init(context);
        TalkingDataInitializer.INSTANCE.init(context);
        ThinkingDataInitializer.INSTANCE.init(context);
        DataTowerTracker.INSTANCE.init(context);
        TapDbManager.getInstance().init(context);
        TikTokTracker.INSTANCE.init(activity);
        HelpshiftHelper.INSTANCE.init(getApplication());
        TapjoyHelper.INSTANCE.connect(activity);
        NaverGameSdk.instance.initSdk(activity);
        // The sign-in SDKs that are set up once, from their meta-data (Kakao, TapTap, VK ID).
        KakaoLoginHelper.INSTANCE.init(context);
        TapTapLoginManager.init(context);
        VKLoginHelper.initialize(getApplication());
    }

    /**
     * Logs in with one third-party provider's own screen, without the login page: the saved session
     * first (unless getConfig().noAutoLogin), else the provider's sign-in. A failure or cancel opens
     * the login page, or with getConfig().noLoginView tells the game (state 3 or 2).
     */
    void loginWith(Activity activity, String openType) {
        switch (openType) {
            case "6":
                FacebookLoginActivity.Companion.start(activity);
                break;
            case "8":
                GoogleLoginActivity.companion.start(activity);
                break;
            case "11":
                Login11Activity.launcher.start(activity);
                break;
            case "14":
                VKLoginActivity.Companion.start(activity);
                break;
            case "16":
                AppleLoginActivity.start(activity);
                break;
            case "17":
                PlayGameLoginActivity.launcher.start(activity);
                break;
            case "27":
                TTLoginActivity.Companion.start(activity);
                break;
            default:
                login(activity);
        }
    }

    /**
     * Every login screen ends here: on success (stateCode 1) the online heartbeat starts and the
     * trackers and Helpshift learn the user, then the game hears onLoginFinished with the user.
     */
    public void loginFinishNotifyGame(QGUserHolder holder) {
        if (holder.getStateCode() == 1) {
            HeartbeatManager.instance.stop();
            HeartbeatManager.instance.start();
            UserData user = GsDataManager.INSTANCE.getUserData();
            Analytics.reportLogin(user.getUid(), user.getUsername(), "" + user.getOpenType(), user.getToken());
            showFloatBall();
            OrderCheckService.start(context);
        }
        QuickGameCallbacks.INSTANCE.getSdkCallback().onLoginFinished(GsDataManager.INSTANCE.buildQGUserData(), holder);
    }

    /**
     * Ends the session: the heartbeat stops, the trackers and Helpshift hear of it, the user and the
     * saved token are cleared, every open SDK screen closes, and the game hears onLogout.
     */
    public void logout(Activity activity) {
        HeartbeatManager.instance.stop();
        // The third-party SDK's session (ThirdLoginHelper) and the float ball end here too.
        Analytics.reportLogout();
        if (this.activity != null) {
            FloatManager.instance.reset();
        }
        UserData user = GsDataManager.INSTANCE.getUserData();
        if (user != null && user.getOpenType() != null && activity != null) {
            ThirdLoginHelper.INSTANCE.logout(activity, user.getOpenType());
        }
        GsDataManager.INSTANCE.clear();
        LastLoginManager.INSTANCE.clearLastLogin();
        EventBus.getDefault().post(new LoginResult("action.logout"));
        EventBus.getDefault().post(new OrderCheckService.CloseServiceEvent());
        QuickGameCallbacks.INSTANCE.getSdkCallback().onLogout();
    }

    /** Starts paying for the game's order with Google Play; the outcome comes to callback. */
    void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QuickGameManager.QGPaymentCallback callback) {
        QuickGameCallbacks.INSTANCE.setPaymentCallback(callback);
        GooglePayManager.getInstance().startGooglePay(activity, orderInfo, roleInfo);
    }

    /** Called right after an SDK screen starts or finishes: SDK screens change without animation. */
    public void trackActivity(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The float ball: after login it shows on the game's activity when the game turned
     * getConfig().userCenterMenu on (a tap opens its menu with isDirectMenu), and follows that
     * activity's pause and resume.
     */
    private void showFloatBall() {
        if (!getConfig().userCenterMenu || activity == null) {
            return;
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(FloatBallLifecycle.INSTANCE);
        activity.getApplication().registerActivityLifecycleCallbacks(FloatBallLifecycle.INSTANCE);
        FloatManager.instance.initPosY(activity);
        FloatManager.instance.showWhole(activity);
        // the menu's items: the account centre, the community page, customer service, logout
        DefaultLoginHandler.instance.onStart(activity);
    }

    /** The account centre covers the game's activity: an open float menu closes back to the ball. */
    public void onUserCenterOpened(Activity activity) {
        FloatManager.instance.pause(activity);
    }

    /**
     * The prompts after init. The DMA consent screen when the game shows it (getConfig().isShowDma)
     * to a player of the EEA who has not chosen yet; Adjust starts once the choice is made, at once
     * when no choice is due. Else the Firebase measurement prompt when the game and the server's
     * productConfig.comoBanner show it there and the player has not answered. Then the notification
     * permission (asked once, where Firebase Messaging is present) and the push token.
     */
    private void startPrompts(Activity activity) {
        InitData initData = GsDataManager.INSTANCE.getInitData();
        boolean eea = MetaDataReader.isCountrySupported(initData.getCountryCode());
        if (getConfig().isShowDma && eea && !AgreementPrefs.getBoolean(activity, "SDK_DMA_OPTION", "had_show", false)) {
            DMAOptionActivity.start(activity);
        } else {
            ThirdPartyInitializer.INSTANCE.initAdjust(context);
        }
        if (!getConfig().isShowDma && getConfig().isShowComoBanner && eea && initData.getProductConfig().getComoBanner()
                && AgreementPrefs.getInt(activity, "SDK_DMA_OPTION", "firebase", -1) < 0) {
            DMAOptionUI2Activity.start(activity);
        }
        if (!AgreementPrefs.getBoolean(activity, "qg_notification", "had_show", false)) {
            NotificationRequestActivity.checkNotificationPermission(activity);
        }
        HWFirebaseManager.getInstance().fetchToken();
    }

    /** The account centre, through the navigator's hooks: an open one closes, a new one opens. */
    void enterUserCenter(Activity activity) {
        DefaultLoginHandler.instance.onPrepare(activity);
        DefaultLoginHandler.instance.onResume(activity);
    }

    /** SDK page 1: changing the password of the bound email (BindHelper, for a bound email). */
    public void openPage(int page) {
        if (page == 1) {
            ChangePwdActivity.STARTER.start(activity);
        }
    }

    /** The server ended the account's sessions when its password changed: the user logs in again. */
    public void onPasswordChanged(Activity activity) {
        logout(activity);
    }

    /**
     * Deleting the account, over the account centre: the first prompt (with the waiting time of
     * productConfig.trashTime), then the page where the player types the phrase; the server deletes
     * the account and the user is logged out.
     */
    public void openTrashAccount(Activity activity) {
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        TrashAccountDialog prompt = new TrashAccountDialog(new TrashAccountDialog.TrashListener() {
            @Override
            public void onConfirm() {
                fragments.beginTransaction().replace(android.R.id.content,
                        new TrashAccountFragment(() -> closeTrashAccount(fragments)), "trash_account").commitAllowingStateLoss();
            }

            @Override
            public void onCancel() {
                closeTrashAccount(fragments);
            }
        });
        fragments.beginTransaction().add(android.R.id.content, prompt, "trash_account").commitAllowingStateLoss();
    }

    private static void closeTrashAccount(FragmentManager fragments) {
        Fragment page = fragments.findFragmentByTag("trash_account");
        if (page != null && !fragments.isDestroyed()) {
            fragments.beginTransaction().remove(page).commitAllowingStateLoss();
        }
    }

    /** A bind from the account centre ended (level 1: done): the float ball redraws its guest tip. */
    public void refreshLevel(int level) {
        if (level == 1 && getConfig().userCenterMenu && activity != null) {
            FloatManager.instance.close();
            new Handler(Looper.getMainLooper()).post(() -> FloatManager.instance.showWhole(activity));
        }
    }
}
