// Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): how push notifications look.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {

    private int mStatusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        mStatusbarIcon = statusbarIcon;
    }
}
