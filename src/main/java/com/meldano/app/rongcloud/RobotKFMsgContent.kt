/*
 * Defines an IM message payload registered under the "RC:RobotKF" tag, carrying a target id, a
 * title and a Q&A string. It can be built from a target id plus a JSON business string, from JSON
 * bytes through the byte-array constructor, or from a Parcel. encode writes the same three keys
 * back as JSON bytes. The Parcel write and read must keep the same field order.
 */
package com.meldano.app.rongcloud

import android.os.Parcel
import android.os.Parcelable
import com.evvelio.alibx.Logger2
import io.rong.common.ParcelUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import org.json.JSONObject

/**
 * <pre>
 *     desc   : 机器人客服消息体
 * </pre>
 */
@MessageTag(value = "RC:RobotKF", flag = 3)
class RobotKFMsgContent : MessageContent {
    var title //顶部标题
            : String? = null
    var qa: String? = null
    var targetId: String? = null

    constructor()

    /**
     *
     * @param callParam 自定义业务字段
     */
    constructor(targetId: String?, callParam: String?) {
        Logger2.log("RobotKFMsgContent $targetId - $callParam")
        // Both inputs must be non-empty, otherwise all fields stay null; targetId is set before
        // parsing, so malformed JSON leaves only targetId filled.
        if (!targetId.isNullOrEmpty() && !callParam.isNullOrEmpty()) {
            try {
                this.targetId = targetId
                val json = JSONObject(callParam)
                title = json.optString("title")
                // The business key "options" is stored as qa, while encoded bytes use the key
                // "qa".
                qa = json.optString("options")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    constructor(data: ByteArray?) {
        if (data != null) {
            try {
                // optString yields an empty string for missing keys, so absent fields decode as ""
                // rather than null.
                val json = JSONObject(String(data))
                targetId = json.optString("targetId")
                title = json.optString("title")
                qa = json.optString("qa")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null if building the JSON throws; null fields are dropped by put.
     */
    override fun encode(): ByteArray? {
        return try {
            val json = JSONObject()
            json.put("targetId", targetId)
            json.put("title", title)
            json.put("qa", qa)
            json.toString().toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Order must match the Parcel constructor: targetId, title, qa.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeToParcel(dest, targetId)
        ParcelUtils.writeToParcel(dest, title)
        ParcelUtils.writeToParcel(dest, qa)
    }

    constructor(`in`: Parcel) {
        targetId = ParcelUtils.readFromParcel(`in`)
        title = ParcelUtils.readFromParcel(`in`)
        qa = ParcelUtils.readFromParcel(`in`)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ContentCreator : Parcelable.Creator<RobotKFMsgContent> {
        override fun createFromParcel(source: Parcel): RobotKFMsgContent {
            return RobotKFMsgContent(source)
        }

        override fun newArray(size: Int): Array<RobotKFMsgContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static CREATOR field so Parcelable can find it.
         */
        @JvmField
        val CREATOR = ContentCreator()
    }
}
