/*
 * Binds fm_beikao_yitiku, a CoordinatorLayout root holding a Banner1, three CardViews, two
 * AppCompatTextViews and a ViewPager, into typed fields. inflate produces the tree and delegates
 * to bind. bind requires all seven children to be present and otherwise throws, naming the first
 * missing id. The fields are final and set once by the private constructor.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.meldano.app.R;
import com.meldano.app.ui.cus.Banner1;

public final class FmBeikaoYitikuBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * bind's generic findViewById call infers Banner1 from the assignment, so a view of another
     * class under banner1 throws ClassCastException instead of being reported as missing.
     */
    @NonNull
    public final Banner1 banner1;

    @NonNull
    public final CardView cvBanner;

    @NonNull
    public final CardView cvOne;

    @NonNull
    public final CardView cvTwo;

    @NonNull
    public final AppCompatTextView tvOne;

    @NonNull
    public final AppCompatTextView tvTwo;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Called only from bind, after all seven lookups have succeeded. Argument order matches the
     * field order.
     */
    private FmBeikaoYitikuBinding(@NonNull CoordinatorLayout rootView, @NonNull Banner1 banner1,
            @NonNull CardView cvBanner, @NonNull CardView cvOne, @NonNull CardView cvTwo,
            @NonNull AppCompatTextView tvOne, @NonNull AppCompatTextView tvTwo,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.banner1 = banner1;
        this.cvBanner = cvBanner;
        this.cvOne = cvOne;
        this.cvTwo = cvTwo;
        this.tvOne = tvOne;
        this.tvTwo = tvTwo;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FmBeikaoYitikuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the layout root for bind. addView
        // then attaches it by hand, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fm_beikao_yitiku, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FmBeikaoYitikuBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        // Exits at the first missing child, so that child's id is the only one reported even if
        // later ones are missing too.
        missingId: {
            id = R.id.banner1;
            Banner1 banner1 = rootView.findViewById(id);
            if (banner1 == null) {
                break missingId;
            }

            id = R.id.cv_banner;
            CardView cvBanner = rootView.findViewById(id);
            if (cvBanner == null) {
                break missingId;
            }

            id = R.id.cv_one;
            CardView cvOne = rootView.findViewById(id);
            if (cvOne == null) {
                break missingId;
            }

            id = R.id.cv_two;
            CardView cvTwo = rootView.findViewById(id);
            if (cvTwo == null) {
                break missingId;
            }

            id = R.id.tv_one;
            AppCompatTextView tvOne = rootView.findViewById(id);
            if (tvOne == null) {
                break missingId;
            }

            id = R.id.tv_two;
            AppCompatTextView tvTwo = rootView.findViewById(id);
            if (tvTwo == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast to CoordinatorLayout comes after every child check, so a wrong root class
            // fails here with ClassCastException.
            return new FmBeikaoYitikuBinding((CoordinatorLayout) rootView, banner1, cvBanner, cvOne,
                    cvTwo, tvOne, tvTwo, viewPager);
        }
        // The message gets the resource name of the last id assigned, which is the one whose
        // lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
