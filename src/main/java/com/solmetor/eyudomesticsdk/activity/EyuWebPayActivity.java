/*
 * Web page that loads the url extra and can show a progress view until a page finishes. http and
 * https links stay in the WebView, and any other scheme goes to the system as an ACTION_VIEW
 * intent. Back first steps through the WebView history.
 */
package com.solmetor.eyudomesticsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmetor.eyudomesticsdk.core.base.util.EyuLog;

/**
 * 网页页面（支付、客服、活动）：加载 Intent 的 "url"
 */
public class EyuWebPayActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "eyu_activity_webpay"));
        final View progress = findViewById(ResourceUtil.getId(this, "eyu_web_progress"));
        // The progress view shows only when the caller passes loading=true; by default it stays
        // hidden.
        progress.setVisibility(getIntent().getBooleanExtra("loading", false) ? View.VISIBLE : View.GONE);
        findViewById(ResourceUtil.getId(this, "eyu_web_close")).setOnClickListener(v -> finish());
        webView = findViewById(ResourceUtil.getId(this, "eyu_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // Returning false lets the WebView load ordinary web links itself.
                if ("http".equals(scheme) || "https".equals(scheme)) return false;
                try { // 其他协议（如支付 App）交给系统
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (Exception e) {
                    EyuLog.e("无法打开链接: " + request.getUrl());
                }
                // Returning true stops the WebView from trying to load a scheme it cannot display.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden whenever any page finishes, including later navigations.
                progress.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        EyuLog.i("打开网页: " + url);
        // A missing url loads an empty string instead of passing null.
        webView.loadUrl(url == null ? "" : url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
