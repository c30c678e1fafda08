/*
 * Renders a RongIM chat item for an evaluation invitation whose content is a JSON string with
 * name, title, avatar and url fields. newView inflates the layout once and caches its child views
 * in an EvaluateViewHolder tag, and bindView parses the JSON to fill those views for each message.
 * getContentSummary and onItemClick re-read single fields through getJsonValue. The Context saved
 * in newView is shared by the avatar loader and both click paths, so they rely on newView having
 * run first. A tap on the button or on the whole item opens the url in a web view when it is
 * non-empty.
 */
package com.meldano.app.ui.msg;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价跳转 消息显示主页
 */

@ProviderTag(messageContent = CustomizeEvaluateMessage.class)
public class CustomizeEvaluateMessageProvider extends IContainerItemProvider.MessageProvider<CustomizeEvaluateMessage> {

    /**
     * Set only in newView and reused by bindView and onItemClick; holds the last Context passed to
     * newView.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        // Inflated with a null parent, so layout params from the list container are not applied at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_evaluate_message, null);

        EvaluateViewHolder holder = new EvaluateViewHolder();

        // The title id comes from the imkit library's resources rather than the app's own R.
        holder.titleView = view.findViewById(io.rong.imkit.R.id.tv_title);
        holder.nameView = view.findViewById(R.id.evaluate_name);
        holder.descView = view.findViewById(R.id.tv_desc);
        holder.avatarView = view.findViewById(R.id.iv_portrait);
        holder.buttonView = view.findViewById(R.id.btn_go);

        // The tag lets bindView recover the holder without repeating the findViewById lookups.
        view.setTag(holder);

        return view;
    }

    /**
     * Returns "" for empty input or invalid JSON, and optString gives "" for a missing key, so
     * callers never get null; for example '{"name":"Li"}' with key "url" yields "".
     */
    private String getJsonValue(String jsonStr, String key) {
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void bindView(View view, int position, CustomizeEvaluateMessage customizeMessage, UIMessage uiMessage) {
        EvaluateViewHolder holder = (EvaluateViewHolder) view.getTag();

        String title = null;
        String name = null;
        String avatar = null;
        String jumpUrl = null;

        // If parsing fails, all four fields stay null; the concatenation below then inserts the
        // text "null", and setText(null) shows an empty view.
        try {
            JSONObject jsonObject = new JSONObject(customizeMessage.getContent());
            name = jsonObject.optString("name");
            title = jsonObject.optString("title");
            avatar = jsonObject.optString("avatar");
            jumpUrl = jsonObject.optString("url");
        } catch (Exception e) {
        }
        holder.titleView.setText("我们邀请你对" + name + "老师的测评进行打分：");
        holder.nameView.setText(name);
        holder.descView.setText(title);

        // The load is skipped when avatar is null or empty.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.loadCircle(context, avatar, holder.avatarView);
        }

        // The copy is effectively final, which the anonymous listener needs because jumpUrl is
        // reassigned inside the try.
        String finalJumpUrl = jumpUrl;
        // Each bind installs a new listener, so a recycled view opens the url of the message
        // currently bound to it.
        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(finalJumpUrl)) {
                    DeepLinkRouter.openWebViewWithUrl(context, finalJumpUrl, "");
                }
            }
        });
    }

    @Override
    public Spannable getContentSummary(CustomizeEvaluateMessage data) {
        // The content is parsed again here because the summary is requested without a bound view;
        // on bad JSON, name is "" and the sentence has a blank name.
        String name = getJsonValue(data.getContent(), "name");
        return new SpannableString("我们邀请你对"+name+"老师的测评进行打分：");
    }

    @Override
    public void onItemClick(View view, int position, CustomizeEvaluateMessage customizeMessage, UIMessage uiMessage) {
        // Same navigation as the button, taken when the item itself is tapped.
        String jumpUrl = getJsonValue(customizeMessage.getContent(), "url");
        if (!TextUtils.isEmpty(jumpUrl)) {
            DeepLinkRouter.openWebViewWithUrl(context, jumpUrl, "");
        }
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeEvaluateMessage customizeMessage, UIMessage uiMessage) {
    }

    /**
     * Holds the child views found once in newView.
     */
    static class EvaluateViewHolder {
        TextView titleView;
        TextView nameView;
        TextView descView;
        TextView buttonView;
        ImageView avatarView;
    }

}
