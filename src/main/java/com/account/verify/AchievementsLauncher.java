/*
 * Wraps an Activity as a one-argument Kotlin function that opens the achievements screen for a
 * result, tagged with the achievements request code so onActivityResult can recognise it.
 */
package com.account.verify;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.content.Intent;

final class AchievementsLauncher extends Lambda implements Function1 {
    AchievementsLauncher(Activity activity) {
        super(1);
        this.activity = activity;
    }

    public final void launchIntent(Intent it) {
        this.activity.startActivityForResult(it, PlayGamesManager.getAchievementsRequestCode());
    }

    @Override
    public Object invoke(Object value) {
        // The value must be an Intent or the cast throws ClassCastException; Function1 must return
        // an object, so Unit.INSTANCE stands in for no value.
        this.launchIntent((Intent)value);
        return Unit.INSTANCE;
    }

    final Activity activity;
}
