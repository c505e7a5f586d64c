package com.account.verify;

/**
 * Receives a failure with a message and code, or a four-string success.
 */
public abstract interface ReportCallback {
	void onFailure(String email, int type);

	void onSuccess(String email, String password, String code, String referralCode);
}
