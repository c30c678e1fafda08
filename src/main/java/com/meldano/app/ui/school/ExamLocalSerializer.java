/*
 * Converts ExamDataLocal objects to and from text with Java serialization, and keeps encrypted
 * strings in the private "exam" preferences file. serialize turns the object's bytes into an
 * ISO-8859-1 string and URL-encodes it. deserialize reverses both steps. saveExam encrypts a
 * value, Base64-encodes it and stores it under "exam_" plus the key, and loadExam undoes that, so
 * a serialized string can go through saveExam and come back from loadExam.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldano.app.bean.ExamDataLocal;
import com.meldano.app.utils.Base64Codec;
import com.meldano.app.utils.CipherUtils;
import com.evvelio.alibx.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ExamLocalSerializer {
    /**
     * Start and end marks for the elapsed-time log lines, shared by both static methods and
     * overwritten on every call.
     */
    static long startTime;
    static long endTime;
    /*
     * 序列化，使用URLEncoder.encode()进行了UTF-8编码
     * */
    public static String serialize(ExamDataLocal ex) {
        startTime = System.currentTimeMillis();
        String serStr = "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(ex);
            // ISO-8859-1 maps each byte to the char of the same value, so no byte is lost: byte
            // 0xAC becomes U+00AC, which URL-encoding then writes as "%C2%AC".
            serStr = bos.toString("ISO-8859-1");
            serStr = java.net.URLEncoder.encode(serStr, "UTF-8");
            oos.close();
            bos.close();
            Logger2.log("serial", "serialize str =" + serStr);
            endTime = System.currentTimeMillis();
            Logger2.log("serial", "序列化耗时为:" + (endTime - startTime));
        } catch (IOException e) {
            Logger2.log( "IOException:" + e.toString());
        }
        // Empty string when writing fails.
        return serStr;
    }

    /*
     * 反序列化
     * */

    public static ExamDataLocal deserialize(String serStr) {
        startTime = System.currentTimeMillis();
        // Empty or null input gives null without opening any stream.
        if (TextUtils.isEmpty(serStr))
            return null;
        ExamDataLocal ex = null;
        try {
            String redStr = java.net.URLDecoder.decode(serStr, "UTF-8");
            // Undoes serialize in reverse order: decoding the percent escapes and then taking
            // ISO-8859-1 bytes gives back the original bytes.
            ByteArrayInputStream bis = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bis);
            ex = (ExamDataLocal) ois.readObject();
            ois.close();
            bis.close();
            endTime = System.currentTimeMillis();
            com.evvelio.alibx.Logger2.log("serial", "反序列化耗时为:" + (endTime - startTime));
        } catch (IOException e) {
            com.evvelio.alibx.Logger2.log( "IOException:" + e.toString());
        } catch (ClassNotFoundException e) {
            com.evvelio.alibx.Logger2.log( "ClassNotFoundException:" + e.toString());
        }
        // Stays null if decoding, reading or class lookup fails.
        return ex;
    }

    public static void saveExam(Context context, String key, String value) {
        // An empty key makes this a no-op.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences("exam", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            // An empty value is stored as an empty string without encryption, and loadExam reads
            // it back as empty.
            if (TextUtils.isEmpty(value)) {
                ed.putString("exam_" + key, "");
            } else {
                byte[] encode = CipherUtils.encrypt("YOUR_AES_KEY_16B", value);
                String string = new String(Base64Codec.encode(encode));
                ed.putString("exam_" + key, string);
            }
            // commit writes synchronously on the calling thread.
            ed.commit();
        }
    }

    public static String loadExam(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences("exam", Context.MODE_PRIVATE);
            String encode = sp.getString("exam_" + key, null);
            // A missing entry and a stored empty string both return empty, as an empty key does.
            if (!TextUtils.isEmpty(encode)) {
                byte[] baseto = Base64Codec.decode(encode);
                String decode = CipherUtils.decrypt("YOUR_AES_KEY_16B", baseto);
                return decode;
            } else
                return "";
        } else
            return "";
    }
}
