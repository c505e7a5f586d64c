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
        WaitingDialogFragment.launcher.applyWaitingBackground(requireActivity());
    }

    public final void showWaitingDialogWithMessage(String str) {
        Log.d(getClass().getSimpleName(), "showWaitingDialog");
        WaitingDialogFragment.launcher.applyWaitingBackgroundWithMessage(requireActivity(), str);
    }

    public final void setWaitingDialog(SdkCallback waitingDialog) {
        this.waitingDialog = waitingDialog;
    }

}
