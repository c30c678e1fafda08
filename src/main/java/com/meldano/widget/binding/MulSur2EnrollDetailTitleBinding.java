/*
 * Keeps a typed reference to the single tvTitle view of the mul_sur2_enroll_detail_title layout,
 * whose root is a FrameLayout. inflate builds the tree and hands it to bind, which either returns
 * the binding or throws, naming tv_title if it is absent.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;

public final class MulSur2EnrollDetailTitleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Private; bind calls it only after confirming that tvTitle is non-null.
     */
    private MulSur2EnrollDetailTitleBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    public @NonNull
    FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2EnrollDetailTitleBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the FrameLayout root rather than parent; parent only
        // supplies layout params unless attachToParent triggers addView.
        View view = inflater.inflate(R.layout.mul_sur2_enroll_detail_title, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MulSur2EnrollDetailTitleBinding bind(@NonNull View rootView) {
        // The single lookup still uses the id variable and labeled block, so a missing view yields
        // a message built from this id.
        int id;
        missingId: {
            id = R.id.tv_title;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new MulSur2EnrollDetailTitleBinding((FrameLayout) rootView, tvTitle);
        }
        // getResourceName converts R.id.tv_title into its package:id/tv_title form for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
