/*
 * Shows a short success message in an untitled dialog that closes itself two seconds after it is
 * shown and notifies an optional listener when it goes away. showWithListener stores the listener
 * and then calls the overridden show. show keeps the text for onCreateView and starts the timer on
 * a main-thread Handler. onDismiss forwards to the listener whether the timer or the user closed
 * the dialog.
 */
package com.account.verify;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torrora.android.sdk.R;

public final class CommittingSuccessDialog extends DialogFragment {
    public static final Companion Companion = new Companion();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DismissCallback dismissListener;
    /**
     * Set in show before the fragment is added, so it is already present when onCreateView reads
     * it.
     */
    private String messageText;

    public interface DismissCallback {
        public void onDismissed();
    }

    public static final class Companion {
        private Companion() {
        }

        public final CommittingSuccessDialog createInstance() {
            return new CommittingSuccessDialog();
        }
    }

    public static final CommittingSuccessDialog newInstance() {
        return Companion.createInstance();
    }

    /**
     * dismissAllowingStateLoss lets the timed dismissal go through even after the host has saved
     * its state, where a plain dismiss would throw.
     */
    private static final void dismissDialog(CommittingSuccessDialog dialog) {
        dialog.dismissAllowingStateLoss();
    }

    /**
     * Set the listener before showing, so a dismissal that follows shortly after still finds it.
     */
    public final void showWithListener(FragmentManager manager, String message, DismissCallback listener) {
        this.dismissListener = listener;
        this.show(manager, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.hw_activityDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.qg_view_modify_success, container, false);
        TextView txtMessage = rootView.findViewById(R.id.qg_txt_dialog_commit);
        if (txtMessage != null) {
            String message = this.messageText;
            if (message != null) {
                // Text longer than 20 characters is cut to its first 20 plus "...": a 25-character
                // message shows 23 characters, while one of 20 or fewer shows unchanged.
                txtMessage.setText(message.length() > 20 ? message.substring(0, 20) + "..." : message);
            }
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DismissCallback callback = this.dismissListener;
        if (callback != null) {
            // Runs for every dismissal, both the timed one and one made by the user.
            callback.onDismissed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A host destroyed within the two seconds takes the dialog with it: the timed dismissal
        // must not reach the detached fragment.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show(FragmentManager manager, String message) {
        this.messageText = message;
        // The caller's second argument serves as the displayed text, not as a tag; the fragment is
        // always added under this fixed tag.
        super.show(manager, "CommittingSuccessFragment");
        // Dismisses 2000 ms after show, whether or not the user has interacted, unless the dialog
        // is destroyed first.
        this.handler.postDelayed(() -> dismissDialog(this), 2000L);
    }
}
