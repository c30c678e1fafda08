/*
 * Builds a row of tabs in a LinearLayout, one per entry in the TagsBlock's items, and keeps one of
 * them highlighted. Tapping a tab that is not highlighted reports its index and tag to the
 * listener and then highlights it. Callers can also highlight a tab directly with selectTag. A
 * highlighted tab has darker bold text and a visible indicator, and the indicator's visibility
 * also serves as the click handler's test for the current selection.
 */
package com.meldano.app.ui.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;

import java.util.ArrayList;

public class TagBar {
    private Context context;
    private LinearLayout container;
    private ArrayList<TagViewHolder> tagViews = new ArrayList<>();
    /**
     * -1 means no tab is highlighted. Tabs start unhighlighted until selectTag is called.
     */
    private int selectedIndex = -1;
    private OnTagClickListener listener;
    private EntityPersonal.TagsBlock info;

    public TagBar(LinearLayout container, EntityPersonal.TagsBlock info, OnTagClickListener listener) {
        this.context = container.getContext();
        this.container = container;
        this.info = info;
        this.listener = listener;
        // Null items produce an empty bar.
        if (info.items != null) {
            for (int i = 0; i < info.items.size(); i++) {
                TagViewHolder holder = createTagView(container, info.items.get(i));
                container.addView(holder.itemView);
                tagViews.add(holder);
            }
        }

    }

    private TagViewHolder createTagView(ViewGroup container, EntityPersonal.TagsBlock.Tag tag) {
        View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_tag_item, container, false);
        return new TagViewHolder(view, tag);
    }

    private class TagViewHolder {
        public View itemView;
        public EntityPersonal.TagsBlock.Tag tag;
        public TextView textView;
        public View indicatorView;

        public TagViewHolder(View itemView, EntityPersonal.TagsBlock.Tag tag) {
            this.tag = tag;
            this.itemView = itemView;
            itemView.setOnClickListener(clickListener);
            textView = itemView.findViewById(R.id.tv_name);
            indicatorView = itemView.findViewById(R.id.v_indicator);
            indicatorView.setVisibility(View.INVISIBLE);
            textView.setText(this.tag.name);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set, even for selection, and also on the
                // tab already highlighted.
                if (listener != null && indicatorView.getVisibility() != View.VISIBLE) {
                    // tagViews were built in the same order as info.items, so this index addresses
                    // the matching holder. indexOf uses equals, so the first equal tag wins.
                    int index = info.items.indexOf(tag);
                    // The listener runs before the highlight moves, so it still sees the previous
                    // selection on screen.
                    listener.onTagClick(index, tag);
                    selectTag(index);
                }
            }
        };

        public void setSelected(boolean selected) {
            if (selected) {
                textView.setTextColor(0xFF333333);
                // Changing the paint does not trigger a redraw by itself, hence the invalidate
                // call.
                textView.getPaint().setFakeBoldText(true);
                textView.invalidate();
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(0xFF666666);
                textView.getPaint().setFakeBoldText(false);
                textView.invalidate();
                indicatorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The same index or an out-of-range index is ignored. With 3 tabs, index 3 or -1 changes
     * nothing.
     */
    public void selectTag(int index) {
        if (selectedIndex != index && index >= 0 && index < tagViews.size()) {
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setSelected(false);
            }
            tagViews.get(index).setSelected(true);
            selectedIndex = index;
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int index, EntityPersonal.TagsBlock.Tag tag);
    }
}
