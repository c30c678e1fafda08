/*
 * Renders a chat item for a custom message whose content is a JSON string describing a user:
 * content text, name, direction, culture_points, district, avatar and id. newView inflates the
 * layout and caches its views in a CustomizeViewHolder tag. bindView reads each field through
 * getJsonValue and fills the views. Tapping an item opens AcyPersonal with the id from the same
 * JSON, and getContentSummary supplies the content field as preview text.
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
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.ImageUtils;
import com.evvelio.alibx.Logger2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息显示主页
 */

@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    /**
     * Set in newView; onItemClick falls back to the clicked view's Context while this is still
     * null.
     */
    private Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);

        CustomizeViewHolder holder = new CustomizeViewHolder();

        holder.titleView = view.findViewById(R.id.item_custom_title);
        holder.descView = view.findViewById(R.id.item_custom_desc);
        holder.nameView = view.findViewById(R.id.item_custom_name);
        holder.logoView = view.findViewById(R.id.item_custom_logo);

        view.setTag(holder);

        return view;
    }

    /**
     * Returns "" for empty input, invalid JSON or a missing key, so bindView can concatenate
     * results without null checks. Each call parses the whole string again, so one bindView parses
     * it six times.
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
    public void bindView(View view, int position, CustomizeMessage customizeMessage, UIMessage uiMessage) {
        CustomizeViewHolder holder = (CustomizeViewHolder) view.getTag();

        holder.titleView.setText(getJsonValue(customizeMessage.getContent(), "content"));

        holder.nameView.setText(getJsonValue(customizeMessage.getContent(), "name"));

        String direction = getJsonValue(customizeMessage.getContent(), "direction");
        // Keeps only the first two characters, e.g. "abcd" becomes "ab"; strings of two characters
        // or fewer pass through unchanged.
        if (!TextUtils.isEmpty(direction) && direction.length() > 2) {
            direction = direction.substring(0, 2);
        }

        String point = getJsonValue(customizeMessage.getContent(), "culture_points");
        // The unit is appended only when a score exists, e.g. "620" becomes "620分", so an absent
        // score leaves an empty slot rather than a bare unit.
        if (!TextUtils.isEmpty(point)) {
            point += "分";
        }

        String willCollege = getJsonValue(customizeMessage.getContent(), "district");

        // Empty parts still keep their separators, e.g. direction "ab", district "" and point
        // "620分" give "ab  620分".
        holder.descView.setText(direction + " " + willCollege + " " + point);

        // Passes "" when the JSON has no avatar.
        ImageUtils.ImageLoaderHelper.displayUserAvatar(getJsonValue(customizeMessage.getContent(), "avatar"), holder.logoView);
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        Logger2.log("getContentSummary");
        return new SpannableString(getJsonValue(data.getContent(), "content"));
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage customizeMessage, UIMessage uiMessage) {
        Logger2.log("onItemClick");
        Context context = null;
        try {
            // Prefers the Context saved in newView, otherwise uses the clicked view's own.
            context  = this.context==null? view.getContext():this.context;
            Intent intent = new Intent(context, AcyPersonal.class);
            // The id travels as a String extra, "" when absent.
            intent.putExtra("id", getJsonValue(customizeMessage.getContent(), "id"));
            // Any exception from building or starting the Intent is discarded, so a failed launch
            // leaves the chat unchanged and shows nothing.
            context.startActivity(intent);
        } catch (Exception ignored) {}
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeMessage customizeMessage, UIMessage uiMessage) {
        Logger2.log("onItemLongClick");
    }

    /**
     * Views looked up once in newView and reused on every bind.
     */
    static class CustomizeViewHolder {
        TextView titleView;
        TextView nameView;
        TextView descView;
        ImageView logoView;
    }

}
