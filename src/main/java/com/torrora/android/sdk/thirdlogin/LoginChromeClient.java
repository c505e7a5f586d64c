/*
 * Plain WebChromeClient with no overrides, given to the Telegram login WebView.
 */
package com.torrora.android.sdk.thirdlogin;

import android.webkit.WebChromeClient;

public final class LoginChromeClient extends WebChromeClient {

    LoginChromeClient() {
    }
}
