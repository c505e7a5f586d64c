package com.account.verify;

import android.util.Log;

public abstract class BaseWaitingFragment extends BaseFragment {

    private SdkCallback waitingDialog;

    public final SdkCallback getWaitingDialog() {
        return waitingDialog;
    }

    public final void showWaitingDialog() {
        // requireActivity() throws IllegalStateException when the fragment is not attached, so
        // call these only while attached.
        WaitingDialogFragment.WaitingDialogLauncher.showOrReplace(requireActivity(), null);
    }

    public final void showWaitingDialogWithMessage(String str) {
        Log.d(getClass().getSimpleName(), "showWaitingDialog");
        WaitingDialogFragment.WaitingDialogLauncher.showOrReplace(requireActivity(), str);
    }

    public final void dismissWaitingDialog() {
        WaitingDialogFragment.WaitingDialogLauncher.dismissIfShowing(requireActivity());
    }

    public final void setWaitingDialog(SdkCallback waitingDialog) {
        this.waitingDialog = waitingDialog;
    }

}
