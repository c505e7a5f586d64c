/*
 * Relays TapTap login outcomes to a LoginListenerAdapter. Each callback first records the login
 * state on TapTapLoginManager, then forwards a cancel, an error, or the profile name and token to
 * the listener when one was supplied. Every forwarded call carries the tag "21".
 */
package com.account.verify;

import android.util.Log;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

public final class LoginResultCallback implements TapLoginHelper.TapLoginResultCallback {
	final LoginListenerAdapter loginListener;

	/**
	 * The listener may be null; each callback checks it before forwarding, so the login state is
	 * still updated without one.
	 */
	LoginResultCallback(LoginListenerAdapter listenerAdapter) {
		this.loginListener = listenerAdapter;
	}

	public void onLoginCancel() {
		TapTapLoginManager.companion.setLoggedIn(false);
		Log.d("GSTapTapLoginManager", "TapTap authorization cancelled");
		LoginListenerAdapter listenerAdapter = this.loginListener;
		if (listenerAdapter != null)
			listenerAdapter.onCancel("21");
	}

	/**
	 * Errors reach the listener through onError, carrying the SDK error message.
	 */
	public void onLoginError(AccountGlobalError globalError) {
		TapTapLoginManager.companion.setLoggedIn(false);
		Log.d("GSTapTapLoginManager", "TapTap authorization failed. cause: " + globalError.getMessage());
		LoginListenerAdapter listenerAdapter = this.loginListener;
		if (listenerAdapter != null)
			listenerAdapter.onError("21", globalError.getMessage());
	}

	public void onLoginSuccess(AccessToken token) {
		Log.d("GSTapTapLoginManager", "TapTap authorization succeed");
		TapTapLoginManager.companion.setLoggedIn(true);
		// The name comes from the SDK's current profile, not from the token. onUserInfo receives
		// the literal string "null" first, then the name, access token and mac key.
		Profile profile = TapLoginHelper.getCurrentProfile();
		LoginListenerAdapter listenerAdapter = this.loginListener;
		if (listenerAdapter != null)
			listenerAdapter.onUserInfo("null", profile.getName(), token.access_token, token.mac_key, "21");
	}
}
