// Stand-in for RongCloud IM (not served): draws a text message as a bubble (a TextView with id
// android.R.id.text1), blue for sent and grey for received.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    /**
     * This stub builds a bare TextView in code, while RongCloud's provider inflates a layout from
     * its own resources, so views found by other ids there are absent here.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        textView.setId(android.R.id.text1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(0xFF222222);
        int pad = dp(context, 10);
        textView.setPadding(pad, pad, pad, pad);
        textView.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 7 / 10);
        return textView;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        TextView textView = v.findViewById(android.R.id.text1);
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        textView.setBackground(bubble(v.getContext(), sent));
        if (message.getContentSpannable() == null) {
            SpannableStringBuilder text = new SpannableStringBuilder(content.getContent() != null ? content.getContent() : "");
            AndroidEmoji.ensure(text);
            message.setContentSpannable(text);
        }
        textView.setText(message.getContentSpannable());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() != null ? data.getContent() : "");
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    static GradientDrawable bubble(Context context, boolean sent) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(sent ? 0xFF3E8EF7 : 0xFFEDEDED);
        drawable.setCornerRadius(dp(context, 8));
        return drawable;
    }

    static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
