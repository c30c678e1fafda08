// Stand-in for RongCloud IM (not served): RongCloud's Meizu push receiver. RongCloud's own part
// (handing the push token and taps to its push server) has no server here, so it adds nothing to
// the Meizu receiver it extends.
package io.rong.push.platform.meizu;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

public class MeiZuReceiver extends MzPushMessageReceiver {
}
