/*
 * Wraps an already inflated list layout whose FrameLayout root contains a RecyclerView, a
 * SmartRefreshLayout and a StateLayout. Only bind is offered, so callers inflate the layout
 * themselves and pass its root. flBody and rootView end up as the same FrameLayout.
 */
package com.meldano.app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

public final class ListStateBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView; bind takes it from the cast root, not from an id lookup.
     */
    @NonNull
    public final FrameLayout flBody;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    @NonNull
    public final StateLayout stateLayout;

    /**
     * recyclerView precedes flBody here, unlike the field order, so positional callers must follow
     * this parameter order.
     */
    private ListStateBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull FrameLayout flBody, @NonNull SmartRefreshLayout smartRefreshLayout,
            @NonNull StateLayout stateLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.flBody = flBody;
        this.smartRefreshLayout = smartRefreshLayout;
        this.stateLayout = stateLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListStateBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // No lookup and no null check. A root of another class throws ClassCastException here,
            // after recycler_view has been found but before the refresh layout is checked.
            FrameLayout flBody = (FrameLayout) rootView;

            id = R.id.smart_refresh_layout;
            SmartRefreshLayout smartRefreshLayout = rootView.findViewById(id);
            if (smartRefreshLayout == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = rootView.findViewById(id);
            if (stateLayout == null) {
                break missingId;
            }

            // Passes the root twice, once as rootView and once as flBody, so both fields refer to
            // the same view.
            return new ListStateBinding((FrameLayout) rootView, recyclerView, flBody,
                    smartRefreshLayout, stateLayout);
        }
        // Only reached through a break; id names the view whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
