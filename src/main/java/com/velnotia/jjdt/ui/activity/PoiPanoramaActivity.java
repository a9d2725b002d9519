/*
 * Shows a street-level panorama for a point in an embedded web view. If the launching intent
 * carries a "url" extra, that page is loaded directly. Otherwise the latitude and longitude are
 * converted to planar x/y and sent as a Baidu street view query. The reply reaches
 * processBaiduLocationData through EventBus, which takes a panorama id from parsePanoId and loads
 * the panorama page. The activity is registered with EventBus between initViews and onDestroy, and
 * loadWebUrl creates the AgentWeb held in agentWeb, which onDestroy releases.
 */
package com.velnotia.jjdt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import geo.CoordinateConverter;

import com.beidoujiejing.ditu.R;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.velnotia.jjdt.databinding.ActivityPoiPanoramaBinding;
import com.velnotia.jjdt.event.StreetMessageEvent;
import com.velnotia.net.net.util.SharePreferenceUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import request.HttpRequestHelper;

public class PoiPanoramaActivity extends BaseActivity<ActivityPoiPanoramaBinding> implements View.OnClickListener {

    /**
     * Null until loadWebUrl runs, and it stays null when the street view lookup ends in an error
     * toast, which is why onDestroy checks it.
     */
    private AgentWeb agentWeb;


    /**
     * Only coordinates and title go into the intent and no "url" extra is set, so an activity
     * opened this way always goes through requestBaiduStreet.
     */
    public static void start(Context context, double latitude, double longitude, String title) {
        Intent intent = new Intent(context, PoiPanoramaActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_poi_panorama;
    }

    @Override
    public void initViews() {
        // Registration happens before requestBaiduStreet so that the subscriber is in place when
        // the lookup result is posted. The isRegistered check avoids registering twice if
        // initViews runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        // Missing extras fall back to 0, so an intent without coordinates queries the point 0,0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);
        String url = intent.getStringExtra("url");
        String title=intent.getStringExtra("title");

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        TextView tvTitle=findViewById(R.id.tv_title);
        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(url)) {
            loadWebUrl(url);
        } else {
            requestBaiduStreet(latitude, longitude);
        }

    }

    private void requestBaiduStreet(double latitude, double longitude) {
        // toXY takes longitude first. The map must contain both "x" and "y", because the unboxing
        // below needs non-null values.
        Map<String, Double> map = CoordinateConverter.toXY(longitude, latitude);
        // intValue truncates toward zero, so 12958160.97 becomes 12958160.
        int x = map.get("x").intValue();
        int y = map.get("y").intValue();
        String url = String.format("http://sv.map.baidu.com/?qt=qsdata&x=%s&y=%s&action=1", x, y);
        // The outcome comes back as a BaiduLocationMessageEvent, which processBaiduLocationData
        // receives on the main thread.
        HttpRequestHelper.getInstance().request(url, new StreetMessageEvent.BaiduLocationMessageEvent());
    }

    /**
     * 处理百度街景数据的请求结果
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processBaiduLocationData(StreetMessageEvent.BaiduLocationMessageEvent messageEvent) {
        // A failed request and an empty body both end in the same error toast, as does text that
        // is not JSON, and the web area stays empty in each case.
        if (messageEvent.success) {
            String dataJson = messageEvent.result;
            if (TextUtils.isEmpty(dataJson)) {
                Toast.makeText(this, "加载街景出错", Toast.LENGTH_SHORT).show();
                return;
            }
            // parsePanoId returns null for text that is not JSON, and "" when no panorama is found;
            // the panorama page is then still loaded with an empty pid.
            String pid = parsePanoId(dataJson);
            if (pid == null) {
                Toast.makeText(this, "加载街景出错", Toast.LENGTH_SHORT).show();
                return;
            }
            // The heading, pitch and pano type are fixed in the URL, and only the pid changes from
            // one lookup to the next.
            String url = "https://map.baidu.com/mobile/webapp/index/streetview/ss_heading=772.1054172772455&ss_pitch=-16.529575445825927&ss_panoType=street&third_party=uriapi&hidenav=1&pid=" + pid;
            loadWebUrl(url);
        } else {
            Toast.makeText(this, "加载街景出错", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadWebUrl(String url) {
        System.out.println("-----" + url);
        LinearLayout webLayout = findViewById(R.id.web_layout);
        // Builds the web view inside web_layout, filling it in both directions, and starts loading
        // url at once.
        agentWeb = AgentWeb.with(PoiPanoramaActivity.this)
                .setAgentWebParent(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String tempUrl = request.getUrl().toString();
                        // Links with the baidumap scheme are always consumed by returning true, so
                        // the web view never opens them. Only the first such link, tracked by the
                        // isFirstLoad preference that ScenicWebViewActivity also reads and writes,
                        // reloads the original url.
                        if (!TextUtils.isEmpty(tempUrl) && tempUrl.startsWith("baidumap")) {
                            if ((boolean) SharePreferenceUtils.get("isFirstLoad", true)) {
                                agentWeb.getUrlLoader().loadUrl(url);
                                SharePreferenceUtils.put("isFirstLoad", false);
                            }

                            return true;
                        }
                        // Every other link follows AgentWeb's default handling.
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                })
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebWebSettings(new AbsAgentWebSettings() {
                    @Override
                    protected void bindAgentWebSupport(AgentWeb agentWeb) {
                        WebSettings webSettings = super.toSetting(agentWeb.getWebCreator().getWebView())
                                .getWebSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        webSettings.setBlockNetworkImage(false);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        // LOAD_NO_CACHE makes each load fetch from the network instead of the web
                        // view cache.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        // A fixed mobile browser user agent replaces the web view's own, so the
                        // site serves the page it would send to that browser.
                        String userAgentString = "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1 Edg/96.0.4664.110";
                        webSettings.setUserAgentString(userAgentString);
                    }
                })
                .createAgentWeb()
                .ready().go(url);
    }

    /**
     * Returns the "ID" of the first object in the "content" array. Returns null for invalid JSON,
     * and "" for a missing or empty array, a non-object first element, or a missing "ID".
     */
    private String parsePanoId(String dataJson) {
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            JSONArray array = jsonObject.optJSONArray("content");
            if (array != null && array.length() > 0) {
                JSONObject object = array.optJSONObject(0);
                if (object != null) {
                    // For {"content":[{"ID":"abc"}]} this returns "abc".
                    return object.optString("ID");
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on every resume, not only the first.
        AdHelper.showBanner(findViewById(R.id.adLinearLayout), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // agentWeb is null when no page was ever loaded.
        if (agentWeb != null) {
            agentWeb.destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
