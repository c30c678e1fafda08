/*
 * Turns an ExamDataLocal into text with Java serialization and back again, and stores such strings
 * in the private "exam" SharedPreferences file. serialize and deSerialization are inverses, and so
 * are saveObjectPreferences and getObjectPreferences, which pass the value through Des and Base64.
 * A full round trip is serialize, save, get, then deSerialization. Failures are logged rather than
 * thrown.
 */
package com.meldano.app.ui.school;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldano.app.bean.ExamDataLocal;
import com.meldano.app.utils.Base64;
import com.meldano.app.utils.Des;
import com.meldano.app.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 考试数据存储管理，序列化方法和反序列化方法，以及数据的存储和读取
 */


public class ExamDataManager {

	private static final String PREFER_NAME = "exam";
	/**
	 * Prefix added to every stored key, so key "math" is saved as "exam_math".
	 */
	private static final String PREFER_EXAM_KEY = "exam_";

	/**
	 * Shared by serialize and deSerialization and used only to log elapsed milliseconds.
	 */
	static long startTime = 0;
	static long endTime = 0;

	public static String serialize(ExamDataLocal object) {
		startTime = System.currentTimeMillis();
		String serStr = "";
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			// ISO-8859-1 maps each byte from 0 to 255 to exactly one char, so getBytes with the
			// same charset in deSerialization restores the exact bytes; URL encoding then turns
			// the non-ASCII chars into ASCII escapes.
			serStr = byteArrayOutputStream.toString("ISO-8859-1");
			serStr = URLEncoder.encode(serStr, "UTF-8");
			objectOutputStream.close();
			byteArrayOutputStream.close();
			LogUtil.d("serial", "serialize str =" + serStr);
			endTime = System.currentTimeMillis();
			LogUtil.d("serial","序列化耗时为:" + (endTime - startTime));
		} catch (IOException e) {
			LogUtil.e("IOException:" + e.toString());
		}
		// Returns "" if writing fails.
		return serStr;

	}

	public static ExamDataLocal deSerialization(String str) {
		startTime = System.currentTimeMillis();
		ExamDataLocal obj = null;
		// Null or empty input, and any decode or read failure, all yield null.
		if (!TextUtils.isEmpty(str)) {
			try {
				String redStr = URLDecoder
						.decode(str, "UTF-8");
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						redStr.getBytes("ISO-8859-1"));
				ObjectInputStream objectInputStream = new ObjectInputStream(
						byteArrayInputStream);
				obj = (ExamDataLocal) objectInputStream.readObject();
				objectInputStream.close();
				byteArrayInputStream.close();
				endTime = System.currentTimeMillis();
				LogUtil.d("serial","反序列化耗时为:" + (endTime - startTime));
			} catch (IOException e) {
				LogUtil.e("IOException:" + e.toString());
			} catch (ClassNotFoundException e) {
				LogUtil.e("ClassNotFoundException:" + e.toString());
			}
		}
		return obj;
	}

	public static void saveObjectPreferences(Context c, String key,String strObject) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = c.getSharedPreferences(PREFER_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// An empty value is stored as "" without passing through Des, and getObjectPreferences
			// reads it back as "".
			if (TextUtils.isEmpty(strObject)) {
				edit.putString(PREFER_EXAM_KEY + key, "");
			} else {
				byte[] obj = Des.encodeCBC("YOUR_DES_KEY", strObject);
				String strNew = new String(Base64.encode(obj));
				edit.putString(PREFER_EXAM_KEY + key, strNew);
			}
			// commit persists the change before returning.
			edit.commit();
		}
	}

	public static String getObjectPreferences(Context c, String key) {
		String result = "";
		if (TextUtils.isEmpty(key)) {
			return result;
		}
		SharedPreferences sp = c.getSharedPreferences(PREFER_NAME,
				Context.MODE_PRIVATE);
		String content = sp.getString(PREFER_EXAM_KEY + key, null);
		// A missing key yields null here and, like "", leaves the result as "".
		if (!TextUtils.isEmpty(content)) {
			result = Des.decodeCBC("YOUR_DES_KEY", Base64.decode(content));
		}
		return result;
	}


}
