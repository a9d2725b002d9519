/*
 * Tests for the poi panorama screen, run against the local panorama server. A fresh server is
 * started before each test, set as the JVM's HTTP proxy, and stopped after the test. open starts
 * the screen through its start helper, adds an optional url extra, and waits for a web view or a
 * toast. The tests check the street view url for a known point, the empty pid far from any
 * panorama, the toast when the lookup fails, the direct url path, and how baidumap links are
 * intercepted.
 */
package com.velnotia.jjdt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beidoujiejing.ditu.R;
import com.sun.net.httpserver.HttpServer;
import com.velnotia.net.net.common.dto.OpenTypeEnum;
import com.velnotia.net.net.common.vo.ScenicSpotVO;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import panorama.PanoramaServer;

@RunWith(RobolectricTestRunner.class)
public class PoiPanoramaActivityTest {

    /**
     * Passed as the url extra. Robolectric's web view only records the url it is given.
     */
    private static final String PAGE = "https://example.com/pano";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startLookupServer() throws Exception {
        // Port 0 picks a free port, which is read back for the proxy port.
        server = PanoramaServer.start(0);
        // Routes the screen's plain HTTP lookup to the local server without changing the url the
        // screen uses.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopLookupServer() {
        server.stop(0);
    }

    private Activity open(double latitude, double longitude, String url) throws InterruptedException {
        PoiPanoramaActivity.start(app, latitude, longitude, "天安门");
        Activity activity = Robolectric.buildActivity(PoiPanoramaActivity.class,
                shadowOf(app).getNextStartedActivity().putExtra("url", url)).setup().get();
        // Up to 100 rounds of 50 ms each, draining the main looper so the posted lookup result
        // arrives. The loop stops once a web view was added or a toast was shown.
        for (int i = 0; i < 100 && webView(activity) == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static WebView webView(Activity activity) {
        // Returns null until the screen adds its web view under web_layout.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_layout)).getChildAt(0);
    }

    /**
     * Every method of the proxy returns the parsed Uri, so it suits only code that calls getUrl.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void pointNearPanoramaLoadsItsStreetView() throws Exception {
        // This point is within 500 m of the first stored panorama, so that panorama's ID ends the
        // loaded url.
        Activity activity = open(39.9087, 116.3975, null);
        assertEquals("天安门", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().endsWith("&pid=01000300001310181040428125A"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The ad helper hides the banner container it is handed.
        assertEquals(View.GONE, activity.findViewById(R.id.adLinearLayout).getVisibility());
    }

    @Test
    public void pointFarFromPanoramasLoadsEmptyPid() throws Exception {
        // Point 0, 0 is far beyond 500 m from every stored panorama. The server returns an empty
        // content list, so the pid is left blank.
        assertTrue(shadowOf(webView(open(0, 0, null))).getLastLoadedUrl().endsWith("&pid="));
    }

    @Test
    public void failedLookupShowsToastAndNoPage() throws Exception {
        // With the server stopped, the proxied lookup fails, and the screen shows the error toast
        // instead of adding a web view.
        server.stop(0);
        Activity activity = open(39.9087, 116.3975, null);
        assertEquals("加载街景出错", ShadowToast.getTextOfLatestToast());
        assertNull(webView(activity));
    }

    @Test
    public void urlExtraLoadsWithoutLookup() throws Exception {
        // Stopping the server proves the url path makes no lookup. A lookup would fail and show
        // the toast, which is asserted to be absent.
        server.stop(0);
        Activity activity = open(39.9087, 116.3975, PAGE);
        // Gives any stray background request time to finish and post before the toast is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baidumapLinksAreSwallowedAndReloadOnlyOnceAcrossScreens() throws Exception {
        WebView web = webView(open(0, 0, PAGE));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Loading about:blank first means the next check shows that the baidumap link made the
        // screen load PAGE again.
        web.loadUrl("about:blank");
        // The screen's client keeps baidumap links from navigating and reports them as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, request("baidumap://map/direction")));
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Ordinary https links are left to the web view.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://example.com/next")));

        // A scenic screen with a URL spot also swallows baidumap links. Its reload count stays at
        // 0, so the reload done on the poi screen is not repeated here.
        ScenicSpotVO spot = new ScenicSpotVO();
        spot.setOpenType(OpenTypeEnum.URL);
        ScenicWebViewActivity.start(app, spot);
        WebView scenicWeb = Robolectric.buildActivity(ScenicWebViewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().findViewById(R.id.webView);
        assertTrue(shadowOf(scenicWeb).getWebViewClient().shouldOverrideUrlLoading(scenicWeb, request("baidumap://map")));
        assertEquals(0, shadowOf(scenicWeb).getReloadInvocations());
    }
}
