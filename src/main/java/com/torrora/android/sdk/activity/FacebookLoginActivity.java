/*
 * Logs the player in through Facebook and binds the account with BindPresenter. onCreate first
 * tries the last saved auth token through sendVerifyCode. A fresh Facebook login runs instead when
 * auto login is off, no token or user name is saved, or the presenter reports onCodeFailed.
 * Facebook user info goes to bindAccount. Bind success and onCodeSent report state 1 to the game.
 * Failures and cancels go through finishLogin. onActivityResult passes Facebook's result back to
 * the helper.
 */
package com.torrora.android.sdk.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.innerbean.LastLoginInfo;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.BasePresenter;
import com.account.verify.BindPresenter;
import com.account.verify.FacebookLoginHelper;
import com.account.verify.LastLoginManager;
import com.account.verify.LoginListenerAdapter;

public final class FacebookLoginActivity extends MvpBaseActivity<BindPresenter> implements BindPresenter.BindView {

   public static final Companion Companion = new Companion(null);
   private final FacebookLoginHelper loginHelper = new FacebookLoginHelper();

   /**
    * Static accessor the anonymous listener uses to reach the presenter.
    */
   public static final BasePresenter getPresenter(FacebookLoginActivity activity) {
      return activity.presenter;
   }

   /**
    * In no-login-view mode the game receives state 2 for a cancel, or state 3 with the message for
    * a failure. Otherwise HWLoginActivity opens in place of a notice. Either way this screen
    * closes.
    */
   private final void finishLogin(String message, boolean cancelled) {
      if (SDKImpl.getInstance().getConfig().isNoLoginView()) {
         QGUserHolder holder = new QGUserHolder();
         if (cancelled) {
            holder.setStateCode(2);
         } else {
            holder.setStateCode(3);
            holder.setMsg(message);
         }

         SDKImpl.getInstance().loginFinishNotifyGame(holder);
      } else {
         HWLoginActivity.start(this, false);
      }

      this.finish();
   }

   /**
    * Static bridge that the listener's cancel path calls.
    */
   public static final void finishLogin(FacebookLoginActivity activity, String message, boolean cancelled) {
      activity.finishLogin(message, cancelled);
   }

   private final void startFacebookLogin() {
      // Each call installs a new listener, so a fallback from onCodeFailed replaces the earlier
      // one before logging in again.
      this.loginHelper.setListener(new LoginListenerAdapter() {
         @Override
         public void onError(String openType, String message) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            Intrinsics.checkNotNullParameter(message, "message");
            super.onError(openType, message);
            FacebookLoginActivity.this.finishLogin(message, false);
            FacebookLoginActivity.this.finish();
         }

         @Override
         public void onCancel(String openType) {
            Intrinsics.checkNotNullParameter(openType, "openType");
            super.onCancel(openType);
            FacebookLoginActivity.finishLogin(FacebookLoginActivity.this, "cancel", true);
            FacebookLoginActivity.this.finish();
         }

         @Override
         public void onUserInfo(String uid, String userName, String token, String extra, String openType) {
            super.onUserInfo(uid, userName, token, extra, openType);
            // onActivityResult has already hidden the spinner, so it is shown again while the bind
            // request runs.
            FacebookLoginActivity.this.showLoading("");
            ((BindPresenter) FacebookLoginActivity.getPresenter(FacebookLoginActivity.this)).bindAccount(uid, userName, token);
         }
      });
      this.loginHelper.login(this);
   }

   @Override
   protected BindPresenter createPresenter() {
      return new BindPresenter(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.dismissLoading();
      this.loginHelper.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.showLoading("");
      LastLoginInfo info = LastLoginManager.INSTANCE.getLastLoginInfo();
      // reuse the saved token when auto login is allowed, otherwise start a fresh Facebook login
      if (!SDKImpl.getInstance().getConfig().noAutoLogin() && info.getLastAuthToken().length() > 0) {
         // Both the name and the token must be non-empty. A token saved without a user name still
         // falls through to a fresh login.
         String lastUserName = info.getLastUserName();
         String lastAuthToken = info.getLastAuthToken();
         if (!TextUtils.isEmpty(lastUserName) && !TextUtils.isEmpty(lastAuthToken)) {
            this.presenter.sendVerifyCode(lastAuthToken);
            return;
         }
      }

      this.startFacebookLogin();
   }

   @Override
   public void onBindFailed(String msg) {
      Intrinsics.checkNotNullParameter(msg, "msg");
      this.dismissLoading();
      // A bind failure is treated as not cancelled, so in no-login-view mode it becomes state 3
      // with msg.
      this.finishLogin(msg, false);
   }

   @Override
   public void onBindSuccess() {
      this.dismissLoading();
      QGUserHolder holder = new QGUserHolder();
      holder.setStateCode(1);
      SDKImpl.getInstance().loginFinishNotifyGame(holder);
      this.finish();
   }

   @Override
   public void onCodeFailed(String msg) {
      Intrinsics.checkNotNullParameter(msg, "msg");
      // The message is ignored. The loading indicator from onCreate stays up while the interactive
      // login takes over.
      this.startFacebookLogin();
   }

   @Override
   public void onCodeSent() {
      this.dismissLoading();
      QGUserHolder holder = new QGUserHolder();
      holder.setStateCode(1);
      SDKImpl.getInstance().loginFinishNotifyGame(holder);
      this.finish();
   }

   public static final class Companion {
      private Companion() {
      }

      public final void start(Activity activity) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         activity.startActivity(new Intent(activity, FacebookLoginActivity.class));
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
