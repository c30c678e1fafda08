/*
 * Binds pop_change_yk_dir, a LinearLayout root holding a close image, a list and a divider view.
 * inflate builds the tree and bind fetches the three children by id, constructing the binding only
 * when all are found. Otherwise bind throws naming the first missing id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class PopChangeYkDirBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Typed as plain View, so any widget carrying the v_divider id satisfies the lookup.
     */
    @NonNull
    public final View divider;

    private PopChangeYkDirBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView ivClose, @NonNull RecyclerView recyclerView,
            @NonNull View divider) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.recyclerView = recyclerView;
        this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopChangeYkDirBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopChangeYkDirBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root's layout params match it; attaching is left to the
        // branch below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.pop_change_yk_dir, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopChangeYkDirBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Checks iv_close, recycler_view, then v_divider. If iv_close and v_divider are both
        // absent, only iv_close is named.
        missingId: {
            id = R.id.iv_close;
            AppCompatImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.v_divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new PopChangeYkDirBinding((LinearLayout) rootView, ivClose, recyclerView,
                    divider);
        }
        // Converts the failing numeric id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
