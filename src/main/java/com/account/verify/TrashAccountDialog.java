/*
 * First step of account destruction: a yes/no prompt. No goes to the listener's onCancel. Yes goes
 * straight to onConfirm unless the product config has a trash time above zero. In that case the
 * page is hidden and a modal dialog shows the trash time, and its own buttons then lead to
 * onCancel or onConfirm. Every outcome is reported through the listener.
 */
package com.account.verify;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;

import java.util.Arrays;

public final class TrashAccountDialog extends BaseLoadingFragment {
    /**
     * Set by either constructor and used for every outcome.
     */
    private final TrashListener listener;

    /**
     * The ll_root container, hidden when the trash-time dialog takes over so the prompt does not
     * show beneath it.
     */
    private View rootView;

    public TrashAccountDialog(TrashListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * The fragment manager's constructor, when it restores the prompt after a rotation or a
     * process restart: yes opens the phrase page in its place and no closes it, as
     * openTrashAccount's listener does.
     */
    public TrashAccountDialog() {
        this.listener = new TrashListener() {
            @Override
            public void onConfirm() {
                getParentFragmentManager().beginTransaction().replace(getId(), new TrashAccountFragment(), "trash_account").commitAllowingStateLoss();
            }

            @Override
            public void onCancel() {
                getParentFragmentManager().beginTransaction().remove(TrashAccountDialog.this).commitAllowingStateLoss();
            }
        };
    }

    @Override
    public boolean isDismissible() {
        return false;
    }

    public interface TrashListener {
        public void onConfirm();
        public void onCancel();
    }

    @Override
    public void bindViews(@NonNull View view) {
        this.rootView = view.findViewById(R.id.ll_root);
        Button yesView = view.findViewById(R.id.hw_btn_destroy_account_yes);
        if (yesView != null) {
            yesView.setOnClickListener(this::onYesClick);
        }
        Button noView = view.findViewById(R.id.hw_btn_destroy_account_no);
        if (noView != null) {
            noView.setOnClickListener(this::onNoClick);
        }
    }

    private final void onNoClick(View v) {
        this.listener.onCancel();
    }

    @Override
    public void initData() {
    }

    private final void onYesClick(View v) {

        GsDataManager dataManager = GsDataManager.INSTANCE;
        // A trash time above zero adds the extra dialog. For example, 7 shows a dialog with 7
        // formatted into trash_time_tips, while 0 or a negative value confirms at once.
        if (dataManager.getInitData().getProductConfig().getTrashTime() > 0) {
            View root = this.rootView;
            if (root != null) {
                // The page stays hidden afterward; either dialog button finishes through the
                // listener.
                root.setVisibility(View.GONE);
            }

            Context context = this.requireActivity();
            this.showTrashTimeDialog(context, dataManager.getInitData().getProductConfig().getTrashTime());
        } else {
            this.listener.onConfirm();
        }
    }

    private final void showTrashTimeDialog(Context context, int trashTime) {
        // Inflates the same layout this fragment uses, with no parent, so the dialog shows the
        // prompt layout with its tv_content text replaced.
        final View dialogView = LayoutInflater.from(context).
                inflate(R.layout.qg_fragment_trash_account, null);

        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        Button yesView = dialogView.findViewById(R.id.hw_btn_destroy_account_yes);
        Button noView = dialogView.findViewById(R.id.hw_btn_destroy_account_no);

        if (tvContent != null) {
            String format1 = SDKImpl.getInstance().getContext().getString(R.string.trash_time_tips);
            // Arrays.copyOf of a one-element array gives a one-element array, so the format gets
            // trashTime as its only argument.
            String content = String.format(format1, Arrays.copyOf(new Object[]{Integer.valueOf(trashTime)} , 1));
            tvContent.setText(content);
        }

        Dialog dialog = new Dialog(context, R.style.hw_activityDialog);
        dialog.setContentView(dialogView);
        // Back presses and outside taps cannot close the dialog, so it closes only through the yes
        // and no buttons.
        dialog.setCancelable(false);

        // Both buttons are used without a null check here, so the layout must contain them.
        yesView.setOnClickListener(v -> onDialogYesClick(dialog, v));

        noView.setOnClickListener(v -> onDialogNoClick(dialog, v));

        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.qg_fragment_trash_account;
    }

    private final void onDialogNoClick(Dialog dialog, View v) {
        // The dialog is dismissed before the listener runs, so it does not stay on screen after
        // the listener changes the fragments.
        dialog.dismiss();
        this.listener.onCancel();
    }

    private final void onDialogYesClick(Dialog dialog, View v) {
        dialog.dismiss();
        this.listener.onConfirm();
    }
}
