/*
 * Renders RobotKFMsgContent items in a conversation. newView inflates the layout and stores a
 * ViewHolder as the view tag, and bindView reuses that holder to fill the title and rebuild one
 * blue row per question. Tapping a row inserts the question as an outgoing text, then inserts the
 * answer as an incoming TextMessage from the callback of that insert. getContentSummary supplies
 * the title as the preview text.
 */
package com.meldano.app.rongcloud

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.meldano.app.R
import com.meldano.app.utils.UtilsK
import com.evvelio.alibx.dpToPx
import com.evvelio.alibx.setOnDebouncedClickListener
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.message.TextMessage
import org.json.JSONArray

/**
 * <pre>
 *     desc   : 机器人客服
 * </pre>
 */

@ProviderTag(messageContent = RobotKFMsgContent::class)
class RobotKFMsgProvider : IContainerItemProvider.MessageProvider<RobotKFMsgContent>() {
    override fun getContentSummary(data: RobotKFMsgContent?): Spannable {
        return SpannableString(data?.title)
    }

    override fun onItemClick(view: View?, position: Int, content: RobotKFMsgContent?, message: UIMessage?) {}

    override fun newView(context: Context?, group: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.rc_robot_kf, null)
        val titleView = view.findViewById<TextView>(io.rong.imkit.R.id.tv_title)
        val qaLayout = view.findViewById<LinearLayout>(R.id.ly_qa)
        val viewHolder = ViewHolder(titleView!!, qaLayout!!)
        view.tag = viewHolder
        return view
    }

    override fun bindView(v: View?, position: Int, content: RobotKFMsgContent?, message: UIMessage?) {
        if (v == null) return
        // Views whose tag is not a ViewHolder are left unchanged.
        val holder = v.tag ?: return
        if (holder !is ViewHolder) return
        holder.tvTitle.text = content?.title.toString()
        // Recycled views still hold rows from an earlier message, so they are cleared before
        // rebuilding.
        holder.lyQa.removeAllViews()
        try {
            // qa must be a JSON array of objects with "title" and "answer"; for example
            // [{"title":"A","answer":"B"}] gives one row "A". Parse failures are caught and leave
            // the list empty.
            val qas = JSONArray(content!!.qa)
            for (i in 0 until qas.length()) {
                // Entries that are not objects are skipped.
                val qa = qas.optJSONObject(i) ?: continue
                val title = qa.optString("title")
                val answer = qa.optString("answer")
                holder.lyQa.addView(
                    TextView(holder.lyQa.context).apply {
                        // Each row spans the full width and is 30dp tall.
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30f.dpToPx)
                        setTextColor(0xFF0A84FF.toInt())
                        text = title
                        setOnDebouncedClickListener {
                            // The answer is inserted from this callback, after the question is
                            // inserted.
                            UtilsK.insertOutgoingText(content.targetId, title) {
                                UtilsK.insertIncomingMessage(content.targetId.toString(), TextMessage(answer))
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ViewHolder(val tvTitle: TextView, val lyQa: LinearLayout)
}
