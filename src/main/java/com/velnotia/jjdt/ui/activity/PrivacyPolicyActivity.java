/*
 * Displays the user agreement, the privacy policy or a combined page in a web view, chosen by the
 * "type" extra that start puts in the intent. The privacy policy is fetched remotely, with the app
 * name and two manifest metadata values in its query string. The other two pages come from bundled
 * assets. The same three values are exposed to page scripts through PolicyJsBridge under the name
 * DuanZiObject, so the pages can read them through its getters.
 */
package com.velnotia.jjdt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.beidoujiejing.ditu.R;
import com.velnotia.jjdt.databinding.ActivityPrivacyPolicyBinding;
import com.velnotia.jjdt.ui.view.LollipopFixedWebView;
import com.velnotia.net.net.util.PublicUtil;

public class PrivacyPolicyActivity extends BaseActivity<ActivityPrivacyPolicyBinding> {

    /**
     * 默认是用户协议
     */
    private int pageType = 1;

    public static void start(Context context, int pageType) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra("type", pageType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_privacy_policy;
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Also falls back to 1 when the extra is missing.
            pageType = getIntent().getIntExtra("type", 1);
        }
        LollipopFixedWebView webView =findViewById(R.id.webView);
        // The bridge is added before any loadUrl below, so scripts on the first loaded page can
        // already call it.
        webView.addJavascriptInterface(new PolicyJsBridge(this, PublicUtil.getAppName(this),
                PublicUtil.metadata(this,"COMPANY_NAME"), PublicUtil.metadata(this,"KEFU_QQ")), "DuanZiObject");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        // 移除系统内置的 JS 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // With pageType 1 the agreement asset is loaded. With 2 the remote policy is loaded, and
        // with 3 or any other value the combined asset.
        if (pageType == 1) {
            setTitleText("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        } else if (pageType == 2) {
            setTitleText("隐私政策");
            // The app name and the two metadata values fill the n, gs and qq query parameters, in
            // that order.
            webView.loadUrl(String.format("https://policy.example/privacy.html?n=%s&gs=%s&qq=%s",
                    PublicUtil.getAppName(this), PublicUtil.metadata(this,"COMPANY_NAME"), PublicUtil.metadata(this,"KEFU_QQ")));
        } else {
            setTitleText("用户协议和隐私政策");
            webView.loadUrl("file:///android_asset/user_agreement_and_privacy.html");
        }
    }

    /***
     * 设置顶部标题
     */
    private void setTitleText(String title) {
        binding.tvTitle.setText(title);
    }


    /**
     * JS和native交互类
     */
    public static class PolicyJsBridge {
        private String companyName;
        private String appName;
        private String kefuQQ;

        public PolicyJsBridge(Context context, String appName, String companyName, String kefuQQ) {
            this.appName = appName;
            this.kefuQQ = kefuQQ;
            this.companyName = companyName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getKefuQQ() {
            return kefuQQ;
        }

        @JavascriptInterface
        public String getCompany() {
            return companyName;
        }
    }

}
