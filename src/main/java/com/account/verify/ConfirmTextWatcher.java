/*
 * Keeps the account-destruction yes button enabled only while the typed text exactly equals a
 * confirmation string resource. The watcher keeps the layout root it was built with and looks the
 * button up again after every edit.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;

public final class ConfirmTextWatcher implements TextWatcher {

    /**
     * Layout root searched for the hw_btn_destroy_account_yes button; if that id is not in this
     * layout, edits change nothing.
     */
    final View rootView;

    ConfirmTextWatcher(View view) {
        rootView = view;
    }

    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(@Nullable Editable editable) {

        if (editable != null) {
            View root = this.rootView;
            String input = editable.toString();
            // Areequal compares the two strings with equals, so case, spacing and trailing
            // characters must all match the resource exactly.
            String confirmText = SDKImpl.getInstance().getContext().getString(R.string.hw_account_trash_content_confirm_input);
            Button yesView;
            // the confirm button is enabled only when the input matches the confirmation text
            if (Intrinsics.areEqual(input, confirmText)) {
                yesView = root.findViewById(R.id.hw_btn_destroy_account_yes);
                if (yesView != null) {
                    yesView.setEnabled(true);
                }
            } else {
                yesView = root.findViewById(R.id.hw_btn_destroy_account_yes);
                if (yesView != null) {
                    yesView.setEnabled(false);
                }
            }

            // Once a button was found and set, the fallback below is skipped.
            if (yesView != null) {
                return;
            }
        }

        // Reached when editable is null or the button was not found: the button is disabled, so a
        // missing text state never leaves it enabled.
        Button yesView = this.rootView.findViewById(R.id.hw_btn_destroy_account_yes);
        if (yesView != null) {
            yesView.setEnabled(false);
        }
    }
}
