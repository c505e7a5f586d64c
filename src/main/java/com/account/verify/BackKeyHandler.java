package com.account.verify;

/**
 * Fragment back key handler
 */
public interface BackKeyHandler {
    /**
     * SendCodeFragment returns true on every call, whether or not a listener exists.
     */
    boolean onBackKey();
}
