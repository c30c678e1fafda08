/*
 * Renders text chat messages with tappable links: web addresses, phone numbers, emails, a custom
 * scheme pattern and markdown-style [label](link) pairs become colored spans, and the color
 * depends on whether the message was sent or received. bindView builds the spannable once per
 * UIMessage and caches it in contentSpannable. Texts under 150 characters are linkified inline.
 * Longer texts are linkified on a cached thread pool, and the result is posted back to the view.
 * The view is updated only if its tag still holds that message id.
 */
package com.meldano.app.ui.msg

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import com.evvelio.alibx.LogHelper
import com.evvelio.alibx.Logger2
import io.rong.imkit.emoticon.AndroidEmoji
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.utils.TextViewUtils
import io.rong.imkit.widget.provider.TextMessageItemProvider
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.regex.Pattern

@ProviderTag(
        messageContent = TextMessage::class,
        showReadState = true
)
class LinkifyTextMessageProvider : TextMessageItemProvider() {

    /**
     * Link span that ignores the paint's default link color: green when highlighted (sent
     * messages, through isTextRight) and blue otherwise, always without underline.
     */
    class HighlightUrlSpan(url: String?, private val highlighted: Boolean) :
            URLSpan(url) {

        override fun updateDrawState(ds: TextPaint) {
            ds.color = if (highlighted) Color.GREEN else Color.BLUE
            ds.isUnderlineText = false
        }
    }

    private class CachedThreadExecutor : Executor {

        private val delegate: Executor = Executors.newCachedThreadPool()

        override fun execute(command: Runnable) {
            delegate.execute(command)
        }
    }

    /**
     * The pool is created lazily, so no threads exist until the first long message of this
     * provider instance is linkified.
     */
    private val executor = lazy { CachedThreadExecutor() }

    private val CachedExecutor: CachedThreadExecutor
        get() = executor.value

    /**
     * Mutates builder in place in three passes. Linkify adds URLSpans, then markdown pairs whose
     * link text appears inside a found URL are collected. Finally every URLSpan becomes a
     * HighlightUrlSpan, and each markdown pair is collapsed to its label. It returns the URLs
     * found before the markdown rewrite.
     */
    private fun linkify(builder: SpannableStringBuilder, isTextRight: Boolean): List<String> {
        Linkify.addLinks(builder, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS or Linkify.EMAIL_ADDRESSES)
        Linkify.addLinks(builder, Pattern.compile("yikao://\\S*"), "meldano")

        // Snapshot of the spans present now; spans set later in this method are not in this array.
        val urls = builder.getSpans(0, builder.length, URLSpan::class.java)
        Logger2.log("有以下url: ", urls.map { it.url })
        // 匹配 markdown 形式的链接：[文字](链接)
        val mds = Pattern.compile("(\\[.+\\])(\\(.+\\))").matcher(builder)
        val linkMatches = mutableListOf<LinkMatch>()
        LogHelper.log("有以下md: ", linkMatches.map { it.getFullMatch() })
        while (mds.find()) {
            result@ for (url in urls) {
                // Removes every parenthesis from group 2, including any inside the link itself.
                val urlFormat = mds.group(2).replace("(", "").replace(")", "")
                if (!url.url.contains(urlFormat)) continue@result // 未找到
                val md = LinkMatch(
                        mds.group(0), url.url,
                        mds.group(1), mds.start(1), mds.end(1), mds.group(1).replace("[", "").replace("]", ""),
                        mds.group(2), mds.start(2), mds.end(2), urlFormat
                )
                // Inserting at the front leaves the list in reverse text order.
                linkMatches.add(0, md)
                break@result
            }
        }

        // Each span is re-created at its exact range so its color follows the message direction.
        for (url in urls) {
            val spanStart = builder.getSpanStart(url)
            val spanEnd = builder.getSpanEnd(url)
            builder.removeSpan(url)
            builder.setSpan(HighlightUrlSpan(url.url, isTextRight), spanStart, spanEnd, 0)
        }
        // Later matches are rewritten first, so shortening the text never shifts the stored
        // offsets of matches still waiting.
        for (linkMatch in linkMatches) // 第一个匹配成功的已经位于最后位置了
        {
            // In the example, range 4..24 becomes "docs", and the new span covers 4..8 and carries
            // the full URL of the paired span.
            builder.replace(linkMatch.getLabelStart(), linkMatch.getLinkEnd(), linkMatch.getLabelText())
            val url = linkMatch.getUrl()
            val urlSpan = HighlightUrlSpan(url, isTextRight)
            builder.setSpan(urlSpan, linkMatch.getLabelStart(), linkMatch.getLabelStart() + linkMatch.getLabelText().length, 0)
        }
        return urls.map { it.url }
    }

