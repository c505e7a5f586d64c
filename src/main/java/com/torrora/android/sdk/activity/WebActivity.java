/*
 * Shows a page in a WebView, given either a URL or a block of HTML markup passed in the launching
 * Intent. Callers go through the static start or Companion.start, which put the "data" and "title"
 * extras that onCreate reads back. onCreate inflates the layout, wires the views, configures the
 * WebView and its client, then loads the content, or finishes at once when nothing could be
 * loaded. Links the page follows stay in the WebView when they begin with "http";
 * ExternalLinkClient passes other schemes to the system.
 */
package com.torrora.android.sdk.activity;

import kotlin.text.StringsKt;


import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * Web 展示页
 */
public final class WebActivity extends BaseActivity
{
    public static final Companion Companion = new Companion();

    /** Static shortcut to Companion.start, the form Kotlin callers use. */
    public static void start(Activity activity, String title, String data) {
        Companion.start(activity, title, data);
    }

    private WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_web);

        initViews();
        configureWebView();
        // Both extras come from the Intent built in Companion.start; either may be null.
        String data = getIntent().getStringExtra("data");
        String title = getIntent().getStringExtra("title");
        // The title view is made visible only for a non-empty title, so callers that pass "" get a
        // page with no title shown.
        if (!TextUtils.isEmpty(title))
        {
            if (titleView != null) titleView.setText(title);
            if (titleView != null) titleView.setVisibility(View.VISIBLE);
        }
        // Stays false when data is null or the web_view lookup found nothing, and then the
        // activity finishes straight away.
        boolean loaded = false;
        if (data != null)
        {
            Log.d("GSWebActivity", "load data: " + data);
            // Text that starts with "http" is loaded as a URL; anything else is rendered as
            // markup.
            if (StringsKt.startsWith(data, "http", false))
            {
                if (webView != null)
                {
                    webView.loadUrl(data);
                    loaded = true;
                }
            } else {
                if (webView != null)
                {
                    // An empty but non-null data string also lands here and counts as loaded, so
                    // the activity stays open.
                    webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
                    loaded = true;
                }
            }
        }
        if (!loaded)
        {
            Log.d("GSWebActivity", "load data is empty finish");
            finish();
        }
    }


    private void initViews() {
        webView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.tv_title);
        View exitView = findViewById(R.id.ib_back);
        if (exitView != null) {
            exitView.setOnClickListener(view -> WebActivity.onBackClicked(WebActivity.this, view));
        }
    }

    private void configureWebView() {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setJavaScriptEnabled(true);

                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);

                // Pages are fetched fresh each time instead of from the cache.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setDomStorageEnabled(true);
                settings.setLoadsImagesAutomatically(true);

                settings.setLoadWithOverviewMode(false);
                settings.setUseWideViewPort(false);

                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                settings.setBlockNetworkImage(false);

                String userAgent = settings.getUserAgentString();
                // The default agent string is kept, with a fixed suffix appended after a comma.
                settings.setUserAgentString(userAgent + ",QuickGameAndroid");

                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

        }

        if (webView != null) {
            webView.setWebViewClient(new ExternalLinkClient(WebActivity.this));
        }
    }


    /**
     * Handles the back arrow by finishing the activity, without setting a result.
     */
    private static void onBackClicked(final WebActivity activity, View view) {
        activity.finish();
    }


    public static final class ExternalLinkClient extends WebViewClient {
        /**
         * Weak, so a client held by the WebView does not keep a finished activity in memory; get()
         * may then return null.
         */
        private final WeakReference<Activity> activityRef;

        public ExternalLinkClient(WebActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        // Non-http(s) links are handed to the system; returns true when the WebView should not load the url itself
        private boolean handleExternalUrl(WebView view, String url) {
            // Any url starting with "https" also starts with "http", so both web schemes fall
            // through to false; a link such as "tel:123" goes to the system instead.
            if (!StringsKt.startsWith(url, "http", false) && !StringsKt.startsWith(url, "https", false)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Activity activity = activityRef.get();
                    // If the activity is gone the Intent is dropped, but true is still returned,
                    // so the WebView never loads the link itself.
                    if (activity != null) activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request's URI is turned back into a string for the prefix checks.
            String url = request.getUrl().toString();
            return handleExternalUrl(view, url);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The "data" and "title" keys must match those read in WebActivity.onCreate.
         */
        public void start(Activity activity, String title, String data) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        }
    }
}
