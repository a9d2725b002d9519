/*
 * The test drives one screen at a time. It calls the screen's start helper on the Robolectric
 * application, takes the intent that helper fired and builds the activity from it. It then waits
 * for a web page or a toast and prints the title, the last loaded url and the latest toast. For
 * the default poi screen it first starts the local panorama server and makes it the JVM's HTTP
 * proxy, so the screen's lookup gets a reply.
 */
package com.velnotia.jjdt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beidoujiejing.ditu.R;
import com.sun.net.httpserver.HttpServer;
import com.velnotia.jjdt.ui.activity.PoiPanoramaActivity;
import com.velnotia.jjdt.ui.activity.PrivacyPolicyActivity;
import com.velnotia.jjdt.ui.activity.ScenicWebViewActivity;
import com.velnotia.net.net.common.dto.OpenTypeEnum;
import com.velnotia.net.net.common.vo.ScenicSpotVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import panorama.PanoramaServer;

/**
 * Starts one screen through its start(...) under Robolectric, the phone's stand-in, and prints what it
 * shows: mvn -B -q test -Dtest=ScreenLauncher -Dscreen=poi|privacy|scenic plus the screen's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Any name other than privacy or scenic falls through to the poi branch.
        String screen = System.getProperty("screen", "poi");
        String url = System.getProperty("url");
        // The default point lies within reach of a panorama the local server holds, so the poi
        // lookup finds one.
        double latitude = Double.parseDouble(System.getProperty("lat", "39.9087"));
        double longitude = Double.parseDouble(System.getProperty("lon", "116.3975"));
        if (screen.equals("privacy")) {
            // Integer.getInteger reads the "type" system property and falls back to 1.
            PrivacyPolicyActivity.start(app, Integer.getInteger("type", 1));
        } else if (screen.equals("scenic")) {
            ScenicSpotVO spot = new ScenicSpotVO();
            spot.setTitle(System.getProperty("title", "外滩"));
            spot.setDescription(System.getProperty("description", ""));
            spot.setTags(System.getProperty("tags", ""));
            // valueOf is case sensitive and throws for any name other than GOOGLE, BAIDU or URL.
            spot.setOpenType(OpenTypeEnum.valueOf(System.getProperty("openType", "URL")));
            spot.setUrl(url);
            spot.setLatitude(latitude);
            spot.setLongitude(longitude);
            spot.setPanoId(System.getProperty("panoId"));
            ScenicWebViewActivity.start(app, spot);
        } else {
            // Port 0 lets the system pick a free port, which is read back below for the proxy
            // setting.
            HttpServer server = PanoramaServer.start(0);
            // These JVM-wide properties send plain HTTP requests to the local server, so the app's
            // lookup url stays as it is.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            PoiPanoramaActivity.start(app, latitude, longitude, System.getProperty("title", "天安门"));
        }
        // start only fires an intent, and the shadow application records it so the activity can be
        // built from it here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The url extra is added only for poi, where the tests show it replaces the lookup with a
        // direct page load.
        if (screen.equals("poi") && url != null) {
            intent.putExtra("url", url);
        }
        // setup drives the activity through create, start, resume and visible, so onCreate and
        // initViews have run.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Polls up to 100 times, 50 ms apart, for about five seconds in all. Each pass drains the
        // main looper so the result posted by the background lookup is delivered. The loop stops
        // early once a web view exists or a toast has been shown.
        for (int i = 0; i < 100 && webView(activity) == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This assumes every screen's layout has tv_title.
        System.out.println("title: " + ((TextView) activity.findViewById(R.id.tv_title)).getText());
        System.out.println("url: " + (webView(activity) == null ? "" : shadowOf(webView(activity)).getLastLoadedUrl()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * The poi screen adds its web view as the first child of web_layout, while the other screens
     * have a webView id. Returns null while web_layout is still empty.
     */
    private static WebView webView(Activity activity) {
        ViewGroup webLayout = activity.findViewById(R.id.web_layout);
        return webLayout == null ? activity.findViewById(R.id.webView) : (WebView) webLayout.getChildAt(0);
    }
}
