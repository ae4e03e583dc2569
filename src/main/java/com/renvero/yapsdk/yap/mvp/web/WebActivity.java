/*
 * Shows a payment web page for an order and records timing, error and app-launch events through
 * PayWebLogger. launch() stamps the static startTime, logs the received URL and opens the screen
 * for a result with the order, URL and tracking values as extras. onCreate reads them back, and
 * initWebView wires the progress bar and the clients that log load start, load finish, errors and
 * links handed to other apps, then loads the URL. Every logged duration is measured from that one
 * startTime, and going back returns result code 10002 with the order id.
 */
package com.renvero.yapsdk.yap.mvp.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.renvero.yapsdk.yap.model.TranOdr;

import app.pay.odr.PayWebLogger;

import util.Logger;

import yap.tran.WebIds;
import yap.tran.WebLayouts;

public class WebActivity extends AppCompatActivity {


    /**
     * Tag used for all debug logging in this screen.
     */
    public static final Logger.LogTag LOG = new Logger.LogTag("WebActivity");
    public TranOdr tranOdr;
    public String webUrl;
    public String orderId;
    public String channel;
    public String pMidGroup;
    public WebView webView;
    /**
     * Static, so it is shared by every instance: launch sets it, and each elapsed time below is
     * the current time minus this value, so a new launch restarts the clock for any screen still
     * open.
     */
    public static long startTime;
    /**
     * Taken from the TranOdr rather than from the odr_id extra that fills orderId; this is the id
     * returned to the caller on back.
     */
    public String odrId;
    /**
     * Each flag lets its event be logged once per screen: the first page start, and the first
     * finish seen at full progress; redirects and later pages are not logged again.
     */
    public boolean startLogPending = true;
    public boolean finishLogPending = true;
    public ProgressBar progressBar;

    public static void launch(Activity activity, TranOdr tranOdr, String url, int requestCode, String orderId, String channel, String pMidGroup) {
        // The clock starts before the activity exists, so the created, start and finish durations
        // include the time taken to open this screen.
        startTime = System.currentTimeMillis();
        Logger.debug(LOG, "time: " + System.currentTimeMillis());

        // Logged with an elapsed time of zero, because the clock has just been reset.
        PayWebLogger.logPayAction(activity, "web_url_received", tranOdr, url, 0,orderId, channel, pMidGroup);

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("tranOdr", tranOdr);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("odr_id", orderId);
        intent.putExtra("channel", channel);
        intent.putExtra("p_mid_group", pMidGroup);

        activity.startActivityForResult(intent, requestCode);
    }

