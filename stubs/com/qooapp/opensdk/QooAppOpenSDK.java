// Stand-in for the QooApp OpenSDK's QooAppOpenSDK: login takes the QooApp outcome the run queued in
// standin.SignIns and answers on the main thread, an account as {"data":{"user_id","name","token"}},
// a cancel or an error through onError; logout ends the sign-in.
package com.qooapp.opensdk;

import android.app.Activity;

import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONException;
import org.json.JSONObject;

import standin.MainThread;
import standin.SignIns;

public final class QooAppOpenSDK {
    private static QooAppOpenSDK instance;

    private QooAppOpenSDK() {
    }

    public static void initialize(QooAppCallback callback, Activity activity) {
        instance = new QooAppOpenSDK();
        MainThread.post(() -> callback.onSuccess("{}"));
    }

    public static QooAppOpenSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("QooAppOpenSDK.initialize was not called");
        }
        return instance;
    }

    public void login(QooAppCallback callback, Activity activity) {
        SignIns.Outcome outcome = SignIns.next(SignIns.QOOAPP);
        MainThread.post(() -> {
            if (!outcome.isAccount()) {
                callback.onError(outcome.message);
                return;
            }
            try {
                JSONObject data = new JSONObject().put("user_id", outcome.id).put("name", outcome.name).put("token", outcome.token);
                callback.onSuccess(new JSONObject().put("data", data).toString());
            } catch (JSONException e) {
                callback.onError(e.getMessage());
            }
        });
    }

    public void logout(QooAppCallback callback, Activity activity) {
        SignIns.signOut(SignIns.QOOAPP);
        MainThread.post(() -> callback.onSuccess("{}"));
    }
}
