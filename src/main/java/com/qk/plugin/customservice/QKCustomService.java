package com.qk.plugin.customservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.account.verify.MetaDataReader;
import com.qk.plugin.customservice.view.ChatActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import util.EventMessage;

/**
 * The customer-service chat: one WebView kept for the whole process, so the page and its
 * conversation survive closing and reopening {@link ChatActivity}. The page's calls arrive on
 * {@link PageBridge} and go to ChatActivity as {@link EventMessage}s on the EventBus.
 */
public class QKCustomService {
    /** The manifest meta-data that holds the chat page's address. */
    public static final String URL_SETTING = "QK_CS_URL";
    /** The name the page calls the bridge by: window.QKCustomService. */
    public static final String BRIDGE_NAME = "QKCustomService";
    public static String URL = "";

    private static QKCustomService instance;
    /** True once the page has reported it is loaded; ChatActivity then shows it without reloading. */
    public boolean isLoad;
    private WebView webView;

    public static synchronized QKCustomService getInstance() {
        if (instance == null) {
            instance = new QKCustomService();
        }
        return instance;
    }

    /**
     * The game's start of the chat: reads the page address from the settings and opens the chat page.
     */
    public static void start(Activity activity) {
        getInstance().init(activity.getApplicationContext());
        activity.startActivity(new Intent(activity, ChatActivity.class));
    }

    public WebView getWebView() {
        return webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        URL = MetaDataReader.getString(context, URL_SETTING);
        if (webView != null) {
            return;
        }
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new PageBridge(), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoad = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    isLoad = false;
                }
            }
        });
    }

    /**
     * The page-to-native commands. The page passes JSON as text; a call whose JSON does not parse is dropped.
     */
    public class PageBridge {

        @JavascriptInterface
        public void pageLoaded() {
            isLoad = true;
            post(null, 161);
        }

        @JavascriptInterface
        public void close() {
            post(null, 174);
        }

        /** {type, rate, maxSelectNum, api (the video upload address), fileType: ["image","gif","video"]} */
        @JavascriptInterface
        public void openAlbum(String json) {
            postObject(json, 175);
        }

        /** {type, rate, maxSelectNum} */
        @JavascriptInterface
        public void openCamera(String json) {
            postObject(json, 162);
        }

        @JavascriptInterface
        public void chatEnd() {
            post(null, 163);
        }

        @JavascriptInterface
        public void showKeyboard() {
            post(null, 164);
        }

        @JavascriptInterface
        public void hideKeyboard() {
            post(null, 165);
        }

        /** {data: {text}} */
        @JavascriptInterface
        public void copy(String json) {
            postObject(json, 168);
        }

        @JavascriptInterface
        public void clearCache() {
            post(null, 169);
        }

        /** {title, msg, icon, id}: shown only while the app is in the background */
        @JavascriptInterface
        public void showNotification(String json) {
            postObject(json, 171);
        }

        /** {type: "1" image | "2" video, src: a data URI or an address} */
        @JavascriptInterface
        public void saveMedia(String json) {
            post(json, 186);
        }

        /** {a, r, g, b} */
        @JavascriptInterface
        public void setNavigationBarColor(String json) {
            post(json, 183);
        }

        /** {data: raw sound name, stopVibration: "1", stopVoice: "1"} */
        @JavascriptInterface
        public void remind(String json) {
            post(json, 184);
        }

        @JavascriptInterface
        public void showLoading() {
            post(null, 185);
        }

        private void postObject(String json, int code) {
            try {
                post(new JSONObject(json), code);
            } catch (JSONException e) {
                Log.e("QKCustomService", "bad command " + code + ": " + json);
            }
        }

        private void post(Object data, int code) {
            EventBus.getDefault().post(new EventMessage(data, code));
        }
    }
}
