/*
 * Binds the holder_person_tuangou layout, a ConstraintLayout root with a buy button, a cover
 * image, three text views and a bottom view. inflate produces the view tree and delegates to bind.
 * bind requires all six children, throwing with the first missing id, and otherwise wraps them in
 * final fields.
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

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;

public final class HolderPersonTuangouBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnBuy;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvMoney;

    @NonNull
    public final TextView tvTitle;

    /**
     * Typed as plain View, so any view class with the v_bottom id passes the check.
     */
    @NonNull
    public final View vBottom;

    /**
     * Only bind calls this, once all six lookups are non-null.
     */
    private HolderPersonTuangouBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnBuy, @NonNull ImageView ivCover, @NonNull TextView tvDesc,
            @NonNull TextView tvMoney, @NonNull TextView tvTitle, @NonNull View vBottom) {
        this.rootView = rootView;
        this.btnBuy = btnBuy;
        this.ivCover = ivCover;
        this.tvDesc = tvDesc;
        this.tvMoney = tvMoney;
        this.tvTitle = tvTitle;
        this.vBottom = vBottom;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderPersonTuangouBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes inflate return the layout root for bind. The explicit
        // addView then needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.holder_person_tuangou, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderPersonTuangouBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        // If several children are absent, the exception names whichever comes first in this
        // sequence.
        missingId: {
            id = R.id.btn_buy;
            MaterialButton btnBuy = rootView.findViewById(id);
            if (btnBuy == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = rootView.findViewById(id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = rootView.findViewById(id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_money;
            TextView tvMoney = rootView.findViewById(id);
            if (tvMoney == null) {
                break missingId;
            }

            // tv_title is taken from another library's R class, so the layout has to use that same
            // id for this lookup to succeed.
            id = io.rong.imkit.R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_bottom;
            View vBottom = rootView.findViewById(id);
            if (vBottom == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after all
            // lookups have passed.
            return new HolderPersonTuangouBinding((ConstraintLayout) rootView, btnBuy, ivCover,
                    tvDesc, tvMoney, tvTitle, vBottom);
        }
        // Resolves the numeric id left by the break into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
