/*
 * Feeds the flattened reference list held in ReferenceData2 into a RecyclerView. It reads that
 * shared static list on every call and keeps no copy, so a rebuild in ReferenceData2 shows up as
 * soon as this adapter is notified. Each model's styleIndex becomes the view type,
 * onCreateViewHolder turns that type into a PracticeHolders holder, and onBindViewHolder casts the
 * model at the position to the class that holder binds. Tag taps go back to
 * ReferenceData2.selectTag, which rebuilds the list and notifies this adapter; product and section
 * taps open a web page through DeepLinkRouter.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.ui.home.DeepLinkRouter;

import java.util.ArrayList;

public class ReferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept for the click listeners, which need it to open web pages; holders are built from the
     * parent's context instead.
     */
    private Context context;

    public ReferenceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared static list rather than a copy, so it is null until
     * ReferenceData2.parseData has run and its contents change whenever selectTag refills it.
     */
    public ArrayList<ReferenceData2.LayoutStyle> getItems() {
        return ReferenceData2.getDisplayItems();
    }

    @Override
    public int getItemCount() {
        ArrayList<ReferenceData2.LayoutStyle> items = getItems();

        // Before the first successful load the list is null, so the grid shows nothing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList<ReferenceData2.LayoutStyle> exams = getItems();
        if (exams != null) {
            // The view type is the model's styleIndex, which each model class fixes in its
            // constructor, e.g. SectionStyle sets TYPE_SPACER and TagStyle sets TYPE_BANNER.
            return exams.get(position).styleIndex;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ArrayList<ReferenceData2.LayoutStyle> items = getItems();

        // Each cast relies on the pairing made in onCreateViewHolder, where the holder class was
        // chosen from the same styleIndex the model at this position carries.
        if (holder instanceof PracticeHolders.TitleHolder) {
            ReferenceData2.SectionStyle sectionStyle = (ReferenceData2.SectionStyle) items.get(position);
            ((PracticeHolders.TitleHolder) holder).bind(sectionStyle);
        } else if (holder instanceof PracticeHolders.TagHolder) {
            ReferenceData2.TagStyle tagStyle = (ReferenceData2.TagStyle) items.get(position);
            ((PracticeHolders.TagHolder) holder).bind(tagStyle);
        } else if (holder instanceof PracticeHolders.ItemHolder) {
            ReferenceData2.ProductItem item = (ReferenceData2.ProductItem) items.get(position);
            ((PracticeHolders.ItemHolder) holder).bind(item);
        } else if (holder instanceof PracticeHolders.SpacerHolder) {
            ReferenceData2.SpacerStyle spacer = (ReferenceData2.SpacerStyle) items.get(position);
            ((PracticeHolders.SpacerHolder) holder).bind(spacer);
        } else if (holder instanceof PracticeHolders.BannerHolder) {
            ReferenceData2.FocusStyle focus = (ReferenceData2.FocusStyle) items.get(position);
            ((PracticeHolders.BannerHolder) holder).bind(focus);
        } else if (holder instanceof PracticeHolders.NavHolder) {
            ReferenceData2.NavigationStyle nav = (ReferenceData2.NavigationStyle) items.get(position);
            ((PracticeHolders.NavHolder) holder).bind(nav);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types map to holders by the styleIndex each model class sets: TYPE_SPACER is
        // SectionStyle and gets a TitleHolder, TYPE_BANNER is TagStyle and gets a TagHolder,
        // TYPE_ITEM is ProductItem, TYPE_NAV is SpacerStyle, TYPE_TAG is FocusStyle and gets a
        // BannerHolder, and TYPE_TITLE is NavigationStyle. Only the first three holders get click
        // listeners.
        if (viewType == PracticeHolders.TYPE_SPACER) {
            PracticeHolders.TitleHolder titleHolder = PracticeHolders.createTitleHolder(parent.getContext(), parent);
            holder = titleHolder;
            titleHolder.setListener(sectionClickListener);
        } else if (viewType == PracticeHolders.TYPE_BANNER) {
            PracticeHolders.TagHolder tagHolder = PracticeHolders.createTagHolder(parent.getContext(), parent);
            holder = tagHolder;
            tagHolder.setListener(tagClickListener);
        }  else if (viewType == PracticeHolders.TYPE_ITEM) {
            PracticeHolders.ItemHolder itemHolder = PracticeHolders.createItemHolder(parent.getContext(), parent);
            holder = itemHolder;
            itemHolder.setListener(productClickListener);
        } else if (viewType == PracticeHolders.TYPE_NAV) {
            holder = PracticeHolders.createSpacerHolder(parent.getContext(), parent);
        } else if (viewType == PracticeHolders.TYPE_TAG) {
            holder = PracticeHolders.createBannerHolder(parent.getContext(), parent);
        } else if (viewType == PracticeHolders.TYPE_TITLE) {
            holder = PracticeHolders.createNavHolder(parent.getContext(), parent);
        }
        return holder;
    }

    /**
     * A new tag changes which products follow the tag row, so selectTag rebuilds the shared list
     * and calls notifyDataSetChanged on this adapter.
     */
    public PracticeHolders.TagHolder.OnTagClickListener tagClickListener = new PracticeHolders.TagHolder.OnTagClickListener() {
        @Override
        public void onTagClick(ReferenceData2.TagStyle tag) {
            ReferenceData2.selectTag(tag, ReferenceAdapter.this);
        }
    };

    public PracticeHolders.ItemHolder.OnItemClickListener productClickListener = new PracticeHolders.ItemHolder.OnItemClickListener() {
        @Override
        public void onItemClick(ReferenceData2.ProductItem item) {
            // Products with an empty url do nothing when tapped; the product name becomes the page
            // title.
            if (item != null && !TextUtils.isEmpty(item.url)) {
                DeepLinkRouter.openWebViewWithUrl(context, item.url, item.name);
            }
        }
    };

    private PracticeHolders.TitleHolder.OnTitleClickListener sectionClickListener = new PracticeHolders.TitleHolder.OnTitleClickListener() {
        @Override
        public void onTitleClick(ReferenceData2.SectionStyle section) {
            // A section opens its more page only when it has a url, with the section name as the
            // title.
            if (!TextUtils.isEmpty(section.moreUrl)) {
                DeepLinkRouter.openWebViewWithUrl(context, section.moreUrl, section.name);
            }
        }
    };

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Banner autoplay runs only while its row is attached, and the detach callback below stops
        // it again.
        if (holder instanceof PracticeHolders.BannerHolder) {
            ((PracticeHolders.BannerHolder) holder).startAutoPlay();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof PracticeHolders.BannerHolder) {
            ((PracticeHolders.BannerHolder) holder).stopAutoPlay();
        }
    }
}
