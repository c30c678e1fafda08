/*
 * Binds the index_teacher_test_item layout, a ConstraintLayout root with 21 required children: a
 * button, four image containers, four images, a touch area, six text views and five plain views.
 * inflate creates the views and passes the root to bind. bind looks up every child by id in a
 * fixed order and builds the holder only when all are present. Otherwise it throws, naming the
 * first id in that order that was not found. Every field is final and set once through the private
 * constructor.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class TeacherTestItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound from the btn_test id.
     */
    @NonNull
    public final AppCompatButton button;

    /**
     * The four containers are cast to FrameLayout, so each must be that type or a subclass in the
     * layout.
     */
    @NonNull
    public final FrameLayout containerImage;

    @NonNull
    public final FrameLayout containerImageOne;

    @NonNull
    public final FrameLayout containerImageThree;

    @NonNull
    public final FrameLayout containerImageTwo;

    /**
     * The four images are cast to ImageView.
     */
    @NonNull
    public final ImageView ivOne;

    @NonNull
    public final ImageView ivPortrait;

    @NonNull
    public final ImageView ivThree;

    @NonNull
    public final ImageView ivTwo;

    /**
     * Bound from the touch_area id and typed as plain View, so the layout may use any view class
     * for it.
     */
    @NonNull
    public final View lyTeacher;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvJiaoshou;

    @NonNull
    public final TextView tvOther;

    @NonNull
    public final TextView tvRenzheng;

    @NonNull
    public final TextView tvZhuanye;

    /**
     * These five fields and lyTeacher are plain View with no cast in bind, so only their presence
     * is checked, not their type.
     */
    @NonNull
    public final View vDiv;

    @NonNull
    public final View vJiaoshou;

    @NonNull
    public final View vRenzheng;

    @NonNull
    public final View vYyy;

    @NonNull
    public final View vZhuanye;

    /**
     * Only bind calls this constructor. Many parameters share a type, so swapping two arguments
     * would still compile but would put views in the wrong fields. The order in bind's return must
     * match this list.
     */
    private TeacherTestItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton button, @NonNull FrameLayout containerImage,
            @NonNull FrameLayout containerImageOne, @NonNull FrameLayout containerImageThree,
            @NonNull FrameLayout containerImageTwo, @NonNull ImageView ivOne,
            @NonNull ImageView ivPortrait, @NonNull ImageView ivThree, @NonNull ImageView ivTwo,
            @NonNull View lyTeacher, @NonNull TextView tvEmpty, @NonNull TextView tvInfo,
            @NonNull TextView tvJiaoshou, @NonNull TextView tvOther, @NonNull TextView tvRenzheng,
            @NonNull TextView tvZhuanye, @NonNull View vDiv, @NonNull View vJiaoshou,
            @NonNull View vRenzheng, @NonNull View vYyy, @NonNull View vZhuanye) {
        this.rootView = rootView;
        this.button = button;
        this.containerImage = containerImage;
        this.containerImageOne = containerImageOne;
        this.containerImageThree = containerImageThree;
        this.containerImageTwo = containerImageTwo;
        this.ivOne = ivOne;
        this.ivPortrait = ivPortrait;
        this.ivThree = ivThree;
        this.ivTwo = ivTwo;
        this.lyTeacher = lyTeacher;
        this.tvEmpty = tvEmpty;
        this.tvInfo = tvInfo;
        this.tvJiaoshou = tvJiaoshou;
        this.tvOther = tvOther;
        this.tvRenzheng = tvRenzheng;
        this.tvZhuanye = tvZhuanye;
        this.vDiv = vDiv;
        this.vJiaoshou = vJiaoshou;
        this.vRenzheng = vRenzheng;
        this.vYyy = vYyy;
        this.vZhuanye = vZhuanye;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeacherTestItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets the layout root and not parent. When attachToParent
        // is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.index_teacher_test_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TeacherTestItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups follow the field order, and any failure breaks here straight to the error path.
        // id holds the last id tried, so if both iv_two and v_div are missing, the message names
        // iv_two, because it comes first.
        missingId: {
            id = R.id.btn_test;
            AppCompatButton button = (AppCompatButton) rootView.findViewById(id);
            if (button == null) {
                break missingId;
            }

            id = R.id.container_image;
            FrameLayout containerImage = (FrameLayout) rootView.findViewById(id);
            if (containerImage == null) {
                break missingId;
            }

            id = R.id.container_image_one;
            FrameLayout containerImageOne = (FrameLayout) rootView.findViewById(id);
            if (containerImageOne == null) {
                break missingId;
            }

            id = R.id.container_image_three;
            FrameLayout containerImageThree = (FrameLayout) rootView.findViewById(id);
            if (containerImageThree == null) {
                break missingId;
            }

            id = R.id.container_image_two;
            FrameLayout containerImageTwo = (FrameLayout) rootView.findViewById(id);
            if (containerImageTwo == null) {
                break missingId;
            }

            id = R.id.iv_one;
            ImageView ivOne = (ImageView) rootView.findViewById(id);
            if (ivOne == null) {
                break missingId;
            }

            id = R.id.iv_portrait;
            ImageView ivPortrait = (ImageView) rootView.findViewById(id);
            if (ivPortrait == null) {
                break missingId;
            }

            id = R.id.iv_three;
            ImageView ivThree = (ImageView) rootView.findViewById(id);
            if (ivThree == null) {
                break missingId;
            }

            id = R.id.iv_two;
            ImageView ivTwo = (ImageView) rootView.findViewById(id);
            if (ivTwo == null) {
                break missingId;
            }

            // No cast here, matching the plain View type of lyTeacher.
            id = R.id.touch_area;
            View lyTeacher = rootView.findViewById(id);
            if (lyTeacher == null) {
                break missingId;
            }

            id = R.id.tv_empty;
            TextView tvEmpty = (TextView) rootView.findViewById(id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tv_info;
            TextView tvInfo = (TextView) rootView.findViewById(id);
            if (tvInfo == null) {
                break missingId;
            }

            id = R.id.tv_jiaoshou;
            TextView tvJiaoshou = (TextView) rootView.findViewById(id);
            if (tvJiaoshou == null) {
                break missingId;
            }

            id = R.id.tv_other;
            TextView tvOther = (TextView) rootView.findViewById(id);
            if (tvOther == null) {
                break missingId;
            }

            id = R.id.tv_renzheng;
            TextView tvRenzheng = (TextView) rootView.findViewById(id);
            if (tvRenzheng == null) {
                break missingId;
            }

            id = R.id.tv_zhuanye;
            TextView tvZhuanye = (TextView) rootView.findViewById(id);
            if (tvZhuanye == null) {
                break missingId;
            }

            // The next five lookups also skip casts, so a view of any type with these ids
            // satisfies them.
            id = R.id.v_div;
            View vDiv = rootView.findViewById(id);
            if (vDiv == null) {
                break missingId;
            }

            id = R.id.v_jiaoshou;
            View vJiaoshou = rootView.findViewById(id);
            if (vJiaoshou == null) {
                break missingId;
            }

            id = R.id.v_renzheng;
            View vRenzheng = rootView.findViewById(id);
            if (vRenzheng == null) {
                break missingId;
            }

            id = R.id.v_yyy;
            View vYyy = rootView.findViewById(id);
            if (vYyy == null) {
                break missingId;
            }

            id = R.id.v_zhuanye;
            View vZhuanye = rootView.findViewById(id);
            if (vZhuanye == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all 21 lookups pass, so a wrong root
            // type shows up here as a ClassCastException, not as a missing id.
            return new TeacherTestItemBinding((ConstraintLayout) rootView, button, containerImage,
                    containerImageOne, containerImageThree, containerImageTwo, ivOne, ivPortrait,
                    ivThree, ivTwo, lyTeacher, tvEmpty, tvInfo, tvJiaoshou, tvOther, tvRenzheng,
                    tvZhuanye, vDiv, vJiaoshou, vRenzheng, vYyy, vZhuanye);
        }
        // The name is resolved through the root's own resources, and the lookup that failed is the
        // one reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
