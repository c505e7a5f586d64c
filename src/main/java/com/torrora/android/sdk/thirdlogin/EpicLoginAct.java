package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.torrora.android.sdk.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EpicLoginAct extends BaseActivity {

    private static boolean autoLogin = true;

    public static final Launcher Companion = new Launcher(null);


    public static final void setAutoLogin(boolean z) {
        autoLogin = z;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void launchAutoLogin(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            EpicLoginAct.setAutoLogin(true);
            activity.startActivity(new Intent(activity, EpicLoginAct.class));
        }

        public final void launchManualLogin(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            EpicLoginAct.setAutoLogin(false);
            activity.startActivity(new Intent(activity, EpicLoginAct.class));
        }
    }
}
