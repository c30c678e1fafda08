/*
 * Binds the acy_member_exclusive screen: a FrameLayout root holding a toolbar, a tab bar, a
 * refresh container, a state container, a list, and a FrameLayout button with a text view. inflate
 * produces the tree and bind looks up seven children by id, building the binding only when none is
 * missing. A missing child stops the process with an exception naming its id, so callers never see
 * a partly filled binding. getRoot returns the tree for placement.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.meldano.app.control.TabListBar;
import com.evvelio.alibx.StateLayout;

public final class AcyMemberExclusiveBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout btnActive;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final TabListBar tabListBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvActive;

    /**
     * Reached only from bind, after each argument has been checked against null.
     */
    private AcyMemberExclusiveBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout btnActive, @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull StateLayout stateLayout,
            @NonNull TabListBar tabListBar, @NonNull Toolbar toolbar, @NonNull TextView tvActive) {
        this.rootView = rootView;
        this.btnActive = btnActive;
        this.recyclerView = recyclerView;
        this.smartRefreshLayout = smartRefreshLayout;
        this.stateLayout = stateLayout;
        this.tabListBar = tabListBar;
        this.toolbar = toolbar;
        this.tvActive = tvActive;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AcyMemberExclusiveBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AcyMemberExclusiveBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here; the false flag keeps the inflater from
        // attaching.
        View root = inflater.inflate(R.layout.acy_member_exclusive, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, since addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AcyMemberExclusiveBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Seven lookups run from btn_active to tv_active. The first null found decides the
        // reported id, so if btn_active and tab_list_bar are both missing, only btn_active is
        // named.
        missingId: {
            id = R.id.btn_active;
            FrameLayout btnActive = rootView.findViewById(id);
            if (btnActive == null) {
                break missingId;
            }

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

            id = R.id.tab_list_bar;
            TabListBar tabListBar = rootView.findViewById(id);
            if (tabListBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_active;
            TextView tvActive = rootView.findViewById(id);
            if (tvActive == null) {
                break missingId;
            }

            // The root itself must be a FrameLayout for this cast, as is btnActive.
            return new AcyMemberExclusiveBinding((FrameLayout) rootView, btnActive, recyclerView,
                    smartRefreshLayout, stateLayout, tabListBar, toolbar, tvActive);
        }
        // Converts the failing id to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
