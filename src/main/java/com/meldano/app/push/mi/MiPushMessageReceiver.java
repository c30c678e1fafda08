/*
 * Extends the io.rong Xiaomi receiver. It opens the scheme carried by a clicked notification and
 * reports successful registration IDs to PushReport under XiaoMi. When the SDK asks for
 * permissions on a runtime-permission device, it launches PermissionRequestActivity to ask the
 * user. The pass-through, arrival and command callbacks only delegate to the superclass.
 */
package com.meldano.app.push.mi;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.meldano.app.push.PushReport;
import com.meldano.app.ui.AcySchemeLaunch;

import io.rong.push.platform.mi.MiMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MiPushMessageReceiver extends MiMessageReceiver {

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // hh is a 12-hour clock with no AM/PM marker, so 14:05:09 on 7 March formats as 03-07
        // 02:05:09.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    private String mRegId;

    /**
     * Joins the elements with a leading space and a space after each one, so {a, b} gives " a b "
     * and an empty array gives a single space.
     */
    public String arrayToString(String[] strings) {
        String result = " ";
        int length = strings.length;
        int index = 0;
        int len = length;
        while (index < len) {
            result += (strings[index] + " ");
            index++;
        }
        return result;
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    /**
     * Opens the scheme carried in the clicked notification's content.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // Any exception from the superclass is swallowed so that the scheme launch below still
        // runs.
        try {
            super.onNotificationMessageClicked(context, message);
        } catch (Exception e) {
        }
        String uri = message.getContent();
        if (!TextUtils.isEmpty(uri)) {
            AcySchemeLaunch.launchFromExternal(context, uri);
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

    /**
     * Reports the registration ID once registration has succeeded.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first command argument, or null when the list is null or empty; the code below
        // treats this value as the registration ID.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only a zero result code counts as success; any other code leaves mRegId and the
            // token cache untouched.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PushReport.cacheAndReport(context, PushReport.PushChannel.XiaoMi, mRegId);
            }
        }
    }

    @Override
    public void onRequirePermissions(Context context, String[] manifestPermissions) {
        super.onRequirePermissions(context, manifestPermissions);

        // Runtime permissions apply only when both the device and the app's target SDK are at
        // least Android 6.0 (M); otherwise nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.putExtra("permissions", manifestPermissions);
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionRequestActivity.class.getCanonicalName()));
            // NEW_TASK is needed because the context here is not an Activity; EXCLUDE_FROM_RECENTS
            // keeps the helper screen out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);

        }
    }
}
