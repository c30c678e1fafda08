/*
 * Binds the acy_zxquan_detail_item layout: a ConstraintLayout root holding five text views for a
 * description, a money value, a month, a subtitle and a title. inflate creates the views and
 * passes the root to bind. bind finds each text view by id in a fixed order and builds the holder
 * only when all five exist. Otherwise it throws with the resource name of the first missing id.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ZxquanDetailItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvMoney;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvSubtitle;

    /**
     * Bound from the tv_title id of an imported library's R class, not the app's own.
     */
    @NonNull
    public final TextView tvTitle;

    private ZxquanDetailItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDesc,
            @NonNull TextView tvMoney, @NonNull TextView tvMonth, @NonNull TextView tvSubtitle,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvDesc = tvDesc;
        this.tvMoney = tvMoney;
        this.tvMonth = tvMonth;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZxquanDetailItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the layout's own root reaches bind. When attachToParent is
        // true, parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.acy_zxquan_detail_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZxquanDetailItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order desc, money, month, subtitle, title. id keeps the last one
        // tried, so if tv_month and tv_title are both missing, the message names tv_month.
        missingId: {
            id = R.id.tv_desc;
            TextView tvDesc = (TextView) rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_money;
            TextView tvMoney = (TextView) rootView.findViewById(id);
            if (tvMoney == null) {
                break missingId;
            }

            id = R.id.tv_month;
            TextView tvMonth = (TextView) rootView.findViewById(id);
            if (tvMonth == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = (TextView) rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            // This id matches only a view carrying the library's tv_title value, so the layout
            // must use that id for the title.
            id = io.rong.imkit.R.id.tv_title;
            TextView tvTitle = (TextView) rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all five lookups pass.
            return new ZxquanDetailItemBinding((ConstraintLayout) rootView, tvDesc, tvMoney,
                    tvMonth, tvSubtitle, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
