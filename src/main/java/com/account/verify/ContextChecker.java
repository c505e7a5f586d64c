/*
 * Singleton whose check method accepts any object and does nothing with it.
 */
package com.account.verify;

public final class ContextChecker {
    public static final ContextChecker INSTANCE = new ContextChecker();

    private ContextChecker() {
    }

    public final void check(Object context) {
    }
}
