/*
 * Builds and shows modal dialogs from inflated layouts through a shared singleton.
 * showTwoButtonDialog fills in a title and message and routes its left and right buttons to a
 * DialogCallback's onConfirm and onCancel. showConfirmDialog offers one button, forwards it to a
 * View.OnClickListener and hides the title when it is empty. Both dialogs are non-cancelable, so
 * only a button closes them, and the dialog is always dismissed before the callback runs.
 */
package com.account.verify;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrora.android.sdk.R;

/**
 * Shared dialog helpers for confirming or cancelling an action.
 */
public final class ConfirmDialog {
    public static final ConfirmDialog INSTANCE = new ConfirmDialog();

    private ConfirmDialog() {}

    /**
     * Receives one of these calls when the dialog's left or right button closes it; with a null
     * callback the dialog just closes.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Shows a non-cancelable dialog whose left button confirms and right button cancels.
     */
    public void showTwoButtonDialog(
            Context context,
            String title,
            String message,
            final DialogCallback callback) {
        View layout = LayoutInflater.from(context).inflate(R.layout.qg_base_dialog, null);

        TextView titleTextView = layout.findViewById(R.id.dialog_txt_title);
        TextView messageTextView = layout.findViewById(R.id.dialog_txt_message);
        Button confirmButton = layout.findViewById(R.id.dialog_left_btn);
        Button cancelButton = layout.findViewById(R.id.dialog_right_btn);

        titleTextView.setText(title);
        messageTextView.setText(message);

        final Dialog dialog = new Dialog(context, R.style.hw_activityDialog);
        dialog.setContentView(layout);
        // Without this, back or an outside tap would close the dialog without either callback
        // being called.
        dialog.setCancelable(false);

        confirmButton.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                });

        cancelButton.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                });

        dialog.show();
    }

    public void showConfirmDialog(
            Context context,
            String title,
            String message,
            final android.view.View.OnClickListener listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.qg_dialog_with_confirm, null);

        TextView titleTextView = layout.findViewById(R.id.dialog_txt_title);
        TextView messageTextView = layout.findViewById(R.id.dialog_txt_message);
        Button confirmButton = layout.findViewById(R.id.dialog_left_btn);

        // A null or empty title hides the title view entirely, so a title of "" removes its space
        // instead of leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
        messageTextView.setText(message);

        final Dialog dialog = new Dialog(context, R.style.hw_activityDialog);
        dialog.setContentView(layout);
        dialog.setCancelable(false);

        confirmButton.setOnClickListener(
                v -> {
                    dialog.dismiss();
                    if (listener != null) {
                        // The listener gets the clicked confirm button as its view, and the dialog
                        // is already dismissed when it runs.
                        listener.onClick(v);
                    }
                });

        dialog.show();
    }
}
