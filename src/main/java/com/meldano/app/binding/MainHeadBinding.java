/*
 * Binds the fg_main_head layout, whose whole content is one TextView that serves as both the root
 * and the textView field.
 */
package com.meldano.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldano.app.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class MainHeadBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView;

    private MainHeadBinding(@NonNull TextView rootView, @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static MainHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fg_main_head, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainHeadBinding bind(@NonNull View rootView) {
        // No child lookup would catch a null root here, since casting null succeeds. This check
        // stops a holder from being built with null fields and throws instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No findViewById is done. The root itself is the text view, and a root of another type
        // throws a ClassCastException.
        TextView textView = (TextView) rootView;

        return new MainHeadBinding((TextView) rootView, textView);
    }
}
