/*
 * Shows a non-cancelable waiting dialog during automatic login, with the account name and a
 * "switch account" button that counts down. show() commits the fragment and starts a timer whose
 * ticks are posted to a main-thread handler. Each tick takes 500 ms off the countdown and
 * refreshes the label; when the countdown runs out, the stored token is passed to onTimeout. The
 * host calls showLoginSuccess() when login completes, which swaps the spinner for a success icon
 * and calls onContinue half a second later. Clicking the button stops the countdown, dismisses the
 * dialog and signs out of the enabled third-party providers.
 */
package com.account.verify;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.http.bean.UserData;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class AutoLoginWaitingDialog extends DialogFragment {
    public static final Companion Companion = new Companion();
    private Timer timer;
    private TextView accountText;
    private TextView stateText;
    private ProgressBar progressBar;
    private ImageView successIcon;
    private TextView switchAccountButton;
    private String userName;
    private String lastToken;
    /**
     * Holds the listener weakly, so the dialog does not keep it alive; once it has been collected,
     * every callback is skipped. Only the factory sets it, and it is not kept in the arguments, so
     * an instance created any other way has no listener.
     */
    private WeakReference listenerRef;
    /**
     * Milliseconds left; starts at 3000 and drops by 500 per tick. onDismiss compares it with 500
     * to tell an early dismissal from one after the timeout.
     */
    private int countdownMillis = 3000;
    // Driven every 500 ms by the timer started in show().
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Trace from 3000: ticks leave 2500, 2000, 1500, 1000, 500, 0. The first tick arrives
            // 1 s after show() and the rest every 500 ms, so the timeout fires about 3.5 s after
            // show().
            countdownMillis -= 500;
            // First true at the tick that leaves 500; from then on, taps on the button no longer
            // trigger the switch-account click.
            if (countdownMillis < 1000) {
                TextView textView = switchAccountButton;
                if (textView != null) {
                    textView.setClickable(false);
                }
            }
            // Reached at the tick that leaves 0. It stops the timer, hides the button and makes
            // the dialog non-cancelable, then hands the stored token to onTimeout; the dialog
            // itself stays open.
            if (countdownMillis < 500) {
                Timer timer = AutoLoginWaitingDialog.this.timer;
                if (timer != null) {
                    timer.cancel();
                }
                AutoLoginWaitingDialog.this.timer = null;
                TextView textView = switchAccountButton;
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                Dialog dialog = AutoLoginWaitingDialog.this.getDialog();
                if (dialog != null) {
                    dialog.setCancelable(false);
                }
                WeakReference weakReference = listenerRef;
                if (weakReference != null) {
                    AutoLoginListener autoLoginListener = (AutoLoginListener) weakReference.get();
                    if (autoLoginListener != null) {
                        autoLoginListener.onTimeout(lastToken);
                    }
                }
            } else if (isAdded()) {
                Dialog dialog = AutoLoginWaitingDialog.this.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    // The tick that leaves 500 would print "0s", so the label keeps its previous
                    // text. The full sequence is 3s (set in bindViews), then 2s, 2s, 1s, 1s.
                    boolean underOneSecond = countdownMillis / 1000 == 0;
                    if (underOneSecond) {
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(SDKImpl.getInstance().getContext().getString(R.string.gs_autoLogin_btn_switch_account));
                    stringBuilder.append(" ");
                    stringBuilder.append(countdownMillis / 1000);
                    stringBuilder.append('s');
                    String text = stringBuilder.toString();
                    TextView textView = switchAccountButton;
                    if (textView != null) {
                        textView.setText(AutoLoginWaitingDialog.this.highlightText(text, String.valueOf(countdownMillis / 1000) + "s"));
                    }
                }
            }
        }
    };

    public static final AutoLoginWaitingDialog newInstance(String userName, String userToken, AutoLoginListener listener) {
        return Companion.newInstance(userName, userToken, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, this.getTheme());
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // These keys are written by Companion.newInstance. Missing arguments leave both values
            // null, which hides the account line in bindViews.
            this.userName = arguments.getString("user_name");
            this.lastToken = arguments.getString("last_token");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.qg_view_waitting_auto, container, false);
        this.bindViews(root);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling here covers every dismissal path, including onPause, so the timer stops
        // scheduling ticks once the dialog is dismissed.
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
        // Above 500 means the countdown had not run out. Dismissal by the switch-account click
        // (only possible while at least 1000 remain) and by showLoginSuccess both report
        // onDismissed; after a timeout, nothing is reported here.
        if (this.countdownMillis > 500) {
            WeakReference weakReference = this.listenerRef;
            if (weakReference != null) {
                AutoLoginListener autoLoginListener = (AutoLoginListener) weakReference.get();
                if (autoLoginListener != null) {
                    autoLoginListener.onDismissed();
                }
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen dismisses the dialog, which cancels the countdown through onDismiss;
        // allowing state loss lets this go through even after state has been saved.
        this.dismissAllowingStateLoss();
    }

    @Override
    public int show(FragmentTransaction manager, String tag) {
        manager.add(this, tag);
        int result = manager.commitAllowingStateLoss();
        this.timer = new Timer(true);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's background thread; sending the message to the
                // main-looper handler moves every counter and view update onto the main thread.
                handler.sendEmptyMessage(1);
            }
        };
        Timer timer = this.timer;
        if (timer != null) {
            timer.scheduleAtFixedRate(task, 1000L, 500L);
        }
        return result;
    }

    // Logs out of every third-party account that the init config enables.
    private final void logoutThirdPartyAccounts() {
        // Each provider is checked on its own against the init config flags, so one call may sign
        // out of several; the listeners only log the result.
        InitData.Companion initData = InitData.Companion;
        if (initData.getShowGoogleLogin()) {
            // requireActivity() throws if the fragment is no longer attached to an activity; the
            // Naver branch uses the SDK's activity instead.
            GoogleLoginManager.INSTANCE.signOut(requireActivity(), null);
        }
        if (initData.getShowFBLogin()) {
            FacebookLoginHelper facebookHelper = new FacebookLoginHelper();
            facebookHelper.setListener(new LoginListenerAdapter() {
                @Override
                public void onSuccess() {
                    Log.d("GSAutoLoginWaitingFra", "Facebook logout");
                }
            });
            facebookHelper.logout();
        }
        if (initData.getShowNaverLogin()) {
            NaverLoginHelper naverHelper = new NaverLoginHelper();
            naverHelper.setListener(new LoginListenerAdapter() {
                @Override
                public void onSuccess() {
                    Log.e("GSAutoLoginWaitingFra", "naver logout");
                }
            });
            naverHelper.logout(SDKImpl.getInstance().getActivity());
        }
        if (initData.getShowTwitterLogin()) {
            TwitterLoginHelper twitterHelper = new TwitterLoginHelper();
            twitterHelper.setListener(new LoginListenerAdapter() {
                @Override
                public void onSuccess() {
                    Log.e("GSAutoLoginWaitingFra", "twitter logout");
                }
            });
            twitterHelper.logout();
        }
        if (initData.getShowLineLogin()) {
            LineLoginManager lineHelper = new LineLoginManager();
            lineHelper.initialize(requireActivity(), new LoginListenerAdapter() {
                @Override
                public void onSuccess() {
                    Log.e("GSAutoLoginWaitingFra", "line logout");
                }
            });
            lineHelper.logout();
        }
    }

    private final void bindViews(View view) {
        this.accountText = view.findViewById(R.id.qg_txt_auto_account);
        this.stateText = view.findViewById(R.id.qg_txt_auto_login_state);
        this.switchAccountButton = view.findViewById(R.id.qg_btn_login_cancel_auto);
        this.progressBar = view.findViewById(R.id.qg_prog_login);
        this.successIcon = view.findViewById(R.id.qg_img_login_success_state);
        String name = this.userName;
        if (name != null) {
            // Names longer than 15 characters are cut to their first 15 characters plus "...", so
            // a 20-character name loses its last five; a null name hides the line instead.
            if (name.length() > 15) {
                name = name.substring(0, 15) + "...";
            }
            TextView textView = this.accountText;
            if (textView != null) {
                textView.setText(name);
            }
        } else {
            TextView textView = this.accountText;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background means only the inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Back presses and outside taps do not close the dialog.
        this.setCancelable(false);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SDKImpl.getInstance().getContext().getString(R.string.gs_autoLogin_btn_switch_account));
        stringBuilder.append(" ");
        // The initial label uses the full 3000 ms, so it shows "3s".
        stringBuilder.append(this.countdownMillis / 1000);
        stringBuilder.append('s');
        String text = stringBuilder.toString();
        TextView textView = this.switchAccountButton;
        if (textView != null) {
            textView.setText(this.highlightText(text, String.valueOf(this.countdownMillis / 1000) + "s"));
        }
        TextView button = this.switchAccountButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    // Stops the timer and drops any tick already queued on the handler before
                    // dismissing. Because the countdown is still above 500 at this point,
                    // onDismiss reports onDismissed.
                    Timer timer = AutoLoginWaitingDialog.this.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                    AutoLoginWaitingDialog.this.timer = null;
                    handler.removeMessages(1);
                    AutoLoginWaitingDialog.this.dismissAllowingStateLoss();
                    AutoLoginWaitingDialog.this.logoutThirdPartyAccounts();
                }
            });
        }
    }

    /**
     * Called by the host once login completes. It shows the logged-in name, swaps the spinner for
     * the success icon and, while an activity is attached, dismisses after 500 ms and then calls
     * onContinue.
     */
    public final void showLoginSuccess() {
        UserData userData = GsDataManager.INSTANCE.getUserData();
        String username;
        // Missing user data or a null username falls back to an empty string. Guests get the
        // localized guest name instead, but only while the fragment is added.
        if (userData == null || (username = userData.getUsername()) == null) {
            username = "";
        }
        UserData currentUser = GsDataManager.INSTANCE.getUserData();
        if (currentUser != null && currentUser.isGuest() && isAdded()) {
            username = SDKImpl.getInstance().getContext().getString(R.string.gs_login_msg_guest_username);
        }
        // Same 15-character cut as in bindViews.
        if (username.length() > 15) {
            username = username.substring(0, 15) + "...";
        }
        TextView textView = this.accountText;
        if (textView != null) {
            textView.setText(username);
        }
        TextView stateView = this.stateText;
        if (stateView != null) {
            stateView.setText(SDKImpl.getInstance().getContext().getString(R.string.gs_login_msg_success));
        }
        ProgressBar bar = this.progressBar;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
        ImageView icon = this.successIcon;
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
        // With no activity attached, nothing here dismisses the dialog or calls onContinue.
        if (getActivity() != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dismissAllowingStateLoss();
                WeakReference weakReference = listenerRef;
                if (weakReference != null) {
                    AutoLoginListener autoLoginListener = (AutoLoginListener) weakReference.get();
                    if (autoLoginListener != null) {
                        autoLoginListener.onContinue();
                    }
                }
            }, 500L);
        }
    }

    /**
     * Colors the first occurrence of highlight; for text "<label> 2s" with highlight "2s", start
     * is the label length plus 1 and end is start plus 2. Without a match, the plain text is
     * returned unstyled.
     */
    private final SpannableStringBuilder highlightText(String text, String highlight) {
        int start = text.indexOf(highlight);
        if (start < 0) {
            return new SpannableStringBuilder(text);
        }
        int end = highlight.length() + start;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.clearSpans();
        // Replacing the range with the same string leaves the text unchanged; replace returns the
        // same builder, which then gets the span.
        SpannableStringBuilder replaced = builder.replace(start, end, highlight);
        AutoLoginClickSpan span = new AutoLoginClickSpan();
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either edge.
        replaced.setSpan(span, start, highlight.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return replaced;
    }

    public static final class Companion {
        /**
         * Name and token go through the arguments Bundle so that onCreate can read them back; the
         * listener is only wrapped in a WeakReference on the field.
         */
        public final AutoLoginWaitingDialog newInstance(String userName, String userToken, AutoLoginListener listener) {
            AutoLoginWaitingDialog fragment = new AutoLoginWaitingDialog();
            Bundle args = new Bundle();
            args.putString("user_name", userName);
            args.putString("last_token", userToken);
            fragment.setArguments(args);
            fragment.listenerRef = new WeakReference(listener);
            return fragment;
        }

        private Companion() {
        }
    }

    /**
     * All three callbacks run on the main thread. onContinue comes after the success delay,
     * onTimeout receives the stored token when the countdown runs out, and onDismissed comes when
     * the dialog is dismissed before that.
     */
    public static interface AutoLoginListener {
        public void onContinue();

        public void onTimeout(String token);

        public void onDismissed();
    }

    /**
     * Used only for its color: onClick does nothing, since the button's own listener handles taps,
     * and updateDrawState paints the seconds in the countdown resource color.
     */
    private static final class AutoLoginClickSpan
    extends ClickableSpan {
        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(SDKImpl.getInstance().getContext(), R.color.sdk_auto_login_countdown_tv));
        }
    }
}
