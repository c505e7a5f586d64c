/*
 * Runs the Google Play in-app review in two asynchronous steps: it requests a ReviewInfo, then
 * launches the review flow with it. Whether the request fails or the flow completes, the optional
 * listener receives onFinish once, so callers can continue without knowing whether a review was
 * shown.
 */
package com.account.verify;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.torrora.android.sdk.listener.CallBackListener;

public final class ReviewHelper {
    public static final ReviewHelper INSTANCE = new ReviewHelper();

    private ReviewHelper() {}

    public void requestReview(Activity activity, final CallBackListener listener) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(
                task -> {
                    if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        // The flow's completion carries no result, so onFinish is reported the
                        // same way whatever the user did.
                        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnCompleteListener(
                                finished -> {
                                    Log.d("GooglePlayReview", "OnComplete");
                                    if (listener != null) {
                                        listener.onFinish();
                                    }
                                });
                    } else {
                        // A failed request skips the launch entirely.
                        Log.d("GooglePlayReview", "task not success");
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
    }
}
