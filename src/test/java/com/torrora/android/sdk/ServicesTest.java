/*
 * Drives the SDK's third-party service wiring under Robolectric. Each test runs init, a login, a
 * purchase report or a share, review or Play Games call. It then checks the call strings the
 * Recorder collected under each service name, the listeners the game registered, or the Intents
 * the activity started. serverKeys clears the Recorder and seeds the evtTool server settings
 * before every test, so each test starts from the same history and keys. The init override asserts
 * the first heard message and idles the main looper, so callbacks posted during init have run
 * before any assertion. Some tests set a static or singleton callback back to null when they
 * finish.
 */
package com.torrora.android.sdk;

import static com.torrora.android.sdk.GuestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.account.verify.AccountApi;
import com.account.verify.Analytics;
import com.account.verify.CodedException;
import com.account.verify.GsDataManager;
import com.account.verify.LastLoginManager;
import com.account.verify.ResultCallback;
import com.account.verify.UserFlags;
import com.appsflyer.AppsFlyerConversionListener;
import com.google.android.gms.games.event.EventBuffer;
import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;
import com.tapjoy.TJConnectListener;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.listener.DataCallBack;
import com.torrora.android.sdk.model.QGUserHolder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.Recorder;

/** The services jobs (F1-F8) as a game runs them: init with every setting, a guest, a purchase report. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends GameRun {
    @Before
    public void serverKeys() {
        Recorder.clear();
        server.settings.setProperty("productConfig.evtTool.afConfig.devKey", "af-dev-key");
        server.settings.setProperty("productConfig.evtTool.adjustConfig.appToken", "adjust-token");
        server.settings.setProperty("productConfig.evtTool.adjustConfig.production", "true");
        server.settings.setProperty("productConfig.evtTool.aihelpConfig.appkey", "aihelp-key");
        server.settings.setProperty("productConfig.evtTool.aihelpConfig.appid", "aihelp-app");
        server.settings.setProperty("productConfig.evtTool.aihelpConfig.domain", "127.0.0.1");
    }

    @Test
    public void initSetsUpEachServiceWithItsSettingsAndTheListenersAreTold() {
        List<String> gameHeard = new ArrayList<>();
        QuickGameManager.getInstance().setTapjoyConnectListener(new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                gameHeard.add("tapjoy connected");
            }

            @Override
            public void onConnectFailure(int code, String message) {
                gameHeard.add("tapjoy failed " + code);
            }
        });
        QuickGameManager.getInstance().setNaverGameListener(new NNGCallbackListener() {
            @Override
            public void onSdkDidLoaded() {
                gameHeard.add("lounge loaded");
            }

            @Override
            public void onSdkDidUnloaded() {
                gameHeard.add("lounge unloaded");
            }

            @Override
            public void onCallInGameMenuCode(String moveTo) {
            }
        });
        init();
        // Recorder.calls(name) gives that service's calls in order. Comparing the whole list's
        // toString pins every argument and also rules out any extra call.
        assertEquals("[setDebugLog(true), init(af-dev-key), start()]", Recorder.calls("AppsFlyer").toString());
        assertEquals("[init(aihelp-key, 127.0.0.1, aihelp-app)]", Recorder.calls("AIHelp").toString());
        assertEquals("[initialize(ca-app-pub-0000000000000000~0000000000)]", Recorder.calls("AdMob").toString());
        assertEquals("[initialize(standin-applovin-key, max)]", Recorder.calls("AppLovin").toString());
        // Only the first UMP call is pinned, because get(0) ignores any further consent calls.
        assertEquals("requestConsentInfoUpdate(EEA, [standin-test-device], false)", Recorder.calls("UMP").get(0));
        // MetaAds is only counted, so its arguments are not checked.
        assertEquals(1, Recorder.calls("MetaAds").size());
        assertEquals("[setLogLevel(TRACE), startWithAppGuid(standin-kochava-guid)]", Recorder.calls("Kochava").toString());
        assertEquals("[init(standin-singular-key, standin-singular-secret)]", Recorder.calls("Singular").toString());
        assertEquals("[preInit(standin-solar-key), initialize(standin-solar-key, log=true, debug=true, fbAppID=standin-solar-fb-app)]",
                Recorder.calls("SolarEngine").toString());
        assertEquals("init(standin-talkingdata-app, TalkingData)", Recorder.calls("TalkingData").get(0));
        assertEquals("[init(standin-thinkingdata-app, http://127.0.0.1:8787/thinkingdata)]", Recorder.calls("ThinkingData").toString());
        assertEquals("[initSDK(standin-datatower-app, http://127.0.0.1:8787/datatower, default, true, 2, false)]",
                Recorder.calls("DataTower").toString());
        assertEquals("init(standin-tapdb-app, default, null)", Recorder.calls("TapDB").get(0));
        assertEquals("initializeSdk(com.torrora.android.sdk, standin-tiktok-app, autoIapTrack=true, debug=true, INFO)",
                Recorder.calls("TikTok").get(0));
        // The map after "{" is left unpinned, so only the prefix up to it is compared.
        assertTrue(Recorder.calls("Helpshift").get(0).startsWith("install(standin-helpshift-app, 127.0.0.1, {"));
        assertEquals("[connect(standin-tapjoy-key, {TJC_OPTION_ENABLE_LOGGING=true})]", Recorder.calls("Tapjoy").toString());
        assertEquals("[initModule(standin-lounge, standin-naver-client)]", Recorder.calls("NaverGame").toString());

        // the ads, consent and support SDKs answered their listeners, and the game heard Tapjoy and the lounge
        NNGLink.startHome(gameActivity);
        // The lounge load is reported later, so await polls until onSdkDidLoaded has added its
        // entry.
        await(() -> gameHeard.contains("lounge loaded"));
        assertTrue(gameHeard.contains("tapjoy connected"));
        // logged compares whole messages exactly, so the leading and trailing spaces in these
        // strings are part of the expected text.
        assertTrue(logged("GSAdMobImpl", " init status []"));
        assertTrue(logged("GSApplovin", "init sdk success"));
        assertTrue(logged("GSUMPImpl", "Consent gathering process is complete "));
        assertTrue(logged("GSAIHelpHelper", "true "));
        assertTrue(logged("GSSolarEngine", "init success"));

        // Disabling crash reports must show up as exactly one Crashlytics call with the flag
        // inverted to false.
        QuickGameManager.getInstance().setCrashReportDisabled(true);
        assertEquals("[setCrashlyticsCollectionEnabled(false)]", Recorder.calls("Crashlytics").toString());
    }

    @Test
    public void aServiceWhoseKeyIsAbsentIsSkipped() {
        for (String key : new String[]{"kochava_app_guid", "tapdb_appid", "Tapjoy_SDK_KEY", "HS_App_Id", "Singular_SDK_SECRET",
                "TIKTOK_APP_ID", "DataTower_AppID", "TD_SERVER_URL", "NaverGame_ClientSecret"}) {
            metaData.remove(key);
        }
        metaData.putString("Applovin_Enable", "false");
        server.settings.remove("productConfig.evtTool.afConfig.devKey");
        server.settings.remove("productConfig.evtTool.aihelpConfig.appkey");
        init();
        for (String sdk : new String[]{"Kochava", "TapDB", "Tapjoy", "Helpshift", "Singular", "TikTok", "DataTower", "ThinkingData",
                "NaverGame", "AppLovin", "AppsFlyer", "AIHelp"}) {
            // The sdk name is the assertion message, so a failure names the service that still
            // recorded something.
            assertEquals(sdk, Collections.emptyList(), Recorder.calls(sdk));
        }
        // AdMob and TalkingData keep their keys and still record one call each, which shows init
        // itself ran.
        assertEquals(1, Recorder.calls("AdMob").size());
        assertEquals(1, Recorder.calls("TalkingData").size());
    }

    @Test
    public void registerLoginPurchaseAndLogoutReachTheTrackersAndHelpshift() {
        init();
        // Clearing after init leaves only what the guest login caused.
        Recorder.clear();
        GuestLogin.login();
        // Expected strings are built from the uid the server gave this guest and from "Guest" +
        // uid, since neither is fixed in the test.
        String uid = GsDataManager.INSTANCE.getUserData().getUid();
        String name = "Guest" + uid;
        // A first login counts as a registration. Kochava gets one Registration Complete event and
        // then two identity links. TikTok gets REGISTRATION before LOGIN, and identify ends with
        // two empty arguments.
        assertEquals("[send(Registration Complete, {name=register_success, uid=" + uid + ", userName=" + name + "}), "
                        + "registerIdentityLink(User ID, " + uid + "), registerIdentityLink(Login, " + name + ")]",
                Recorder.calls("Kochava").toString());
        assertEquals("[trackTTEvent(REGISTRATION), trackTTEvent(LOGIN), identify(" + uid + ", " + name + ", , )]",
                Recorder.calls("TikTok").toString());
        assertEquals("[setUser(" + uid + "), setName(" + name + ")]", Recorder.calls("TapDB").toString());
        assertEquals("[login({userName=" + name + ", userId=" + uid + "})]", Recorder.calls("Helpshift").toString());

        Recorder.clear();
        // Each tracker takes different fields from one report. TapDB's onCharge gets 499, which is
        // 4.99 × 100. DataTower keeps 4.99, and its extras map comes through empty even though
        // sandbox=true was passed.
        Analytics.reportPayment(4.99, "game-order-1", "qk-order-1", "gem_pack", "Gems", "USD", null, Map.of("sandbox", true));
        assertEquals("[send(Purchase, {price=4.99, name=Gems, currency=USD})]", Recorder.calls("Kochava").toString());
        assertTrue(Recorder.calls("SolarEngine").get(0).startsWith("trackPurchase("));
        assertTrue(Recorder.calls("SolarEngine").get(0).contains("qk-order-1"));
        assertEquals("[reportPurchaseSuccess(game-order-1, gem_pack, 4.99, USD, {})]", Recorder.calls("DataTower").toString());
        assertEquals("[onCharge(game-order-1, gem_pack, 499, USD, GooglePlay)]", Recorder.calls("TapDB").toString());

        Recorder.clear();
        // The token is read before logout so the same account can log in again by token
        // afterwards.
        String token = LastLoginManager.INSTANCE.getLastLoginInfo().getLastAuthToken();
        QuickGameManager.getInstance().logout(gameActivity);
        assertEquals("[logout()]", Recorder.calls("Helpshift").toString());
        assertEquals("[logout()]", Recorder.calls("TikTok").toString());

        // the same account logging in again is no new registration
        Recorder.clear();
        // A one-element array lets the anonymous callback set a flag that await can poll from the
        // test.
        boolean[] done = new boolean[1];
        AccountApi.INSTANCE.loginByToken(token, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // onSuccess calls notifyGameOfLogin so the login-finished path that feeds TikTok
                // and Helpshift runs after the token login.
                notifyGameOfLogin();
                done[0] = true;
            }

            @Override
            public void onFailed(CodedException e) {
                fail(e.getErrorMessage());
            }
        });
        await(() -> done[0]);
        // This time there is no REGISTRATION event, only LOGIN and identify.
        assertEquals("[trackTTEvent(LOGIN), identify(" + uid + ", " + name + ", , )]", Recorder.calls("TikTok").toString());
        assertEquals("[login({userName=" + name + ", userId=" + uid + "})]", Recorder.calls("Helpshift").toString());
    }

    @Test
    public void attributionStartsFromTheServerKeysAndTakesTheGamesAdRevenue() {
        List<String> gameHeard = new ArrayList<>();
        // The conversion listener and the Adjust init callback are registered before init so both
        // land in gameHeard in the order they fire.
        AppsFlyerManager.setConversionListener(new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                gameHeard.add("conversion " + conversionData);
            }

            @Override
            public void onConversionDataFail(String error) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String error) {
            }
        });
        AdjustManager.setInitCallback(() -> gameHeard.add("adjust ready"));
        init();
        // with no DMA choice due (the country is not in the EEA) Adjust starts at init, in production when the server says so
        assertEquals("[adjust ready, conversion {af_status=Organic}]", gameHeard.toString());
        // An unknown mediation network is dropped. After init's three AppsFlyer calls, only the
        // APPLOVIN_MAX report adds one, so it sits at index 3 and the size is 4.
        AppsFlyerManager.logAdRevenue("applovin", "APPLOVIN_MAX", "USD", 0.02, "{\"placement\":\"home\"}");
        AppsFlyerManager.logAdRevenue("applovin", "NOT_A_NETWORK", "USD", 0.02, "");
        // The JSON string of extras arrives parsed into a map, printed as {placement=home}.
        assertEquals("logAdRevenue(applovin APPLOVIN_MAX 0.02 USD, {placement=home})", Recorder.calls("AppsFlyer").get(3));
        assertEquals(4, Recorder.calls("AppsFlyer").size());

        assertEquals("[initSdk(adjust-token, production)]", Recorder.calls("Adjust").toString());
        // The callback is cleared so later tests do not call into this test's list.
        AdjustManager.setInitCallback(null);
    }

    @Test
    public void hidingALoginWayHidesItsButtonAndShowingOneShowsIt() {
        // The server's loginTypes list is set before init so the show flags start from it, with
        // guest asserted shown before any local change.
        server.settings.setProperty("loginTypes", "1,13,6");
        init();
        try {
            assertTrue(InitData.Companion.getShowGuestLogin());
            // Local hide and show calls override what the server set. Guest and Facebook end
            // hidden and Google shown, while email is untouched and stays shown.
            LoginWayManager.hideGuestLogin();
            LoginWayManager.hideFacebookLogin();
            LoginWayManager.showGoogleLogin();
            assertFalse(InitData.Companion.getShowGuestLogin());
            assertFalse(InitData.Companion.getShowFBLogin());
            assertTrue(InitData.Companion.getShowGoogleLogin());
            assertTrue(InitData.Companion.getShowEmailLogin());
        } finally {
            // The overrides are held in UserFlags, and resetting them to null in finally restores
            // the server-driven state even when an assertion fails.
            UserFlags.instance.setFacebookLogin(null);
            UserFlags.instance.setGuestLogin(null);
            UserFlags.instance.setGoogleLogin(null);
        }
    }

    @Test
    public void shareAndEmailIntentsTargetWhatTheCodeNames() throws Exception {
        // Three bytes are enough, because only the Intents' targets, URIs and flags are checked,
        // never the file's content.
        File image = new File(gameActivity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Installing a package with this name in the shadow PackageManager makes the single-image
        // share pick it.
        PackageInfo tiktok = new PackageInfo();
        tiktok.packageName = "com.zhiliaoapp.musically";
        shadowOf(gameActivity.getPackageManager()).installPackage(tiktok);
        QuickGameManager.getInstance().shareImageToTikTok(gameActivity, image.getPath());
        Intent share = shadowOf(gameActivity).getNextStartedActivity();
        assertEquals("com.zhiliaoapp.musically", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Image shares go through qgFileProvider with read permission granted. The video share
        // below uses the .provider authority instead.
        assertEquals("com.torrora.android.sdk.qgFileProvider", stream.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With that package gone, the multi-image share targets the other package name.
        shadowOf(gameActivity.getPackageManager()).deletePackage("com.zhiliaoapp.musically");
        QuickGameManager.getInstance().shareImagesToTikTok(gameActivity, Collections.singletonList(image.getPath()));
        assertEquals("com.ss.android.ugc.trill", shadowOf(gameActivity).getNextStartedActivity().getPackage());

        QuickGameManager.getInstance().shareVideo(gameActivity, image.getPath());
        Intent chooser = shadowOf(gameActivity).getNextStartedActivity();
        // shareVideo starts a chooser, so the share Intent itself is inside EXTRA_INTENT.
        Uri video = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torrora.android.sdk.provider", video.getAuthority());

        QuickGameManager.getInstance().shareToLine(gameActivity, "content://pic", "title", "https://video");
        // The LINE share is also wrapped, so its target component is read from EXTRA_INTENT.
        Intent line = shadowOf(gameActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", line.getComponent().getPackageName());

        // Passing null for the CC array must leave EXTRA_CC off the Intent entirely, not present
        // and empty.
        QuickGameManager.getInstance().sendEmail(gameActivity, new String[]{"help@example.com"}, null, "Hi", "Body");
        Intent mail = shadowOf(gameActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(mail.hasExtra(Intent.EXTRA_CC));
    }

    @Test
    public void reviewFlowReachesItsCallback() {
        boolean[] finished = new boolean[1];
        // The callback sets the flag, and by then two PlayReview calls must be recorded.
        QuickGameManager.getInstance().requestReview(gameActivity, () -> finished[0] = true);
        await(() -> finished[0]);
        assertEquals(2, Recorder.calls("PlayReview").size());
    }

    @Test
    public void playGamesAchievementsLeaderboardsAndEventsReachTheGame() {
        init();
        QuickGameManager manager = QuickGameManager.getInstance();
        manager.showAchievements(gameActivity);
        // The screens open asynchronously. peek waits without taking the Intent, and get then
        // removes it so the next await sees only the leaderboard's Intent.
        await(() -> shadowOf(gameActivity).peekNextStartedActivityForResult() != null);
        // 9003 and 9004 are the request codes the achievements and leaderboard screens are started
        // with.
        assertEquals(9003, shadowOf(gameActivity).getNextStartedActivityForResult().requestCode);
        manager.showLeaderboard(gameActivity, "board-1");
        await(() -> shadowOf(gameActivity).peekNextStartedActivityForResult() != null);
        assertEquals(9004, shadowOf(gameActivity).getNextStartedActivityForResult().requestCode);
        manager.updateAchievement(gameActivity, true, "ach-1", 2);
        manager.submitScore(gameActivity, "board-1", 120);
        // The two increments of 3 and 4 on event-1 must add up to 7 in the loaded EventBuffer.
        manager.incrementEvent(gameActivity, "event-1", 3);
        manager.incrementEvent(gameActivity, "event-1", 4);
        long[] count = new long[1];
        manager.loadEvents(gameActivity, new String[]{"event-1"}, new DataCallBack<EventBuffer>() {
            @Override
            public void onSuccess(EventBuffer events) {
                count[0] = events.get(0).getValue();
            }

            @Override
            public void onFailure(String message) {
                fail(message);
            }
        });
        // count stays 0 until onSuccess writes the event's value.
        await(() -> count[0] != 0);
        assertEquals(7, count[0]);
        // containsAll lets other PlayGames calls appear around these two.
        assertTrue(Recorder.calls("PlayGames").containsAll(Arrays.asList("increment(ach-1, 2)", "submitScore(board-1, 120)")));
    }

    @Override
    protected void init() {
        super.init();
        assertEquals("init true init success", heard.get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a holder with state code 1 and passes it to loginFinishNotifyGame, which is the step
     * a token login needs to reach the trackers in this test.
     */
    private static void notifyGameOfLogin() {
        QGUserHolder holder = new QGUserHolder();
        holder.setStateCode(1);
        SDKImpl.getInstance().loginFinishNotifyGame(holder);
    }

    /**
     * Scans the Robolectric log for the tag and returns true on the first exact message match. It
     * returns false if the tag logged nothing or no message matches.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
