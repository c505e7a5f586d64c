package com.account.verify;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Base fragment that inflates its layout, binds its views and can show a loading dialog.
 */
public abstract class BaseLoadingFragment extends BaseFragment implements BackKeyHandler {

    // ---- Lifecycle ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here, before onViewCreated calls initData, so initData can rely on bound
        // views.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    // ---- Abstract ----

    public abstract int getLayoutId();
    public abstract void bindViews(View rootView);
    public abstract void initData();

    // ---- Loading ----

    /** Entry point for showLoading with its default argument (bit 0 of the mask means "use null"). */
    public static void showLoading$default(BaseLoadingFragment fragment, String message, int mask, Object marker) {
        // A non-null last argument marks a super call and is rejected. Bit 0 of the mask replaces
        // the message with null.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoading");
        }
        if ((mask & 1) != 0) {
            message = null;
        }
        fragment.showLoading(message);
    }

    public final void showLoading(String message) {
        // Does nothing once the fragment is detached, or if a loading dialog is already shown for
        // this activity, so repeated calls do not stack dialogs.
        FragmentActivity activity = getActivity();
        if (activity == null || WaitingDialogFragment.WaitingDialogLauncher.isShowing(activity)) {
            return;
        }
        // Posted to the UI thread so background threads can call it. Any failure, including a
        // fragment detached in the meantime, is logged and not rethrown.
        activity.runOnUiThread(() -> {
            try {
                WaitingDialogFragment.WaitingDialogLauncher.showOrReplace(BaseLoadingFragment.this.requireActivity(), message);
            } catch (Throwable th) {
                Log.e("BaseFragmentV2", "showLoading " + th.getMessage());
            }
        });
    }

    public final void dismissLoading() {
        // Not guarded by isShowing, so it is attempted even when no dialog is showing. A detached
        // fragment reaches no activity, so it does nothing.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                WaitingDialogFragment.WaitingDialogLauncher.dismissIfShowing(BaseLoadingFragment.this.requireActivity());
            } catch (Throwable th) {
                Log.e("BaseFragmentV2", "dismissLoading " + th.getMessage());
            }
        });
    }
}
