/*
 * Keeps typed references to the subtitle and title text views of the
 * mul_sur2_order_detail_head_title layout, whose root is a LinearLayout. inflate builds the tree
 * and hands it to bind. bind looks up tv_subtitle, then tv_title. It throws with the first missing
 * id's name, so a returned binding has both fields set.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;

public final class MulSur2OrderDetailHeadTitleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Private, so the only instances are ones bind built after both views were found.
     */
    private MulSur2OrderDetailHeadTitleBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView tvSubtitle, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public @NonNull
    LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2OrderDetailHeadTitleBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // With false the inflater returns the LinearLayout root instead of parent; parent is used
        // for layout params, and addView attaches only on request.
        View view = inflater.inflate(R.layout.mul_sur2_order_detail_head_title, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MulSur2OrderDetailHeadTitleBinding bind(@NonNull View rootView) {
        // id holds whichever id was last looked up, so after a break the failing one is available
        // for the message.
        int id;
        missingId: {
            id = R.id.tv_subtitle;
            AppCompatTextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a LinearLayout.
            return new MulSur2OrderDetailHeadTitleBinding((LinearLayout) rootView, tvSubtitle,
                    tvTitle);
        }
        // Example: if tv_subtitle exists but tv_title does not, id equals R.id.tv_title and the
        // message ends in id/tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
