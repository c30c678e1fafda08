package com.meldano.app.utils;

import android.app.Activity;
import android.content.res.Resources;

import androidx.appcompat.widget.Toolbar;

import com.meldano.app.R;

/**
 * Toolbar set-up for screens without an action bar, and the screen density.
 */
public class ToolbarUtil {

    /**
     * Pixels per dp.
     */
    public static final float density = Resources.getSystem().getDisplayMetrics().density;

    public static float getDensity() {
        return density;
    }

    public static float density() {
        return density;
    }

    /**
     * Title and a back arrow that goes back like the system back key.
     */
    public static void setupBackToolbar(Toolbar toolbar, Activity activity, String title) {
        if (toolbar == null || activity == null) return;
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.icon_return);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    /**
     * Title and a navigation button that closes the screen.
     */
    public static void setupCloseToolbar(Toolbar toolbar, Activity activity, String title) {
        if (toolbar == null || activity == null) return;
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.icon_return);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
    }
}
