/*
 * Base for SDK web screens. loadPage shows the shared web layout and loads a URL in a
 * JavaScript-enabled WebView, and the lifecycle overrides pause, resume and destroy that view.
 * Back steps through the page history before it leaves the activity.
 */
package com.teldelin.gamesdk.activity;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldelin.gamesdk.DeviceInfo;
import com.teldelin.gamesdk.jsbridge.JavaScriptObject;

public class BaseWebActivity extends BaseActivity {
    protected WebView webView;

    /**
     * Shows the web layout with its title and loads the page, with the JS bridge added as
     * "UGameSDK".
     */
    protected void loadPage(String title, String url) {
        setContentView(DeviceInfo.getResourceId(context, "layout", "uuuo_activity_web"));
        DeviceInfo.showActivityTitle(activity, title);
        webView = findViewById(DeviceInfo.getResourceId(context, "id", "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JavaScriptObject(activity, webView), "UGameSDK");
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
    }

    /**
     * Removes the view from its parent before destroying it, then nulls the field so repeated
     * calls and later lifecycle callbacks skip it.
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
