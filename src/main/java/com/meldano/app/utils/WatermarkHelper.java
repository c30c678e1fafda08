package com.meldano.app.utils;

import android.view.View;

import com.meldano.app.bean.User;
import com.meldano.app.control.WaterMarkDrawable;

/**
 * Lays the user's name and id over a view, so captures of paid content show who took them.
 */
public class WatermarkHelper {

    private static final WatermarkHelper instance = new WatermarkHelper();

    public static WatermarkHelper getInstance() {
        return instance;
    }

    public void addWatermark(View view) {
        if (view == null) return;
        User user = User.getInstance();
        String text = user == null ? "" : (user.name == null ? "" : user.name) + " " + (user.id == null ? "" : user.id);
        view.setForeground(new WaterMarkDrawable(text.trim()));
    }
}