    private fun applyLater(view: View, message: UIMessage, sb: SpannableStringBuilder) {
        // Posting keeps the TextView work on the view's thread even when the call comes from a
        // pool thread.
        view.post { applySpannable(message, sb, view) }
    }

    private fun applySpannable(message: UIMessage, sb: SpannableStringBuilder, view: View) {
        message.contentSpannable = sb
        // Views are recycled between messages; the tag set in bindView tells whether this view
        // still shows the message that produced sb, so a late result only updates the cache.
        if (view.tag == message.messageId) {
            (view as TextView).text = sb
        }
    }

    /**
     * Returns at once. For long text, the returned builder has emoji handling but no links, and a
     * linkified copy arrives later through regular.finish on a pool thread.
     */
    private fun buildSpannable(text: String?, isTextRight: Boolean, regular: TextViewUtils.RegularCallBack): SpannableStringBuilder {
        val emojiBuilder: SpannableStringBuilder
        if (text == null) emojiBuilder = SpannableStringBuilder("")
        else {
            val textBuilder = SpannableStringBuilder(text)
            emojiBuilder = AndroidEmoji.replaceEmojiWithText(textBuilder)
            AndroidEmoji.ensure(emojiBuilder)
            // The length check uses the text before emoji replacement.
            if (textBuilder.length < 150) {
                linkify(emojiBuilder, isTextRight)
            } else {
                // 长文本（>=150）复制一份后在后台线程处理
                val asyncBuilder = SpannableStringBuilder(emojiBuilder)
                // A copy is linkified so the builder already returned and shown is not mutated
                // from another thread.
                CachedExecutor.execute {
                    linkify(asyncBuilder, isTextRight)
                    regular.finish(asyncBuilder)
                }
            }
        }
        return emojiBuilder
    }

    /**
     * One markdown link match: the full match, the URL of the paired span, and the label and link
     * groups with offsets in the whole text; equals and hashCode cover all ten fields.
     */
    class LinkMatch(
            private val fullMatch: String, // 匹配的完整字符串
            private val url: String,

            private val label: String, // [label]
            private val labelStart: Int, // 相对整句字符串
            private val labelEnd: Int,
            private val labelText: String,

            private val linkRaw: String, // (link)
            private val linkStart: Int, // 相对整句字符串
            private val linkEnd: Int,
            private val linkText: String
    ) {
        fun getLabelText(): String {
            return labelText
        }

        fun getLabelStart(): Int {
            return labelStart
        }

        fun getLinkEnd(): Int {
            return linkEnd
        }

        fun getFullMatch(): String {
            return fullMatch
        }

        fun getUrl(): String {
            return url
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LinkMatch) return false

            if (fullMatch != other.fullMatch) return false
            if (url != other.url) return false
            if (label != other.label) return false
            if (labelStart != other.labelStart) return false
            if (labelEnd != other.labelEnd) return false
            if (labelText != other.labelText) return false
            if (linkRaw != other.linkRaw) return false
            if (linkStart != other.linkStart) return false
            if (linkEnd != other.linkEnd) return false
            if (linkText != other.linkText) return false

            return true
        }

        override fun hashCode(): Int {
            var result = fullMatch.hashCode()
            result = 31 * result + url.hashCode()
            result = 31 * result + label.hashCode()
            result = 31 * result + labelStart
            result = 31 * result + labelEnd
            result = 31 * result + labelText.hashCode()
            result = 31 * result + linkRaw.hashCode()
            result = 31 * result + linkStart
            result = 31 * result + linkEnd
            result = 31 * result + linkText.hashCode()
            return result
        }

        override fun toString(): String {
            return "M1(group=$fullMatch, url=$url, g1=$label, g1start=$labelStart, g1end=$labelEnd, g1s=$labelText, " +
                    "g2=$linkRaw, g2start=$linkStart, g2end=$linkEnd, g2s=$linkText)"
        }
    }

    override fun bindView(view: View, position: Int, content: TextMessage, message: UIMessage) {
        val textView = view.findViewById<View?>(android.R.id.text1)
        val isTextRight = message.messageDirection == Message.MessageDirection.SEND
        if (textView is TextView)
            textView.setTextColor(if (isTextRight) Color.WHITE else -0xDDDDDE)
        // Linkify runs only on the first bind of a message; later binds reuse the cached
        // contentSpannable.
        if (message.contentSpannable == null && textView is TextView) {
            textView.tag = message.messageId
            try {
                if (message.contentSpannable == null)
                    message.contentSpannable = buildSpannable(content.content, isTextRight) {
                        applyLater(textView, message, it)
                    }
                textView.setText(message.contentSpannable)
            } catch (ignored: Exception) {
            }
        }
        super.bindView(view, position, content, message)
    }
}
