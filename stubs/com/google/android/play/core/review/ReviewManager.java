// Stand-in for Play In-App Review's ReviewManager: records the requested and launched review flows
// (Recorder "PlayReview"); the flow completes as the real one does, without saying whether a
// review was left.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import standin.MainThread;
import standin.Recorder;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Recorder.record("PlayReview", "requestReviewFlow");
        return MainThread.succeed(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Recorder.record("PlayReview", "launchReviewFlow", activity.getClass().getName());
        return MainThread.succeed(null);
    }
}
