/*
 * Turns Firebase Crashlytics collection on or off through one shared instance, logging the
 * outcome. Exceptions raised while doing so are caught and logged rather than rethrown.
 */
package com.account.verify;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashlyticsManager {
	public static final CrashlyticsManager instance = new CrashlyticsManager();

	private CrashlyticsManager() {
	}

	public final void setCrashReportDisabled(boolean disabled) {
		try {
			// Lets the compiler accept the ClassNotFoundException handler below.
			if (false)
				throw new ClassNotFoundException();
			// The flag is inverted, so passing true stops collection and passing false enables it.
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!disabled);
			Log.d("GSExtendImpl", "set firebase crashlytics collect " + !disabled);
		} catch (ClassNotFoundException e) {
			Log.d("GSExtendImpl", "not include firebase crashlytics");
		} catch (Exception e) {
			Log.d("GSExtendImpl", "set firebase crashlytics collect ex " + e.getMessage());
		}
	}
}
