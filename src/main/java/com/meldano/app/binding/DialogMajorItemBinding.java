/*
 * Wraps the item_dialog_mscp_swtich_major layout in a holder that exposes its image, its title
 * text and its root layout. inflate always ends in bind, which finds the two children by id and
 * throws on the first one that is missing.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class DialogMajorItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView iv;

    /**
     * Same object as rootView. bind assigns the cast root here, not a child found by id.
     */
    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final TextView tvTitle;

    private DialogMajorItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv,
            @NonNull LinearLayout layout, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.iv = iv;
        this.layout = layout;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMajorItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so the layout's own root is returned. addView then
        // attaches it, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_dialog_mscp_swtich_major, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMajorItemBinding bind(@NonNull View rootView) {
        int id;
        // id keeps the last id tried, so when iv or the title is absent the exception names that
        // view's resource.
        missingId: {
            id = R.id.iv;
            ImageView iv = (ImageView) rootView.findViewById(id);
            if (iv == null) {
                break missingId;
            }

            LinearLayout layout = (LinearLayout) rootView;

            // The title id comes from an imported library's R class rather than the app's, so the
            // lookup succeeds only if the view in this layout carries that id value.
            id = io.rong.imkit.R.id.tv_title;
            TextView tvTitle = (TextView) rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogMajorItemBinding((LinearLayout) rootView, iv, layout, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
