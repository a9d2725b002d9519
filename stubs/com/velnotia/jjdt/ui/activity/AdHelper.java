package com.velnotia.jjdt.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad service: it shows no ad, so the banner slot it is handed stays hidden.
 */
public class AdHelper {

    public static void showBanner(ViewGroup container, Activity activity) {
        container.setVisibility(View.GONE);
    }
}
