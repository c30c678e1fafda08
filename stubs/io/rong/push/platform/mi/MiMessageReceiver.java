// Stand-in for RongCloud IM (not served): RongCloud's Xiaomi push receiver. RongCloud's own part
// (handing the push token and taps to its push server) has no server here, so it adds nothing to
// the Xiaomi receiver it extends.
package io.rong.push.platform.mi;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiMessageReceiver extends PushMessageReceiver {
}
