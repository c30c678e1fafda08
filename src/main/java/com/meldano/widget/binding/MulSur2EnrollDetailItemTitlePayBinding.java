/*
 * Keeps typed references to the tvPay, tvSubtitle and JustTextView title views of the
 * mul_sur2_enroll_detail_item_title_pay layout, under a ConstraintLayout root. inflate creates the
 * tree and passes it to bind. bind resolves the three ids in order. It either builds the binding
 * or throws a NullPointerException naming the first missing id.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;
import com.meldano.widget.cus.JustTextView;

public final class MulSur2EnrollDetailItemTitlePayBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tvPay;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    @NonNull
    public final JustTextView tvTitle;

    /**
     * Private, so instances exist only after bind has found all three views.
     */
    private MulSur2EnrollDetailItemTitlePayBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView tvPay, @NonNull AppCompatTextView tvSubtitle,
            @NonNull JustTextView tvTitle) {
        this.rootView = rootView;
        this.tvPay = tvPay;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2EnrollDetailItemTitlePayBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // The false argument makes inflate return the layout root instead of parent, which bind
        // needs; parent still provides layout params, and attaching is a separate addView step.
        View view = inflater.inflate(R.layout.mul_sur2_enroll_detail_item_title_pay, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MulSur2EnrollDetailItemTitlePayBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup and stays visible after the labeled block, so the
        // failure path can report which view was missing.
        int id;
        missingId: {
            id = R.id.tv_pay;
            AppCompatTextView tvPay = rootView.findViewById(id);
            if (tvPay == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            AppCompatTextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            // Only a JustTextView (or a subclass) is accepted for tv_title; another class throws
            // ClassCastException.
            JustTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast throws ClassCastException unless the bound view is a ConstraintLayout.
            return new MulSur2EnrollDetailItemTitlePayBinding((ConstraintLayout) rootView, tvPay,
                    tvSubtitle, tvTitle);
        }
        // Example: with tv_pay and tv_subtitle present but tv_title missing, id is R.id.tv_title
        // here, and the message ends in id/tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
