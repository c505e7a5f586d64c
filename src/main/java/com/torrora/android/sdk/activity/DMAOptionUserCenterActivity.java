/*
 * Shows the same consent screen as DMAOptionActivity, using the same layout and the same
 * "SDK_DMA_OPTION" keys, so a choice saved on either screen becomes the other's preset. Continue
 * saves the two checkbox states through DmaConsentManager, DmaConsentReporter and AgreementPrefs,
 * then closes. Back is not overridden, so leaving that way changes no consent. This screen does
 * not apply consent or start Adjust when destroyed.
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
import com.torrora.android.sdk.base.BaseActivity;
import com.account.verify.AgreementPrefs;
import com.account.verify.DmaConsentManager;
import com.account.verify.DmaConsentReporter;

public final class DMAOptionUserCenterActivity extends BaseActivity {

   public static final Companion Companion = new Companion(null);

   public static final void start(Activity activity) {
      Companion.start(activity);
   }
   private CheckBox adCheckBox;
   private CheckBox userDataCheckBox;

   /**
    * Static so the click lambda can call it with the activity. A missing checkbox is read as
    * false.
    */
   private static final void onContinueClick(DMAOptionUserCenterActivity activity, View view) {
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
    * Same sequence as DMAOptionActivity.saveOptions. Manager state, reporter and prefs are all
    * updated together, and "had_show" is set true.
    */
   private final void saveOptions(boolean adPersonalization, boolean userData) {
      DmaConsentManager.getInstance().setConsent(adPersonalization, userData);
      DmaConsentReporter.getInstance().updateConsent(this, adPersonalization, userData);
      AgreementPrefs.putPref(this, "SDK_DMA_OPTION", "ad_personalization", Boolean.valueOf(adPersonalization));
      AgreementPrefs.putPref(this, "SDK_DMA_OPTION", "user_data", Boolean.valueOf(userData));
      AgreementPrefs.putPref(this, "SDK_DMA_OPTION", "had_show", Boolean.TRUE);
   }

   /**
    * Each box is preset from the stored value and defaults to checked when no value exists.
    * Continue is wired only if the button exists in the layout.
    */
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
         DMAOptionUserCenterActivity activity = this;
         continueButton.setOnClickListener(clicked -> onContinueClick(activity, clicked));
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.hw_activity_dma_option);
      this.initViews();
   }

   public static final class Companion {
      private Companion() {
      }

      public final void start(Activity activity) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         activity.startActivity(new Intent(activity, DMAOptionUserCenterActivity.class));
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
