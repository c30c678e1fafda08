package com.meldano.app.ui.msg.utils;

import android.content.Context;

import com.meldano.app.App;
import com.meldano.app.im.AppDataDao;

import io.rong.imkit.RongIM;

/**
 * The chat's listeners besides the connection's: names and avatars of chat partners come from the
 * users kept on this device.
 */
public class RongCloudEvent {

    private static final RongCloudEvent INSTANCE = new RongCloudEvent();

    public static RongCloudEvent getInstance() {
        return INSTANCE;
    }

    public void setOtherListener() {
        final Context context = App.getContext();
        RongIM.setUserInfoProvider(id -> AppDataDao.getUserInfo(context, id), true);
    }
}
