// Stand-in for RongCloud IM (not served): RongCloud's vivo push receiver. RongCloud's own part
// (handing the push token and taps to its push server) has no server here, so it adds nothing to
// the vivo receiver it extends.
package io.rong.push.platform.vivo;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
}
