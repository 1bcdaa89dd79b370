package com.teldelin.gamesdk.activity;

import android.view.ViewGroup;
import android.webkit.WebView;

public class BaseWebActivity extends BaseActivity {
    protected WebView webView;

    /**
     * The WebView is detached from its parent before destroy() and then set to null, so the
     * lifecycle calls below skip it afterwards.
     */
    protected void destroyWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and only leaves the activity when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
