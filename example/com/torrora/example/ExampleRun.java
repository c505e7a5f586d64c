package com.torrora.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.account.verify.MetaDataReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountServer;
import standin.PlayBilling;

/** Runs the example game under Robolectric against the stand-in server at the manifest's QG_ServerUrl. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void runGame() throws Exception {
        Uri url = Uri.parse(MetaDataReader.getString(RuntimeEnvironment.getApplication(), "QG_ServerUrl"));
        AccountServer server = new AccountServer(url.getPort());
        server.start();
        try {
            // The Play store stand-in sells one product; the game asks its price after init.
            PlayBilling.addProduct("{\"productId\":\"gem\",\"type\":\"inapp\",\"title\":\"Gems\",\"name\":\"Gems\","
                    + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\"}}");
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            long end = System.currentTimeMillis() + 15_000;
            while (!game.printed().contains("price gem") && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(game.printed(), game.printed().contains("onInitFinished true"));
        } finally {
            server.stop();
        }
    }
}
