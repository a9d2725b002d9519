/*
 * Base for screens built in a fixed order. It sets full screen if asked, sets the layout from
 * getLayoutId, finds the binding class from the subclass's type argument and calls that class's
 * static bind on the root view. Only then does it call initViews, so binding is already filled
 * when initViews runs.
 */
package com.velnotia.jjdt.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.ParameterizedType;

/**
 * Sets the layout, binds it with the view binding class given as VB, then calls initViews.
 */
public abstract class BaseActivity<VB> extends Activity {

    protected VB binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId(savedInstanceState));
        // The first child of the content frame is the root of the layout just set, which is what
        // the bind methods take.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // This works only when the concrete activity extends BaseActivity directly with a concrete
        // type argument. A deeper subclass makes the cast to ParameterizedType fail.
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            binding = (VB) bindingClass.getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            // A binding class without a public static bind(View) makes onCreate throw here.
            throw new IllegalStateException(e);
        }
        initViews();
    }

    protected abstract int getLayoutId(Bundle savedInstanceState);

    public void initViews() {
    }

    public boolean isFullScreen() {
        return true;
    }
}
