/*
 * Wraps an Android Dialog that asks the user to confirm logging out. The constructor builds the
 * dialog, inflates the base dialog layout, sets the title and message text and colours, and then
 * wires the two buttons; show must be called separately to display it. Each button notifies the
 * listener first and then dismisses the dialog. Because the dialog is not cancelable, the back key
 * and outside taps do not close it, which leaves the two buttons as the user's way out.
 */
package com.account.verify;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrora.android.sdk.R;

/**
 * Log-out confirmation dialog.
 */
public class LogoutDialog {
    /**
     * Log-out listener
     */
    public interface LogoutDialogListener {
        /**
         * left button clicked
         */
        void onConfirm();
        /**
         * right button clicked
         */
        void onCancel();
    }

    private Dialog dialog = null;
    private TextView titleText = null;
    private TextView messageText = null;
    private TextView leftButton = null;
    private TextView rightButton = null;
    /**
     * Supplied by the constructor and called from both button click handlers.
     */
    private LogoutDialogListener listener;

    public LogoutDialog(Context context, boolean confirmDialog, LogoutDialogListener logoutDialogListener) {
        dialog = new Dialog(context, R.style.hw_activityDialog);
        dialog.setCancelable(false);
        this.listener = logoutDialogListener;
        View view = LayoutInflater.from(context).inflate(R.layout.qg_base_dialog, null, false);
        bindViews(view, confirmDialog);
        dialog.setContentView(view);
        // Runs after bindViews because it uses the leftButton and rightButton fields that
        // bindViews assigns.
        setupListeners();
    }

    private void bindViews(View view, boolean confirmDialog) {
        this.titleText = view.findViewById(R.id.dialog_txt_title);
        this.messageText = view.findViewById(R.id.dialog_txt_message);
        this.leftButton = view.findViewById(R.id.dialog_left_btn);
        this.rightButton = view.findViewById(R.id.dialog_right_btn);
        // Title and message colours are set in code from the hw_dialog colour resources,
        // overriding whatever the shared layout specifies.
        this.titleText.setTextColor(view.getResources().getColor(R.color.hw_dialog_title_textColor));
        this.messageText.setTextColor(view.getResources().getColor(R.color.hw_dialog_content_textColor));
        this.titleText.setText(R.string.qg_user_center_logout_dialog_title);
        messageText.setText(R.string.hw_accountCenter_msg_logout);
    }

    /**
     * show dialog
     */
    public void show() {
        dialog.show();
    }

    /**
     * set listeners
     */
    public void setupListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing while onConfirm
                // executes.
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same order applies as for confirm: the listener is called first, then the
                // dialog closes.
                listener.onCancel();
                dialog.dismiss();
            }
        });
    }
}
