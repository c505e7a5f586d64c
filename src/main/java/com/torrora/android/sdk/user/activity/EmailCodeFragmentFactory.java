/*
 * Supplies the lazy initializer that builds the step-two fragment for EmailBindChangeActivity.
 */
package com.torrora.android.sdk.user.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.account.verify.EmailBindChangeTwoFragment;

final class EmailCodeFragmentFactory extends Lambda<EmailBindChangeTwoFragment> implements Function0<EmailBindChangeTwoFragment> {

    public static final EmailCodeFragmentFactory INSTANCE = new EmailCodeFragmentFactory();

    EmailCodeFragmentFactory() {
        super(0);
    }

    /**
     * Each call returns a new fragment; the Lazy in EmailBindChangeActivity calls it only once.
     */
    @Override
    public final EmailBindChangeTwoFragment invoke() {
        return new EmailBindChangeTwoFragment();
    }
}
