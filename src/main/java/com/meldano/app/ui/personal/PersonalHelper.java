package com.meldano.app.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PersonalHelper {

    /**
     * The profile of the user with this id was edited: profile pages listening through a
     * PersonalListener reload it.
     */
    public static void refreshUser(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent(PersonalListener.ACTION);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
