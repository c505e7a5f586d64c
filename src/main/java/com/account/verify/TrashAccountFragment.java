/*
 * Final step of account destruction. Typing the confirmation phrase enables the yes button through
 * ConfirmTextWatcher. Yes shows a loading indicator and asks the presenter to request destruction,
 * and the presenter reports back through onTrashAccountFail or onTrashAccountSuccess. Success
 * shows a toast and logs the user out. No, failure and success all end with the listener's
 * onFinish.
 */
package com.account.verify;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;

public final class TrashAccountFragment extends BasePresenterFragment<TrashAccountPresenter.TrashAccountCallback, TrashAccountPresenter> implements TrashAccountPresenter.TrashAccountCallback {
    public interface FinishListener {
        public void onFinish();
    }
    public static final TrashAccountCompanion companion = new TrashAccountCompanion();

    /**
     * Called on the no button, on failure and on success.
     */
    private final FinishListener listener;

    public TrashAccountFragment(FinishListener listener) {
        super();

        this.listener = listener;
    }

    /**
     * The fragment manager's constructor, when it restores the page after a rotation or a process
     * restart: each end closes the page itself, as openTrashAccount's listener does.
     */
    public TrashAccountFragment() {
        this.listener = () -> getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.qg_fragment_trash_account_confirm;
    }

    @Override
    public void initData() {
    }
    @Override
    public void bindViews(@NonNull View view) {
        Log.d("GSTrashAccountConfirm", "initView");

        Button yesView = view.findViewById(R.id.hw_btn_destroy_account_yes);
        if (yesView != null) {
            yesView.setOnClickListener(this::onDestroyYesClick);
        }
        Button noView = view.findViewById(R.id.hw_btn_destroy_account_no);
        if (noView != null) {
            noView.setOnClickListener(this::onNoClick);
        }

        EditText etInput = view.findViewById(R.id.et_input);
        if (etInput != null) {
            // The watcher gets the whole page view, so it can find the yes button in this same
            // layout.
            etInput.addTextChangedListener(new ConfirmTextWatcher(view));
        }
    }

    private final void onDestroyYesClick(View v) {
        // Kotlin default-arguments helper: mask 1 marks the first parameter as defaulted, so
        // showLoading runs with its default value for that parameter.
        BaseLoadingFragment.showLoading$default(this, null,  1, null);
        Log.d("GSTrashAccountConfirm", "request api");
        // The result arrives through onTrashAccountFail or onTrashAccountSuccess on this fragment.
        this.getPresenter().requestTrashAccount();
    }

    @Override
    protected TrashAccountPresenter createPresenter() {
        return new TrashAccountPresenter(this);
    }

    private final void onNoClick(View v) {
        listener.onFinish();
    }

    @Override
    public void onTrashAccountFail(int code, @NonNull String msg) {
        Log.d("GSTrashAccountConfirm", "trashAccountFail " + msg);

        // Loading is dismissed before the toast, so both failure and success stop the indicator
        // first.
        dismissLoading();
        // Code 40082 shows the message as an HTML toast; any other code shows plain text.
        if (code == 40082) {
            ToastHelper.INSTANCE.showHtmlToast(this.requireActivity(), msg);
        } else {
            ToastHelper.INSTANCE.showToast(this.requireActivity(), msg);
        }
        // The page closes after a failure too, so retrying means opening it again.
        listener.onFinish();

    }

    @Override
    public void onTrashAccountSuccess() {
        dismissLoading();

        FragmentActivity activity = getActivity();
        // If the fragment is no longer attached to an activity, the toast and logout are skipped,
        // but onFinish below still runs.
        if (activity != null) {
            String message = SDKImpl.getInstance().getContext().getString(R.string.hw_account_trash_success_content_1);
            ToastHelper.INSTANCE.showToast(activity, message);

            // Logs out only after the success toast has been shown.
            SDKImpl.getInstance().logout(activity);

        }
        listener.onFinish();
    }

    public static final class TrashAccountCompanion {
        private TrashAccountCompanion() {
        }
    }
}
