/*
 * Keeps typed references to the four child views of the item_user_item_badge layout, under a
 * ConstraintLayout root, so callers read fields instead of repeating lookups. inflate builds the
 * view tree and passes it to bind. bind finds each child by id and returns a filled instance, or
 * throws an exception naming the first id it could not find.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;
import com.meldano.widget.evvelio.BadgeTextView;

public final class ItemUserItemBadgeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cvNew;

    @NonNull
    public final AppCompatImageView ivIcon;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final BadgeTextView tvUnNum;

    /**
     * Private, so instances come only from bind, which has already checked that each argument is
     * non-null.
     */
    private ItemUserItemBadgeBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvNew, @NonNull AppCompatImageView ivIcon, @NonNull AppCompatTextView tvTitle, @NonNull BadgeTextView tvUnNum) {
        this.rootView = rootView;
        this.cvNew = cvNew;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvUnNum = tvUnNum;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserItemBadgeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with false makes the returned view the layout root rather than parent, while
        // parent still supplies the layout params; the view is added by hand only when
        // attachToParent asks for it.
        View view = inflater.inflate(R.layout.item_user_item_badge, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemUserItemBadgeBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block and set before each lookup, so after any break
        // it still holds the id of the view that was missing.
        int id;
        missingId: {
            id = R.id.cv_new;
            CardView cvNew = rootView.findViewById(id);
            if (cvNew == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            AppCompatImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_un_num;
            BadgeTextView tvUnNum = rootView.findViewById(id);
            if (tvUnNum == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view passed in is not a ConstraintLayout.
            return new ItemUserItemBadgeBinding((ConstraintLayout) rootView, cvNew, ivIcon,
                    tvTitle, tvUnNum);
        }
        // getResourceName turns the numeric id into its package:id/name text, for example ending
        // in id/iv_icon when only that lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
