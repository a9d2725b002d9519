/*
 * A WebView that turns JavaScript on and forwards three events to one optional callback: each
 * finished page load, each url passed to loadUrl, and each link navigation. For links, the
 * callback decides whether the view handles the link itself. With no callback set, the events are
 * dropped and links load as usual.
 */
package com.velnotia.jjdt.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that reports page updates, loads and links to a WebViewCallback.
 */
public class LollipopFixedWebView extends WebView {

    /**
     * The client reads this field on every event, so setting it later, or setting it to null,
     * takes effect at once.
     */
    private WebViewCallback webViewCallback;

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewCallback != null) {
                    webViewCallback.onPageUpdated();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from navigating. With no callback the answer is
                // false, so the link loads normally.
                return webViewCallback != null && webViewCallback.shouldOverrideUrlLoading(request.getUrl().toString());
            }
        });
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    @Override
    public void loadUrl(String url) {
        // The callback hears of each url only after the load has started, and this includes
        // javascript: urls passed through loadUrl.
        super.loadUrl(url);
        if (webViewCallback != null) {
            webViewCallback.onLoadUrl(url);
        }
    }

    public interface WebViewCallback {
        void onPageUpdated();

        void onLoadUrl(String url);

        boolean shouldOverrideUrlLoading(String url);
    }
}
