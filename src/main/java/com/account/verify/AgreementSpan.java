/*
 * A clickable text span that opens a legal document in WebActivity. Link type 1 loads the service
 * agreement URL, type 2 the privacy URL, and any other value the third-party terms URL, each read
 * from the Agreement held by GsDataManager. When the agreement, its URL or the activity is
 * missing, AccountApi.showAgreementError is called instead. updateDrawState colours the span from
 * a colour resource and turns off the underline.
 */
package com.account.verify;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.activity.WebActivity;
import com.torrora.android.sdk.http.bean.Agreement;

import java.lang.ref.WeakReference;

public final class AgreementSpan extends ClickableSpan {

    public static final Companion Companion = new Companion();

    private static final int TYPE_AGREEMENT = 1;
    private static final int TYPE_PRIVACY = 2;

    private final int linkType; // 1-service, 2-policy, any other-third platform terms of service
    private int colorRes;
    /**
     * The activity is held weakly. Once it is gone, onClick finds null and takes the error path
     * instead of keeping the activity alive.
     */
    private WeakReference<Activity> activityRef;

    public AgreementSpan(Activity activity, int linkType) {
        this.linkType = linkType;
        colorRes = R.color.qg_agreement_service_and_policy_color;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Runs the two-argument constructor, then replaces its default colour resource with the given
     * one.
     */
    public AgreementSpan(Activity activity, int linkType, int colorRes) {
        this(activity, linkType);
        this.colorRes = colorRes;
    }

    @Override
    public void onClick(View widget) {
        if (TYPE_AGREEMENT == linkType) {
            Agreement agreement = GsDataManager.INSTANCE.getAgreement();
            boolean handled = false;
            if (agreement != null) {
                String url = agreement.getAgreement();
                if (url != null) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        WebActivity.Companion.start(activity, activity.getString(R.string.qg_agreement_service), url);
                        handled = true;
                    }
                }
            }
            if (!handled) {
                AccountApi.INSTANCE.showAgreementError();
            }
        } else if (TYPE_PRIVACY == linkType) {
            Agreement agreement = GsDataManager.INSTANCE.getAgreement();
            boolean handled = false;
            if (agreement != null) {
                String url = agreement.getPrivacy();
                if (url != null) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        WebActivity.Companion.start(activity, activity.getString(R.string.qg_agreement_policy), url);
                        handled = true;
                    }
                }
            }
            if (!handled) {
                AccountApi.INSTANCE.showAgreementError();
            }
        } else {
            Agreement agreement = GsDataManager.INSTANCE.getAgreement();
            boolean handled = false;
            if (agreement != null) {
                String url = agreement.getThirdAgreement();
                if (url != null) {
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        WebActivity.Companion.start(activity, activity.getString(R.string.qg_agreement_third_service), url);
                        handled = true;
                    }
                }
            }
            if (!handled) {
                AccountApi.INSTANCE.showAgreementError();
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        Context context = SDKImpl.getInstance().getContext();
        if (context != null) {
            ds.setColor(ContextCompat.getColor(context, colorRes));
        }
        ds.setUnderlineText(false);
    }

    public static final class Companion {
        private Companion() {}
    }
}
