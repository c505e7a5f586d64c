/*
 * Drives one full run of GameActivity and checks its printed log at each step. It starts an
 * AccountServer on the port of QG_ServerUrl and registers a product with PlayBilling. It then
 * builds each activity the SDK starts from the recorded intent, in turn the agreement screen, the
 * login screen and the account centre, and feeds the Google sign-in result back by hand. waitFor
 * polls the game's log while idling the main looper so posted callbacks can run. The server is
 * stopped in finally, so it stops even when an assertion fails.
 */
package com.torrora.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.account.verify.MetaDataReader;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.AgreementActivity;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountServer;
import standin.PlayBilling;
import standin.SignIns;

/** Runs the example game under Robolectric against the stand-in server at the manifest's QG_ServerUrl. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void runGame() throws Exception {
        // Only the port of QG_ServerUrl is used, and the server is started on it before the game
        // activity exists, so it is already listening when init runs.
        Uri url = Uri.parse(MetaDataReader.getString(RuntimeEnvironment.getApplication(), "QG_ServerUrl"));
        AccountServer server = new AccountServer(url.getPort());
        server.start();
        try {
            // The Play store stand-in sells one product; the game asks its price after init.
            PlayBilling.addProduct("{\"productId\":\"gem\",\"type\":\"inapp\",\"title\":\"Gems\",\"name\":\"Gems\","
                    + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\"}}");
            // setup() takes the activity through create, start and resume, so onCreate calls init
            // here.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // The game prints a price line only inside its successful-init branch, after the
            // product query answers, so this line marks the end of init and the price query.
            waitFor(game, "price gem");
            // The whole log is the failure message, so a failed run shows everything the game
            // printed.
            assertTrue(game.printed(), game.printed().contains("onInitFinished true"));
            // The player agrees to the terms, then signs in with Google (the stand-in's account is queued here).
            SignIns.queueAccount(SignIns.GOOGLE, "g-100", "Player", "google-id-token");
            // The first activity the game started is built as the agreement screen from its
            // recorded intent.
            AgreementActivity terms = Robolectric.buildActivity(AgreementActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            terms.findViewById(R.id.cb_agree_1).performClick();
            terms.findViewById(R.id.cb_agree_2).performClick();
            // Both boxes are ticked before confirm is pressed.
            terms.findViewById(R.id.btn_confirm).performClick();
            HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class, shadowOf(terms).getNextStartedActivity()).setup().get();
            // Drops whatever the login screen started while being set up, so the next
            // started-for-result intent read is the one the Google button starts.
            shadowOf(login).clearNextStartedActivities();
            login.findViewById(R.id.ll_google_login).performClick();
            Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
            // SignIns turns the sign-in intent into a result for the account queued above, and
            // receiveResult hands it to the login screen as if the sign-in activity had returned.
            Instrumentation.ActivityResult google = SignIns.answer(signIn);
            shadowOf(login).receiveResult(signIn, google.getResultCode(), google.getResultData());
            waitFor(game, "onLoginFinished");
            // GameActivity treats state 1 as success and opens the account centre, which the next
            // step relies on.
            assertTrue(game.printed(), game.printed().contains("onLoginFinished 1 uid 100001"));
            // The game then opens the account centre, which shows the Google account's name.
            UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            // The nickname must be the name queued with SignIns for the Google account.
            assertEquals("Player", ((TextView) centre.findViewById(R.id.tv_nick_name)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns silently when the line never appears, so callers must assert afterwards.
     */
    private static void waitFor(GameActivity game, String line) throws InterruptedException {
        // Polls for at most 15 000 ms. Each round sleeps 50 ms and then runs what is queued on the
        // main looper.
        long end = System.currentTimeMillis() + 15_000;
        while (!game.printed().contains(line) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
