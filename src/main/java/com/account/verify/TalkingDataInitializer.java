package com.account.verify;

import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.tenddata.TalkingDataGA;

/**
 * Initializes TalkingData Game Analytics when TD_AppID is configured.
 * No-op when the app ID is absent or empty.
 */
public final class TalkingDataInitializer {

    private TalkingDataInitializer() {}

    public static final TalkingDataInitializer INSTANCE = new TalkingDataInitializer();

    public final void init(Context context) {
        String appId = MetaDataReader.getString(context, "TD_AppID");
        // TextUtils.isEmpty covers both a missing and an empty app ID, and either skips
        // initialization.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // The third argument is always the fixed string "TalkingData".
        TalkingDataGA.init(context, appId, "TalkingData");
    }
}
