/*
 * A JSON string carrier like CustomizeCourseMessage, registered under "RC:TestEvaluateMsg" and
 * counted as unread. encode sends the string as UTF-8, the byte[] constructor keeps the
 * re-serialized JSON object, and the Parcel path carries the string. Failures are swallowed
 * without logging, except for the encoding error in the byte[] constructor.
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

@MessageTag(value = "RC:TestEvaluateMsg", flag = MessageTag.ISCOUNTED)
public class CustomizeEvaluateMessage extends MessageContent {
    private String content;//消息的文本内容
    /**
     * 消息内容序列化。
     *
     * @return byte[]
     */
    @Override
    public byte[] encode() {
        try {
            // Any exception, including a NullPointerException when content was never set, makes
            // encode return null.
            return content.getBytes("UTF-8");
        } catch (Exception e) {
        }
        return null;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 调用该消息内容序列化反序列化工具类进行持久化。必须实现。
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * 消息内容反序列化。
     *
     * @param data
     */
    public CustomizeEvaluateMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            Logger2.log(e1);
        }

        try {
            // Input that is not a JSON object leaves content null, and nothing is logged.
            JSONObject jsonObj = new JSONObject(jsonStr);
            content= jsonObj.toString();
        } catch (JSONException e) {
        }
    }

    public CustomizeEvaluateMessage(Parcel in) {
        // 必须实现。
        content = ParcelUtils.readFromParcel(in);
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor; newArray only
     * allocates.
     */
    public static final Creator<CustomizeEvaluateMessage> CREATOR = new Creator<CustomizeEvaluateMessage>() {

        @Override
        public CustomizeEvaluateMessage createFromParcel(Parcel source) {
            return new CustomizeEvaluateMessage(source);
        }

        @Override
        public CustomizeEvaluateMessage[] newArray(int size) {
            return new CustomizeEvaluateMessage[size];
        }
    };
}
