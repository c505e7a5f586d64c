/*
 * Runs a Facebook or Google sign-in only to find out which account the player picks, then hands
 * the result to CheckThirdLoginBindCallback, which checks it against the stored binding and closes
 * this screen. Companion.start passes the login type as the "type" extra. onCreate shows a loading
 * indicator and chooses the provider from that type. The provider's answer returns through
 * onActivityResult. One lazily built callback serves both providers.
 */
package com.torrora.android.sdk.activity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrora.android.sdk.base.BaseActivity;
import com.account.verify.FacebookLoginHelper;
import com.account.verify.GoogleLoginManager;


public final class CheckThirdLoginBindActivity extends BaseActivity {

   public static final Companion Companion = new Companion(null);
   private final FacebookLoginHelper facebookHelper = new FacebookLoginHelper();
   /**
    * Filled through CallbackFactory, so the callback that holds this activity is built on first
    * use and then reused.
    */
   private final Lazy callbackLazy;

   public CheckThirdLoginBindActivity() {
      super();
      this.callbackLazy = LazyKt.lazy(new CallbackFactory());
   }

   private final CheckThirdLoginBindCallback getCallback() {
      return (CheckThirdLoginBindCallback)this.callbackLazy.getValue();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Clears the spinner from onCreate. Every result is then passed to both the Facebook helper
      // and the Google manager, so whichever flow was started can finish here.
      this.dismissLoading();
      this.facebookHelper.onActivityResult(requestCode, resultCode, data);
      GoogleLoginManager.INSTANCE.onActivityResult(this, requestCode, resultCode, data);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.showLoading("");
      String type = this.getIntent().getStringExtra("type");
      // "6" checks the Facebook binding, "8" the Google binding; anything else just closes
      if (type != null) {
         // The hash of a one-character string is its char code ('6' is 54, '8' is 56). The equals
         // checks keep other strings with the same hash from matching.
         int hashCode = type.hashCode();
         if (hashCode != 54) {
            if (hashCode == 56 && type.equals("8")) {
               GoogleLoginManager.INSTANCE.startSignIn(this, this.getCallback());
               return;
            }
         } else if (type.equals("6")) {
            this.facebookHelper.setListener(this.getCallback());
            this.facebookHelper.login(this);
            return;
         }
      }

      // A null or unrecognised type closes the screen at once, and no listener is told anything.
      this.finish();
   }

   private final class CallbackFactory extends Lambda implements Function0 {
      CallbackFactory() {
         super(0);
      }

      @Override
      public final CheckThirdLoginBindCallback invoke() {
         return new CheckThirdLoginBindCallback(CheckThirdLoginBindActivity.this);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * No sign-in starts unless type is "6" or "8".
       */
      public final void start(Activity activity, String type) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         Intrinsics.checkNotNullParameter(type, "type");
         Intent intent = new Intent(activity, CheckThirdLoginBindActivity.class);
         intent.putExtra("type", type);
         activity.startActivity(intent);
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
