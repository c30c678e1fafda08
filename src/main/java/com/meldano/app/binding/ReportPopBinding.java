/*
 * Binds the pop_report layout: a LinearLayout root with a PRecyclerView and a cancel text view.
 * inflate creates the views and calls bind. bind takes the root itself as the layout field, then
 * finds the two children by id, throwing on the first missing one.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.evvelio.PRecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ReportPopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, not a separate child.
     */
    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final PRecyclerView prv;

    @NonNull
    public final TextView tvCancel;

    private ReportPopBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
            @NonNull PRecyclerView prv, @NonNull TextView tvCancel) {
        this.rootView = rootView;
        this.layout = layout;
        this.prv = prv;
        this.tvCancel = tvCancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReportPopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is returned unattached so bind receives it. It is added to parent only when
        // attachToParent is true, which needs parent non-null.
        View root = inflater.inflate(R.layout.pop_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReportPopBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a LinearLayout fails at once
        // with a ClassCastException rather than a missing-view message.
        LinearLayout layout = (LinearLayout) rootView;

        int id;
        // id keeps the last lookup, so a missing prv or tv_cancel is reported by its resource
        // name.
        missingId: {
            id = R.id.prv;
            PRecyclerView prv = (PRecyclerView) rootView.findViewById(id);
            if (prv == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = (TextView) rootView.findViewById(id);
            if (tvCancel == null) {
                break missingId;
            }

            return new ReportPopBinding((LinearLayout) rootView, layout, prv, tvCancel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
