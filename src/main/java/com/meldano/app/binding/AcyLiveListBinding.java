/*
 * Holds typed references to the acy_live_list views: a toolbar, a refresh container, a state
 * container, a list and a wrap layout, all under a FrameLayout root. Both inflate overloads build
 * the tree and hand its root to bind. bind resolves each child by id and only then calls the
 * private constructor, so a returned binding has every field set. Callers place the tree through
 * getRoot and then use the public fields.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.meldano.app.control.AutoWrapLayout;
import com.evvelio.alibx.StateLayout;

public final class AcyLiveListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AutoWrapLayout wrapLayout;

    private AcyLiveListBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout smartRefreshLayout,
            @NonNull StateLayout stateLayout, @NonNull Toolbar toolbar,
            @NonNull AutoWrapLayout wrapLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.smartRefreshLayout = smartRefreshLayout;
        this.stateLayout = stateLayout;
        this.toolbar = toolbar;
        this.wrapLayout = wrapLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AcyLiveListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AcyLiveListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is always refused here and done by hand below. A non-null parent is still
        // passed so the root's layout params are generated for that parent's type.
        View root = inflater.inflate(R.layout.acy_live_list, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, because addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcyLiveListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Lookups run in field order, recycler_view first and v_wrap_layout last. If both toolbar
        // and v_wrap_layout are absent, the error names toolbar.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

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

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.v_wrap_layout;
            AutoWrapLayout wrapLayout = rootView.findViewById(id);
            if (wrapLayout == null) {
                break missingId;
            }

            // The layout's root must be a FrameLayout; any other root type fails here with
            // ClassCastException, not the missing-view error.
            return new AcyLiveListBinding((FrameLayout) rootView, recyclerView, smartRefreshLayout,
                    stateLayout, toolbar, wrapLayout);
        }
        // Turns the numeric id into its full resource name (package, type and entry), so the
        // message shows the id as declared in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
