// Stand-in for RongCloud IM (not served): RongCloud's push statistics. There is no push server
// here, so a tapped notification's event is only logged.
package io.rong.push;

import android.util.Log;

public class RongPushClient {

    public static void recordNotificationEvent(String pushId) {
        Log.d("RongPushClient", "notification event " + pushId);
    }
}
