/*
 * Drives the SDK's third-party sign-in flows under Robolectric, against the server and the
 * sign-ins that SignIns answers. Each test first sets the server's login types, then calls init
 * and opens the login page with openLogin or a provider screen with loginWith. It clicks a
 * provider button, and answer sends back the result that the started screen would return. Outcomes
 * are read from the heard list of callback messages, the user in GsDataManager and SignIns' record
 * of signed-in providers. started empties gameActivity's started list after each read, and idle
 * drains the main looper so posted work runs before each assertion.
 */
package com.torrora.android.sdk.thirdlogin;

import static com.torrora.android.sdk.GuestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.account.verify.AgreementPrefs;
import com.account.verify.ConfigHolder;
import com.account.verify.GsDataManager;
import com.account.verify.LoginFragment;
import com.account.verify.LoginFragmentV2;
import com.account.verify.QuickGameCallbacks;
import com.account.verify.UserFlags;
import com.torrora.android.sdk.GameRun;
import com.torrora.android.sdk.LoginWayManager;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.innerbean.BindInfoKt;
import com.torrora.android.sdk.listener.CheckThirdLoginListener;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.switchaccount.SwitchAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.SignIns;

/** Third-party sign-in as a new user tries it against the stand-in server and the sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends GameRun {
    @Before
    public void everyProviderOnTheLoginPage() {
        // Clears queued accounts and signed-in state, so that nothing queued by an earlier test
        // answers a click in this one.
        SignIns.reset();
        // The server offers every provider row; a test that wants fewer sets its own list before
        // calling init, which reads this setting.
        server.settings.setProperty("loginTypes", "1,13,6,8,9,10,11,14,16,17,21,24,27,31,32,33");
        // Marks the agreement as accepted, so the flows run with it already agreed.
        AgreementPrefs.setAgreed(gameActivity, true);
        // The login view stays enabled, and the first login page (LoginFragment) is used unless a
        // test sets useLoginV2 before init.
        SDKImpl.getInstance().getConfig().noLoginView = false;
        ConfigHolder.getInstance().useLoginV2 = false;
    }

    @Test
    public void eachProviderButtonOfTheLoginPageSignsANewUserInForItsOpenType() throws Exception {
        init();
        // button, provider, open type, account id, token, secret; the server keys "null"-uid providers on the token
        Object[][] providers = {
                {R.id.ll_google_login, SignIns.GOOGLE, "8", "g-1", "g-token", null},
                {R.id.bottom_login_facebook, SignIns.FACEBOOK, "6", "f-1", "f-token", null},
                {R.id.bottom_login_line, SignIns.LINE, "11", "l-1", "l-token", null},
                {R.id.bottom_login_x, SignIns.TWITTER, "10", "1001", "x-token", "x-secret"},
                {R.id.bottom_login_naver, SignIns.NAVER, "9", "n-1", "n-token", null},
                {R.id.bottom_login_vk, SignIns.VK, "14", "2002", "vk-token", null},
                {R.id.bottom_login_tiktok, SignIns.TIKTOK, "27", "t-1", "tt-code", null},
                {R.id.bottom_login_epic, SignIns.EPIC, "33", "e-1", "epic-token", null},
                {R.id.bottom_login_telegram, null, "32", "777", null, null},
                {R.id.bottom_login_apple, SignIns.APPLE, "16", "a-1", "apple-code", null},
                {R.id.bottom_login_kakao, SignIns.KAKAO, "31", "k-1", "k-token", null},
                {R.id.bottom_login_playgame, SignIns.PLAY_GAMES, "17", "p-1", "p-token", null},
                {R.id.bottom_login_taptap, SignIns.TAPTAP, "21", "tt-1", "tap-token", "mac-key"},
                {R.id.bottom_login_qoo, SignIns.QOOAPP, "24", "q-1", "q-token", null},
        };
        // Collects the uid of each new user so the end of the test can check that no two providers
        // gave the same user.
        List<String> uids = new ArrayList<>();
        for (Object[] p : providers) {
            String provider = (String) p[1];
            String type = (String) p[2];
            // The Telegram row has no provider, so nothing is queued; its account comes from the
            // page answer in telegramPageAnswers, whose userId "777" matches this row's account
            // id.
            if (provider != null) {
                SignIns.queueAccount(provider, (String) p[3], "Ann", (String) p[4], (String) p[5]);
            }
            // The size is taken before the click so the wait below ends after exactly one new
            // callback message.
            int before = heard.size();
            HWLoginActivity login = openLogin();
            // The row's open type is the assertion message, so a failure names the provider whose
            // button is missing.
            assertTrue(type, login.findViewById((int) p[0]).isShown());
            login.findViewById((int) p[0]).performClick();
            idle();
            // The answer is fed only when the click started a screen for a result; a provider that
            // signs in without one goes straight to the wait.
            if (shadowOf(login).peekNextStartedActivityForResult() != null) {
                answer(login);
            }
            await(() -> heard.size() == before + 1);
            UserData user = GsDataManager.INSTANCE.getUserData();
            // The new message must be a successful login ("login 1 ") for the user now held by
            // GsDataManager.
            assertEquals(type, "login 1 " + user.getUid(), heard.get(before));
            assertEquals(type, user.getOpenType());
            // Chooses the id that the bind info must hold: the account id when the row has no
            // token or its type is one of 8, 6, 11, 10, 14, 33, 17, 24, and otherwise the token.
            // For example, Google "8" expects "g-1", Naver "9" expects "n-token", and Telegram,
            // with a null token, expects "777".
            String bound = p[4] == null || type.matches("8|6|11|10|14|33|17|24") ? (String) p[3] : (String) p[4];
            // The bind info is turned into a map keyed by open type, so the entry for this row's
            // type is the one that is checked.
            assertEquals(type, bound, BindInfoKt.toMap(user.getBindInfo()).get(type).getBuid());
            uids.add(user.getUid());
            // Logs out so the next row starts from the login page as a new user.
            QuickGameManager.getInstance().logout(gameActivity);
            // Logout ends the session of the providers the SDK signs out.
            if (type.matches("8|6|11|10|9")) {
                // Only for these types does SignIns have to show no signed-in account after
                // logout.
                assertNull(type, SignIns.signedIn(provider));
            }
        }
        // Every row must have produced a different uid, so the count of distinct uids equals the
        // number of rows.
        assertEquals(providers.length, uids.stream().distinct().count());
        // The same Google account again is the same user.
        SignIns.queueAccount(SignIns.GOOGLE, "g-1", "Ann", "g-token2");
        HWLoginActivity again = openLogin();
        again.findViewById(R.id.ll_google_login).performClick();
        answer(again);
        await(() -> GsDataManager.INSTANCE.isLoggedIn());
        // The first row is Google, so the uid must be the one saved first in uids.
        assertEquals(uids.get(0), GsDataManager.INSTANCE.getUserData().getUid());
    }

    @Test
    public void googleShowsOnceWhenTheServerOffersItAndTheGameDoesNotHideItAndTheGuestRowIsWhole() {
        // Type 8 is left out, so the server offers no Google row.
        server.settings.setProperty("loginTypes", "13,1,6");
        init();
        HWLoginActivity login = openLogin();
        // Neither of the two Google buttons may show when the server leaves type 8 out.
        assertEquals(0, googleButtonsShown(login));
        ViewGroup row = login.findViewById(R.id.ll_guest_and_fb);
        assertTrue(row.isShown());
        // Each child of the guest row must end within the row's height, so no button is cut off at
        // the bottom.
        for (int i = 0; i < row.getChildCount(); i++) {
            assertTrue(row.getChildAt(i).getBottom() <= row.getHeight());
        }
        // Type 8 is offered now; heard is cleared before the second init, so index 0 is init's
        // message and index 1 is the login.
        server.settings.setProperty("loginTypes", "13,8,6");
        heard.clear();
        init();
        login = openLogin();
        // Exactly one of the two Google buttons shows, never both.
        assertEquals(1, googleButtonsShown(login));
        SignIns.queueAccount(SignIns.GOOGLE, "g-3", "Gus", "g-token");
        login.findViewById(R.id.ll_google_login).performClick();
        answer(login);
        await(() -> heard.size() == 2);
        assertEquals("login 1 " + GsDataManager.INSTANCE.getUserData().getUid(), heard.get(1));
        QuickGameManager.getInstance().logout(gameActivity);
        // The game's hide call must remove the Google button even though the server still offers
        // type 8.
        LoginWayManager.hideGoogleLogin();
        assertEquals(0, googleButtonsShown(openLogin()));
        // Resets the Google flag that hideGoogleLogin changed, so later tests see Google again.
        UserFlags.instance.setGoogleLogin(null);
    }

    /**
     * Adds up both places a Google button can appear (the bottom icon and the large row); 0 means
     * hidden, 1 shown once, and 2 would mean shown twice.
     */
    private static int googleButtonsShown(HWLoginActivity login) {
        return (login.findViewById(R.id.bottom_login_google).isShown() ? 1 : 0) + (login.findViewById(R.id.ll_google_login).isShown() ? 1 : 0);
    }

    @Test
    public void aCancelledOrFailedSignInLeavesTheLoginPageUsable() {
        init();
        HWLoginActivity login = openLogin();
        // A cancelled Google sign-in and then a Facebook error with code 1 must both leave the
        // page as it was.
        SignIns.queueCancel(SignIns.GOOGLE);
        login.findViewById(R.id.ll_google_login).performClick();
        answer(login);
        SignIns.queueError(SignIns.FACEBOOK, 1, "facebook is down");
        login.findViewById(R.id.bottom_login_facebook).performClick();
        answer(login);
        // After both failures the page is still open, no waiting dialog is left, the first login
        // fragment is still shown and only init's message was heard.
        assertFalse(login.isFinishing());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("GSWaitingDialog"));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.qg_main_content) instanceof LoginFragment);
        assertEquals(Arrays.asList("init true init success"), heard);
        // A later success from the same page proves it still works: the second message is the
        // login.
        SignIns.queueAccount(SignIns.GOOGLE, "g-2", "Bo", "g-token");
        login.findViewById(R.id.ll_google_login).performClick();
        answer(login);
        await(() -> heard.size() == 2);
        assertEquals("login 1 " + GsDataManager.INSTANCE.getUserData().getUid(), heard.get(1));
    }

    @Test
    public void theSecondLoginPageSignsInAndTheCountdownsSwitchButtonSignsTheProviderOut() {
        // Switches to the second login page, which init reads.
        ConfigHolder.getInstance().useLoginV2 = true;
        init();
        SignIns.queueAccount(SignIns.TWITTER, "1001", "Xan", "x-token", "x-secret");
        HWLoginActivity login = openLogin();
        // On this page Twitter has its own row id, and a successful sign-in sets the open type to
        // "10".
        login.findViewById(R.id.ll_twitter).performClick();
        answer(login);
        await(() -> heard.size() == 2);
        assertEquals("10", GsDataManager.INSTANCE.getUserData().getOpenType());
        // The game starts again: the countdown of the saved session; the player switches account.
        GsDataManager.INSTANCE.clear();
        HWLoginActivity again = openLogin();
        ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("autoLogin")).getView()
                .findViewById(R.id.qg_btn_login_cancel_auto).performClick();
        // Runs the work the cancel button posted before the checks.
        idle();
        // Pressing the countdown's switch button must sign Twitter out.
        assertNull(SignIns.signedIn(SignIns.TWITTER));
        // It must also leave the second login page showing.
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.qg_main_content) instanceof LoginFragmentV2);
        // Still 2, so cancelling the countdown logs nobody in.
        assertEquals(2, heard.size());
    }

    @Test
    public void switchScreenSignsOutTheCurrentProviderAndSwitchesToAnotherAccount() {
        // Each account switch is recorded as a string; the assertion below shows the format "to
        // <uid> <openType>".
        List<String> switches = new ArrayList<>();
        QuickGameManager.getInstance().setSwitchAccountListener(switchListener(switches));
        init();
        SignIns.queueAccount(SignIns.GOOGLE, "g-1", "Ann", "g-token");
        HWLoginActivity login = openLogin();
        login.findViewById(R.id.ll_google_login).performClick();
        answer(login);
        await(() -> heard.size() == 2);
        String google = GsDataManager.INSTANCE.getUserData().getUid();
        // The switch screen is started from the game activity, then built from that intent so that
        // it runs.
        SwitchAccountActivity.start(gameActivity);
        SwitchAccountActivity screen = Robolectric.buildActivity(SwitchAccountActivity.class, started()).setup().get();
        idle();
        // each provider button shows its word on a colour of its own
        ViewGroup buttons = screen.findViewById(R.id.layout_login_ib);
        // Gathers each button's default tint colour; a set holds each colour once.
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            ImageButton button = (ImageButton) buttons.getChildAt(i);
            assertNotNull(button.getContentDescription().toString(), button.getDrawable());
            colours.add(button.getBackgroundTintList().getDefaultColor());
        }
        // As many colours as buttons, so no two provider buttons share a colour.
        assertEquals(buttons.getChildCount(), colours.size());
        // Opening the switch screen must already have signed Google out.
        assertNull(SignIns.signedIn(SignIns.GOOGLE));
        // A cancelled sign-in on the switch screen leaves no waiting dialog and reports no switch.
        SignIns.queueCancel(SignIns.GOOGLE);
        screen.findViewById(R.id.ib_google).performClick();
        answer(screen);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("GSWaitingDialog"));
        assertTrue(switches.isEmpty());
        // VK with a new account: the switch listener gets exactly one entry with the new uid and
        // type "14", the uid differs from the Google user, and the screen closes.
        SignIns.queueAccount(SignIns.VK, "3003", "Vic", "vk-token");
        screen.findViewById(R.id.ib_vk).performClick();
        answer(screen);
        await(() -> switches.size() == 1);
        String vk = GsDataManager.INSTANCE.getUserData().getUid();
        assertEquals(Arrays.asList("to " + vk + " 14"), switches);
        assertFalse(vk.equals(google));
        assertTrue(screen.isFinishing());
        // Removes the listener so later tests do not add to this list.
        QuickGameManager.getInstance().setSwitchAccountListener(null);
    }

    @Test
    public void providerScreensSignInOrLogInAgainByTheSavedTokenAndReturnToTheLoginPageOnCancel() {
        init();
        SignIns.queueAccount(SignIns.LINE, "l-1", "Lee", "l-token");
        // loginWith opens Line's own screen directly, without the login page.
        Activity line = loginWith("11");
        answer(line);
        await(() -> heard.size() == 2);
        assertEquals("11", GsDataManager.INSTANCE.getUserData().getOpenType());
        QuickGameManager.getInstance().logout(gameActivity);
        SignIns.queueAccount(SignIns.TIKTOK, "t-1", "Tia", "tt-code");
        answer(loginWith("27"));
        // 4 because the logout after Line added a message of its own, so the TikTok login is at
        // index 3.
        await(() -> heard.size() == 4);
        String tiktok = GsDataManager.INSTANCE.getUserData().getUid();
        assertEquals("login 1 " + tiktok, heard.get(3));
        // The game starts again: the saved session logs in without the provider's sign-in.
        GsDataManager.INSTANCE.clear();
        loginWith("16");
        await(() -> heard.size() == 5);
        assertEquals("login 1 " + tiktok, heard.get(4));
        QuickGameManager.getInstance().logout(gameActivity);
        // After the logout (index 5), a cancelled Google sign-in adds no message; its screen sends
        // the player to the login page and closes.
        SignIns.queueCancel(SignIns.GOOGLE);
        Activity google = loginWith("8");
        answer(google);
        Intent next = shadowOf(google).getNextStartedActivity();
        assertEquals(HWLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(google.isFinishing());
        // With the login view disabled, a cancelled Apple sign-in cannot fall back to the page, so
        // it is reported as a failed login, "login 2 null", at index 6.
        SDKImpl.getInstance().getConfig().noLoginView = true;
        SignIns.queueCancel(SignIns.APPLE);
        loginWith("16");
        await(() -> heard.size() == 7);
        assertEquals("login 2 null", heard.get(6));
    }

    @Test
    public void boundAccountCheckTellsTheSameOrAnotherAccount() {
        init();
        SignIns.queueAccount(SignIns.FACEBOOK, "f-1", "Fay", "f-token");
        HWLoginActivity login = openLogin();
        login.findViewById(R.id.bottom_login_facebook).performClick();
        answer(login);
        await(() -> heard.size() == 2);
        List<String> answers = new ArrayList<>();
        CheckThirdLoginListener listener = new CheckThirdLoginListener() {
            @Override
            public void onError(String message) {
                answers.add("error " + message);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onSameAccount() {
                answers.add("same");
            }

            @Override
            public void onAnotherAccount() {
                answers.add("another");
            }
        };
        // The three queued answers are used in order by the three checks below: the signed-in
        // account id, another id, then a cancel.
        SignIns.queueAccount(SignIns.FACEBOOK, "f-1", "Fay", "f-token2");
        SignIns.queueAccount(SignIns.FACEBOOK, "f-9", "Max", "f-token9");
        SignIns.queueCancel(SignIns.FACEBOOK);
        for (int i = 0; i < 3; i++) {
            // Each check starts the check activity from the game activity; it is built from that
            // intent, answered, and must close.
            QuickGameManager.getInstance().checkThirdLoginBind(gameActivity, "6", listener);
            Activity check = Robolectric.buildActivity(com.torrora.android.sdk.activity.CheckThirdLoginBindActivity.class, started()).setup().get();
            answer(check);
            assertTrue(check.isFinishing());
        }
        // The listener is told same, another and cancel, in the order the answers were queued.
        assertEquals(Arrays.asList("same", "another", "cancel"), answers);
        // Clears the listener kept by QuickGameCallbacks so later tests do not call into this
        // list.
        QuickGameCallbacks.INSTANCE.setThirdLoginListener(null);
    }

    @Test
    public void isBoundCheckAsksTheServerForTheSignedInAccount() {
        init();
        SignIns.queueAccount(SignIns.KAKAO, "k-1", "Kim", "k-token");
        HWLoginActivity login = openLogin();
        // Kakao signs in without starting a screen for a result, so there is no answer call, only
        // the wait.
        login.findViewById(R.id.bottom_login_kakao).performClick();
        await(() -> heard.size() == 2);
        QuickGameManager.getInstance().logout(gameActivity);
        List<String> answers = new ArrayList<>();
        // k-1 is the account bound by the login above, k-2 is not, and the cancel is last; the
        // replies are "1 bound", "0 not bound" and "-1 user cancel".
        SignIns.queueAccount(SignIns.KAKAO, "k-1", "Kim", "k-token");
        SignIns.queueAccount(SignIns.KAKAO, "k-2", "Kai", "k-token2");
        SignIns.queueCancel(SignIns.KAKAO);
        for (int i = 0; i < 3; i++) {
            QuickGameManager.getInstance().checkThirdBind(gameActivity, "31", (code, msg) -> answers.add(code + " " + msg));
            Activity check = Robolectric.buildActivity(com.torrora.android.sdk.user.activity.CheckThirdBindHelpActivity.class, started()).setup().get();
            // The check answers after a server call, so the test waits for the activity to close
            // rather than checking at once.
            await(check::isFinishing);
        }
        assertEquals(Arrays.asList("1 bound", "0 not bound", "-1 user cancel"), answers);
        // Clears the bind listener kept by QuickGameCallbacks.
        QuickGameCallbacks.INSTANCE.setThirdBindListener(null);
    }

    private HWLoginActivity openLogin() {
        // login only starts HWLoginActivity; the test builds it from the started intent and drains
        // the looper so its fragment is in place.
        QuickGameManager.getInstance().login(gameActivity);
        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class, started()).setup().get();
        idle();
        return login;
    }

    private Activity loginWith(String openType) {
        // The screen depends on the open type, so its class is read from the started intent and
        // built by reflection; an unknown class fails the test.
        QuickGameManager.getInstance().loginWith(gameActivity, openType);
        Intent intent = started();
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers what the screen started for a result as the provider would: the stand-in sign-in
     * screen answers from SignIns; an SDK screen (VK, TikTok, Epic) runs, signing in through its
     * stand-in; the Telegram screen gets its page's answer. The result goes back to the screen.
     */
    private void answer(Activity from) {
        idle();
        // Takes the pending start-for-result and empties the list, so a nested answer call reads
        // only the starts made after it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(from).clearNextStartedActivities();
        Intent intent = started.intent;
        int resultCode;
        Intent data;
        // The sign-in activity is not run: SignIns.answer builds its result from what was queued
        // for that provider.
        if (intent.getComponent().getClassName().equals("standin.SignInActivity")) {
            Instrumentation.ActivityResult result = SignIns.answer(intent);
            resultCode = result.getResultCode();
            data = result.getResultData();
        } else {
            Activity screen;
            try {
                // Any other screen is built from the intent and run; it either loads the Telegram
                // page or starts a sign-in of its own, which is answered recursively.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle();
            if (screen instanceof TGLoginActivity) {
                telegramPageAnswers((TGLoginActivity) screen);
            } else if (shadowOf(screen).peekNextStartedActivityForResult() != null) {
                answer(screen);
            }
            // The screen must have closed after setting its result, and that code and intent are
            // what is sent back.
            assertTrue(screen.isFinishing());
            resultCode = shadowOf(screen).getResultCode();
            data = shadowOf(screen).getResultIntent();
        }
        // Delivers the result to the screen that asked for it, as the system would after the
        // started screen closed.
        shadowOf(from).receiveResult(intent, resultCode, data);
        idle();
    }

    /** The server's Telegram page, once Telegram returned to it, hands the user to the app's bridge. */
    private void telegramPageAnswers(TGLoginActivity screen) {
        WebView web = screen.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadedUrl();
        // The web view must have loaded the server's Telegram callback page with the bot name and
        // product code.
        assertEquals(serverUrl + "/callback/telegramLogin?botname=standin_game_bot&productCode=demo", page);
        // Reads the page over HTTP and checks that it calls the app's JObject bridge.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("JObject.callAndroidFunction"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Signals that the page has restarted with a tgAuthResult fragment, then calls the bridge
        // with a telegramOauth action for user 777, the account id the Telegram row expects.
        shadowOf(web).getWebViewClient().onPageStarted(web, page + "#tgAuthResult=e30", null);
        ((TGLoginActivity.JsBridge) shadowOf(web).getJavascriptInterface("JObject"))
                .callAndroidFunction("{\"action\":\"telegramOauth\",\"params\":{\"userId\":\"777\",\"firstName\":\"Tom\"}}");
    }

    /** The activity started last (the started lists are the whole app's: read, then emptied). */
    private Intent started() {
        // Fails when nothing was started; clearing afterwards makes the next call see only later
        // starts.
        Intent intent = shadowOf(gameActivity).getNextStartedActivity();
        assertNotNull(intent);
        shadowOf(gameActivity).clearNextStartedActivities();
        return intent;
    }

    private static void idle() {
        // Runs every task queued on the main looper so posted UI work has finished before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
