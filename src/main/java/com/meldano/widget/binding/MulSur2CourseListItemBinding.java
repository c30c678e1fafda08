/*
 * Keeps typed references to the thirteen child views of the mul_sur2_course_list_item layout,
 * whose root is a CardView. inflate creates the tree and passes its root to bind. bind checks each
 * id in declaration order and builds the instance only when all thirteen are present. Otherwise it
 * throws a NullPointerException naming the first id it could not find. getRoot hands back the
 * CardView that bind was given.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meldano.widget.R;

public final class MulSur2CourseListItemBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final AppCompatTextView ctvAll;

    @NonNull
    public final AppCompatCheckedTextView ctvCancel;

    @NonNull
    public final AppCompatTextView ctvEva;

    @NonNull
    public final ShapeableImageView ivAvatar;

    @NonNull
    public final LinearLayout lyBottom;

    @NonNull
    public final CardView lyTmp;

    @NonNull
    public final AppCompatTextView tvDate;

    @NonNull
    public final AppCompatTextView tvMore;

    @NonNull
    public final AppCompatTextView tvName;

    @NonNull
    public final AppCompatTextView tvPayDes;

    @NonNull
    public final AppCompatCheckedTextView tvPayState;

    @NonNull
    public final AppCompatTextView tvPrice;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Private, so every instance passes through bind, which guarantees that none of the thirteen
     * arguments is null.
     */
    private MulSur2CourseListItemBinding(@NonNull CardView rootView,
            @NonNull AppCompatTextView ctvAll, @NonNull AppCompatCheckedTextView ctvCancel,
            @NonNull AppCompatTextView ctvEva, @NonNull ShapeableImageView ivAvatar,
            @NonNull LinearLayout lyBottom, @NonNull CardView lyTmp,
            @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvMore,
            @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvPayDes,
            @NonNull AppCompatCheckedTextView tvPayState, @NonNull AppCompatTextView tvPrice,
            @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.ctvAll = ctvAll;
        this.ctvCancel = ctvCancel;
        this.ctvEva = ctvEva;
        this.ivAvatar = ivAvatar;
        this.lyBottom = lyBottom;
        this.lyTmp = lyTmp;
        this.tvDate = tvDate;
        this.tvMore = tvMore;
        this.tvName = tvName;
        this.tvPayDes = tvPayDes;
        this.tvPayState = tvPayState;
        this.tvPrice = tvPrice;
        this.tvTitle = tvTitle;
    }

    @Override
    public @NonNull
    CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2CourseListItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // With false the inflater returns the layout root itself instead of parent, which is what
        // bind expects; parent is still used to build layout params, and addView attaches only on
        // request.
        View view = inflater.inflate(R.layout.mul_sur2_course_list_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MulSur2CourseListItemBinding bind(@NonNull View rootView) {
        // id is kept outside the labeled block and overwritten before every lookup, so after a
        // break it holds exactly the id whose view was absent.
        int id;
        missingId: {
            id = R.id.ctv_all;
            // The generic findViewById return is cast to the local's type; a view with this id but
            // of the wrong class throws ClassCastException rather than being reported as missing.
            AppCompatTextView ctvAll = rootView.findViewById(id);
            if (ctvAll == null) {
                break missingId;
            }

            id = R.id.ctv_cancel;
            // ctvCancel and tvPayState are looked up as AppCompatCheckedTextView, so the views
            // carrying those ids must be that class or a subclass.
            AppCompatCheckedTextView ctvCancel = rootView.findViewById(id);
            if (ctvCancel == null) {
                break missingId;
            }

            id = R.id.ctv_eva;
            AppCompatTextView ctvEva = rootView.findViewById(id);
            if (ctvEva == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ShapeableImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ly_bottom;
            LinearLayout lyBottom = rootView.findViewById(id);
            if (lyBottom == null) {
                break missingId;
            }

            id = R.id.ly_tmp;
            // lyTmp is a CardView like the root, but it is resolved by id like every other child;
            // findViewById also tests the view it is called on.
            CardView lyTmp = rootView.findViewById(id);
            if (lyTmp == null) {
                break missingId;
            }

            id = R.id.tv_date;
            AppCompatTextView tvDate = rootView.findViewById(id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_more;
            AppCompatTextView tvMore = rootView.findViewById(id);
            if (tvMore == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_pay_des;
            AppCompatTextView tvPayDes = rootView.findViewById(id);
            if (tvPayDes == null) {
                break missingId;
            }

            id = R.id.tv_pay_state;
            AppCompatCheckedTextView tvPayState = rootView.findViewById(id);
            if (tvPayState == null) {
                break missingId;
            }

            id = R.id.tv_price;
            AppCompatTextView tvPrice = rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to CardView, so binding a tree with a different root class throws
            // ClassCastException.
            return new MulSur2CourseListItemBinding((CardView) rootView, ctvAll, ctvCancel, ctvEva,
                    ivAvatar, lyBottom, lyTmp, tvDate, tvMore, tvName, tvPayDes, tvPayState,
                    tvPrice, tvTitle);
        }
        // Example: if ctv_all through tv_more exist but tv_name does not, the block breaks with id
        // equal to R.id.tv_name, and the exception text ends in id/tv_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
