/*
 * Binds the fg_bbs_list layout, rooted in a ConstraintLayout, exposing eleven child fields, one of
 * which is a nested binding for the included header. bind walks the ids in order and breaks out to
 * a single error path on the first missing view. For ly_head it passes the found view to
 * BannerTopicBinding.bind before continuing. Only the three-argument inflate exists here, so
 * callers always choose a parent and whether to attach.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

/**
 * BBS论坛列表
 */

public final class FgBbsListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView addChannel;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final ImageView ivExtra;

    /**
     * Holds the nested binding built from the ly_head view, not the raw view itself. Children of
     * the included header are reached through this object.
     */
    @NonNull
    public final BannerTopicBinding lyHead;

    @NonNull
    public final ConstraintLayout lyToolbar;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvTitle;

    /**
     * Typed as plain View, so any view class carrying the v_divider id satisfies bind.
     */
    @NonNull
    public final View vDivider;

    @NonNull
    public final ViewPager2 viewPager2;

    /**
     * bind calls this only once every lookup has succeeded. lyHead arrives already wrapped in its
     * own binding.
     */
    private FgBbsListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addChannel,
            @NonNull AppBarLayout appBarLayout, @NonNull ImageView ivExtra,
            @NonNull BannerTopicBinding lyHead, @NonNull ConstraintLayout lyToolbar,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout,
            @NonNull TabLayout tabLayout, @NonNull TextView tvTitle, @NonNull View vDivider,
            @NonNull ViewPager2 viewPager2) {
        this.rootView = rootView;
        this.addChannel = addChannel;
        this.appBarLayout = appBarLayout;
        this.ivExtra = ivExtra;
        this.lyHead = lyHead;
        this.lyToolbar = lyToolbar;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
        this.tabLayout = tabLayout;
        this.tvTitle = tvTitle;
        this.vDivider = vDivider;
        this.viewPager2 = viewPager2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FgBbsListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root, not the parent. Attaching
        // afterwards through addView gives the same result but needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fg_bbs_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FgBbsListBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        // Order matters for error reporting: the first null in this sequence is the id named in
        // the exception, even if later views are also missing.
        missingId: {
            id = R.id.add_channel;
            ImageView addChannel = rootView.findViewById(id);
            if (addChannel == null) {
                break missingId;
            }

            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.iv_extra;
            ImageView ivExtra = rootView.findViewById(id);
            if (ivExtra == null) {
                break missingId;
            }

            id = R.id.ly_head;
            // Fetched as a plain View because only its presence is checked here. Its own children
            // are resolved by the nested bind on the next line.
            View lyHead = rootView.findViewById(id);
            if (lyHead == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so any exception from the nested bind surfaces
            // before a missing ly_toolbar or later id would be reported.
            BannerTopicBinding binding_lyHead = BannerTopicBinding.bind(lyHead);

            id = R.id.ly_toolbar;
            ConstraintLayout lyToolbar = rootView.findViewById(id);
            if (lyToolbar == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = rootView.findViewById(id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            // The id comes from another library's R class rather than the app's own, so the layout
            // must use that shared id for this lookup to succeed.
            id = io.rong.imkit.R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_divider;
            View vDivider = rootView.findViewById(id);
            if (vDivider == null) {
                break missingId;
            }

            id = R.id.view_pager2;
            ViewPager2 viewPager2 = rootView.findViewById(id);
            if (viewPager2 == null) {
                break missingId;
            }

            // The cast happens only after all eleven lookups succeed; a root of another class
            // throws ClassCastException at this point.
            return new FgBbsListBinding((ConstraintLayout) rootView, addChannel, appBarLayout,
                    ivExtra, binding_lyHead, lyToolbar, refreshLayout, stateLayout, tabLayout,
                    tvTitle, vDivider, viewPager2);
        }
        // id still holds the value set just before the break, so the message names exactly the
        // view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
