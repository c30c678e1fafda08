/*
 * Binds the fg_main_head_more layout: a ConstraintLayout root holding a material card and two text
 * views. inflate creates the views and passes the root to bind. bind resolves each child by id in
 * order and either returns the filled holder or throws with the name of the first id it could not
 * find.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class MainHeadMoreBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound from the cv_tmp id.
     */
    @NonNull
    public final MaterialCardView cardView;

    /**
     * Bound from the textview id, and textView2 from textview2.
     */
    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    private MainHeadMoreBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardView, @NonNull TextView textView,
            @NonNull TextView textView2) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.textView = textView;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainHeadMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout's root is returned. If attachToParent is
        // true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.fg_main_head_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainHeadMoreBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this block. id then still holds that view's id, so if the
        // card and the first text view exist but textview2 does not, the message names textview2.
        missingId: {
            id = R.id.cv_tmp;
            MaterialCardView cardView = (MaterialCardView) rootView.findViewById(id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.textview;
            TextView textView = (TextView) rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textview2;
            TextView textView2 = (TextView) rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after every lookup succeeds.
            return new MainHeadMoreBinding((ConstraintLayout) rootView, cardView, textView,
                    textView2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
