/*
 * Creates a new TapTapLoginManager each time it is invoked; LoginFragment wraps it in a lazy, so
 * each fragment builds at most one manager.
 */
package com.account.verify;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LoginFragmentHelperFactory extends Lambda<TapTapLoginManager> implements Function0<TapTapLoginManager> {
    public static final LoginFragmentHelperFactory INSTANCE = new LoginFragmentHelperFactory();

    LoginFragmentHelperFactory() {
        super(0);
    }

    @Override
    public final TapTapLoginManager invoke() {
        return new TapTapLoginManager();
    }
}
