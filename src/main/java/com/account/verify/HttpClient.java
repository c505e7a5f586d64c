package com.account.verify;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts to the account server through ConnectManager off the main thread and answers on it:
 * onSuccess with the whole answer when its "result" is true, else onFailed with its "code" and
 * "error". Values are sent as strings; the paths under /v1/auth/ also carry the session token.
 */
public final class HttpClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    public static void post(String path, Map<String, ?> params, ResultCallback<JSONObject> callback) {
        Map<String, String> form = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        String authToken = GsDataManager.INSTANCE.getAuthToken();
        if (path.startsWith("/v1/auth/") && authToken != null && !form.containsKey("authToken")) {
            form.put("authToken", authToken);
        }
        EXECUTOR.execute(() -> {
            JSONObject answer = ConnectManager.getInstance().sendRequest(path, form);
            MAIN.post(() -> {
                if (answer.optBoolean("result")) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailed(new CodedException(answer.optInt("code", -1), answer.optString("error")));
                }
            });
        });
    }
}
