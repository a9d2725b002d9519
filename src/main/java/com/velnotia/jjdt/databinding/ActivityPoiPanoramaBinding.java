/*
 * Binding with no view fields: bind ignores the root and returns an empty instance.
 */
package com.velnotia.jjdt.databinding;

import android.view.View;

public final class ActivityPoiPanoramaBinding {

    public static ActivityPoiPanoramaBinding bind(View rootView) {
        return new ActivityPoiPanoramaBinding();
    }
}
