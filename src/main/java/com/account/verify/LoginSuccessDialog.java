/*
 * Shows a borderless, untitled dialog that greets the signed-in user by name, then closes itself.
 * The name travels through the fragment arguments: Factory.create stores it, onCreate reads it
 * back, and onCreateView shortens it for display. show adds the fragment through its own
 * transaction and posts dismissRunnable to the main thread. onDismiss then passes the event on to
 * any listener set with setDismissListener.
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
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.R;

public final class LoginSuccessDialog extends DialogFragment {

    public static final LoginSuccessDialog newInstance(String info) {
        return factory.create(info);
    }

    /**
     * Uses dismissAllowingStateLoss so the timed close does not throw if the host has already
     * saved its state when the delay ends.
     */
    private static final void dismissDialog(LoginSuccessDialog fragment) {
        fragment.dismissAllowingStateLoss();
    }
    public static final class Factory {
        private Factory() {
        }

        public final LoginSuccessDialog create(String info) {
            LoginSuccessDialog fragment = new LoginSuccessDialog();
            Bundle args = new Bundle();
            // This key literal must stay equal to KEY_INFO, which onCreate reads.
            args.putString("info", info);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * The listener is kept only in this instance, not in the arguments, so a fragment recreated by
     * the system starts with no listener.
     */
    public final void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
    private final Runnable dismissRunnable;
    private DialogInterface.OnDismissListener dismissListener;
    private String info ;
    private TextView userNameView;
    public LoginSuccessDialog() {
        // Built once per instance, so the same Runnable object is posted each time show runs.
        dismissRunnable = () -> dismissDialog(LoginSuccessDialog.this);
    }
    public static final Factory factory = new Factory();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.QGTransparent);
        Bundle arguments = getArguments();
        // Bundle.getString with a default returns "" for a missing key or a stored null, so info
        // is never null when onCreateView calls length().
        String info = arguments != null ? arguments.getString(KEY_INFO, "") : "";
        this.info = info;
    }
    private static final String KEY_INFO = "info";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_dialog_prompt_login_success, container, false);
        userNameView = (TextView) view.findViewById(R.id.tv_userName);
        // Long user names are cut to 15 characters
        String showName;
        // Example: a 20-character name becomes its first 15 characters plus "...", 18 characters
        // in all; a 10-character name is shown unchanged.
        if (this.info.length() > 15) {
            showName = this.info.substring(0, 15) + "...";
        } else {
            showName =this. info;
        }
        TextView textView = userNameView;
        // Guards against a layout without tv_userName, where findViewById returns null.
        if (textView != null) {
            textView.setText(showName);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogInterface.OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            // Runs after super.onDismiss, so the base class handles its own dismissal before the
            // listener is told.
            listener.onDismiss(dialog);
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Overrides show without calling super and adds the fragment through its own transaction.
        // The one-second close is counted from this call, not from when the dialog appears.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
        // The dialog closes itself after one second
        new Handler(Looper.getMainLooper()).postDelayed(dismissRunnable, 1000);
    }
}
