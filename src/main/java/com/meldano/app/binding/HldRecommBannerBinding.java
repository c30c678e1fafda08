/*
 * Holds the holder_hld_recomm_banner layout as a CardView root with a banner view and a title
 * text. inflate creates the views and defers to bind. bind looks up the banner and then the title,
 * and throws on the first one that is missing.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.meldano.app.R;
import com.youth.banner.Banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class HldRecommBannerBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Banner banner;

    /**
     * Cast to AppCompatTextView, so the layout's title element must be that type or a subclass.
     */
    @NonNull
    public final AppCompatTextView tvTitle;

    private HldRecommBannerBinding(@NonNull CardView rootView, @NonNull Banner banner,
            @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.banner = banner;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static HldRecommBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the CardView root is what reaches bind. Attaching through addView
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.holder_hld_recomm_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HldRecommBannerBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup, so a missing banner yields its name and a missing title
        // yields the title's.
        missingId: {
            id = R.id.banner;
            Banner banner = (Banner) rootView.findViewById(id);
            if (banner == null) {
                break missingId;
            }

            // The title id belongs to an imported library's R class, so it matches only a view
            // carrying that id value.
            id = io.rong.imkit.R.id.tv_title;
            AppCompatTextView tvTitle = (AppCompatTextView) rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new HldRecommBannerBinding((CardView) rootView, banner, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
