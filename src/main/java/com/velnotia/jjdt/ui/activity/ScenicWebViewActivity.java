/*
 * Opens the web page for a scenic spot passed in as a serialized ScenicSpotVO. For the Google open
 * type it builds a street view URL from the coordinates and pano id, and for every other type it
 * uses the spot's own URL. The spot's tags decide the title bar style and whether an introduction
 * toggle is offered. Once the page starts updating, a main-thread Handler re-runs applyPageHiding
 * every 50 ms, injecting scripts that hide page elements chosen by open type or tag. That loop
 * runs until onDestroy clears its messages, and the spot is also saved to and restored from the
 * instance state bundle.
 */
package com.velnotia.jjdt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.beidoujiejing.ditu.R;
import com.just.agentweb.AgentWeb;
import com.velnotia.jjdt.bean.Constant;
import com.velnotia.jjdt.databinding.ActivityScenicWebviewBinding;
import com.velnotia.jjdt.ui.view.LollipopFixedWebView;
import com.velnotia.net.net.common.dto.OpenTypeEnum;
import com.velnotia.net.net.common.vo.ScenicSpotVO;
import com.velnotia.net.net.util.SharePreferenceUtils;

public class ScenicWebViewActivity extends BaseActivity<ActivityScenicWebviewBinding> implements View.OnClickListener {

    /**
     * Null when the intent carries no spot, in which case the title setup is skipped and
     * applyPageHiding does nothing.
     */
    private ScenicSpotVO scenicSpot;
    private String url;
    private AgentWeb agentWeb;

    public static void start(Context context, ScenicSpotVO spot) {
        Intent intent = new Intent(context, ScenicWebViewActivity.class);
        intent.putExtra("ScenicSpotVO", spot);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_scenic_webview;
    }

    @Override
    public void initViews() {
        super.initViews();
        if (getIntent() != null) {
            scenicSpot = (ScenicSpotVO) getIntent().getSerializableExtra("ScenicSpotVO");
            if (scenicSpot != null) {
                // True for every tag other than "baidu", including a null tag. True gives a
                // transparent title bar that is not clickable or focusable.
                boolean isHideTitleBG = !"baidu".equalsIgnoreCase(scenicSpot.getTags());

                // Only GOOGLE builds its own URL; BAIDU, URL and every other type load getUrl()
                // unchanged.
                if (scenicSpot.getOpenType() == OpenTypeEnum.GOOGLE) {
                    url = Constant.getGoogleStreetUrl(scenicSpot.getLatitude(), scenicSpot.getLongitude(),
                            scenicSpot.getPanoId());
                } else if (scenicSpot.getOpenType() == OpenTypeEnum.BAIDU) {
                    url = scenicSpot.getUrl();
                } else if (scenicSpot.getOpenType()==OpenTypeEnum.URL){
                    url=scenicSpot.getUrl();
                }else {
                    url = scenicSpot.getUrl();
                }

                binding.rlTitle.setBackgroundColor(isHideTitleBG ? Color.TRANSPARENT : getResources().getColor(R.color.colorPrimary));
                binding.rlTitle.setClickable(!isHideTitleBG);
                binding.rlTitle.setFocusable(!isHideTitleBG);
                if (!TextUtils.isEmpty(scenicSpot.getTitle())) {
                    binding.tvTitle.setText(scenicSpot.getTitle());
                }
                binding.llIntroduce.setVisibility(View.GONE);
                // The introduction button shows only for non-baidu spots whose description has at
                // least 10 characters, so a 9-character description keeps it hidden. The panel
                // itself starts hidden and is toggled in onClick.
                binding.ivIntroduce.setVisibility(TextUtils.isEmpty(scenicSpot.getDescription())
                        || scenicSpot.getDescription().length() < 10 || !isHideTitleBG ? View.GONE : View.VISIBLE);
                binding.tvIntroduce.setText(scenicSpot.getDescription());
            }
        }
        // Runs whether or not a spot was found in the intent.
        initWebView();
    }

    protected void initWebView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivIntroduce.setOnClickListener(this);
        binding.ivCloseIntroduce.setOnClickListener(this);

