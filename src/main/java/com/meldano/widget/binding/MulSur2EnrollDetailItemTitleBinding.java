/*
 * Keeps typed references to a subtitle view and a JustTextView title in the
 * mul_sur2_enroll_detail_item_title layout, under a ConstraintLayout root. inflate builds the tree
 * and hands it to bind. bind resolves both ids in order and throws with the first missing id's
 * name, so a returned binding never has a null field.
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

public final class MulSur2EnrollDetailItemTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    @NonNull
    public final JustTextView tvTitle;

    /**
     * Private; bind is the only caller, and it calls only after both lookups succeed.
     */
    private MulSur2EnrollDetailItemTitleBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView tvSubtitle, @NonNull JustTextView tvTitle) {
        this.rootView = rootView;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2EnrollDetailItemTitleBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout root rather than parent, and parent still sets
        // the layout params; addView is called only when attachToParent is true.
        View view = inflater.inflate(R.layout.mul_sur2_enroll_detail_item_title, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MulSur2EnrollDetailItemTitleBinding bind(@NonNull View rootView) {
        // id carries the id of the current lookup out of the labeled block, so the error message
        // names the view that was not found.
        int id;
        missingId: {
            id = R.id.tv_subtitle;
            AppCompatTextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            // The title must be a JustTextView; a different view class with this id throws
            // ClassCastException here.
            JustTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new MulSur2EnrollDetailItemTitleBinding((ConstraintLayout) rootView, tvSubtitle,
                    tvTitle);
        }
        // Example: if tv_subtitle is missing, the block breaks on the first check and the message
        // ends in id/tv_subtitle without tv_title being looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
