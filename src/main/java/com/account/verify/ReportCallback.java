package com.account.verify;

/**
 * Receives a failure with a message and code, or a four-string success.
 */
public abstract interface ReportCallback {
	void onFailure(String paramString, int paramInt);

	void onSuccess(String paramString1, String paramString2, String paramString3, String paramString4);
}
