/*
 * A message content type registered as "RC:StudentMsg" and counted as unread. Decoding keeps the
 * text of the incoming JSON object in content, and parceling carries that string. encode ignores
 * content and builds a fixed JSON object whose "content" key holds a constant sentence.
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

@MessageTag(value = "RC:StudentMsg", flag = MessageTag.ISCOUNTED)
public class CustomizeMessage extends MessageContent {
    /**
     * Holds the whole JSON text, not the value of its "content" key.
     */
    private String content;

    /**
     * 消息内容序列化。
     *
     * @return byte[]
     */
    @Override
    public byte[] encode() {
        Logger2.log("??????????????encode??????????????");
        JSONObject jsonObj = new JSONObject();
        try {
            // The value put here is a constant, so the content field plays no part in the encoded
            // bytes.
            jsonObj.put("content", "这是一条消息内容");
        } catch (JSONException e) {
            Logger2.log(e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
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
        // Only content is parceled, and the Parcel constructor reads exactly that one string back.
        ParcelUtils.writeToParcel(dest, content);
    }

    /**
     * 消息内容反序列化。
     *
     * @param data
     */
    public CustomizeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            Logger2.log(e1);
        }

        try {
            // Input that is not a JSON object leaves content null, and only the parse error
            // message is logged.
            JSONObject jsonObj = new JSONObject(jsonStr);
            Logger2.log("CustomizeMessage byte[] :" + jsonObj.toString());
            content = jsonObj.toString();
        } catch (JSONException e) {
            Logger2.log(e.getMessage());
        }
    }

    public CustomizeMessage(Parcel in) {
        // 必须实现。
        content = ParcelUtils.readFromParcel(in);
        Logger2.log("CustomizeMessage byte[] Parcel:" + content);
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor; newArray only
     * allocates.
     */
    public static final Creator<CustomizeMessage> CREATOR = new Creator<CustomizeMessage>() {

        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            Logger2.log("Creator createFromParcel");
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            Logger2.log("Creator newArray");
            return new CustomizeMessage[size];
        }
    };
}
