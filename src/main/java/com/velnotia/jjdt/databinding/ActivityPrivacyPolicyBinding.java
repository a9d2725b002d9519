/*
 * Finds the title TextView once in the root passed to bind, so the privacy screen can set its
 * heading through tvTitle. bind is the only way to create an instance.
 */
package com.velnotia.jjdt.databinding;

import android.view.View;
import android.widget.TextView;

import com.beidoujiejing.ditu.R;

public final class ActivityPrivacyPolicyBinding {

    public final TextView tvTitle;

    private ActivityPrivacyPolicyBinding(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    public static ActivityPrivacyPolicyBinding bind(View rootView) {
        return new ActivityPrivacyPolicyBinding(rootView);
    }
}
