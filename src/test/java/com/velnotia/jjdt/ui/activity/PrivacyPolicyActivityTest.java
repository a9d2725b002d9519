/*
 * Checks each of the three privacy screen types. For each it checks the title shown and the page
 * loaded, and that local asset pages refer to window.DuanZiObject. It also checks that the bridge
 * registered under that name returns the app name, company and QQ values. Type 2 loads a remote
 * url whose query carries the same three values.
 */
package com.velnotia.jjdt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.beidoujiejing.ditu.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void eachTypeShowsItsPageAndTheBridgeGivesManifestValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each row holds the type, the expected title and the expected url.
        String[][] pages = {
                {"1", "用户协议", "file:///android_asset/user_agreement.html"},
                {"2", "隐私政策", "https://policy.example/privacy.html?n=北斗街景地图&gs=北斗街景科技有限公司&qq=800012345"},
                {"3", "用户协议和隐私政策", "file:///android_asset/user_agreement_and_privacy.html"}};
        for (String[] page : pages) {
            PrivacyPolicyActivity.start(app, Integer.parseInt(page[0]));
            PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            WebView webView = activity.findViewById(R.id.webView);
            assertEquals(page[1], activity.binding.tvTitle.getText().toString());
            assertEquals(page[2], shadowOf(webView).getLastLoadedUrl());
            if (page[2].startsWith("file:")) {
                try (InputStream asset = app.getAssets().open(page[2].substring("file:///android_asset/".length()))) {
                    assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("window.DuanZiObject"));
                }
            }
            // The bridge is looked up by the name the pages call, so renaming either side breaks
            // the pages.
            PrivacyPolicyActivity.PolicyJsBridge bridge = (PrivacyPolicyActivity.PolicyJsBridge) shadowOf(webView)
                    .getJavascriptInterface("DuanZiObject");
            // These are expected to be the manifest values, the same ones that appear in the type
            // 2 query.
            assertEquals("北斗街景地图", bridge.getAppName());
            assertEquals("北斗街景科技有限公司", bridge.getCompany());
            assertEquals("800012345", bridge.getKefuQQ());
        }
    }
}
