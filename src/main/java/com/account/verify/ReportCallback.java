package com.account.verify;

/**
 * The register page's requests to its host: send a code, or register.
 */
public abstract interface ReportCallback {
	void onSendCode(String email, int type);

	void onRegister(String email, String password, String code, String referralCode);
}
