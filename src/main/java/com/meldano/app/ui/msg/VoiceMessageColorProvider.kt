/*
 * Extends the voice message item: after the base binding, the rc_left view gets white text and the
 * rc_right view gets #222222, each only when the view is found and is a TextView.
 */
package com.meldano.app.ui.msg

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.meldano.app.R
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.VoiceMessageItemProvider
import io.rong.message.VoiceMessage

@ProviderTag(messageContent = VoiceMessage::class, showReadState = true)
class VoiceMessageColorProvider(context: Context) : VoiceMessageItemProvider(context) {
    override fun bindView(view: View?, position: Int, content: VoiceMessage?, message: UIMessage?) {
        // The base binding runs first, so these colors override any it sets.
        super.bindView(view, position, content, message)
        if (view != null) {
            view.findViewById<View>(R.id.rc_left)?.let {
                if (it is TextView) {
                    it.setTextColor(Color.WHITE)
                }
            }
        }
        if (view != null) {
            view.findViewById<View>(R.id.rc_right)?.let {
                if (it is TextView) {
                    it.setTextColor(Color.parseColor("#222222"))
                }
            }
        }
    }
}
