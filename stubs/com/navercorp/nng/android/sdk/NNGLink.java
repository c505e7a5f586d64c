// Stand-in for the Naver game SDK's NNGLink: initModule records the lounge id and client id
// (Recorder "NaverGame"); the lounge opens with startHome, telling the load listener.
package com.navercorp.nng.android.sdk;

import android.app.Activity;

import standin.MainThread;
import standin.Recorder;

public final class NNGLink {
    private static NNGCallbackListener listener;

    private NNGLink() {
    }

    public static void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
        Recorder.record("NaverGame", "initModule", loungeId, clientId);
    }

    public static void setSdkLoadListener(NNGCallbackListener loadListener) {
        listener = loadListener;
    }

    public static void startHome(Activity activity) {
        Recorder.record("NaverGame", "startHome");
        NNGCallbackListener current = listener;
        if (current != null) {
            MainThread.post(current::onSdkDidLoaded);
        }
    }
}
