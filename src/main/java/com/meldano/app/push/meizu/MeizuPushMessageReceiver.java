/*
 * Extends the io.rong Meizu receiver and adds app behaviour after each super call. A clicked
 * notification's self-defined content is treated as a scheme URI and opened through
 * AcySchemeLaunch. Registration IDs from both onRegister and onRegisterStatus go to PushReport
 * under MeiZu, and the notification builder gets the launcher icon for the status bar. The
 * remaining overrides only delegate to the superclass.
 */
package com.meldano.app.push.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meldano.app.R;
import com.meldano.app.push.PushReport;
import com.meldano.app.ui.AcySchemeLaunch;

import io.rong.push.platform.meizu.MeiZuReceiver;

public class MeizuPushMessageReceiver extends MeiZuReceiver {

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationClicked(context, mzPushMessage);

        // When the self-defined content is empty or null, the click does nothing beyond the
        // superclass handling.
        String uri = mzPushMessage.getSelfDefineContentString();
        if (!TextUtils.isEmpty(uri)) {
            AcySchemeLaunch.launchFromExternal(context, uri);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        super.onPushStatus(context, pushSwitchStatus);
    }

    @Override
    public void onRegister(Context context, String registerId) {
        super.onRegister(context, registerId);
        // Both registration callbacks write the same MeiZu key, so whichever runs last decides the
        // cached ID. Unlike the Huawei path, no empty check is made before caching.
        PushReport.cacheAndReport(context, PushReport.PushChannel.MeiZu, registerId);

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        super.onRegisterStatus(context, registerStatus);
        PushReport.cacheAndReport(context, PushReport.PushChannel.MeiZu, registerStatus.getPushId());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        super.onSubAliasStatus(context, subAliasStatus);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        super.onSubTagsStatus(context, subTagsStatus);
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
        super.onUnRegister(context, b);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        super.onUnRegisterStatus(context, unRegisterStatus);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        super.onUpdateNotificationBuilder(pushNotificationBuilder);
        // This runs after super, so the launcher icon replaces whatever status bar icon the
        // superclass set.
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.ic_launcher);
    }
}
