/*
 * Receives one call's outcome: its data on success, or a CodedException on failure.
 */
package com.account.verify;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onFailed(CodedException e);
}
