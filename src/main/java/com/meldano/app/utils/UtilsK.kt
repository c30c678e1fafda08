package com.meldano.app.utils

import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import com.evvelio.alibx.BaseAdapter
import com.evvelio.alibx.GlideOptions
import com.meldano.app.Cfg
import com.meldano.app.R
import com.meldano.app.bean.BrPush
import com.meldano.widget.ViewOpenerHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage
import org.json.JSONObject
import java.io.File

/**
 * Helpers of the Kotlin screens: banner sizes, avatar image options, refresh layouts bound to list
 * adapters, chat message inserts, a few links, and two settings (the recommendation switch and the
 * debug server host). Java reaches them through UtilsK.instance / UtilsK.INSTANCE (settings and
 * instance helpers) or UtilsK.Companion and the static forms.
 */
class UtilsK private constructor() {

    /** Status bar height in pixels. */
    val statusBarHeight: Int get() = CommonUtils.getStatusBarHeight(null)

    /** The debug server host set on the about screen ("" when none). */
    var host: String
        get() = HawkUtils.getString(Cfg.SP.host.name) ?: ""
        set(value) {
            HawkUtils.put(Cfg.SP.host.name, value)
        }

    /** Personalised recommendations; on until switched off. */
    fun isRecommendEnabled(): Boolean = HawkUtils.get<Boolean?>(Cfg.SP.tuijian.name) ?: true

    fun setRecommendEnabled(enabled: Boolean) {
        HawkUtils.put(Cfg.SP.tuijian.name, enabled)
    }

    /** True for the link that opens the test update page. */
    fun isUpdateTestUrl(url: String?): Boolean = url?.startsWith("meldano://test/update") == true

    fun bindRefreshLayout(refresh: RefreshLayout?, adapter: BaseAdapter<*>?) = Companion.bindRefreshLayout(refresh, adapter)

    fun setDefaultAvatar(options: GlideOptions) = Companion.setDefaultAvatar(options)

    fun openReferenceUrl(context: Context?, url: String?) = Companion.openReferenceUrl(context, url)

    /** The level explanation shown when the level icon is tapped. */
    class LevelToast(json: JSONObject) {
        val title: String = json.optString("title")
        val content: String = json.optString("content")
    }

    companion object {
        @JvmField
        val instance = UtilsK()

        @JvmField
        val INSTANCE = instance

        /** Status bar height in pixels. */
        @get:JvmName("statusBarHeightPx")
        val statusBarHeight: Int get() = instance.statusBarHeight

        fun getStatusBarHeight(): Int = instance.statusBarHeight

        /**
         * Banner height for the screen width: 690 x 300 artwork, full width (full true) or inside
         * 15 dp margins.
         */
        @JvmStatic
        fun scaledSize(full: Boolean): Int {
            val width = CommonUtils.getScreenRect(null).width() - if (full) 0 else CommonUtils.dpToPx(30f)
            return width * 300 / 690
        }

        @JvmStatic
        fun getBannerHeight(full: Boolean): Int = scaledSize(full)

        @JvmStatic
        fun getBannerScaleHeight(full: Boolean): Int = scaledSize(full)

        /**
         * Ends the refresh or load-more of the layout whenever the adapter reports a load, and stops
         * load-more after the last page.
         */
        fun bindRefreshLayout(refresh: RefreshLayout?, adapter: BaseAdapter<*>?) {
            if (refresh == null || adapter == null) return
            adapter.setLoadStateListener { isRefresh, success, noMore ->
                if (isRefresh) refresh.finishRefresh(success) else refresh.finishLoadMore(success)
                if (success) refresh.setNoMoreData(noMore)
            }
        }

        @JvmStatic
        fun setupRefresh(refresh: RefreshLayout?, adapter: BaseAdapter<*>?) = bindRefreshLayout(refresh, adapter)

        /** Round avatar with the default user picture while loading and on failure. */
        fun setDefaultAvatar(options: GlideOptions) {
            options.circleShape()
            options.placeholder(R.drawable.icon_default_user)
            options.error(R.drawable.icon_default_user)
        }

        @JvmStatic
        fun applyAvatarOption(options: GlideOptions) = setDefaultAvatar(options)

        @JvmStatic
        fun applyAvatarOptions(options: GlideOptions?) {
            options?.let { setDefaultAvatar(it) }
        }

        /**
         * Prepares a picked video for upload: reports progress, then the path to upload and its MIME
         * type, or an error. Runs off the main thread.
         */
        @JvmStatic
        fun processVideo(
            context: Context?,
            path: String?,
            onProgress: (Int) -> Unit,
            onDone: (String, String) -> Unit,
            onError: (String) -> Unit
        ) {
            Thread {
                val file = path?.let { File(it) }
                if (file == null || !file.isFile) {
                    onError("视频文件不存在")
                    return@Thread
                }
                onProgress(100)
                onDone(file.absolutePath, CommonUtils.getMimeType(file.absolutePath) ?: "video/mp4")
            }.start()
        }

        @JvmStatic
        fun processVideo(
            context: Context?,
            path: String?,
            onDone: (String, String) -> Unit,
            onProgress: (Int) -> Unit,
            onError: (String) -> Unit
        ) = processVideo(context, path, onProgress, onDone, onError)

        /** The address the push opens: url2 when given, else https://host + path. */
        @JvmStatic
        fun buildPushUrl(push: BrPush): String =
            if (!push.url2.isNullOrEmpty()) push.url2 else "https://${push.host ?: ""}${push.path ?: ""}"

        /** Puts a message from the other side into the private chat with targetId. */
        @JvmStatic
        fun insertIncomingMessage(targetId: String?, content: MessageContent) {
            RongIM.getInstance().insertIncomingMessage(
                Conversation.ConversationType.PRIVATE, targetId, targetId, null, content, null
            )
        }

        /** Puts a text sent by this user into the private chat, then calls done. */
        @JvmStatic
        fun insertOutgoingText(targetId: String?, text: String?, done: () -> Unit) {
            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT,
                TextMessage.obtain(text ?: ""), object : RongIMClient.ResultCallback<Message>() {
                    override fun onSuccess(t: Message?) = done()
                    override fun onError(errorCode: RongIMClient.ErrorCode?) {}
                })
        }

        @JvmStatic
        fun openQuestion(context: Context?, url: String?, name: String?) {
            if (!url.isNullOrEmpty()) ViewOpenerHelper.openWithTitle(context, url, name)
        }

        fun openReferenceUrl(context: Context?, url: String?) {
            if (!url.isNullOrEmpty()) ViewOpenerHelper.openUrl(context, url)
        }

        @JvmStatic
        fun toList(keys: Set<String>?): MutableList<String> = ArrayList(keys ?: emptySet())

        /** A score field: decimal number, at most 6 characters. */
        @JvmStatic
        fun setScoreInput(editText: EditText?) {
            editText ?: return
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            editText.filters = arrayOf(InputFilter.LengthFilter(6))
        }

        @JvmStatic
        fun showLevelToast(context: Context?, toast: LevelToast?) {
            if (context == null || toast == null) return
            AlertDialog.Builder(context)
                .setTitle(toast.title)
                .setMessage(toast.content)
                .setPositiveButton(R.string.dialog_ok, null)
                .show()
        }
    }
}
