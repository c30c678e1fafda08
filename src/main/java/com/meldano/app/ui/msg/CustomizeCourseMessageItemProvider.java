/*
 * Renders course-type chat messages in the RongIM conversation list. newView inflates the item
 * layout and caches its text views in a ViewHolder stored as the view's tag, and bindView reads
 * that holder back and fills it from fields of the message's JSON content. getContentSummary
 * supplies the name as the conversation preview, and onItemClick opens the article detail screen
 * with the message's id. Every field lookup reparses the content string through parseData, which
 * yields an empty string rather than failing. onItemClick relies on the context that newView
 * saved, so a view must have been created first.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.home.ACHomeArticleDetail;
import com.meldano.app.utils.LogUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

// 自定义消息体,UI显示部分
@ProviderTag(messageContent = CustomizeCourseMessage.class)
public class CustomizeCourseMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeCourseMessage> {
    /**
     * Saved by newView and reused by onItemClick to build and start the detail Intent.
     */
    private Context mContext;
    private static final String J_ID = "id";
    private static final String J_NAME = "name";
    private static final String J_PRICE = "price";
    private static final String J_PRICE_UNIT = "price_unit";
    /**
     * Preferred description key; the "content" key below is read only when this one is missing or
     * empty.
     */
    private static final String J_CONTENT = "sketch";
    private static final String J_CONTENT_2 = "content";

    /**
     * Caches the looked-up child views so bindView can fill a recycled view without searching its
     * hierarchy again.
     */
    static class ViewHolder {
        TextView title;
        TextView message;
        TextView price;
        ImageView logo;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LogUtil.d("newView");
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_course_message, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.item_custom_title);
        holder.message = (TextView) view.findViewById(R.id.item_custom_content);
        holder.price = (TextView) view.findViewById(R.id.item_custom_price);
        // bindView casts the tag back to ViewHolder, so every view it receives must come from this
        // newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CustomizeCourseMessage data, UIMessage message) {
        LogUtil.d("bindView");
        ViewHolder holder = (ViewHolder) v.getTag();
        // Sent messages get the right-hand bubble and received ones the left-hand bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {// 消息方向，自己发送的
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.title.setText(parseData(data.getContent(),J_NAME));
        // For content {"sketch":"","content":"Intro"} this gives "" and the fallback below yields
        // "Intro".
        String content = parseData(data.getContent(),J_CONTENT);
        if(TextUtils.isEmpty(content)){
            content = parseData(data.getContent(),J_CONTENT_2);
        }
        holder.message.setText(content);
        // Price and unit are joined with no separator: price "99" and unit "元" show "99元", and a
        // missing unit shows just "99".
        holder.price.setText(parseData(data.getContent(),J_PRICE)+parseData(data.getContent(),J_PRICE_UNIT));
    }

    @Override
    public Spannable getContentSummary(CustomizeCourseMessage data) {
        LogUtil.d("getContentSummary");
        // The course name doubles as the text shown for this message in the conversation list.
        return new SpannableString(parseData(data.getContent(),J_NAME));
    }

    @Override
    public void onItemClick(View view, int position, CustomizeCourseMessage data, UIMessage message) {
        LogUtil.d("onItemClick");
        Intent intent = new Intent(mContext,ACHomeArticleDetail.class);
        // The id is passed as a String extra under "id", even when the JSON holds it as a number.
        intent.putExtra("id", parseData(data.getContent(), J_ID));
        mContext.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeCourseMessage content, UIMessage message) {
        LogUtil.d("onItemLongClick");
    }

    /**
     * Returns "" for null or empty content, for a key that is absent, and for content that is not
     * valid JSON (the exception is printed and swallowed); a new JSONObject is built on every
     * call.
     */
    private String parseData(String content,String key) {
        String value = "";
        if(TextUtils.isEmpty(content)){
            return value;
        }
        try {
            JSONObject json = new JSONObject(content);
            LogUtil.d("parseData:"+content+"======> Return:"+json.optString(key));
            value = json.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