    private void onCloseClicked(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is set before calling super, since the default back handling finishes the
        // activity and the result must already be in place for the caller's onActivityResult.
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("odrId", odrId);
        i.putExtras(bundle);

        setResult(10002, i);

        // Elapsed time from launch to the back press, logged with the loaded URL.
        long timePast = System.currentTimeMillis() - startTime;
        PayWebLogger.logPayAction(this, "web_back_pressed", tranOdr, webUrl, timePast, orderId, channel, pMidGroup);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(WebLayouts.webActivity);
        tranOdr = getIntent().getParcelableExtra("tranOdr");
        // Without a TranOdr or its order id the screen finishes; the URL and tracking fields are
        // then left null while the remaining steps below still run.
        if (tranOdr == null || TextUtils.isEmpty(tranOdr.getmOdrId())) {
            Logger.debug(LOG, "TranOdr and odrId can not null!");
            this.finish();
        } else {
            odrId = tranOdr.getmOdrId();

            webUrl = getIntent().getStringExtra("web_url");
            orderId = getIntent().getStringExtra("odr_id");
            channel = getIntent().getStringExtra("channel");
            pMidGroup = getIntent().getStringExtra("p_mid_group");
        }

        long timePast = System.currentTimeMillis() - startTime;
        Logger.debug(LOG, "create : " + (timePast) + " ms");
        PayWebLogger.logPayAction(this, "web_activity_created", tranOdr, webUrl, timePast, orderId, channel, pMidGroup);

        initWebView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading empty content and clearing history stops the current page before teardown;
            // the view is detached from its parent before destroy(), and the field is nulled so
            // nothing touches the destroyed WebView later.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    /**
     * The lint suppression covers enabling JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {

        AppCompatImageButton close = findViewById(WebIds.closeButton);
        if (close != null) {
            close.setOnClickListener(this::onCloseClicked);
        }

        progressBar = findViewById(WebIds.progressBar);

        webView = findViewById(WebIds.webView);

        WebSettings settings = webView.getSettings();

        // JavaScript and DOM storage are on for the page's scripts; mixed content is refused, file
        // access and cross-origin access from file URLs are off, and zoom is disabled with text
        // fixed at 100 percent.
        settings.setJavaScriptEnabled(true);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);


        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);

        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; any lower value shows it again with that progress, so
                // it reappears when another page begins loading.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(url)) {
                    Logger.debug(LOG, "onPageFinished url: " + url + " process: " + view.getProgress());
                }
                // Only a call made when progress reports 100 counts as finished; together with the
                // flag, the finish event is logged for the first fully loaded page only.
                if (view.getProgress() == 100) {
                    if (WebActivity.this.finishLogPending) {
                        WebActivity.this.finishLogPending = false;
                        long timePast = System.currentTimeMillis() - startTime;
                        Logger.debug(LOG, "finish : " + (timePast) + " ms");
                        PayWebLogger.logPayAction(WebActivity.this, "web_page_load_finish", tranOdr, url, timePast, orderId, channel, pMidGroup);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!TextUtils.isEmpty(url)) {
                    Logger.debug(LOG, "onPageStarted url: " + url);
                }
                // The start event is logged for the first page only; later pages and redirects
                // pass the flag check.
                if (WebActivity.this.startLogPending) {
                    WebActivity.this.startLogPending = false;
                    long timePast = System.currentTimeMillis() - startTime;
                    Logger.debug(LOG, "start : " + (timePast) + " ms");
                    PayWebLogger.logPayAction(WebActivity.this, "web_page_load_start", tranOdr, url, timePast, orderId, channel, pMidGroup);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the super result (false) lets the WebView load the URL itself, while
                // returning true means this code handled it; null or empty URLs and a missing view
                // get the default.
                if (url == null || TextUtils.isEmpty(url) || view == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Logger.debug(LOG, "low shouldOverrideUrlLoading: " + url);
                // http(s) pages stay in the WebView
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("intent://")) {
                    try {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app", tranOdr, url, orderId, channel, pMidGroup);
                        // Turns an intent: URI into an Intent. Adding BROWSABLE and clearing the
                        // component, also on any selector, makes it resolve like a link opened
                        // from a browser rather than going to a named component, and NEW_TASK lets
                        // it start from the view's context.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        Intent selector = intent.getSelector();
                        if (selector != null) {
                            selector.addCategory("android.intent.category.BROWSABLE");
                            selector.setComponent(null);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, url, orderId, channel, pMidGroup);
                        e.printStackTrace();
                        return true;
                    }
                    PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, url, orderId, channel, pMidGroup);
                    return true;
                } else {
                    // other schemes are handed to an outside app
                    try {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app", tranOdr, url,orderId, channel, pMidGroup);
                        // ACTION_VIEW with the parsed URI lets the system choose an app registered
                        // for that scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, url, orderId, channel, pMidGroup);
                        e.printStackTrace();
                        return true;
                    }
                    PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, url, orderId, channel, pMidGroup);
                    return true;
                }
            }

            /**
             * version >= api 24
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Mirrors the String overload's routing, reading the URL from the request, so any
                // change to which URLs stay in the WebView must be made in both.
                if (request == null || request.getUrl() == null || TextUtils.isEmpty(request.getUrl().toString()) || view == null) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                Logger.debug(LOG, "high shouldOverrideUrlLoading: " + request.getUrl().toString());
                if (request.getUrl().toString().startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else if (request.getUrl().toString().startsWith("intent://")) {
                    try {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app", tranOdr, request.getUrl().toString(), orderId, channel, pMidGroup);
                        Intent intent = Intent.parseUri(request.getUrl().toString(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        Intent selector = intent.getSelector();
                        if (selector != null) {
                            selector.addCategory("android.intent.category.BROWSABLE");
                            selector.setComponent(null);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, request.getUrl().toString(), orderId, channel, pMidGroup);
                        e.printStackTrace();
                        return true;
                    }
                    PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, request.getUrl().toString(), orderId, channel, pMidGroup);
                    return true;
                } else {
                    try {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app", tranOdr, request.getUrl().toString(), orderId, channel, pMidGroup);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_fail", tranOdr, request.getUrl().toString(), orderId, channel, pMidGroup);
                        e.printStackTrace();
                        return true;
                    }
                    PayWebLogger.logPayLinkResult(WebActivity.this, "web_launch_app_suc", tranOdr, request.getUrl().toString(), orderId, channel, pMidGroup);
                    return true;
                }
            }

            /**
             * version >= api 23
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a non-null error is logged, with its numeric code and description.
                if (error != null) {
                    PayWebLogger.logPayWebError(WebActivity.this, tranOdr,
                            String.valueOf(error.getErrorCode()),
                            error.getDescription().toString(),
                            orderId, channel, pMidGroup);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older form of the callback; it logs the same code and description fields.
                PayWebLogger.logPayWebError(WebActivity.this, tranOdr, String.valueOf(errorCode), description, orderId, channel, pMidGroup);
            }

            /**
             * HTTP errors of any request sent by the WebView; favicon failures are not reported.
             */
            @SuppressLint("NewApi")
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request != null && errorResponse != null) {
                    // Fires for the main page and for sub-resources alike; the status code is
                    // logged with the response's string form as its description.
                    Logger.debug(LOG, "onReceivedHttpError: " + request.getUrl() + " error: " + errorResponse.getStatusCode());
                    if (!request.getUrl().getPath().endsWith("favicon.ico")) {
                        PayWebLogger.logPayWebError(WebActivity.this, tranOdr,
                                String.valueOf(errorResponse.getStatusCode()),
                                errorResponse.toString(),
                                orderId, channel, pMidGroup);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling super keeps the platform default, which cancels the load on a
                // certificate error; the primary error code and the error's text are then logged.
                super.onReceivedSslError(view, handler, error);
                if (error != null) {
                    PayWebLogger.logPayWebError(WebActivity.this, tranOdr,
                            String.valueOf(error.getPrimaryError()),
                            error.toString(),
                            orderId, channel, pMidGroup);
                }
            }
        });

        //load url
        webView.loadUrl(webUrl);
    }
}
