/*
 * Wraps the activity_ac_test_level layout so callers reach its nine required child views through
 * typed final fields instead of repeated lookups. Callers either inflate the layout, which hands
 * the new root to bind, or call bind on a view they already hold. bind resolves every child,
 * throws if any is absent, and passes them all to the private constructor. The root must be a
 * LinearLayout, because bind casts it before construction.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meldano.app.R;
import com.meldano.app.ui.cus.LayerFindTeacher;
import com.evvelio.alibx.Banner;
import com.evvelio.alibx.StateLayout;

public final class ActivityAcTestLevelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Banner banner;

    @NonNull
    public final MaterialButton btnPrimary;

    @NonNull
    public final MaterialButton btnSwitch;

    @NonNull
    public final LayerFindTeacher layerFindTeacher;

    @NonNull
    public final LinearLayout lyContent;

    @NonNull
    public final LinearLayout lyFindTeacher;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvFindTeacher;

    /**
     * Only bind calls this, after every lookup has succeeded, so no argument is null.
     * lyFindTeacher comes before lyContent here, the reverse of the field order, so positional
     * call sites must follow this parameter order.
     */
    private ActivityAcTestLevelBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
            @NonNull MaterialButton btnPrimary, @NonNull MaterialButton btnSwitch,
            @NonNull LayerFindTeacher layerFindTeacher, @NonNull LinearLayout lyFindTeacher,
            @NonNull LinearLayout lyContent, @NonNull StateLayout stateLayout,
            @NonNull Toolbar toolbar, @NonNull TextView tvFindTeacher) {
        this.rootView = rootView;
        this.banner = banner;
        this.btnPrimary = btnPrimary;
        this.btnSwitch = btnSwitch;
        this.layerFindTeacher = layerFindTeacher;
        this.lyFindTeacher = lyFindTeacher;
        this.lyContent = lyContent;
        this.stateLayout = stateLayout;
        this.toolbar = toolbar;
        this.tvFindTeacher = tvFindTeacher;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAcTestLevelBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params derived from a parent and is not attached
        // to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAcTestLevelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, because a true value would make inflate
        // return the parent instead of the layout root and bind would search the wrong view. The
        // parent is still passed so it can build layout params. A true attachToParent with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.activity_ac_test_level, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAcTestLevelBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one leaves the block with its id.
        int id;
        // When several ids are missing, only the first one in this sequence is reported, since the
        // block exits at the first null.
        missingId: {
            id = R.id.banner;
            Banner banner = rootView.findViewById(id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.btn_primary;
            MaterialButton btnPrimary = rootView.findViewById(id);
            if (btnPrimary == null) {
                break missingId;
            }

            id = R.id.btn_switch;
            MaterialButton btnSwitch = rootView.findViewById(id);
            if (btnSwitch == null) {
                break missingId;
            }

            id = R.id.layer_find_teacher;
            LayerFindTeacher layerFindTeacher = rootView.findViewById(id);
            if (layerFindTeacher == null) {
                break missingId;
            }

            id = R.id.ly_find_teacher;
            LinearLayout lyFindTeacher = rootView.findViewById(id);
            if (lyFindTeacher == null) {
                break missingId;
            }

            id = R.id.ly_content;
            LinearLayout lyContent = rootView.findViewById(id);
            if (lyContent == null) {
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

            id = R.id.tv_find_teacher;
            TextView tvFindTeacher = rootView.findViewById(id);
            if (tvFindTeacher == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, even though every
            // child was found.
            return new ActivityAcTestLevelBinding((LinearLayout) rootView, banner, btnPrimary,
                    btnSwitch, layerFindTeacher, lyFindTeacher, lyContent, stateLayout, toolbar,
                    tvFindTeacher);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        // It throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
