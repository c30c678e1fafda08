/*
 * Binds the acy_live_list_item layout, a CardView with three images, a LinearLayout and six text
 * views, to typed fields. inflate builds the card and passes it to bind. bind fetches all ten
 * children in a fixed order and constructs the binding only if every lookup succeeds. Otherwise it
 * throws naming the first absent id. The fields are final, so a binding always refers to the one
 * card it was made from.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class AcyLiveListItemBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final ImageView ivState;

    @NonNull
    public final LinearLayout llState;

    @NonNull
    public final TextView textview;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvDirection;

    @NonNull
    public final TextView tvNumber;

    @NonNull
    public final TextView tvState;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so bind is the only way in; that keeps the constructor from receiving a null child.
     */
    private AcyLiveListItemBinding(@NonNull CardView rootView, @NonNull ImageView ivBg,
            @NonNull ImageView ivImage, @NonNull ImageView ivState, @NonNull LinearLayout llState,
            @NonNull TextView textview, @NonNull TextView tvDesc, @NonNull TextView tvDirection,
            @NonNull TextView tvNumber, @NonNull TextView tvState, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivImage = ivImage;
        this.ivState = ivState;
        this.llState = llState;
        this.textview = textview;
        this.tvDesc = tvDesc;
        this.tvDirection = tvDirection;
        this.tvNumber = tvNumber;
        this.tvState = tvState;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static AcyLiveListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for building a detached card. A holder or adapter can attach it later, or use
        // the three-argument form to attach at once.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AcyLiveListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the card get layout params suited to that parent without
        // being added. The addView below attaches it only on request.
        View root = inflater.inflate(R.layout.acy_live_list_item, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcyLiveListItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Ten lookups run from iv_bg to tv_title. id is reassigned before each one, so at the
        // break it holds the lookup that just failed. For example, a layout lacking only tv_desc
        // and tv_title reports tv_desc, the sixth lookup.
        missingId: {
            id = R.id.iv_bg;
            ImageView ivBg = rootView.findViewById(id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_image;
            ImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.iv_state;
            ImageView ivState = rootView.findViewById(id);
            if (ivState == null) {
                break missingId;
            }

            id = R.id.ll_state;
            LinearLayout llState = rootView.findViewById(id);
            if (llState == null) {
                break missingId;
            }

            id = R.id.textview;
            TextView textview = rootView.findViewById(id);
            if (textview == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_direction;
            TextView tvDirection = rootView.findViewById(id);
            if (tvDirection == null) {
                break missingId;
            }

            id = R.id.tv_number;
            TextView tvNumber = rootView.findViewById(id);
            if (tvNumber == null) {
                break missingId;
            }

            id = R.id.tv_state;
            TextView tvState = rootView.findViewById(id);
            if (tvState == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Casts the root to CardView; a layout whose root is another type throws
            // ClassCastException here after all ten lookups have passed.
            return new AcyLiveListItemBinding((CardView) rootView, ivBg, ivImage, ivState, llState,
                    textview, tvDesc, tvDirection, tvNumber, tvState, tvTitle);
        }
        // getResourceName yields the declared name, such as the package, id type and entry, for
        // the id that broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
