/*
 * Base for Robolectric tests that drive the SDK the way a game does. Before each test it starts an
 * AccountServer on a free port, points the SDK's QG_ServerUrl manifest setting at it, builds a
 * plain game activity and resets the GsDataManager singleton. After each test it logs out and
 * stops the server. What the SDK tells the game is written as short strings into heard, so tests
 * assert on the order and wording of those messages. init blocks until the first callback arrives,
 * and the helpers read back codes the server sent, compare colour contrast and fill text fields.
 */
package com.torrora.android.sdk;

import static com.torrora.android.sdk.GuestLogin.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.account.verify.GsDataManager;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.listener.SwitchAccountListener;
import com.torrora.android.sdk.model.QGUserHolder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AccountServer;

/** A game's run of the SDK: the stand-in server at QG_ServerUrl, the game's activity, and what the SDK told the game. */
public abstract class GameRun {
    /**
     * Shared by this callback and by subclass callbacks; tests wait on its size and compare its
     * entries word by word, so the string formats below are part of what tests assert.
     */
    protected final List<String> heard = new ArrayList<>();
    protected final QuickGameManager.SDKCallback game = new QuickGameManager.SDKCallback() {
        @Override
        public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
            // Written as "login <stateCode> <uid>", with the word null when no user data came,
            // e.g. "login 1 42" for a guest whose uid is 42.
            heard.add("login " + holder.getStateCode() + " " + (userData == null ? null : userData.getUid()));
        }

        @Override
        public void onLogout() {
            heard.add("logout");
        }

        @Override
        public void onInitFinished(boolean success, String msg) {
            // The message is appended as given, e.g. "init true init success" or "init false http
            // 503 ".
            heard.add("init " + success + " " + msg);
        }

        @Override
        public void onGooglePlaySub(String skuId, String subProductId, boolean subSuccess, boolean autoPay) {
        }
    };
    protected AccountServer server;
    protected String serverUrl;
    protected Activity gameActivity;
    /** The manifest meta-data (the SDK's settings) of this run. */
    protected android.os.Bundle metaData;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port; the value start returns is appended to serverUrl as the
        // port.
        server = new AccountServer(0);
        serverUrl = "http://127.0.0.1:" + server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info exposes the app's manifest meta-data, so the SDK
        // reads QG_ServerUrl from here as it would from a real manifest; tests may put further
        // settings in before calling init.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("QG_ServerUrl", serverUrl);
        gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // GsDataManager is a singleton that outlives each test, so its data, init data, agreement
        // and ready flag are reset here; otherwise one test's login or init would carry into the
        // next.
        GsDataManager.INSTANCE.clear();
        GsDataManager.INSTANCE.setInitData(new InitData());
        GsDataManager.INSTANCE.setAgreement(null);
        GsDataManager.INSTANCE.setReady(false);
    }

    @After
    public void stopServer() {
        // Logging out before stopping the server ends whatever the test left logged in, such as
        // the heartbeat, so it does not run on into the next test.
        SDKImpl.getInstance().logout(gameActivity);
        server.stop();
    }

    /** A switch-account listener that writes what it hears into switches ("to uid openType", "cancelled", "failed code"). */
    protected static SwitchAccountListener switchListener(List<String> switches) {
        return new SwitchAccountListener() {
            @Override
            public void onSwitchSuccess(QGUserData userData) {
                switches.add("to " + userData.getUid() + " " + userData.getOpenType());
            }

            @Override
            public void onSwitchCancelled() {
                switches.add("cancelled");
            }

            @Override
            public void onSwitchFailure(int code, String msg) {
                switches.add("failed " + code);
            }
        };
    }

    protected void init() {
        QuickGameManager.getInstance().init(gameActivity, "demo", game);
        // Runs the main looper until the game has heard anything; await fails the test after about
        // ten seconds.
        await(() -> !heard.isEmpty());
    }

    /** The last code the server's outbox holds for the email and send type (null when none). */
    protected String sentCode(String email, int type) throws Exception {
        String code = null;
        for (String line : java.nio.file.Files.readAllLines(server.accounts.outbox)) {
            code = line.startsWith("to=" + email + " sendType=" + type + " ") ? line.substring(line.lastIndexOf('=') + 1) : code;
        }
        return code;
    }

    /** The contrast ratio of two colours, from 1 (the same) to 21 (black on white); text wants 4.5. */
    protected static double contrast(int a, int b) {
        // Color.luminance runs from 0 for black to 1 for white; adding 0.05 to each and dividing
        // the larger by the smaller gives 1.05 / 0.05 = 21 for black on white and 1 for equal
        // colours.
        double la = android.graphics.Color.luminance(a) + 0.05, lb = android.graphics.Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    /**
     * The view with that id must be a TextView or a subclass such as EditText, or the cast throws.
     */
    protected static void type(Activity screen, int id, String text) {
        ((android.widget.TextView) screen.findViewById(id)).setText(text);
    }
}
