/*
 * Sets up and starts TapTap login. The Companion's init reads the client id and token from
 * manifest metadata and initializes the SDK only when an id is present and the SDK class is
 * bundled. login registers a LoginResultCallback, then either reports an existing session to the
 * listener at once or starts authorization, whose result comes back through that callback.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.tds.common.TapCommon;
import com.tds.common.entities.TapConfig;

public final class TapTapLoginManager {
	public static final Companion companion = new Companion();
	private static boolean loggedIn;

	public static final void init(Context context) {
		companion.init(context);
	}

	public static final void setLoggedIn(boolean loggedIn) {
		TapTapLoginManager.loggedIn = loggedIn;
	}

	/**
	 * The callback is registered before the saved-token check, so a flow started below reports to
	 * this listener. With a saved token, the listener gets the cached name, token and mac key, and
	 * no new login starts.
	 */
	public final void login(Activity activity, LoginListenerAdapter listener) {
		TapLoginHelper.registerLoginCallback(new LoginResultCallback(listener));
		TapLoginHelper.getCurrentAccessToken();
		if (TapLoginHelper.getCurrentAccessToken() != null) {
			Profile profile = TapLoginHelper.getCurrentProfile();
			if (listener != null)
				listener.onUserInfo("null", profile.getName(), TapLoginHelper.getCurrentAccessToken().access_token, TapLoginHelper.getCurrentAccessToken().mac_key, "21");
			return;
		}
		TapLoginHelper.startTapLogin(activity, new String[]{"public_profile"});
	}

	public static final class Companion {
		private Companion() { }

		public final void init(Context context) {
			String clientId = MetaDataReader.getString(context, "TapTap_Client_ID");
			if (TextUtils.isEmpty(clientId)) return;
			// The TapTap SDK is optional; skip initialization when it is not bundled.
			try {
				Class.forName("com.taptap.sdk.TapLoginHelper");
			} catch (Exception e) {
				return;
			}
			String clientToken = MetaDataReader.getString(context, "TapTap_Client_Token");
			// TapCommon is initialized only when a client token is configured; the login helper is
			// initialized either way with the IO region.
			if (!TextUtils.isEmpty(clientToken)) {
				TapCommon.init(new TapConfig.Builder().withClientId(clientId).withClientToken(clientToken).withAppContext(context).withRegionType(1).build());
			}
			LoginSdkConfig loginSdkConfig = new LoginSdkConfig();
			loginSdkConfig.regionType = RegionType.IO;
			TapLoginHelper.init(context, clientId, loginSdkConfig);
		}

		public final void setLoggedIn(boolean loggedIn) {
			TapTapLoginManager.setLoggedIn(loggedIn);
		}
	}
}
