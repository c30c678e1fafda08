/*
 * Binds pop_bottom_item, a FrameLayout root holding a LinearLayout of items and a cancel text
 * view. Either inflate overload builds the tree and hands it to bind. bind fetches the items
 * layout and the cancel view by id, or throws naming the first absent one.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;

public final class PopBottomItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout itemsLayout;

    @NonNull
    public final AppCompatTextView tvCancel;

    private PopBottomItemBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout itemsLayout, @NonNull AppCompatTextView tvCancel) {
        this.rootView = rootView;
        this.itemsLayout = itemsLayout;
        this.tvCancel = tvCancel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopBottomItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached tree with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopBottomItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; with attachToParent true, the parent must be non-null
        // for the addView below.
        View root = inflater.inflate(R.layout.pop_bottom_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopBottomItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // ly_items is looked up before tv_cancel, so a layout missing both reports ly_items.
        missingId: {
            id = R.id.ly_items;
            LinearLayout itemsLayout = rootView.findViewById(id);
            if (itemsLayout == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            AppCompatTextView tvCancel = rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            // Fails with ClassCastException if the layout's root is not a FrameLayout, even after
            // both lookups succeed.
            return new PopBottomItemBinding((FrameLayout) rootView, itemsLayout, tvCancel);
        }
        // The resource name of the id that broke out of the block forms the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
