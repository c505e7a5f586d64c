/*
 * Hosts a two-step email bind change in one container. The step-one fragment appears at launch,
 * and showStep swaps between it and the step-two fragment, handing step two an email and code as
 * arguments. Both fragments are built lazily once and reused on later visits, and every swap is
 * pushed on the back stack.
 */
package com.torrora.android.sdk.user.activity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.account.verify.EmailBindChangeOneFragment;
import com.account.verify.EmailBindChangeTwoFragment;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;

public final class EmailBindChangeActivity extends BaseActivity {

    public static final EmailBindChangeStarter STARTER = new EmailBindChangeStarter(null);
    /**
     * Each lazy field holds one fragment instance per step for the life of the activity, so
     * returning to a step shows the same object.
     */
    private final Lazy emailFragmentLazy = LazyKt.lazy(EmailFragmentFactory.INSTANCE);
    private final Lazy codeFragmentLazy = LazyKt.lazy(EmailCodeFragmentFactory.INSTANCE);
    private Fragment currentFragment;

    private void showFragment(Fragment fragment) {
        Log.d("QGEmailChangeBindAct", fragment.getClass().getSimpleName());
        // Recorded before the commit, so it names the requested fragment even if the commit below
        // fails.
        this.currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
        // Each step is pushed on the back stack, so Back returns to the previous step.
        transaction.replace(R.id.qg_main_content, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        try {
            // commit can throw, for instance after the activity's state has been saved; the
            // exception is only logged and that step is not shown.
            transaction.commit();
        } catch (Exception e) {
            Log.e("QGEmailChangeBindAct", "commit fragment ex " + e.getMessage());
        }
    }

    private EmailBindChangeOneFragment emailFragment() {
        return (EmailBindChangeOneFragment) this.emailFragmentLazy.getValue();
    }

    private EmailBindChangeTwoFragment codeFragment() {
        return (EmailBindChangeTwoFragment) this.codeFragmentLazy.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.qg_activity_main);
        // A restored screen already holds its steps and back stack.
        if (bundle == null) {
            showFragment(emailFragment());
        }
    }

    public final void showStep(int step, String email, String code) {
        // Any step other than 1 or 2 is ignored.
        if (step == 1) {
            showFragment(emailFragment());
        } else if (step == 2) {
            EmailBindChangeTwoFragment fragment = codeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bundle.putString("code", code);
            // Arguments are replaced on each step-two visit, so the reused fragment gets the
            // latest email and code.
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    public static final class EmailBindChangeStarter {
        private EmailBindChangeStarter() {
        }

        public /* synthetic */ EmailBindChangeStarter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Started for a result with request code 508; this activity sets no result itself.
            activity.startActivityForResult(new Intent(activity, EmailBindChangeActivity.class), 508);
        }
    }
}
