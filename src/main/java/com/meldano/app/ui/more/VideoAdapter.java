/*
 * Fills a grid with video thumbnails. Each cell is sized as a square of one third of the screen
 * width minus a margin, and the url_min thumbnail is loaded into it with rounded corners and a
 * placeholder. Views are recycled through a VideoViewHolder stored as the view's tag.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Video;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageHelper;
import com.evvelio.alibx.DrawableKt;
import com.evvelio.alibx.GlideOptions;
import com.evvelio.alibx.ImageLoader;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VideoAdapter extends BaseAdapter {
    private List<Video> videos;
    private Context context;
    private int gridSpacing = 0;
    private LayoutInflater inflater;

    public VideoAdapter(Context context, List<Video> list) {
        this.context = context;
        this.videos = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Video getItem(int position) {
        // Indexes the list directly, so a position outside the list throws
        // IndexOutOfBoundsException.
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class VideoViewHolder {
        ImageView image;
        TextView countText;
    }


    @Override
    public View getView(int index, View view, ViewGroup parent) {
        VideoViewHolder holder;

        if (view == null) {
            holder = new VideoViewHolder();
            view = inflater.inflate(R.layout.ac_home_detail_grid_video_item, null);
            holder.image = view.findViewById(R.id.img_grid_item);
            holder.countText = view.findViewById(R.id.img_grid_item_num);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        // 三列等宽的正方形格子
        int size = (AppConfig.getScreenWidth() - CommonUtils.dpToPx(30.0F)) / 3;
        // New params are set on every bind, so a recycled cell also picks up the current size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.image.setLayoutParams(params);

        Video video = videos.get(index);
        // The options block sets a 5 dp corner radius and uses one drawable for both the
        // placeholder and the error image. It returns null where Kotlin expects Unit.
        ImageLoader.instance.displayWithoutContext(holder.image, video.url_min, new Function1<GlideOptions, Unit>() {
            @Override
            public Unit invoke(GlideOptions glideOptions) {
                glideOptions.setCornerRadius(DrawableKt.floatDpToPx(5.0F));
                Integer placeholder = R.drawable.home_default_small;
                glideOptions.setPlaceholderResId(placeholder);
                glideOptions.setErrorResId(placeholder);
                return null;
            }
        });

        // The same URL and view are also handed to ImageHelper.load after the call above.
        ImageHelper.load(holder.image.getContext(), video.url_min, holder.image);

        return view;
    }
}
