/*
 * Runs Google Sign-In for an activity and reports the result to one listener held in a static
 * field. login signs out first and then calls startSignIn, which stores the listener and launches
 * the sign-in intent with request code 2526. The host activity must forward its onActivityResult
 * here; the returned intent is parsed and handed to handleSignInResult. On success, the account id
 * and ID token are copied into the public static userId and idToken before onUserInfo fires, and
 * the cancel and failure paths end with another signOut.
 */
package com.account.verify;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.Task;

public final class GoogleLoginManager {
    public static final GoogleLoginManager INSTANCE = new GoogleLoginManager();

    /**
     * Every sign-in call shares this field: a second startSignIn replaces it, so only the latest
     * caller receives the result.
     */
    private static LoginListenerAdapter pendingCallback;
    
    /**
     * Empty until a successful sign-in; overwritten on each success and not cleared by signOut.
     */
    public static String userId = "";
    public static String idToken = "";

    private GoogleLoginManager() {}

    public final void login(Activity activity, LoginListenerAdapter callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // signOut is asynchronous and is not awaited, so the sign-in intent is launched while the
        // previous session may still be closing.
        signOut(activity, null);
        startSignIn(activity, callback);
    }

    /**
     * 启动 Google 登录流程的入口，在 activity 的 onActivityResult 中处理初始化跳转     Google 登录界面的结果的 intent
     *
     * @param loginListener 结果回调
     */
    public final void startSignIn(Activity activity, LoginListenerAdapter loginListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        pendingCallback = loginListener;
        try {
            // Any exception from here on, including meta-data reading, is reported through onError
            // with type "8" instead of propagating.
            MetaDataReader.checkMetaData(activity);
            // The ID token is requested with the string MetaDataReader returns for the key
            // google-signin-client_id.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(MetaDataReader.getString(activity, "google-signin-client_id"))
                    .requestId()
                    .build();
            Intrinsics.checkNotNullExpressionValue(gso, "build(...)");
            // google client
            GoogleSignInClient googleClient = GoogleSignIn.getClient(activity, gso);
            // login intent
            Intent signInIntent = googleClient.getSignInIntent();
            Intrinsics.checkNotNullExpressionValue(signInIntent, "getSignInIntent(...)");
            // start login
            activity.startActivityForResult(signInIntent, 2526);
            // 注意: 启动登录流程后，结果的交付是在调用 activity 的 onActivityResult 中处理的
        } catch (Exception e) {
            e.printStackTrace();
            if (loginListener != null) {
                loginListener.onError("8", "" + "start signIn Intent exception:" + e.getMessage());
            }
        }
    }

    /**
     * Results for other request codes are ignored, and 2526 must match the code used in
     * startSignIn. Every failure path reports onError with type "8".
     */
    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // 这里要使用 startSignIn 的 requestCode
        if (requestCode != 2526) {
            return;
        }
        // A null intent can only be reported, not parsed; with no stored listener, the result is
        // silently dropped.
        if (data == null) {
            LoginListenerAdapter listener = pendingCallback;
            if (listener != null) {
                listener.onError("8", "" + "onActivityResult data is null");
                return;
            }
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result != null) {
            handleSignInResult(activity, result);
            return;
        }
        LoginListenerAdapter listener = pendingCallback;
        if (listener != null) {
            listener.onError("8", "" + "getSignInResultFromIntent is null");
        }
    }

    private final void handleSignInResult(Activity activity, GoogleSignInResult result) {
        Log.d("GSGoogleLoginManager", "handleSignInResult: " + result.isSuccess() + "/" + result.getStatus().getStatusCode());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                String id = acct.getId();
                // Intrinsics.checkNotNull throws if the id or ID token is null; no try block
                // surrounds this path, so the exception reaches the onActivityResult caller
                // instead of onError.
                Intrinsics.checkNotNull(id);
                userId = id;
                String token = acct.getIdToken();
                Intrinsics.checkNotNull(token);
                idToken = token;
                // The success paths return before the signOut at the end of this method, so the
                // Google session stays signed in.
                LoginListenerAdapter listener = pendingCallback;
                if (listener != null) {
                    String displayName = acct.getDisplayName();
                    // A missing display name is sent as an empty string; the fourth argument is
                    // always empty and the type is "8", as in every other callback here.
                    listener.onUserInfo(userId, displayName == null ? "" : displayName, idToken, "", "8");
                    return;
                }
                return;
            }
            LoginListenerAdapter listener = pendingCallback;
            if (listener != null) {
                listener.onError("8", "" + "acct is null");
                return;
            }
            return;
        }
        // 登录失败场景
        if (result.getStatus().getStatusCode() == 12501) {
            // Status 12501 is treated as a user cancel and sent to onCancel. Other
            // codes go to onError with the status text.
            LoginListenerAdapter listener = pendingCallback;
            if (listener != null) {
                listener.onCancel("8");
            }
        } else {
            LoginListenerAdapter listener = pendingCallback;
            if (listener != null) {
                listener.onError("8", result.getStatus() + "");
            }
        }
        // Reached on both cancel and error, after the listener is told; no listener is passed, so
        // the end of this sign-out is not reported.
        signOut(activity, null);
    }

    public final void signOut(Activity activity, LoginListenerAdapter loginListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            // Uses the same options as startSignIn, but without the checkMetaData call.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(MetaDataReader.getString(activity, "google-signin-client_id"))
                    .requestId()
                    .build();
            Intrinsics.checkNotNullExpressionValue(gso, "build(...)");
            // google client
            GoogleSignInClient googleClient = GoogleSignIn.getClient(activity, gso);
            // The completion callback fires whether the task succeeded or failed;
            // onSignOutComplete never inspects it.
            googleClient.signOut().addOnCompleteListener(it -> onSignOutComplete(loginListener, it));
        } catch (Exception e) {
            e.printStackTrace();
            if (loginListener != null) {
                loginListener.onError("8", "logout exception:" + e.getMessage());
            }
        }
    }

    private static final void onSignOutComplete(LoginListenerAdapter loginListener, Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (loginListener != null) {
            loginListener.onSuccess();
        }
    }

}
