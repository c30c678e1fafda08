/*
 * Renders user-card chat messages in the RongIM conversation list, following the same provider
 * flow as the course card. newView inflates the layout and stores a ViewHolder as the view's tag.
 * bindView fills title and name from the JSON content, builds one summary line from direction,
 * district and culture points, and loads the avatar through ImageTools. getContentSummary previews
 * the content field, and onItemClick opens the user detail screen with the id. onItemClick uses
 * the context saved in newView.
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
import com.meldano.app.ui.home.ACHomeUserListDetail;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

// 自定义消息体,UI显示部分
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
    /**
     * Set in newView and used by onItemClick to start the user detail screen.
     */
    private Context mContext;
    private static final String J_ID = "id";
    private static final String J_CONTENT = "content";
    private static final String J_NAME = "name";
    private static final String J_AVATAR = "avatar";
    private static final String J_DIRECTION = "direction";
    private static final String J_CULTURE_POINTS = "culture_points";
    private static final String J_DISTRICT = "district";
    /**
     * Holds the four child views found in newView so bindView can reuse them via the view tag.
     */
    static class ViewHolder {
        TextView title;
        TextView message;
        TextView name;
        ImageView logo;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LogUtil.d("newView");
        mContext=context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.item_custom_title);
        holder.message = (TextView) view.findViewById(R.id.item_custom_desc);
        holder.name = (TextView) view.findViewById(R.id.item_custom_name);
        holder.logo = (ImageView) view.findViewById(R.id.item_custom_logo);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CustomizeMessage data, UIMessage message) {
        LogUtil.d("bindView");
        ViewHolder holder = (ViewHolder) v.getTag();
        // The same content field is used both as the card title and as the conversation preview in
        // getContentSummary.
        holder.title.setText(parseData(data.getContent(),J_CONTENT));
        holder.name.setText(parseData(data.getContent(),J_NAME));
        String dir = parseData(data.getContent(),J_DIRECTION);
        // Keeps only the first two characters: "abcdef" becomes "ab", while strings of two
        // characters or fewer pass through unchanged.
        if(!TextUtils.isEmpty(dir) && dir.length()>2){
            dir = dir.substring(0,2);
        }
        String points = parseData(data.getContent(),J_CULTURE_POINTS);
        // The unit suffix is added only when points exist, so a missing value leaves a blank
        // instead of a lone "分".
        if(!TextUtils.isEmpty(points)){
            points = points +"分";
        }
        String district = parseData(data.getContent(),J_DISTRICT);
        // With dir "ab", district "X" and points "80分" this shows "ab X 80分"; missing parts still
        // leave their separating spaces.
        holder.message.setText(dir+" "+district+" "+points);
        // The avatar string is passed to ImageTools as-is, and is "" when the key is absent.
        ImageTools.setImageLoaderUser(parseData(data.getContent(),J_AVATAR),holder.logo);
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        LogUtil.d("getContentSummary");
        return new SpannableString(parseData(data.getContent(),J_CONTENT));
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage data, UIMessage message) {
        LogUtil.d("onItemClick");
        Intent intent = new Intent(mContext,ACHomeUserListDetail.class);
        intent.putExtra("id",parseData(data.getContent(),J_ID));
        mContext.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeMessage content, UIMessage message) {
        LogUtil.d("onItemLongClick");
    }

    /**
     * Same lookup as the course provider, without logging: "" on empty content, a missing key or
     * malformed JSON.
     */
    private String parseData(String content,String key) {
        String value = "";
        if(TextUtils.isEmpty(content)){
            return value;
        }
        try {
            JSONObject json = new JSONObject(content);
            value = json.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
