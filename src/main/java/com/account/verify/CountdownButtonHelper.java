/*
 * Turns a TextView into a resend button with a 60-second countdown. startCountdown disables the
 * button and shows the remaining seconds through one CountDownTimer kept in a field. onFinish
 * re-enables it and restores the caller's label, while cancelCountdown only stops the timer.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public final class CountdownButtonHelper {
    private final TextView button;
    private CountDownTimer timer;

    public CountdownButtonHelper(TextView button) {
        Intrinsics.checkNotNullParameter(button, "button");
        this.button = button;
    }

    public static final TextView getButton(CountdownButtonHelper helper) {
        return helper.button;
    }

    public final void setClickListener(View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        // The lambda only forwards to dispatchClick, which passes the view on to the given
        // listener unchanged.
        button.setOnClickListener(view -> dispatchClick(onClickListener, view));
    }

    private static final void dispatchClick(View.OnClickListener onClickListener, View view) {
        Intrinsics.checkNotNullParameter(onClickListener, "$onClickListener");
        onClickListener.onClick(view);
    }

    public final void startCountdown(String btnText) {
        Intrinsics.checkNotNullParameter(btnText, "btnText");
        button.setEnabled(false);
        button.setText("60s");
        button.setVisibility(View.VISIBLE);
        // Any running timer is cancelled first so that two countdowns never write to the same
        // button.
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                getButton(CountdownButtonHelper.this).setEnabled(true);
                getButton(CountdownButtonHelper.this).setText(btnText);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows "59s".
                getButton(CountdownButtonHelper.this).setText((millisUntilFinished / 1000) + "s");
            }
        }.start();
    }

    /**
     * Stopping the timer skips onFinish, so the button stays disabled with its last seconds label
     * until startCountdown runs again.
     */
    public final void cancelCountdown() {
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