        binding.webView.setWebViewCallback(new LollipopFixedWebView.WebViewCallback() {
            @Override
            public void onPageUpdated() {
                // A pending message 1 means the loop is already running, so repeated page updates
                // start it only once. Each start hides elements immediately and then every 50 ms
                // through handleMessage.
                if (!handler.hasMessages(1)) {
                    applyPageHiding();
                    handler.sendEmptyMessageDelayed(1, 50);
                }
            }

            @Override
            public void onLoadUrl(String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // Links with the baidumap scheme are always consumed. Only the first one reloads
                // the page, and the isFirstLoad flag is shared with PoiPanoramaActivity, so the
                // reload happens at most once across both screens.
                if (!TextUtils.isEmpty(url) && url.startsWith("baidumap")) {
                    if ((boolean) SharePreferenceUtils.get("isFirstLoad", true)) {
                        binding.webView.reload();
                        SharePreferenceUtils.put("isFirstLoad", false);
                    }

                    return true;
                }
                // Returning false lets the web view load every other URL itself.
                return false;
            }
        });
        binding.webView.loadUrl(url);

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the spot lets applyPageHiding choose the same scripts after the activity is
        // recreated.
        outState.putSerializable("ScenicSpotVO", scenicSpot);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        scenicSpot = (ScenicSpotVO) savedInstanceState.getSerializable("ScenicSpotVO");
    }

    private void hideGoogleElements() {
        // Each javascript: load here defines a global function in the page, and the load after it
        // calls that function, so the definition must be loaded first.
        binding.webView.loadUrl("javascript:" +
                "function hideGoogleBottom() {" +
                "var btnRight = document.getElementsByClassName('gm-style-cc');" +
                "for(var i = 0; i < btnRight.length; i++) {" +
                "btnRight[i].style.display='none'" +
                "}" +
                "}");
        binding.webView.loadUrl("javascript:hideGoogleBottom()");


        binding.webView.loadUrl("javascript:" +
                "function hideGoogleTop() {" +
                "var btnRight = document.getElementsByClassName('gm-iv-address');" +
                "btnRight[0].style.display='none'" +
                "}");
        binding.webView.loadUrl("javascript:hideGoogleTop()");

        binding.webView.loadUrl("javascript:" +
                "function hideQQSearch() {" +
                "var btnRight = document.getElementsByClassName('searchAround');" +
                "btnRight[0].style.display='none'" +
                "}");
        binding.webView.loadUrl("javascript:hideQQSearch()");
    }

    /**
     * The four helpers run in sequence, and each defines and calls its own page function.
     */
    private void hide720yunElements() {
        hideAd();

        hideBottomBar();

        hideLogo();

        hideTopAuthor();
    }

    private void hideAd() {
        binding.webView.loadUrl("javascript:" +
                "function hideAd() {" +
                "var adDiv = document.getElementsByClassName('Ads_ads_2vcYaB');" +
                "adDiv[0].style.display='none'" +
                "}");
        binding.webView.loadUrl("javascript:hideAd()");
    }

    private void hideBottomBar() {
        binding.webView.loadUrl("javascript:" +
                "function hideBottom() {" +
                "var btnRight = document.getElementsByClassName('Theme1_component_k85rpQ');" +
                "btnRight[0].style.display='none'" +
                "}");
        binding.webView.loadUrl("javascript:hideBottom()");
    }

    private void hideLogo() {
        binding.webView.loadUrl("javascript:" +
                "function hideLogo() {" +
                "var btnRight = document.getElementsByClassName('TitleContainer_title_3n-dyo');" +
                "btnRight[0].style.display='none'" +
                "}");
        binding.webView.loadUrl("javascript:hideLogo()");
    }

    private void hideTopAuthor() {
        // Unlike the other helpers, which hide only the first match, this one hides every element
        // with the class.
        binding.webView.loadUrl("javascript:" +
                "function hideTop() {" +
                "var btnRight = document.getElementsByClassName('TitleContainer_author_3Po4nX');" +
                "for(var index = 0; index < btnRight.length; index++) {" +
                "btnRight[index].style.display = 'none';" +
                "}" +
                "}");
        binding.webView.loadUrl("javascript:hideTop()");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivIntroduce:
                // Shows the panel when it is gone or invisible and hides it when it is visible.
                binding.llIntroduce.setVisibility(binding.llIntroduce.getVisibility() != View.VISIBLE ?
                        View.VISIBLE : View.GONE);
                break;
            case R.id.ivCloseIntroduce:
                binding.llIntroduce.setVisibility(View.GONE);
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
        AdHelper.showBanner(binding.adLinearLayout, this);
    }


    @Override
    protected void onDestroy() {
        // The web view is stopped and destroyed before super.onDestroy. The handler's messages are
        // removed so the 50 ms loop stops calling into the destroyed view.
        binding.webView.stopLoading();
        binding.webView.destroy();
        if (agentWeb != null) {
            agentWeb.destroy();
        }

        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // 每 50ms 重复执行一次页面元素隐藏
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each message posts the next one, so the loop ends only when onDestroy removes the
            // pending messages.
            applyPageHiding();
            sendEmptyMessageDelayed(1, 50);
        }
    };

    private void applyPageHiding() {
        // Google pages get one set of scripts and pages whose tags match the second literal,
        // compared without case, get another. Every other spot gets none.
        if (scenicSpot != null) {
            if (scenicSpot.getOpenType() == OpenTypeEnum.GOOGLE) {
                hideGoogleElements();
            } else if ("720yun".equalsIgnoreCase(scenicSpot.getTags())) {
                hide720yunElements();
            }
        }
    }
}
