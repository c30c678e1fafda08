/*
 * Binds the activity_acready_test layout, whose root is a FrameLayout, to ten typed child fields.
 * inflate creates the view tree and passes its root to bind. bind looks up each child by id in a
 * fixed order and stops at the first absent one, reporting it by resource name; otherwise it
 * builds the binding with final fields. Several fields are found under ids whose names differ from
 * the field: btnAction under btn_primary, tvSubContent under tv_content2, vDivider under tv_right,
 * and tvTitle under an id from another library's R class.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.evvelio.alibx.StateLayout;

public final class ActivityAcreadyTestBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton btnAction;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvSubContent;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView tvTitle;

    /**
     * Holds the TextView found under the tv_right id. It is typed TextView, so whatever view
     * carries that id must be a TextView.
     */
    @NonNull
    public final TextView vDivider;

    @NonNull
    public final TextView tvFooter;

    /**
     * bind is the only caller, and it invokes this only once all ten views are non-null. Arguments
     * follow the field declaration order.
     */
    private ActivityAcreadyTestBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton btnAction, @NonNull ImageView ivCover,
            @NonNull StateLayout stateLayout, @NonNull Toolbar toolbar, @NonNull TextView tvContent,
            @NonNull TextView tvSubContent, @NonNull TextView tvTips, @NonNull TextView tvTitle,
            @NonNull TextView vDivider, @NonNull TextView tvFooter) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.ivCover = ivCover;
        this.stateLayout = stateLayout;
        this.toolbar = toolbar;
        this.tvContent = tvContent;
        this.tvSubContent = tvSubContent;
        this.tvTips = tvTips;
        this.tvTitle = tvTitle;
        this.vDivider = vDivider;
        this.tvFooter = tvFooter;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAcreadyTestBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attachment, the caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAcreadyTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the layout root as the return value for bind.
        // Attachment is done by hand with addView, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_acready_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAcreadyTestBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        // Lookup order decides which id the error names: if iv_cover and tv_tips were both absent,
        // the message would name iv_cover.
        missingId: {
            id = R.id.btn_primary;
            MaterialButton btnAction = rootView.findViewById(id);
            if (btnAction == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = rootView.findViewById(id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = rootView.findViewById(id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_content2;
            TextView tvSubContent = rootView.findViewById(id);
            if (tvSubContent == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = rootView.findViewById(id);
            if (tvTips == null) {
                break missingId;
            }

            // tv_title is resolved through another library's R class, so this lookup succeeds only
            // if the layout uses that same id.
            id = io.rong.imkit.R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_right;
            TextView vDivider = rootView.findViewById(id);
            if (vDivider == null) {
                break missingId;
            }

            id = R.id.tv_footer;
            TextView tvFooter = rootView.findViewById(id);
            if (tvFooter == null) {
              break missingId;
            }

            // The FrameLayout cast is the last check; a root of another class throws
            // ClassCastException here.
            return new ActivityAcreadyTestBinding((FrameLayout) rootView, btnAction, ivCover,
                    stateLayout, toolbar, tvContent, tvSubContent, tvTips, tvTitle, vDivider, tvFooter);
        }
        // The id still holds the last value assigned before the break, which is the id of the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
