package com.meldano.app.ui.personal;

import com.meldano.app.R;

/**
 * Images the lists show where the server gives none.
 */
public class DefaultRes {
    // The default user avatar, as a loadable resource address.
    public static final String avatar = "android.resource://com.meldano.app/" + R.drawable.icon_default_user;
}
