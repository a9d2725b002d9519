/*
 * Holds the views of the scenic web page screen, each found by id in the root passed to bind, so
 * callers reach them as fields. The fields are fixed when the binding is built, and a view whose
 * id is missing from the inflated layout stays null, because findViewById returns null.
 */
package com.velnotia.jjdt.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beidoujiejing.ditu.R;
import com.velnotia.jjdt.ui.view.LollipopFixedWebView;

public final class ActivityScenicWebviewBinding {

    public final LinearLayout adLinearLayout;
    public final ImageView ivBack;
    public final ImageView ivCloseIntroduce;
    public final ImageView ivIntroduce;
    public final LinearLayout llIntroduce;
    public final RelativeLayout rlTitle;
    public final TextView tvIntroduce;
    public final TextView tvTitle;
    /**
     * Typed as the app's own WebView subclass, so the screen gets page and link callbacks through
     * this field.
     */
    public final LollipopFixedWebView webView;

    private ActivityScenicWebviewBinding(View rootView) {
        adLinearLayout = rootView.findViewById(R.id.adLinearLayout);
        ivBack = rootView.findViewById(R.id.ivBack);
        ivCloseIntroduce = rootView.findViewById(R.id.ivCloseIntroduce);
        ivIntroduce = rootView.findViewById(R.id.ivIntroduce);
        // The resource ids here use underscores while the fields are camel case, so renaming
        // either side must keep the pair in step.
        llIntroduce = rootView.findViewById(R.id.ll_introduce);
        rlTitle = rootView.findViewById(R.id.rl_title);
        tvIntroduce = rootView.findViewById(R.id.tv_introduce);
        tvTitle = rootView.findViewById(R.id.tv_title);
        webView = rootView.findViewById(R.id.webView);
    }

    public static ActivityScenicWebviewBinding bind(View rootView) {
        return new ActivityScenicWebviewBinding(rootView);
    }
}
