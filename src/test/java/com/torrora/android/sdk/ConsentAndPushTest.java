/*
 * Checks the consent screens the SDK starts after init, and the notification permission and push
 * token flow. The server is set up for a player in an EEA country, with an attribution app token.
 * Recorder captures the calls made to analytics and attribution libraries as strings and is
 * cleared before each test. Most tests run init a second time to show that a stored choice keeps
 * the prompt from coming back. started scans the game activity's started intents for one screen,
 * and the after hook switches the shared consent flags off again.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torrora.android.sdk.GuestLogin.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.account.verify.AgreementPrefs;
import com.account.verify.DataItem;
import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.activity.DMAOptionActivity;
import com.torrora.android.sdk.activity.DMAOptionUserCenterActivity;
import com.torrora.android.sdk.dma.DMAOptionUI2Activity;
import com.torrora.android.sdk.dma.DMAOptionUI2ConfigActivity;
import com.torrora.android.sdk.dma.OptionListAdapter;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.firebase.HWFirebaseMessagingService;
import com.torrora.android.sdk.firebase.NotificationRequestActivity;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Recorder;

/** The consent prompts after init (D8), the notification permission and the push token (D10). */
@RunWith(RobolectricTestRunner.class)
public class ConsentAndPushTest extends GameRun {
    @Before
    public void eeaPlayerWithAdjust() {
        // Country DE plus the app token make init take the consent path and prepare the
        // attribution start.
        server.settings.setProperty("countryCode", "DE");
        server.settings.setProperty("productConfig.evtTool.adjustConfig.appToken", "adjust-token");
        Recorder.clear();
    }

    @After
    public void gameSwitchesOff() {
        // The consent flags live on the shared config, so they are reset after every test.
        SDKImpl.getInstance().getConfig().isShowDma = false;
        SDKImpl.getInstance().getConfig().isShowComoBanner = false;
    }

