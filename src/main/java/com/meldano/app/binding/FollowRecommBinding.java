/*
 * Binds the holder_fm_bbs_list_follow_recomm layout to an image, a nested list and a text view
 * held in a ConstraintLayout root. inflate creates the views and hands the root to bind. bind
 * finds each child by id in a fixed order and either returns the full holder or throws naming the
 * first id it could not find.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class FollowRecommBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Bound from the tv_title id of an imported library's R class, not from an id named after the
     * field.
     */
    @NonNull
    public final TextView textView;

    private FollowRecommBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
            @NonNull RecyclerView recyclerView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowRecommBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets the layout's root and not parent. When attachToParent
        // is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.holder_fm_bbs_list_follow_recomm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FollowRecommBinding bind(@NonNull View rootView) {
        int id;
        // The break jumps past the return to the error path. id still holds the failing lookup, so
        // if imageView is present but recyclerView is not, the message names recyclerView's id.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = io.rong.imkit.R.id.tv_title;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            // The cast to ConstraintLayout runs only after all three lookups succeed, so a root of
            // another type fails here with a ClassCastException.
            return new FollowRecommBinding((ConstraintLayout) rootView, imageView, recyclerView,
                    textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
