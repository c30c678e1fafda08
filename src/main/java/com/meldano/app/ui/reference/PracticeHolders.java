/*
 * Builds and binds the RecyclerView view holders for a list of mixed rows: spacers, an image
 * banner, product items, navigation strips, tags and section titles. Each static create...Holder
 * factory inflates a layout into the given parent without attaching it and wraps it in the
 * matching holder. Each holder's constructor looks up its child views once. Each bind method takes
 * the row's data object and stores it, so later clicks report that same object. Item, tag and
 * title holders forward taps through their own listener interface, set with setListener, and the
 * banner holder also exposes start and stop calls for its auto-scrolling.
 */
package com.meldano.app.ui.reference;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;
import com.meldano.app.control.advertisement.BannerAdapter2;
import com.meldano.app.control.advertisement.CircleFlowIndicator;
import com.meldano.app.control.advertisement.ViewFlow2;
import com.meldano.app.control.listviewitem.LinearLayoutView;
import com.meldano.app.ui.reference.ReferenceData2.FocusStyle;
import com.meldano.app.ui.reference.ReferenceData2.NavigationStyle;
import com.meldano.app.ui.reference.ReferenceData2.ProductItem;
import com.meldano.app.ui.reference.ReferenceData2.SectionStyle;
import com.meldano.app.ui.reference.ReferenceData2.SpacerStyle;
import com.meldano.app.ui.reference.ReferenceData2.TagStyle;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.UtilsK;

/**
 * Only static members: the type codes, the factories and the nested holder classes; nothing here
 * holds per-instance state.
 */
public class PracticeHolders {
    /**
     * Distinct codes 1 to 6, one for each create...Holder factory below, in the same order.
     */
    public static int TYPE_SPACER = 1;
    public static int TYPE_BANNER = 2;
    public static int TYPE_ITEM = 3;
    public static int TYPE_NAV = 4;
    public static int TYPE_TAG = 5;
    public static int TYPE_TITLE = 6;

    public static SpacerHolder createSpacerHolder(Context context, ViewGroup parent) {
        // Reuses the tag row layout and then strips its children, so the spacer shows nothing of
        // that layout.
        View holderView = LayoutInflater.from(context).inflate(R.layout.practice_holder_tag, parent, false);
        ((ViewGroup) holderView).removeAllViews();
        // Fully transparent white, zero height: the holder only takes up a slot
        holderView.setBackgroundColor(0x00FFFFFF);
        holderView.getLayoutParams().height = 0;
        return new SpacerHolder(holderView);
    }

    public static BannerHolder createBannerHolder(Context context, ViewGroup parent) {
        View holderView = LayoutInflater.from(context).inflate(R.layout.practice_focus_holder, parent, false);
        return new BannerHolder(holderView);
    }

    public static ItemHolder createItemHolder(Context context, ViewGroup parent) {
        View holderView = LayoutInflater.from(context).inflate(R.layout.practice_holder_item, parent, false);
        return new ItemHolder(holderView);
    }

    public static NavHolder createNavHolder(Context context, ViewGroup parent) {
        View holderView = LayoutInflater.from(context).inflate(R.layout.practice_nav_holder, parent, false);
        return new NavHolder(holderView);
    }

    public static TagHolder createTagHolder(Context context, ViewGroup parent) {
        View holderView = LayoutInflater.from(context).inflate(R.layout.practice_holder_tag, parent, false);
        return new TagHolder(holderView);
    }

    public static TitleHolder createTitleHolder(Context context, ViewGroup parent) {
        View holderView = LayoutInflater.from(context).inflate(R.layout.practice_holder_title, parent, false);
        return new TitleHolder(holderView);
    }

