/*
 * Binds the holder_person_organ_gift layout, a FrameLayout root with a button, an icon, two plain
 * text views and two JustTextViews. inflate builds the tree and passes its root to bind. bind
 * looks up all six children by id, stops at the first absent one and throws with its resource
 * name, otherwise it builds the binding.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.meldano.widget.cus.JustTextView;

public final class HolderPersonOrganGiftBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton btnReceive;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvContent1;

    @NonNull
    public final TextView tvContent2;

    /**
     * Typed as JustTextView, so bind's lookup assigns whatever view carries tv_left to that class
     * and throws ClassCastException if it is a different class.
     */
    @NonNull
    public final JustTextView tvLeft;

    @NonNull
    public final JustTextView tvRight;

    /**
     * Reached only from bind with six non-null children. Parameters follow the field order.
     */
    private HolderPersonOrganGiftBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton btnReceive, @NonNull ImageView ivIcon,
            @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull JustTextView tvLeft,
            @NonNull JustTextView tvRight) {
        this.rootView = rootView;
        this.btnReceive = btnReceive;
        this.ivIcon = ivIcon;
        this.tvContent1 = tvContent1;
        this.tvContent2 = tvContent2;
        this.tvLeft = tvLeft;
        this.tvRight = tvRight;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HolderPersonOrganGiftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the layout root, not the parent, is what bind searches.
        // addView is then used for attaching, and it needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.holder_person_organ_gift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HolderPersonOrganGiftBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        // The first null lookup in this order ends the block, so its id is the one named. For
        // example, with both iv_icon and tv_right absent, iv_icon is reported.
        missingId: {
            id = R.id.btn_receive;
            MaterialButton btnReceive = rootView.findViewById(id);
            if (btnReceive == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_content1;
            TextView tvContent1 = rootView.findViewById(id);
            if (tvContent1 == null) {
                break missingId;
            }

            id = R.id.tv_content2;
            TextView tvContent2 = rootView.findViewById(id);
            if (tvContent2 == null) {
                break missingId;
            }

            id = R.id.tv_left;
            JustTextView tvLeft = rootView.findViewById(id);
            if (tvLeft == null) {
                break missingId;
            }

            id = R.id.tv_right;
            JustTextView tvRight = rootView.findViewById(id);
            if (tvRight == null) {
                break missingId;
            }

            // The FrameLayout cast is the last step; a root of another class fails here rather
            // than with the missing-view message.
            return new HolderPersonOrganGiftBinding((FrameLayout) rootView, btnReceive, ivIcon,
                    tvContent1, tvContent2, tvLeft, tvRight);
        }
        // id holds the value assigned just before the failed lookup, so it names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
