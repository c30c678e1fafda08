/*
 * Keeps typed references to the nine child views of the mul_sur2_class_enroll_list_item layout,
 * whose root is a FrameLayout. inflate creates the view tree and hands it to bind. bind looks up
 * the views one by one in a fixed order and stops at the first one it cannot find. That view's id
 * goes into a NullPointerException, so a constructed binding always has every field set. getRoot
 * returns the same FrameLayout that bind received.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.meldano.widget.R;

public final class MulSur2ClassEnrollListItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatButton btnEva;

    @NonNull
    public final ShapeableImageView ivAvatar;

    @NonNull
    public final FrameLayout lyBtn;

    @NonNull
    public final MaterialCardView lyRoot;

    @NonNull
    public final MaterialTextView tvEva;

    @NonNull
    public final MaterialTextView tvRemark;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final View vLine;

    /**
     * Private, so the only way to get an instance is through bind, after every lookup has
     * succeeded.
     */
    private MulSur2ClassEnrollListItemBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatButton btnEva, @NonNull ShapeableImageView ivAvatar,
            @NonNull FrameLayout lyBtn, @NonNull MaterialCardView lyRoot,
            @NonNull MaterialTextView tvEva, @NonNull MaterialTextView tvRemark,
            @NonNull AppCompatTextView tvSubtitle, @NonNull AppCompatTextView tvTitle,
            @NonNull View vLine) {
        this.rootView = rootView;
        this.btnEva = btnEva;
        this.ivAvatar = ivAvatar;
        this.lyBtn = lyBtn;
        this.lyRoot = lyRoot;
        this.tvEva = tvEva;
        this.tvRemark = tvRemark;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
        this.vLine = vLine;
    }

    @Override
    public @NonNull
    FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2ClassEnrollListItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the layout root as the return value (true would return parent) while
        // still using parent for layout params; attaching, when asked, is done separately with
        // addView.
        View view = inflater.inflate(R.layout.mul_sur2_class_enroll_list_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MulSur2ClassEnrollListItemBinding bind(@NonNull View rootView) {
        // id is updated before each lookup and survives a break out of the labeled block, so the
        // code after the block knows which lookup failed.
        int id;
        missingId: {
            id = R.id.btn_eva;
            // findViewById is generic, so a view that has this id but is not an AppCompatButton
            // fails here with ClassCastException rather than reaching the null check.
            AppCompatButton btnEva = rootView.findViewById(id);
            if (btnEva == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ShapeableImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ly_btn;
            FrameLayout lyBtn = rootView.findViewById(id);
            if (lyBtn == null) {
                break missingId;
            }

            id = R.id.ly_root;
            MaterialCardView lyRoot = rootView.findViewById(id);
            if (lyRoot == null) {
                break missingId;
            }

            id = R.id.tv_eva;
            MaterialTextView tvEva = rootView.findViewById(id);
            if (tvEva == null) {
                break missingId;
            }

            id = R.id.tv_remark;
            MaterialTextView tvRemark = rootView.findViewById(id);
            if (tvRemark == null) {
                break missingId;
            }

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

            id = R.id.v_line;
            // vLine is typed as plain View, so a view of any class with this id satisfies the
            // lookup.
            View vLine = rootView.findViewById(id);
            if (vLine == null) {
                break missingId;
            }

            // The cast requires the root to be a FrameLayout; any other root class throws
            // ClassCastException.
            return new MulSur2ClassEnrollListItemBinding((FrameLayout) rootView, btnEva, ivAvatar,
                    lyBtn, lyRoot, tvEva, tvRemark, tvSubtitle, tvTitle, vLine);
        }
        // Example: if btn_eva through tv_eva are all found but tv_remark is not, id still equals
        // R.id.tv_remark here, and the message ends with id/tv_remark.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
