/*
 * Binds article entries from the caller's list to rows of one fixed layout, reusing each inflated
 * row through a ToutiaoViewHolder kept in its tag. Each bind sets title and author, a read count,
 * an optional ad image and a rounded icon. The optional parts are set on both their empty and
 * filled paths, so a reused row never keeps the previous entry's count or ad.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.ToutiaoData.Content;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.meldano.app.utils.ImageLoader;

import java.util.List;

public class ToutiaoAdapter extends BaseAdapter {

    private List<Content> items;

    private Context context;

    private LayoutInflater inflater;

    public ToutiaoAdapter(Context ctx, List<Content> items) {
        this.items = items;
        this.context = ctx;
        // The inflater is created once here and reused by every getView call.
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public Content getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToutiaoViewHolder vh;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.fg_home_toutiao_list_item1, null);

            vh = new ToutiaoViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ToutiaoViewHolder) convertView.getTag();
        }

        Content c = getItem(position);

        vh.titleView.setText(c.title);
        vh.authorView.setText(c.author);


        // An empty or "0" count clears the text; otherwise the count follows the label and a
        // space, so "120" becomes "阅读 120".
        if (TextUtils.isEmpty(c.browse_number) || "0".equals(c.browse_number)) {
            vh.browseView.setText("");
        } else {
            vh.browseView.setText("阅读 " + c.browse_number);
        }


        // Visibility is set on both paths because a reused row may still show the ad of an earlier
        // entry.
        if (!TextUtils.isEmpty(c.icon)) {
            vh.adView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayFitXyImage(c.icon, vh.adView);
        } else {
            vh.adView.setVisibility(View.GONE);
        }

        ImageLoader.loadRounded5dp(vh.iconView.getContext(), c.image, vh.iconView);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ToutiaoViewHolder {
        ImageView iconView, adView;
        TextView titleView, browseView, authorView;
        View dividerView;

        private ToutiaoViewHolder(View convertView) {
            iconView = convertView.findViewById(R.id.fragment_comment_item_icon);
            titleView = convertView.findViewById(R.id.fragment_comment_item_title);
            // Author text goes into the description view, and the read count into the view with
            // the img id.
            authorView = convertView.findViewById(R.id.fragment_comment_item_desc);
            dividerView = convertView.findViewById(R.id.fragment_comment_item_line);
            browseView = convertView.findViewById(R.id.fragment_comment_item_img);
            adView = convertView.findViewById(R.id.fragment_comment_item_img_ad);
        }
    }
}
