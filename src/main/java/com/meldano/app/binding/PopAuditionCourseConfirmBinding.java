/*
 * Binds pop_audition_course_confirm, a RelativeLayout root with a button, a content
 * ConstraintLayout, a StateLayout, a SurLy2 container, a FrameLayout and two text views. The
 * StateLayout here is the app's own com.meldano.app.ui.cus class, not the com.evvelio.alibx one
 * the other bindings use, so the state_layout view must be of that class. inflate delegates to
 * bind, which aliases lyBody to the root and resolves the other seven children by id, failing on
 * the first absent one.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meldano.app.R;
import com.meldano.app.ui.cus.StateLayout;
import com.meldano.widget.sur2.SurLy2;

public final class PopAuditionCourseConfirmBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton btnAction;

    /**
     * Found under the ly_root1 id, not an id named after the field.
     */
    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final FrameLayout flTmpBtn;

    /**
     * Same instance as rootView; bind sets it from the cast root.
     */
    @NonNull
    public final RelativeLayout lyBody;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final SurLy2 surLy;

    @NonNull
    public final AppCompatTextView tvMessage;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Called only by bind once all lookups are non-null. lyBody is the root passed a second time.
     */
    private PopAuditionCourseConfirmBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatButton btnAction, @NonNull RelativeLayout lyBody,
            @NonNull ConstraintLayout clContent, @NonNull StateLayout stateLayout,
            @NonNull SurLy2 surLy, @NonNull FrameLayout flTmpBtn,
            @NonNull AppCompatTextView tvMessage, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.lyBody = lyBody;
        this.clContent = clContent;
        this.stateLayout = stateLayout;
        this.surLy = surLy;
        this.flTmpBtn = flTmpBtn;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopAuditionCourseConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attachment, the returned root must be added to a hierarchy by the
        // caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopAuditionCourseConfirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root for bind. The manual addView
        // that follows requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.pop_audition_course_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopAuditionCourseConfirmBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.btn_action;
            AppCompatButton btnAction = rootView.findViewById(id);
            if (btnAction == null) {
                break missingId;
            }

            // A cast rather than a lookup, placed between lookups: a root of another class throws
            // ClassCastException after btn_action is found and before ly_root1 is checked.
            RelativeLayout lyBody = (RelativeLayout) rootView;

            id = R.id.ly_root1;
            ConstraintLayout clContent = rootView.findViewById(id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = rootView.findViewById(id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.sur_ly;
            SurLy2 surLy = rootView.findViewById(id);
            if (surLy == null) {
                break missingId;
            }

            // The field is flTmpBtn but the id searched is tmp_btn, and it must be a FrameLayout.
            id = R.id.tmp_btn;
            FrameLayout flTmpBtn = rootView.findViewById(id);
            if (flTmpBtn == null) {
                break missingId;
            }

            id = R.id.tv_message;
            AppCompatTextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            // This id comes from another library's R class, and the view found must be an
            // AppCompatTextView.
            id = io.rong.imkit.R.id.tv_title;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast again and also passed as lyBody, so both fields hold the same view.
            return new PopAuditionCourseConfirmBinding((RelativeLayout) rootView, btnAction, lyBody,
                    clContent, stateLayout, surLy, flTmpBtn, tvMessage, tvTitle);
        }
        // id still holds the value from the failed lookup, so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
