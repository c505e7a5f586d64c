/*
 * Callback for an invite code step: the code on success, or cancellation.
 */
package com.account.verify;

public interface InviteCodeListener {
    void onSuccess(String code);
    void onCancel();
}
