/*
 * Gives fragments shared helpers to show, replace or dismiss a waiting dialog on their host
 * activity, and holds an SdkCallback that other code sets and reads.
 */
package com.account.verify;

import android.util.Log;

public abstract class BaseWaitingFragment extends BaseFragment {

    private SdkCallback sdkCallbackRef;

    public final SdkCallback getSdkCallbackRef() {
        return sdkCallbackRef;
    }

    public final void showWaitingDialog() {
        // A null message shows the dialog without text; requireActivity throws
        // IllegalStateException if the fragment is detached.
        WaitingDialogFragment.WaitingDialogLauncher.showOrReplace(requireActivity(), null);
    }

    public final void showWaitingDialogWithMessage(String message) {
        Log.d(getClass().getSimpleName(), "showWaitingDialog");
        WaitingDialogFragment.WaitingDialogLauncher.showOrReplace(requireActivity(), message);
    }

    public final void dismissWaitingDialog() {
        WaitingDialogFragment.WaitingDialogLauncher.dismissIfShowing(requireActivity());
    }

    public final void setSdkCallbackRef(SdkCallback sdkCallbackRef) {
        this.sdkCallbackRef = sdkCallbackRef;
    }

}
