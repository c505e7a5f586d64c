/*
 * Starts Singular attribution from an Activity with a key and secret read through MetaDataReader,
 * and registers SingularLinkCallback for links carried by the launch intent.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

public final class SingularInitializer {

    public static final SingularInitializer INSTANCE = new SingularInitializer();

    private SingularInitializer() {
    }

    public final void initSingular(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

        String SDKKEY = MetaDataReader.getString(activity, "Singular_SDK_KEY");
        String SDKSECRET = MetaDataReader.getString(activity, "Singular_SDK_SECRET");

        // If either value is empty or missing, Singular is never initialized and no link is
        // handled.
        if (TextUtils.isEmpty(SDKKEY) || TextUtils.isEmpty(SDKSECRET)) {
            return;
        }

        SingularConfig config = new SingularConfig(SDKKEY,SDKSECRET);
        // Passing the launch intent lets a link that opened this activity reach
        // SingularLinkCallback.
        config.withSingularLink(activity.getIntent(), new SingularLinkCallback());

        Log.d("GSSingular","init");
        Singular.init(activity,config);
    }
}
