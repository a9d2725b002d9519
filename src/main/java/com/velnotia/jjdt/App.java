/*
 * Opens the shared preferences store at process start, before any screen runs.
 */
package com.velnotia.jjdt;

import android.app.Application;

import com.velnotia.net.net.util.SharePreferenceUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharePreferenceUtils.init(this);
    }
}
