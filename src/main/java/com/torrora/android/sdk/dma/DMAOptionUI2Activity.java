/*
 * First consent prompt for Firebase measurement. The accept button reports consent as granted and
 * the back key reports it as denied. The second button moves to DMAOptionUI2ConfigActivity for
 * finer choices. Each of these paths finishes this screen, so it does not remain beneath the next
 * one.
 */
package com.torrora.android.sdk.dma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.firebase.HWFirebaseManager;

public final class DMAOptionUI2Activity extends BaseActivity {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_dma_activity_option2);
        initViews();
    }
    private void initViews() {
        Button btn1 = findViewById(R.id.btn_1);
        if (btn1 != null) {
            // Accept passes true to setDMAConfig, then closes the screen.
            btn1.setOnClickListener(view -> DMAOptionUI2Activity.onAcceptClicked(this, view));
        }

        Button btn2 = findViewById(R.id.btn_2);
        if (btn2 != null) {
            btn2.setOnClickListener(view -> DMAOptionUI2Activity.onMoreClicked(this, view));
        }
        // The callback is enabled from the start, so back always reports false before finishing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d("GSDMAUI2Act", "Back button pressed");
                HWFirebaseManager.getInstance().setDMAConfig(false);
                DMAOptionUI2Activity.this.finish();
            }
        });
    }

    public static void start(Activity activity) {
        Companion.start(activity);
    }

    private static void onAcceptClicked(final DMAOptionUI2Activity activity, View view) {
        Log.d("GSDMAUI2Act", "Accept");
        HWFirebaseManager.getInstance().setDMAConfig(true);

        activity.finish();
    }


    private static void onMoreClicked(final DMAOptionUI2Activity activity, View view) {
        DMAOptionUI2ConfigActivity.Companion.start(activity);
        // Finishing right after starting the config screen means back from that screen does not
        // return here.
        activity.finish();
    }

    public static final class Companion {
        private Companion() {
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, DMAOptionUI2Activity.class);
            activity.startActivity(intent);
        }
    }
}
