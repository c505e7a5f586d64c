package com.account.verify;

/**
 * The password reset pages' requests to their host: send a code, reset the password, or cancel.
 */
public interface ChannelCallback {
	void onSendCode(String email, int type);

	void onResetPassword(String email, String code, String newPassword);

	void onCancel();
}
