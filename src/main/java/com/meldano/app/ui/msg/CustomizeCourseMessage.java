/*
 * A message content type registered under the "RC:TeacherServiceMsg" tag and counted as unread,
 * carrying a single JSON string. encode sends that string as UTF-8. The byte[] constructor parses
 * incoming bytes as a JSON object and keeps its re-serialized text. The Parcel constructor and
 * CREATOR carry the same string through a Parcel, and CustomizeCourseMessageProvider reads fields
 * such as name and price out of getContent().
 */
package com.meldano.app.ui.msg;

import android.os.Parcel;

import com.evvelio.alibx.Logger2;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:TeacherServiceMsg", flag = MessageTag.ISCOUNTED)
public class CustomizeCourseMessage extends MessageContent {
    private String content;//消息的文本内容
    /**
     * 消息内容序列化。
     *
     * @return byte[]
     */
    @Override
    public byte[] encode() {
        Logger2.log("==encode===");
        try {
            // The bytes are the stored string itself, with no wrapping; since Java requires UTF-8
            // support, the catch below is not reached for that reason.
            return content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        Logger2.log("describeContents");
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 调用该消息内容序列化反序列化工具类进行持久化。必须实现。
        Logger2.log("writeToParcel");
        // Only content is written, which matches the single read in the Parcel constructor; both
        // sides must change together.
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * 消息内容反序列化。
     *
     * @param data
     */
    public CustomizeCourseMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            Logger2.log("-->"+jsonStr);
        } catch (UnsupportedEncodingException e1) {
            Logger2.log(e1);
        }

        // Input that is not a JSON object leaves content null, and valid input is kept in the form
        // JSONObject.toString produces.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            content= jsonObj.toString();
        } catch (JSONException e) {
            Logger2.log(e.getMessage());
        }
    }

    public CustomizeCourseMessage(Parcel in) {
        // 必须实现。
        content = ParcelUtils.readFromParcel(in);
        Logger2.log("CustomizeMessage:"+content);
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor; newArray only
     * allocates.
     */
    public static final Creator<CustomizeCourseMessage> CREATOR = new Creator<CustomizeCourseMessage>() {

        @Override
        public CustomizeCourseMessage createFromParcel(Parcel source) {
            Logger2.log("Creator createFromParcel");
            return new CustomizeCourseMessage(source);
        }

        @Override
        public CustomizeCourseMessage[] newArray(int size) {
            Logger2.log("Creator newArray");
            return new CustomizeCourseMessage[size];
        }
    };
}