    public static class SpacerHolder extends RecyclerView.ViewHolder {
        private SpacerStyle spacerData;
        public SpacerHolder(View itemView) {
            super(itemView);
        }
        /**
         * Only records the data; the spacer has no views to update.
         */
        public void bind(SpacerStyle data) {
            spacerData = data;
        }
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {
        private FocusStyle bannerData;
        private ViewFlow2 viewFlow;
        private CircleFlowIndicator indicator;
        public BannerHolder(View itemView) {
            super(itemView);
            viewFlow = (ViewFlow2) itemView.findViewById(R.id.advertisement_viewflow);
            indicator = (CircleFlowIndicator) itemView.findViewById(R.id.advertisement_viewflowindic);
            // The banner card's height is set once here from UtilsK.scaledSize(false), not on each
            // bind.
            itemView.findViewById(R.id.cv_banner).getLayoutParams().height = UtilsK.scaledSize(false);
        }
        public void bind(FocusStyle data) {
            bannerData = data;
            // Looping is turned off only for exactly one image; two or more images, and also an
            // empty list, get a looping adapter.
            if (bannerData.images.size() == 1) {
                viewFlow.setAdapter(new BannerAdapter2(viewFlow.getContext(), bannerData.images).setLoop(false));
            } else {
                viewFlow.setAdapter(new BannerAdapter2(viewFlow.getContext(), bannerData.images).setLoop(true));
            }
            // The side buffer equals the image count, e.g. 4 for four images.
            viewFlow.setmSideBuffer(bannerData.images.size());
            viewFlow.setFlowIndicator(indicator);
            indicator.requestLayout();
            viewFlow.setTimeSpan(3000);
            // The starting selection is the image count times 1000, e.g. 3 images gives 3000, a
            // multiple of the count far from position zero.
            viewFlow.setSelection(bannerData.images.size() * 1000);
            // Auto-scrolling restarts on each bind; startAutoPlay and stopAutoPlay below let the
            // owner pause and resume it without rebinding.
            viewFlow.startAutoFlow();
        }

        public void startAutoPlay() {
            viewFlow.startAutoFlow();
        }

        public void stopAutoPlay() {
            viewFlow.stopAutoFlow();
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private ProductItem itemData;
        private View root;
        private OnItemClickListener listener;
        private ImageView image;
        private TextView titleView, contentView, activityView;
        private CardView priceTag;
        public ItemHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.practice_holder_image);
            titleView = (TextView) root.findViewById(R.id.practice_holder_title);
            contentView = (TextView) root.findViewById(R.id.practice_holder_content);
            activityView = (TextView) root.findViewById(R.id.practice_holder_activity);
            priceTag = (CardView) root.findViewById(R.id.cv_price_tag);
            // Field initializers run right after super(), so clickListener is already set here
            // even though it is declared below the constructor.
            root.setOnClickListener(clickListener);
        }
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first bind, or while no listener is set, are dropped.
                if (itemData != null && listener != null) {
                    listener.onItemClick(itemData);
                }
            }
        };
        public void bind(ProductItem data) {
            itemData = data;
            titleView.setText(data.name);
            // A null or empty price removes the line with GONE, while a missing price tag uses
            // INVISIBLE and keeps its space.
            if (TextUtils.isEmpty(data.price)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(data.price);
            }
            if (TextUtils.isEmpty(data.priceTag)) {
                activityView.setVisibility(View.INVISIBLE);
            } else {
                activityView.setVisibility(View.VISIBLE);
                activityView.setText(data.priceTag);
                // This is an exact string match against the literal; only that tag gets the first
                // color pair for text and card, and any other tag gets the second.
                boolean isFree = data.priceTag.equals("免费");
                activityView.setTextColor(isFree ? 0xFF22C688 : 0xFFCC8C40);
                priceTag.setCardBackgroundColor(isFree ? 0xFFF5FCF9 : 0xFFFBF5E5);
            }
            // itemData is the data just bound, so the icon always belongs to the same item as the
            // title and price set above.
            ImageLoader.loadRounded2dp(image.getContext(), itemData.icon, image);
        }
        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }
        public interface OnItemClickListener {
            /**
             * Callback for taps on a bound item; it receives the exact ProductItem passed to bind.
             */
            public void onItemClick(ProductItem data);
        }
    }

    public static class NavHolder extends RecyclerView.ViewHolder {
        private NavigationStyle navData;
        private LinearLayoutView container;
        public NavHolder(View itemView) {
            super(itemView);
            container = (LinearLayoutView) itemView.findViewById(R.id.container);
        }
        /**
         * The padding changes data.images itself, so the caller's list keeps the extra entries;
         * later binds find four or more and add nothing. Example: [A, B] becomes [A, B, A, A]. An
         * empty list is left empty.
         */
        public void bind(NavigationStyle data) {
            navData = data;
            // Pad to at least four entries by repeating the first one
            while (!navData.images.isEmpty() && navData.images.size() < 4) {
                navData.images.add(navData.images.get(0));
            }
            // The container receives the padded list itself, not a copy.
            container.setDataAndUpdateView(navData.images);
        }
    }

    public static class TagHolder extends RecyclerView.ViewHolder {
        private TagStyle tagData;
        private View root, topLine, leftLine, rightLine;
        private CardView card;
        private TextView text;
        private OnTagClickListener listener;
        public TagHolder(View itemView) {
            super(itemView);
            root = itemView;
            card = (CardView) itemView.findViewById(R.id.cv);
            topLine = root.findViewById(R.id.v_top);
            leftLine = root.findViewById(R.id.v_left);
            rightLine = root.findViewById(R.id.v_right);
            text = (TextView) root.findViewById(R.id.practice_holder_content);
            // Registered once; the shared listener reads whatever tagData the latest bind stored.
            root.setOnClickListener(clickListener);
        }
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected tag does nothing, so the listener only hears about
                // changes of selection.
                if (tagData.selected) {
                    return;
                }
                if (listener != null) {
                    listener.onTagClick(tagData);
                }
            }
        };

        public void bind(TagStyle data) {
            tagData = data;
            text.setText(data.name);
            // Names of six or more characters drop to 12dip, and shorter or empty names use 13dip;
            // e.g. a five-character name stays at 13.
            if (!TextUtils.isEmpty(tagData.name) && tagData.name.length() >= 6) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
            }
            // Both text and card colors are set in each branch, so a recycled holder never keeps
            // the previous row's selection look.
            if (tagData.selected) {
                text.setTextColor(0xFF0A84FF);
                card.setCardBackgroundColor(0xFFEEF6FE);
            } else {
                text.setTextColor(0xFF666666);
                card.setCardBackgroundColor(0xFFF7F8FB);
            }
        }
        public void setListener(OnTagClickListener listener) {
            this.listener = listener;
        }
        public interface OnTagClickListener {
            /**
             * Receives the tapped tag's data; it is not called while that tag is selected.
             */
            public void onTagClick(TagStyle data);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {

        private View moreView;
        private TextView title, subtitle;
        private SectionStyle titleData;
        private LinearLayout root;
        private OnTitleClickListener listener;
        public TitleHolder(View itemView) {
            super(itemView);
            // The inflated root must be a LinearLayout or this cast throws.
            root = (LinearLayout) itemView;
            title = (TextView) root.findViewById(R.id.practice_holder_title);
            subtitle = (TextView) root.findViewById(R.id.textview2);
            moreView = (View) root.findViewById(R.id.cv_more);
            root.setOnClickListener(clickListener);
        }
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the section data from the latest bind, which is null if the row is
                    // tapped before any bind.
                    listener.onTitleClick(titleData);
                }
            }
        };
        public void bind(SectionStyle data) {
            titleData = data;
            title.setText(data.name);
            // The more view and its subtitle appear only when moreText is non-empty; otherwise the
            // whole view is removed with GONE.
            if (!TextUtils.isEmpty(titleData.moreText)) {
                moreView.setVisibility(View.VISIBLE);
                subtitle.setText(titleData.moreText);
            } else {
                moreView.setVisibility(View.GONE);
            }
        }
        public void setListener(OnTitleClickListener listener) {
            this.listener = listener;
        }
        public interface OnTitleClickListener {
            /**
             * Called on any tap of the title row, whether or not the more view is visible.
             */
            public void onTitleClick(SectionStyle data);
        }
    }
}
