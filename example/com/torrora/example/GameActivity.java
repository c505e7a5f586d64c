/*
 * Starts the SDK from onCreate and writes each callback to a TextView that is the whole screen,
 * and printed() reads that text back. After a successful init it logs the init data and the
 * agreement, asks the price of "gem", requests a review and starts login. A login with state code
 * 1 opens the user centre. Each line is also written to standard output with a "[game] " prefix.
 */
package com.torrora.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Collections;

import com.account.verify.GsDataManager;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.StoreManager;
import com.torrora.android.sdk.bean.GoogleSku;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

/**
 * A short game: starts the SDK, signs the player in, opens the account centre, and prints what
 * the SDK reports.
 */
public class GameActivity extends Activity {
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log view must exist before init, because the SDK callbacks append to it.
        log = new TextView(this);
        setContentView(log);
        QuickGameManager.getInstance().init(this, "demo", new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean success, String msg) {
                print("onInitFinished " + success + " " + msg);
                // A failed init is only logged. No price query, review or login follows it.
                if (success) {
                    print("init data " + GsDataManager.INSTANCE.getInitData());
                    print("agreement " + GsDataManager.INSTANCE.getAgreement());
                    // One line is printed per product returned, so an empty answer prints nothing.
                    StoreManager.querySku(Collections.singletonList("gem"), skus -> {
                        for (GoogleSku sku : skus) {
                            print("price " + sku.skuId + " " + sku.price);
                        }
                    });
                    // The review and the login are started right after the price query is sent,
                    // without waiting for its answer.
                    QuickGameManager.getInstance().requestReview(GameActivity.this, () -> print("review flow finished"));
                    QuickGameManager.getInstance().login(GameActivity.this);
                }
            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
                // A null userData prints "uid null".
                print("onLoginFinished " + holder.getStateCode() + " uid " + (userData == null ? null : userData.getUid()));
                // Only state code 1 opens the user centre.
                if (holder.getStateCode() == 1) {
                    QuickGameManager.getInstance().enterUserCenter(GameActivity.this);
                }
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onGooglePlaySub(String skuId, String subProductId, boolean subSuccess, boolean autoPay) {
                print("onGooglePlaySub " + skuId + " " + subSuccess);
            }
        });
    }

    /**
     * Every printed line, each ending in a newline, in the order printed.
     */
    public String printed() {
        return log.getText().toString();
    }

    private void print(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }
}
