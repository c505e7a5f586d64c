/*
 * Runs a Telegram sign-in in a WebView and returns the user to the starting activity through the
 * activity result. onCreate first loads the server's telegramLogin callback page. When that first
 * page finishes, LoginWebViewClient replaces it with Telegram's OAuth page, whose return_to points
 * back to the same callback. The page then reports the login through the JObject JavaScript
 * bridge, which ignores it when the current page's scheme, host or port differ from the server's,
 * and otherwise finishes the activity with uid and name extras or a failure. Launcher starts the
 * activity with request code 1202 and maps its result to listener calls tagged "32".
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.base.BaseActivity;
import com.account.verify.ConnectManager;
import com.account.verify.GsDataManager;
import com.account.verify.LoginListenerAdapter;
import com.account.verify.MetaDataReader;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Telegram 登录 Activity
 */
public final class TGLoginActivity extends BaseActivity {

    public static final Launcher Companion = new Launcher(null);

    private WebView webView;
    private TextView titleView;
    private FrameLayout loadingView;
    /**
     * Written by onPageStarted on the UI thread and read by isServerPage from the JavaScript
     * bridge, which WebView calls on its own thread, hence volatile.
     */
    private volatile String pageUrl;

    /**
     * Compares the current page's scheme and host case-insensitively, and its port exactly, with
     * ConnectManager.baseUrl, and returns false when either URL is null. Uri.getPort is -1 when no
     * port is written, so a base without a port and a page with an explicit :443 do not match.
     */
    private boolean isServerPage() {
        String url = pageUrl;
        String base = ConnectManager.baseUrl;
        if (url == null || base == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri server = Uri.parse(base);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
                && page.getPort() == server.getPort();
    }

    private void initViews() {
        webView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.tv_title);
        loadingView = findViewById(R.id.loading_view);
        // The header's back button cancels the whole login instead of moving through the WebView
        // history.
        findViewById(R.id.ib_back).setOnClickListener(v -> finishWithCancel());

        if (titleView != null) titleView.setText(getString(R.string.gs_login_title_tg_login));
        if (titleView != null) titleView.setVisibility(View.VISIBLE);
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    private void setupWebView() {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            // JavaScript is needed both by the Telegram pages and by the JObject bridge registered
            // below.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setBlockNetworkImage(false);
        }

        webView.setWebChromeClient(new LoginChromeClient());
        webView.setWebViewClient(new LoginWebViewClient());
        // The bridge holds this activity through a WeakReference, so the WebView's reference to
        // the bridge does not keep a finished activity reachable.
        webView.addJavascriptInterface(new JsBridge(this), "JObject");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_web);
        initViews();
        setupWebView();

        // The bot name comes from manifest metadata and the product code from GsDataManager's
        // payload; both are appended to the query as they are.
        String botname = MetaDataReader.getString(
                SDKImpl.getInstance().getContext(), "TG_BOT_NAME");
        String loadUrl = ConnectManager.baseUrl +
                "/callback/telegramLogin?botname=" + botname +
                "&productCode=" + GsDataManager.INSTANCE.getPayload();

