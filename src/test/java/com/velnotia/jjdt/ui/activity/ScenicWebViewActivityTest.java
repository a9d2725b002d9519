/*
 * Tests the scenic web page screen for each open type. open builds a spot titled with fixed
 * coordinates, pano id pano1 and PAGE as its url, starts the screen through its start helper and
 * returns the set-up controller. lastLoaded reads the shadow web view's last url, and
 * afterPageUpdate first fires onPageFinished on the client. The tests cover the Google street view
 * url, the script injected after a page update and its end on destroy, behaviour after recreate,
 * and the title bar and intro panel rules.
 */
package com.velnotia.jjdt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.beidoujiejing.ditu.R;
import com.velnotia.jjdt.bean.Constant;
import com.velnotia.jjdt.databinding.ActivityScenicWebviewBinding;
import com.velnotia.net.net.common.dto.OpenTypeEnum;
import com.velnotia.net.net.common.vo.ScenicSpotVO;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScenicWebViewActivityTest {

    private static final String PAGE = "https://720yun.example/t/1";

    private ActivityController<ScenicWebViewActivity> open(OpenTypeEnum openType, String tags, String description) {
        ScenicSpotVO spot = new ScenicSpotVO();
        spot.setTitle("外滩");
        spot.setOpenType(openType);
        spot.setTags(tags);
        spot.setDescription(description);
        spot.setUrl(PAGE);
        spot.setLatitude(31.2397);
        spot.setLongitude(121.4997);
        spot.setPanoId("pano1");
        ScenicWebViewActivity.start(RuntimeEnvironment.getApplication(), spot);
        return Robolectric.buildActivity(ScenicWebViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    private static String lastLoaded(ScenicWebViewActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String afterPageUpdate(ScenicWebViewActivity activity) {
        WebView web = activity.findViewById(R.id.webView);
        // Calls the client directly, as a real page finish would, so the screen's page-updated
        // callback runs and can load a javascript: url.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        return lastLoaded(activity);
    }

    @Test
    public void googleSpotLoadsStreetViewAndHidesItsElementsUntilDestroyed() {
        ActivityController<ScenicWebViewActivity> controller = open(OpenTypeEnum.GOOGLE, "", "");
        ScenicWebViewActivity activity = controller.get();
        // For GOOGLE, the screen loads the street view link built from the spot's coordinates and
        // pano id, not the spot's url.
        assertEquals(Constant.getGoogleStreetUrl(31.2397, 121.4997, "pano1"), lastLoaded(activity));
        assertEquals("外滩", activity.binding.tvTitle.getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, activity.binding.adLinearLayout.getVisibility());

        // After a page update, the screen injects hideQQSearch through loadUrl.
        assertEquals("javascript:hideQQSearch()", afterPageUpdate(activity));
        // While the screen is alive, a later load is followed within 50 ms of looper time by the
        // hide script again.
        activity.binding.webView.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("javascript:hideQQSearch()", lastLoaded(activity));

        // After destroy, the script is no longer applied, even after 200 ms of looper time.
        controller.pause().stop().destroy();
        activity.binding.webView.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("about:blank", lastLoaded(activity));
    }

    @Test
    public void restored720yunSpotHidesItsElements() {
        // A URL spot loads the spot's own url.
        ActivityController<ScenicWebViewActivity> controller = open(OpenTypeEnum.URL, "720yun", "");
        assertEquals(PAGE, lastLoaded(controller.get()));
        // recreate builds a new instance from saved state. That instance must still know the spot
        // and inject hideTop after a page update.
        assertEquals("javascript:hideTop()", afterPageUpdate(controller.recreate().get()));
    }

    @Test
    public void titleBarAndIntroPanelFollowTagAndDescription() {
        // A BAIDU spot keeps the primary colour title bar and hides the intro button, even with a
        // long description.
        ActivityScenicWebviewBinding baidu = open(OpenTypeEnum.BAIDU, "Baidu", "一段很长的景点简介文字。").get().binding;
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.colorPrimary),
                ((ColorDrawable) baidu.rlTitle.getBackground()).getColor());
        assertEquals(View.GONE, baidu.ivIntroduce.getVisibility());
        // A two-character description also hides the button, while the twelve-character one below
        // shows it, so the description has a length threshold.
        assertEquals(View.GONE, open(OpenTypeEnum.URL, "720yun", "太短").get().binding.ivIntroduce.getVisibility());

        ScenicWebViewActivity activity = open(OpenTypeEnum.URL, "720yun", "一段很长的景点简介文字。").get();
        ActivityScenicWebviewBinding binding = activity.binding;
        // A 720yun spot gets a transparent title bar.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) binding.rlTitle.getBackground()).getColor());
        assertEquals(View.VISIBLE, binding.ivIntroduce.getVisibility());
        // The intro button toggles the panel, the close icon hides it, and back finishes the
        // screen.
        binding.ivIntroduce.performClick();
        assertEquals(View.VISIBLE, binding.llIntroduce.getVisibility());
        binding.ivIntroduce.performClick();
        assertEquals(View.GONE, binding.llIntroduce.getVisibility());
        binding.ivIntroduce.performClick();
        binding.ivCloseIntroduce.performClick();
        assertEquals(View.GONE, binding.llIntroduce.getVisibility());
        binding.ivBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
