/*
 * Binds the acy_zxquan layout, a FrameLayout root with a list, a refresh container, a state
 * container and a toolbar, so callers can use them without their own lookups. A caller either
 * inflates through one of the two inflate methods or hands an inflated root to bind. Both end in
 * bind, which resolves the four children by id and throws on the first one that is missing. A
 * returned binding therefore has all fields set.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ZxquanBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root to FrameLayout, so the layout's top element must be
     * one.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Bound from the smart_refresh_layout id.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final Toolbar toolbar;

    private ZxquanBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZxquanBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is neither attached nor given a container's layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZxquanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the returned view is the layout's own root, which bind needs.
        // Attaching by addView requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.acy_zxquan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZxquanBinding bind(@NonNull View rootView) {
        int id;
        // A missing view leaves the block with id still set to its id. For example, if the refresh
        // container is absent, the recycler lookup passes and the message names
        // smart_refresh_layout.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.smart_refresh_layout;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = (StateLayout) rootView.findViewById(id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The FrameLayout cast happens only after all four lookups succeed.
            return new ZxquanBinding((FrameLayout) rootView, recyclerView, refreshLayout,
                    stateLayout, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