    @Test
    public void dmaChoiceIsStoredAndAppliedThenAdjustStartsAndTheNextRunAsksNoMore() {
        SDKImpl.getInstance().getConfig().isShowDma = true;
        init();
        // Until a choice is made, nothing is recorded for the attribution library.
        assertTrue(Recorder.calls("Adjust").isEmpty());
        ActivityController<DMAOptionActivity> dma = Robolectric.buildActivity(DMAOptionActivity.class, started(DMAOptionActivity.class)).setup();
        CheckBox ad = dma.get().findViewById(R.id.cb_option_ad);
        // The ad box starts checked, and the click unchecks it.
        assertTrue(ad.isChecked());
        ad.performClick();
        dma.get().findViewById(R.id.btn_continue).performClick();
        assertTrue(dma.get().isFinishing());
        dma.pause().stop().destroy();
        // Unchecking the ad box gives AD_USER_DATA granted and AD_PERSONALIZATION denied, and the
        // matching pair for the other library; the stored ad_personalization flag is false.
        assertEquals("[setConsent({AD_USER_DATA=GRANTED, AD_PERSONALIZATION=DENIED})]", Recorder.calls("FirebaseAnalytics").toString());
        assertEquals("[setConsentData(dataUsage=true adsPersonalization=false)]", Recorder.calls("AppsFlyer").toString());
        assertEquals("[initSdk(adjust-token, sandbox)]", Recorder.calls("Adjust").toString());
        assertFalse(AgreementPrefs.getBoolean(gameActivity, "SDK_DMA_OPTION", "ad_personalization", true));

        // heard and Recorder are cleared, so the second init is judged alone: no DMA screen
        // starts, but the attribution library starts at once.
        heard.clear();
        Recorder.clear();
        init();
        assertNull(started(DMAOptionActivity.class));
        assertEquals("[initSdk(adjust-token, sandbox)]", Recorder.calls("Adjust").toString());
        // the account centre's privacy row shows the stored choice
        GuestLogin.login();
        QuickGameManager.getInstance().enterUserCenter(gameActivity);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, started(UserCenterActivity.class)).setup().get();
        centre.findViewById(R.id.ll_dma).performClick();
        DMAOptionUserCenterActivity again = Robolectric.buildActivity(DMAOptionUserCenterActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // The privacy row of the centre opens the same choices, loaded from the stored values.
        assertFalse(((CheckBox) again.findViewById(R.id.cb_option_ad)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_option_user_data)).isChecked());
    }

    @Test
    public void firebasePromptLeadsToTheChoicesWhereDisableAllIsConfirmed() {
        // The banner needs both the app flag and the server's product setting.
        SDKImpl.getInstance().getConfig().isShowComoBanner = true;
        server.settings.setProperty("productConfig.comoBanner", "true");
        init();
        DMAOptionUI2Activity prompt = Robolectric.buildActivity(DMAOptionUI2Activity.class, started(DMAOptionUI2Activity.class)).setup().get();
        prompt.findViewById(R.id.btn_2).performClick();
        assertTrue(prompt.isFinishing());
        DMAOptionUI2ConfigActivity choices = Robolectric.buildActivity(DMAOptionUI2ConfigActivity.class,
                shadowOf(prompt).getNextStartedActivity()).setup().get();
        choices.findViewById(R.id.btn_1).performClick();
        ListView list = choices.findViewById(R.id.lv_option);
        // The list has no real window here, so it is measured and laid out by hand, which creates
        // its first row.
        list.measure(0, 0);
        list.layout(0, 0, 500, 500);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_option)).isChecked());
        // Confirming the all-off choice denies analytics storage and stores 0 under firebase.
        choices.findViewById(R.id.btn_3).performClick();
        assertEquals("[setConsent({ANALYTICS_STORAGE=DENIED})]", Recorder.calls("FirebaseAnalytics").toString());
        assertEquals(0, AgreementPrefs.getInt(gameActivity, "SDK_DMA_OPTION", "firebase", -1));

        heard.clear();
        init();
        assertNull(started(DMAOptionUI2Activity.class));
    }

    @Test
    public void aRecycledOptionRowShowsItsNewItemFolded() {
        OptionListAdapter options = new OptionListAdapter(gameActivity, new ArrayList<>(Arrays.asList(
                new DataItem(1, "Measurement", "m", "1. Firebase", false), new DataItem(2, "Ads", "a", "2. AdMob", false))));
        View row = options.getView(0, null, null);
        row.findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_desc2).getVisibility());
        // Passing the row back as convertView reuses it for item 1; the expanded state must not
        // carry over, so the second description is hidden.
        assertEquals(row, options.getView(1, row, null));
        assertEquals(View.GONE, row.findViewById(R.id.tv_desc2).getVisibility());
    }

    @Test
    public void notificationPermissionIsAskedOnceAndPushTokensAndMessagesReachTheGameAndHelpshift() {
        List<String> game = new ArrayList<>();
        QuickGameManager.getInstance().setFirebaseCallback(new HWFirebaseCallback() {
            @Override
            public void onNewToken(String token) {
                game.add("new " + token);
            }

            @Override
            public void onMessageReceived(RemoteMessage message) {
                game.add("message " + message.getData());
            }

            @Override
            public void onGetToken(boolean success, String token) {
                // Only success and whether the token is non-empty are recorded, not the token
                // itself.
                game.add("token " + success + " " + !token.isEmpty());
            }
        });
        init();
        await(() -> !game.isEmpty());
        assertEquals("[token true true]", game.toString());
        ActivityController<NotificationRequestActivity> ask = Robolectric.buildActivity(NotificationRequestActivity.class,
                started(NotificationRequestActivity.class)).setup();
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(ask.get()).getLastRequestedPermission().requestedPermissions[0]);
        // A grant result of 0 is PERMISSION_GRANTED; the screen finishes after the answer.
        ask.get().onRequestPermissionsResult(2403, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        assertTrue(ask.get().isFinishing());
        ask.pause().stop().destroy();
        heard.clear();
        init();
        // The second init does not ask for the permission again.
        assertNull(started(NotificationRequestActivity.class));

        HWFirebaseMessagingService service = Robolectric.buildService(HWFirebaseMessagingService.class).create().get();
        service.onNewToken("push-2");
        Bundle push = new Bundle();
        push.putString("origin", "helpshift");
        service.onMessageReceived(new RemoteMessage(push));
        // The entries from both inits come first, so the service's token and message land at
        // indexes 2 and 3.
        assertEquals("new push-2", game.get(2));
        assertEquals("message {origin=helpshift}", game.get(3));
        assertTrue(Recorder.calls("Helpshift").contains("registerPushToken(push-2)"));
        // A message whose origin is helpshift is also forwarded to that library, as is the new
        // token.
        assertTrue(Recorder.calls("Helpshift").contains("handlePush({origin=helpshift})"));
        QuickGameManager.getInstance().setFirebaseCallback(null);
    }

    /** The screen of that class the SDK started on the game's activity, or null. */
    private Intent started(Class<? extends Activity> screen) {
        // Drains started intents up to the first one of the wanted class, dropping the others, so
        // later calls can't see the skipped ones; null when none matched.
        for (Intent intent = shadowOf(gameActivity).getNextStartedActivity(); intent != null; intent = shadowOf(gameActivity).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }
}
