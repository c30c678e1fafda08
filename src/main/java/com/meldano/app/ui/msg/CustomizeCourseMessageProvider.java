/*
 * Draws CustomizeCourseMessage items in the chat list as a card with a title, a body and a price
 * taken from the message's JSON content. newView inflates the card and stores a holder in its tag.
 * bindView reads that holder, picks the bubble side and fills the fields. Tapping a card opens
 * ACHomeArticleDetail with the JSON "id", and the summary shows the "name".
 */
package com.meldano.app.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.home.ACHomeArticleDetail;
import com.evvelio.alibx.Logger2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = CustomizeCourseMessage.class)
public class CustomizeCourseMessageProvider extends IContainerItemProvider.MessageProvider<CustomizeCourseMessage> {
    /**
     * Set in newView and used by onItemClick, so a click can start an activity only after at least
     * one view has been created.
     */
    private Context context;

    static class CustomizeCourseViewHolder {
        TextView titleView;
        TextView contentView;
        TextView priceView;

    }

    /**
     * Parses jsonString again on every call and returns the field as text. Null or empty input and
     * malformed JSON both give "", and optString gives "" for a missing key.
     */
    private String extractJsonField(String jsonString, String field) {
        if (TextUtils.isEmpty(jsonString)) return "";
        String res;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            res = jsonObject.optString(field);
        } catch (JSONException e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    @Override
    public void bindView(View v, int position, CustomizeCourseMessage content, UIMessage message) {
        CustomizeCourseViewHolder viewHolder = (CustomizeCourseViewHolder) v.getTag();
        // Messages sent by this user get the right-hand bubble and received ones the left-hand
        // bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            //消息方向，自己发送的
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            //消息方向，接收的
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        viewHolder.titleView.setText("" + extractJsonField(content.getContent(), "name"));

        // Prefers "sketch" and falls back to "content", so {"name":"A","content":"B"} shows the
        // body B.
        String contentStr = extractJsonField(content.getContent(), "sketch");
        if (TextUtils.isEmpty(contentStr)) {
            contentStr = extractJsonField(content.getContent(), "content");
        }
        viewHolder.contentView.setText("" + contentStr);

        String price = extractJsonField(content.getContent(), "price");
        String priceUnit = extractJsonField(content.getContent(), "price_unit");
        // Price and unit are joined without a space, so price 199 with unit 元 shows 199元; when
        // both are missing the line is empty.
        viewHolder.priceView.setText(price + priceUnit);
    }

    @Override
    public Spannable getContentSummary(CustomizeCourseMessage data) {
        // The summary is just the name field, or "" when it is absent or the JSON is malformed.
        String temp = extractJsonField(data.getContent(), "name");
        return new SpannableString(temp);
    }

    @Override
    public void onItemClick(View view, int position, CustomizeCourseMessage content, UIMessage message) {
        Intent intent = new Intent(context, ACHomeArticleDetail.class);
        // The id is passed as a string, and as "" when it is absent.
        intent.putExtra("id", extractJsonField(content.getContent(), "id"));
        context.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeCourseMessage content, UIMessage message) {
        Logger2.log("onItemLongClick");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Kept for onItemClick, which receives no context parameter.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_course_message, null);
        Logger2.log("newView");
        CustomizeCourseViewHolder cacheView = new CustomizeCourseViewHolder();
        cacheView.titleView = view.findViewById(R.id.item_custom_title);
        cacheView.contentView = view.findViewById(R.id.item_custom_content);
        cacheView.priceView = view.findViewById(R.id.item_custom_price);

        // bindView casts this tag back, so every view it binds must come from this method.
        view.setTag(cacheView);
        return view;
    }
}
