/*
 * Consent screen for the service agreement and the privacy policy. Confirm goes through only when
 * every checkbox present in the layout is ticked. It then saves consent in AgreementPrefs, opens
 * HWLoginActivity and closes this screen. Cancel ends the whole process. The explanation text gets
 * two clickable AgreementSpan regions found by quote marks, and two labels open the agreement and
 * privacy URLs in WebActivity.
 */
package com.torrora.android.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.http.bean.Agreement;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.account.verify.AccountApi;
import com.account.verify.AgreementPrefs;
import com.account.verify.AgreementSpan;
import com.account.verify.AppConfig;
import com.account.verify.ConfirmDialog;
import com.account.verify.GsDataManager;

public final class AgreementActivity extends BaseActivity {

    /**
     * Companion singleton whose start launches this screen from any Activity.
     */
    public static final Companion Companion = new Companion();

    /**
     * Null when the layout lacks the id. A null box counts as ticked in onConfirmClick.
     */
    private CheckBox agreeCheckBox1;
    private CheckBox agreeCheckBox2;

    private TextView agreementContent;

    /**
     * Declining consent finishes the screen and then kills the process, so the app cannot continue
     * without consent.
     */
    private static final void onCancelClick(AgreementActivity activity, View view) {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static final void onConfirmClick(AgreementActivity activity, View view) {
        // Either unticked box shows the warning dialog and leaves consent unsaved.
        if (activity.agreeCheckBox1 != null && !activity.agreeCheckBox1.isChecked()) {
            activity.showAgreeWarning();
            return;
        }
        if (activity.agreeCheckBox2 != null && !activity.agreeCheckBox2.isChecked()) {
            activity.showAgreeWarning();
            return;
        }
        // Consent is saved before login starts. HWLoginActivity is started with false as its
        // second argument.
        AgreementPrefs.setAgreed(activity, true);

        HWLoginActivity.start(activity, false);

        activity.finish();
    }

    private final void showAgreeWarning() {
        ConfirmDialog.INSTANCE.showConfirmDialog(this, getString(R.string.gs_common_title_notification), getString(R.string.qg_agree_warning), null);
    }

    private static final void onAgreementClick(AgreementActivity activity, View view) {
        // Reads the agreement data cached in GsDataManager when tapped. If the data or its
        // agreement URL is null, nothing opens. A value not starting with http falls back to the
        // bundled qg_agreement_1_url string.
        Agreement agreementRet = GsDataManager.INSTANCE.getAgreement();
        if (agreementRet != null && agreementRet.getAgreement() != null) {
            String regulationsUrl = agreementRet.getAgreement();
            if (regulationsUrl.startsWith("http")) {
                WebActivity.Companion.start(activity, "", regulationsUrl);
            } else {
                WebActivity.Companion.start(activity, "", activity.getString(R.string.qg_agreement_1_url));
            }
        }
    }

    /**
     * Same flow as onAgreementClick but for the privacy URL, with qg_agreement_2_url as the
     * fallback.
     */
    private static final void onPrivacyClick(AgreementActivity activity, View view) {
        Agreement agreementRet = GsDataManager.INSTANCE.getAgreement();
        if (agreementRet != null && agreementRet.getPrivacy() != null) {
            String policyUrl = agreementRet.getPrivacy();
            if (policyUrl.startsWith("http")) {
                WebActivity.Companion.start(activity, "", policyUrl);
            } else {
                WebActivity.Companion.start(activity, "", activity.getString(R.string.qg_agreement_2_url));
            }
        }
    }

    public final void initViews() {
        this.agreeCheckBox1 = this.findViewById(R.id.cb_agree_1);
        this.agreeCheckBox2 = this.findViewById(R.id.cb_agree_2);
        this.findViewById(R.id.btn_cancel).setOnClickListener(v->onCancelClick(AgreementActivity.this, v));
        this.findViewById(R.id.btn_confirm).setOnClickListener(v->onConfirmClick(this, v));
        String content = this.getString(R.string.qg_agree_service_and_policy);
        int start1;
        int end1;
        int start2;
        int end2;
        this.agreementContent = this.findViewById(R.id.tv_agreement_content);
        // Find the two quoted titles that become clickable links
        if (content.contains("\u300a")) {
            start1 = content.indexOf("\u300a", 0);
            end1 = content.indexOf("\u300b", 0);
            start2 = content.indexOf("\u300a", start1 + 1);
            end2 = content.indexOf("\u300b", end1 + 1);
        } else if (content.contains("\u300c")) {
            // Corner-bracket form: each search starts after the previous mark, so the pairs are
            // found strictly in order.
            start1 = content.indexOf("\u300c", 0);
            end1 = content.indexOf("\u300d", start1 + 1);
            start2 = content.indexOf("\u300c", end1 + 1);
            end2 = content.indexOf("\u300d", start2 + 1);
        } else {
            // Plain-quote form needs four quotes in order. For Read "Terms" and "Privacy", the
            // marks fall at 5, 11, 17 and 25, giving spans [5,12) and [17,26).
            start1 = content.indexOf("\"", 0);
            end1 = content.indexOf("\"", start1 + 1);
            start2 = content.indexOf("\"", end1 + 1);
            end2 = content.indexOf("\"", start2 + 1);
        }

        SpannableStringBuilder agreementContentSSB = new SpannableStringBuilder(content);

        // Only the first opening mark is checked. Each span runs from the opening mark through the
        // closing one (end + 1).
        if(start1 != -1) {
            agreementContentSSB.setSpan(new AgreementSpan(this, 1), start1, end1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            agreementContentSSB.setSpan(new AgreementSpan(this, 2), start2, end2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (this.agreementContent != null) {
            // LinkMovementMethod lets the spans receive taps. The transparent highlight hides the
            // colored background that would otherwise remain on a tapped span.
            this.agreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (this.agreementContent != null) {
            this.agreementContent.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        if (this.agreementContent != null) {
            this.agreementContent.setText(agreementContentSSB);
        }


        ImageView imgLogo = this.findViewById(R.id.img_logo);
        // The logo shows or hides according to AppConfig.showLogo.
        if (AppConfig.getInstance().showLogo) {
            if (imgLogo != null) {
                imgLogo.setVisibility(View.VISIBLE);
            }
        } else if (imgLogo != null) {
            imgLogo.setVisibility(View.GONE);
        }

        TextView agreement1 = this.findViewById(R.id.tv_agreement_1);
        if(agreement1 != null) {
            agreement1.setOnClickListener(v->onAgreementClick(this, v));
        }

        TextView agreement2 = this.findViewById(R.id.tv_agreement_2);
        if(agreement2 != null) {
            agreement2.setOnClickListener(v->onPrivacyClick(this, v));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.qg_activity_agreement);
        this.initViews();

        // The fetch starts after the views are built. The label handlers read GsDataManager at tap
        // time, so a result that arrives later is still used.
        AccountApi.INSTANCE.fetchAgreement();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the text drops the spannable, whose AgreementSpan objects were built with this
        // activity.
        TextView contentView = this.agreementContent;
        if (contentView != null) {
            contentView.setText(null);
        }

    }

    public static final class Companion {

        public final void start(Activity activity) {
            activity.startActivity(new Intent(activity, AgreementActivity.class));
        }

        private Companion() {
        }
    }
}
