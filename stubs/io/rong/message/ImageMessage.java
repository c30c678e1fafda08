// Stand-in for RongCloud IM (not served): a picture message body ("RC:ImgMsg") holding the
// thumbnail and the picture's address on this device; nothing is uploaded, so its remote address
// becomes the local one when it is sent.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public ImageMessage(Parcel in) {
        thumUri = parse(ParcelUtils.readFromParcel(in));
        localUri = parse(ParcelUtils.readFromParcel(in));
        remoteUri = parse(ParcelUtils.readFromParcel(in));
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public byte[] encode() {
        // RongCloud's ImageMessage also puts the thumbnail into the JSON as base64 "content"; this
        // stub writes no thumbnail, and because org.json's put removes a key given null, a message
        // with no remote address has no "imageUri".
        JSONObject json = new JSONObject();
        try {
            json.put("imageUri", remoteUri != null ? remoteUri.toString() : null);
            json.put("localPath", localUri != null ? localUri.toString() : null);
        } catch (JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri != null ? thumUri.toString() : null);
        ParcelUtils.writeToParcel(dest, localUri != null ? localUri.toString() : null);
        ParcelUtils.writeToParcel(dest, remoteUri != null ? remoteUri.toString() : null);
    }

    private static Uri parse(String uri) {
        return uri != null ? Uri.parse(uri) : null;
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
