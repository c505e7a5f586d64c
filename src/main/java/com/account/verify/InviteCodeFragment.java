/*
 * Builds the invite-code screen, with bindViews wiring the exit, clear and submit controls and a
 * text watcher that keeps the clear icon and submit state in step with the input. The typed code
 * goes to the hosting activity through a weakly held InviteCodeListener: submit calls onSuccess
 * with the text, and back or exit calls onCancel. onEvent runs on the main thread through EventBus
 * and handles only a LoginResult named action.active_invite_code, showing a success toast or the
 * result's data as the toast text.
 */
package com.account.verify;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.R;

import java.lang.ref.WeakReference;

/**
 * Lets the user enter an invite code; submitting is enabled from four characters on.
 */
public final class InviteCodeFragment extends BaseFragment {
    private EditText codeInput;
    private ImageView clearButton;
    /**
     * Set only in onAttach when the host context implements InviteCodeListener; otherwise it stays
     * null and submit and back notify nobody, and the weak reference does not keep the activity
     * alive.
     */
    private WeakReference<InviteCodeListener> listenerRef;

    private void bindViews(View rootView) {
        codeInput = (EditText) rootView.findViewById(R.id.et_code);
        clearButton = (ImageView) rootView.findViewById(R.id.iv_clear);
        TextView submitButton = (TextView) rootView.findViewById(R.id.tv_submit);

        View exitBtn = rootView.findViewById(R.id.ib_exit);
        if (exitBtn != null) {
            exitBtn.setOnClickListener(v -> onExitClick(InviteCodeFragment.this, v));
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(v -> onSubmitClick(InviteCodeFragment.this, v));
        }

        if (codeInput != null) {
            // Filters run in array order, so text first passes CodeInputFilter and is then capped
            // at 100 characters.
            codeInput.setFilters(new InputFilter[]{
                    CodeInputFilter.create(),
                    new InputFilter.LengthFilter(100)
            });
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(v -> onClearClick(InviteCodeFragment.this, v));
        }
        if (codeInput != null) {
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A null Editable maps to null, which is not equal to "", so it shows the
                    // clear icon; only an exactly empty text hides it.
                    if (!("".equals(s == null ? null : s.toString()))) {
                        if (getClearButton(InviteCodeFragment.this) != null) {
                            getClearButton(InviteCodeFragment.this).setVisibility(View.VISIBLE);
                        }
                    } else if (getClearButton(InviteCodeFragment.this) != null) {
                        getClearButton(InviteCodeFragment.this).setVisibility(View.GONE);
                    }
                    if (submitButton != null) {
                        // For example "abc" leaves submit disabled and "abcd" enables it; within
                        // this class the enabled state is set only here, so before the first edit
                        // the button keeps its layout state.
                        submitButton.setEnabled(s != null && s.length() >= 4);
                    }
                }
            });
        }
    }

    private static final void onExitClick(InviteCodeFragment fragment, View view) {
        fragment.onBackPressed();
    }

    private static final void onSubmitClick(InviteCodeFragment fragment, View view) {
        String code = String.valueOf(fragment.codeInput == null ? null : fragment.codeInput.getText());
        // Only empty text is rejected here; the four-character minimum is kept only by the
        // button's enabled state.
        if (TextUtils.isEmpty(code)) return;

        if (fragment.listenerRef != null) {
            InviteCodeListener listener = fragment.listenerRef.get();
            if (listener != null) {
                listener.onSuccess(code);
            }
        }
    }

    private static final void onClearClick(InviteCodeFragment fragment, View view) {
        if (fragment.codeInput != null) {
            fragment.codeInput.setText("");
        }
    }

    @Override
    public boolean onBackPressed() {
        if (listenerRef != null) {
            InviteCodeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onCancel();
            }
        }
        // Always reports the back press as handled, even when there is no listener to notify.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InviteCodeListener) {
            listenerRef = new WeakReference<>((InviteCodeListener) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_fragment_invite_code, container, false);
        bindViews(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(LoginResult result) {
        // A null result or any other action name returns early, which also keeps result.result
        // below from being read on null.
        if (!"action.active_invite_code".equals(result == null ? null : result.name)) return;

        if (result.result) {
            // requireActivity throws IllegalStateException if the fragment is not attached when
            // the event is delivered.
            ToastHelper.INSTANCE.showToastRes(requireActivity(), R.string.gs_common_msg_success);
        } else {
            ToastHelper.INSTANCE.showToast(requireActivity(), result.data);
        }
    }

    /**
     * Static accessor that the anonymous TextWatcher uses to reach clearButton.
     */
    private static ImageView getClearButton(InviteCodeFragment fragment) {
        return fragment.clearButton;
    }
}
