package com.meldano.app.ui.personal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meldano.app.bean.User;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class UserInfoSync {

    /**
     * After the signed-in user's own profile was saved: the chat's cached name and avatar of that
     * user become the stored ones.
     */
    public static void sync(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        User user = User.getInstance(context);
        if (!TextUtils.equals(id, user.id)) {
            return;
        }
        Uri avatar = TextUtils.isEmpty(user.avatar) ? null : Uri.parse(user.avatar);
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, user.name, avatar));
    }
}
