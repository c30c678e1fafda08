// Stand-in for RongCloud IM (not served): the base of every message body (text, image, voice and
// the app's own kinds). Bodies stay in memory on this device, so encode() is the caller's own
// serialisation and is not sent anywhere.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