        Log.d("GSTGLoginActivity", "load url: " + loadUrl);
        if (webView != null) {
            webView.loadUrl(loadUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, for example from the OAuth page to the callback
        // page. Returning to that page does not open OAuth again, because pageLoaded is already
        // set.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ======================== 内部类 ========================

    public final class LoginWebViewClient extends WebViewClient {

        /**
         * Set on the first finished page so that only this page triggers the OAuth redirect;
         * without it every finished load, the OAuth page included, would start another redirect.
         */
        private boolean pageLoaded = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records the URL as a load begins, so the bridge's origin check sees the page that is
            // actually loading.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageLoaded) {
                pageLoaded = true;
                String botname = MetaDataReader.getString(
                        SDKImpl.getInstance().getContext(), "TG_BOT_NAME");
                // The TG_BOT_ID value needs at least two characters; a shorter or missing value
                // makes the substring below throw.
                String botId = MetaDataReader.getString(
                        SDKImpl.getInstance().getContext(), "TG_BOT_ID");
                // 去掉元数据值的前两个字符
                String botIdCode = botId.substring(2);
                String origin = ConnectManager.baseUrl;
                String payload = GsDataManager.INSTANCE.getPayload();
                // return_to is percent-encoded by hand so that the callback's own botname and
                // productCode parameters stay inside return_to and do not become parameters of the
                // OAuth URL: %2F is /, %3F is ?, %3D is = and %26 is &.
                String authUrl = "https://oauth.telegram.org/auth" +
                        "?bot_id=" + botIdCode +
                        "&origin=" + origin +
                        "&embed=1&request_access=write" +
                        "&return_to=" + origin + "%2Fcallback%2FtelegramLogin%3Fbotname%3D" + botname + "%26productCode%3D" + payload;

                Log.d("GSTGLoginActivity", "load url2: " + authUrl);
                if (webView != null) {
                    webView.loadUrl(authUrl);
                }

                // 延迟隐藏加载视图
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // Runs 800 ms after the first page finishes, whether or not the OAuth page has
                    // loaded by then.
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 800);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("GSTGLoginActivity", "shouldOverrideUrlLoading " + url);
            // Links whose scheme is not http, such as an app deep link, go to the system as
            // ACTION_VIEW and are consumed even when no app can open them; in that case the
            // exception is only printed.
            if (url != null && !url.isEmpty() &&
                    !url.startsWith("http") && !url.startsWith("https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public static final class JsBridge {
        private final WeakReference activityRef;

        public JsBridge(BaseActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Page script calls this as JObject.callAndroidFunction with a JSON string; only the
         * action telegramOauth is handled, and anything else is ignored.
         */
        @JavascriptInterface
        public final void callAndroidFunction(String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            Log.d("GSTGLoginActivity", "callAndroidFunction " + msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String action = jsonObject.optString("action");
                if (Intrinsics.areEqual("telegramOauth", action)) {
                    Object current = activityRef.get();
                    // If the activity has been collected this check is skipped, and the null
                    // handling further down applies.
                    if (current instanceof TGLoginActivity && !((TGLoginActivity) current).isServerPage()) {
                        Log.w("GSTGLoginActivity", "callAndroidFunction ignored for page origin");
                        return;
                    }
                    JSONObject param = jsonObject.optJSONObject("params");
                    if (param != null) {
                        BaseActivity activity = (BaseActivity) activityRef.get();
                        Unit result;
                        if (activity != null) {
                            Intent intent = new Intent();
                            // getString throws when userId or firstName is missing; the catch
                            // below only logs it and leaves the activity open.
                            intent.putExtra("uid", param.getString("userId"));
                            intent.putExtra("name", param.getString("firstName"));
                            activity.finishWithOK(intent);
                            result = Unit.INSTANCE;
                        } else {
                            result = null;
                        }

                        // A null result means the activity was collected; the callback then finds
                        // it null as well, so nothing is finished.
                        if (result == null) {
                            (new MissingParamsCallback()).invoke();
                        }
                    } else {
                        (new MissingParamsCallback()).invoke();
                    }

                }
            } catch (Exception e) {
                Log.e("GSTGLoginActivity", "Exception " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Finishes the activity as failed with "params is null", or does nothing and returns null
         * once the activity has been collected.
         */
        final class MissingParamsCallback extends Lambda<Unit> implements Function0<Unit> {

            MissingParamsCallback() {
                super(0);
            }

            @Override
            public final Unit invoke() {
                BaseActivity activity = (BaseActivity) activityRef.get();
                Unit result;
                if (activity != null) {
                    activity.finishWithFail("params is null");
                    result = Unit.INSTANCE;
                } else {
                    result = null;
                }
                return result;
            }
        }
    }

    public static final class Launcher {
        private Launcher() {}

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            activity.startActivityForResult(new Intent(activity, TGLoginActivity.class), 1202);
        }

        public final void handleLoginResult(int requestCode, int resultCode, Intent data, LoginListenerAdapter loginListener) {
            Intrinsics.checkNotNullParameter(loginListener, "loginListener");
            // Only request code 1202 is handled; any other code returns without calling the
            // listener.
            if (1202 == requestCode) {
                String errorCode;
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        loginListener.onCancel("32");
                        break;
                    // Any result other than OK or CANCELED, custom failure codes included, reports
                    // the error extra, or an empty string when data or the extra is absent.
                    default:
                        errorCode = "";
                        if (data != null) {
                            errorCode = data.getStringExtra("error");
                            if (errorCode == null) {
                                errorCode = "";
                            }
                        }
                        loginListener.onError("32", errorCode);
                        break;
                    case Activity.RESULT_OK:
                        String uid = null;
                        String name = null;
                        if (data != null) {
                            uid = data.getStringExtra("uid");
                        }

                        if (data != null) {
                            name = data.getStringExtra("name");
                        }

                        Log.d("GSTGLoginActivity", "tg login success uid=" + uid + " token=" + name);
                        // No token travels in the result, so the literal string "null" fills the
                        // token argument and the first name fills the name argument.
                        loginListener.onUserInfo(uid, name, "null", "", "32");
                }

            }
        }
    }
}
