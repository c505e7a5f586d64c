/*
 * Asks for two consents, ad personalization and user data, and records the player's choice.
 * initViews presets each checkbox from AgreementPrefs group "SDK_DMA_OPTION" and leaves it checked
 * when nothing is stored. Continue reads the boxes, and saveOptions passes the choice to
 * DmaConsentManager, DmaConsentReporter and the prefs. Back records both as refused. Every destroy
 * then applies the stored consent to the application and starts Adjust through
 * ThirdPartyInitializer, so that step follows the player's choice.
 */
package com.torrora.android.sdk.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.base.BaseActivity;
import com.account.verify.AgreementPrefs;
import com.account.verify.DmaConsentManager;
import com.account.verify.DmaConsentReporter;
import com.account.verify.ThirdPartyInitializer;

public final class DMAOptionActivity extends BaseActivity {

   public static final Companion Companion = new Companion(null);
   private CheckBox adCheckBox;
   private CheckBox userDataCheckBox;

   public static final void start(Activity activity) {
      Companion.start(activity);
   }

   /**
    * Static so the click lambda can call it with the activity. A checkbox that was not found
    * counts as no consent.
    */
   private static final void onContinueClick(DMAOptionActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      CheckBox adBox = activity.adCheckBox;
      boolean adPersonalization;
      if (adBox != null) {
         adPersonalization = adBox.isChecked();
      } else {
         adPersonalization = false;
      }

      CheckBox userDataBox = activity.userDataCheckBox;
      boolean userData;
      if (userDataBox != null) {
         userData = userDataBox.isChecked();
      } else {
         userData = false;
      }

      activity.saveOptions(adPersonalization, userData);
      activity.finish();
   }

   /**
    * Writes the same keys that initViews reads, so the next time the screen opens it shows this
    * choice. "had_show" becomes true on every save, whatever was chosen.
    */
   private final void saveOptions(boolean adPersonalization, boolean userData) {
      DmaConsentManager.getInstance().setConsent(adPersonalization, userData);
      DmaConsentReporter.getInstance().updateConsent(this, adPersonalization, userData);
      AgreementPrefs.putPref(this, "SDK_DMA_OPTION", "ad_personalization", Boolean.valueOf(adPersonalization));
      AgreementPrefs.putPref(this, "SDK_DMA_OPTION", "user_data", Boolean.valueOf(userData));
      AgreementPrefs.putPref(this, "SDK_DMA_OPTION", "had_show", Boolean.TRUE);
   }

   private final void initViews() {
      this.adCheckBox = this.findViewById(R.id.cb_option_ad);
      this.userDataCheckBox = this.findViewById(R.id.cb_option_user_data);
      CheckBox checkBox = this.adCheckBox;
      if (checkBox != null) {
         checkBox.setChecked(AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "ad_personalization", true));
      }

      checkBox = this.userDataCheckBox;
      if (checkBox != null) {
         checkBox.setChecked(AgreementPrefs.getBoolean(this, "SDK_DMA_OPTION", "user_data", true));
      }

      Button continueButton = this.findViewById(R.id.btn_continue);
      if (continueButton != null) {
         DMAOptionActivity activity = this;
         continueButton.setOnClickListener(clicked -> onContinueClick(activity, clicked));
      }

   }

   @Override
   public void onBackPressed() {
      // Leaving without Continue refuses both consents before closing.
      this.saveOptions(false, false);
      super.onBackPressed();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.hw_activity_dma_option);
      this.initViews();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Runs on every destroy, whether or not saveOptions ran first.
      DmaConsentManager.getInstance().applyConsent(SDKImpl.getInstance().getApplication());
      ThirdPartyInitializer.INSTANCE.initAdjust(this);
   }

   public static final class Companion {
      private Companion() {
      }

      public final void start(Activity activity) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         activity.startActivity(new Intent(activity, DMAOptionActivity.class));
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
