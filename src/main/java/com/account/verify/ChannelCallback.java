package com.account.verify;

/**
 * Receives a failure with a message and code, a three-string success, or a cancel.
 */
public interface ChannelCallback {
	void onFailure(String str, int i);

	void onSuccess3(String str, String str2, String str3);

	void onCancel();
}
