package util;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Native to page: calls the page's onNativeMessage(message) with {action, params}. Callers sit on
 * OkHttp and compressor threads too, so the call is moved to the main thread here.
 */
public class JsBridge {

    public static void sendToWeb(JSONObject message, WebView webView, Activity activity) {
        final String script = "onNativeMessage(" + message + ")";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
