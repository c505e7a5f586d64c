/*
 * Runs SDK start-up and session jobs as a game would, against the local AccountServer or, in one
 * case, a bare HttpServer. It covers what init puts in GsDataManager and InitData, init's failure
 * messages, the CheckActivity update prompt and when it appears, logout, and the heartbeat. Tests
 * change server settings before init, then read what the game heard, which activities the game
 * activity started, and the server's per-user records.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torrora.android.sdk.GuestLogin.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.account.verify.GsDataManager;
import com.account.verify.LastLoginManager;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.firebase.NotificationRequestActivity;
import com.torrora.android.sdk.http.bean.InitData;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Accounts;

/** The start jobs (init, logout, heartbeat, update prompt) as a game runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SDKImplTest extends GameRun {
    @Test
    public void initFillsInitDataAndAgreementLinksFromTheServer() {
        // loginTypes 1,13,8 becomes the init data's login type list; with this list the Google
        // login is shown and the Facebook one is not.
        server.settings.setProperty("loginTypes", "1,13,8");
        init();
        assertEquals("init true init success", heard.get(0));
        assertTrue(GsDataManager.INSTANCE.isReady());
        assertEquals(Arrays.asList("1", "13", "8"), GsDataManager.INSTANCE.getInitData().getLoginTypes());
        assertTrue(InitData.Companion.getShowGoogleLogin());
        assertFalse(InitData.Companion.getShowFBLogin());
        // The agreement links come back under the test server's own URL.
        assertEquals(serverUrl + "/page/privacy", GsDataManager.INSTANCE.getAgreement().getPrivacy());
        assertEquals(serverUrl + "/page/agreement", GsDataManager.INSTANCE.getAgreement().getAgreement());
        // no update prompt: only the notification permission, asked once where Firebase Messaging is present
        assertEquals(NotificationRequestActivity.class.getName(), shadowOf(gameActivity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(gameActivity).getNextStartedActivity());
    }

    @Test
    public void initReportsFailureWhenTheServerIsDown() {
        // With the server stopped the connection fails, so init reports the SDK's network message
        // and the data manager never becomes ready.
        server.stop();
        init();
        assertEquals("init false connection failed, please check network.", heard.get(0));
        assertFalse(GsDataManager.INSTANCE.isReady());
    }

    @Test
    public void initReportsTheHttpErrorOfAnAnswerWithoutABody() throws Exception {
        // Answers every path with status 503 and no body (length -1); init's message is "http 503
        // " with nothing after the code.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        bare.start();
        // Repointing QG_ServerUrl before init is enough to send the SDK to this server instead.
        metaData.putString("QG_ServerUrl", "http://127.0.0.1:" + bare.getAddress().getPort());
        init();
        bare.stop(0);
        assertEquals("init false http 503 ", heard.get(0));
    }

    @Test
    public void forcedUpdateShowsTheUpdatePromptThatBackCannotClose() {
        server.settings.setProperty("versionName", "9.9.9");
        // forceUpdate marks the update as required, which is why back leaves the prompt open.
        server.settings.setProperty("forceUpdate", "true");
        init();
        Intent prompt = shadowOf(gameActivity).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), prompt.getComponent().getClassName());
        CheckActivity screen = Robolectric.buildActivity(CheckActivity.class, prompt).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_new)).getText().toString().endsWith("9.9.9"));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theUpdatePromptShowsOnlyWhenTheServersVersionIsHigher() {
        // The app's version is 4.2.0. Versions compare part by part as numbers, so 4.1.9 and 4.2
        // are not higher, but 4.10.0 is, since 10 exceeds 2.
        shadowOf(gameActivity.getPackageManager()).getInternalMutablePackageInfo(gameActivity.getPackageName()).versionName = "4.2.0";
        for (String version : new String[]{"4.1.9", "4.2", "4.10.0"}) {
            server.settings.setProperty("versionName", version);
            heard.clear();
            init();
            List<String> started = new ArrayList<>();
            // Draining every started activity keeps one round's prompt out of the next round's
            // check.
            for (Intent next; (next = shadowOf(gameActivity).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
            // The version is the assertion message, so a failure names the version that went
            // wrong.
            assertEquals(version, version.equals("4.10.0"), started.contains(CheckActivity.class.getName()));
        }
    }

    @Test
    public void logoutTellsTheGameAndClosesOpenSdkScreens() {
        loginAsGuest();
        // An SDK screen left open; logout must finish it as well as clear the login and the saved
        // auth token.
        CheckActivity screen = Robolectric.buildActivity(CheckActivity.class).setup().get();
        QuickGameManager.getInstance().logout(gameActivity);
        assertTrue(screen.isFinishing());
        assertEquals("logout", heard.get(heard.size() - 1));
        assertFalse(GsDataManager.INSTANCE.isLoggedIn());
        assertEquals("", LastLoginManager.INSTANCE.getLastLoginInfo().getLastAuthToken());
    }

    @Test
    public void heartbeatReachesTheServerWhileLoggedInAndStopsAtLogout() {
        loginAsGuest();
        Accounts.User user = server.accounts.userOfToken(GsDataManager.INSTANCE.getAuthToken());
        // Advancing the looper clock 61 seconds brings the first heartbeat and 60 more the second;
        // the server counts them per user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> user.heartbeats == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> user.heartbeats == 2);
        QuickGameManager.getInstance().logout(gameActivity);
        // Three more minutes with the count still at two shows logout ended the heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        await(() -> true);
        assertEquals(2, user.heartbeats);
    }

    /** Logs in as a guest the way the login host does: the presenter, then the game is told. */
    private String loginAsGuest() {
        init();
        String uid = GuestLogin.login();
        // The base callback's login line must be the last thing heard, with state code 1 and the
        // new uid.
        assertEquals("login 1 " + uid, heard.get(heard.size() - 1));
        return uid;
    }
}
