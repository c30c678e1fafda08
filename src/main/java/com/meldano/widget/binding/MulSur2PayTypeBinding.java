/*
 * Keeps typed references to the two image views and the title of the mul_sur2_pay_type layout,
 * under a FrameLayout root. inflate builds the tree and hands its root to bind. bind resolves
 * iv_check, iv_icon and tv_title in that order. It throws naming the first one it cannot find, so
 * a returned binding has all three fields set.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;

public final class MulSur2PayTypeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView ivCheck;

    @NonNull
    public final AppCompatImageView ivIcon;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Private, so each instance comes from bind after all three lookups succeed.
     */
    private MulSur2PayTypeBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ivCheck,
            @NonNull AppCompatImageView ivIcon, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2PayTypeBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps the layout root as the result, where true would return
        // parent; parent still supplies layout params, and attaching is done with addView on
        // request.
        View root = inflater.inflate(R.layout.mul_sur2_pay_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MulSur2PayTypeBinding bind(@NonNull View rootView) {
        // id is set before each lookup and read after the labeled block, so a break reports the
        // view that was missing.
        int id;
        missingId: {
            id = R.id.iv_check;
            AppCompatImageView ivCheck = rootView.findViewById(id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            // ivCheck and ivIcon are both AppCompatImageView and are told apart only by their ids.
            AppCompatImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new MulSur2PayTypeBinding((FrameLayout) rootView, ivCheck, ivIcon, tvTitle);
        }
        // Example: if iv_check is present but iv_icon is missing, the message ends in id/iv_icon
        // and tv_title is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
