/*
 * Shows a guest tips page and forwards its continue, register and register-tomato taps to a
 * listener. When the page stops, it stores in the "information" preferences whether to show the
 * tips again, based on an ignore checkbox. The static helpers create the fragment and read that
 * stored flag back, which is true until something writes false.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrora.android.sdk.R;

public final class GuestTipsFragment extends BaseFragment {
    /**
     * Read once by bindViews during onCreateView, so it must be set before the view is created.
     * INVISIBLE hides the checkbox but keeps its layout space.
     */
    public boolean hideIgnore = false;
    private TextView registerText;
    private TextView registerTomatoText;
    private TextView continueText;
    private CheckBox ignoreCheck;
    /**
     * May stay null; the three click handlers then do nothing.
     */
    private TipsListener listener;

    private String title = "";

    @Override
    public boolean isDismissible() {
        return false;
    }

    public void setListener(TipsListener listener) {
        this.listener = listener;
    }

    private void bindViews(View root) {
        continueText = root.findViewById(R.id.tv_continue);
        registerText = root.findViewById(R.id.tv_register);
        registerTomatoText = root.findViewById(R.id.tv_register_tomato);
        ignoreCheck = root.findViewById(R.id.cb_ignore);
        // The checkbox and the three text views are each null-checked, so a layout missing any of
        // them still inflates without error.
        if(hideIgnore && ignoreCheck != null) {
            ignoreCheck.setVisibility(View.INVISIBLE);
        }

        if (continueText != null) {
            continueText.setOnClickListener(this::onContinueClick);
        }
        if (registerText != null) {
            registerText.setOnClickListener(this::onRegisterClick);
        }

        if (registerTomatoText != null) {
            registerTomatoText.setOnClickListener(this::onRegisterTomatoClick);
        }
    }

    private void onRegisterTomatoClick(View view) {
        if (listener != null) {
            listener.onRegisterTomato();
        }
    }

    private void onRegisterClick(View view) {
        if (listener != null) {
            listener.onRegister();
        }
    }

    private void onContinueClick(View view) {
        if (listener != null) {
            listener.onContinue();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hw_fragment_gametips, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        View root = getView();
        if (root != null){
            // The root is hidden while paused and shown again in onResume.
            root.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View root = getView();
        if (root != null){
            root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs on every stop, not only when the page closes. A checked box stores false. An
        // unchecked or missing box stores true, so unchecking the box later turns the tips back
        // on.
        if (ignoreCheck != null && ignoreCheck.isChecked()) {
            companion.setGuestTipsShow(requireContext(), false);
        }
        else {
            companion.setGuestTipsShow(requireContext(), true);
        }
    }

    public interface TipsListener {
        void onContinue();
        void onRegister();
        void onRegisterTomato();
    }

    /**
     * Single shared helper instance used by the static methods and by onStop.
     */
    public static final GuestTipsCompanion companion = new GuestTipsCompanion();
    public static final class GuestTipsCompanion {
        private GuestTipsCompanion(){}
        public final GuestTipsFragment create() {
            return new GuestTipsFragment();
        }

        public final boolean isGuestTipsShow(Activity activity) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("information", android.content.Context.MODE_PRIVATE);
            // Returns true when the key was never written, so the tips show on first use.
            return sharedPreferences.getBoolean("guestTipsShow", true);
        }

        public final void setGuestTipsShow(Context context, boolean show) {
            SharedPreferences.Editor edit = context.getSharedPreferences("information",Context.MODE_PRIVATE).edit();
            edit.putBoolean("guestTipsShow", show);
            // Apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later isGuestTipsShow already sees the new value.
            edit.apply();
        }
    }

    public static final GuestTipsFragment newInstance() {
        return companion.create();
    }

    public static final boolean shouldShowTips(Activity activity) {
        return companion.isGuestTipsShow(activity);
    }

}
