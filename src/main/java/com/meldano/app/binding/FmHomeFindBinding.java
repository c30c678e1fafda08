/*
 * Binds fm_home_find, whose root view is itself a StateLayout, to a RecyclerView, a
 * SmartRefreshLayout and a divider. bind looks up three ids but takes stateLayout directly from
 * the root, so the root and the stateLayout field are the same object.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

/**
 * 主页——发现
 */

public final class FmHomeFindBinding implements ViewBinding {
    @NonNull
    private final StateLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Same instance as rootView; bind assigns it from the cast root rather than by an id lookup.
     */
    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final View vDivider;

    private FmHomeFindBinding(@NonNull StateLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout,
            @NonNull View vDivider) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
        this.vDivider = vDivider;
    }

    @Override
    @NonNull
    public StateLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FmHomeFindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fm_home_find, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FmHomeFindBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The field is named refreshLayout, but the id searched is smart_refresh_layout.
            id = R.id.smart_refresh_layout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            // No null check is needed because the root is non-null by contract. A root of another
            // class throws ClassCastException here, before the divider lookup runs.
            StateLayout stateLayout = (StateLayout) rootView;

            id = R.id.v_divider;
            View vDivider = rootView.findViewById(id);
            if (vDivider == null) {
                break missingId;
            }

            // Casting rootView again yields the same object already held in stateLayout.
            return new FmHomeFindBinding((StateLayout) rootView, recyclerView, refreshLayout,
                    stateLayout, vDivider);
        }
        // Only reached through a break, with id set to the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
