/*
 * Wraps an Activity as a one-argument Kotlin function that opens a leaderboard screen for a result
 * under the leaderboard request code, so onActivityResult can tell it apart.
 */
package com.account.verify;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.content.Intent;

final class LeaderboardLauncher extends Lambda implements Function1 {
    LeaderboardLauncher(Activity activity) {
        super(1);
        this.activity = activity;
    }

    public final void launchIntent(Intent it) {
        this.activity.startActivityForResult(it, PlayGamesManager.getLeaderboardRequestCode());
    }

    @Override
    public Object invoke(Object value) {
        // A value that is not an Intent throws ClassCastException; Unit.INSTANCE satisfies
        // Function1's required return value.
        this.launchIntent((Intent)value);
        return Unit.INSTANCE;
    }

    final Activity activity;
}
