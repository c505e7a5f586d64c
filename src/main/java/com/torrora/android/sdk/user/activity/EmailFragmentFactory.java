/*
 * Supplies the lazy initializer that builds the step-one fragment for EmailBindChangeActivity.
 */
package com.torrora.android.sdk.user.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.account.verify.EmailBindChangeOneFragment;

final class EmailFragmentFactory extends Lambda<EmailBindChangeOneFragment> implements Function0<EmailBindChangeOneFragment> {

    public static final EmailFragmentFactory INSTANCE = new EmailFragmentFactory();

    EmailFragmentFactory() {
        super(0);
    }

    /**
     * Each call returns a new fragment; the Lazy in EmailBindChangeActivity calls it only once.
     */
    @Override
    public final EmailBindChangeOneFragment invoke() {
        return new EmailBindChangeOneFragment();
    }
}
