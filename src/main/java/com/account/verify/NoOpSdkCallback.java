/*
 * SDK callback that ignores login, logout, initialization and Google Play subscription events.
 * QuickGameCallbacks.getSdkCallback creates a new instance whenever no callback has been
 * registered, so callers never receive null.
 */
package com.account.verify;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

public final class NoOpSdkCallback
implements QuickGameManager.SDKCallback {
    NoOpSdkCallback() {
    }

    public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
    }

    public void onLogout() {
    }

    public void onInitFinished(boolean success, String msg) {
    }

    public void onGooglePlaySub(String googleInAppSkuId, String googlePlaySubProductId, boolean subSuccess, boolean autoPay) {
    }
}
