/*
 * Wraps the mul_sur2_pay_type_title layout, whose root is itself an AppCompatTextView, so bind
 * does no child lookup and both fields refer to that one view.
 */
package com.meldano.widget.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meldano.widget.R;

public final class MulSur2PayTypeTitleBinding implements ViewBinding {
    @NonNull
    private final AppCompatTextView rootView;

    /**
     * The same object as rootView; text set through either field changes the layout root.
     */
    @NonNull
    public final AppCompatTextView tvTitle;

    private MulSur2PayTypeTitleBinding(@NonNull AppCompatTextView rootView,
            @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    public @NonNull
    AppCompatTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static MulSur2PayTypeTitleBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the text view itself rather than parent, and parent
        // provides only layout params unless attachToParent triggers addView.
        View root = inflater.inflate(R.layout.mul_sur2_pay_type_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MulSur2PayTypeTitleBinding bind(@NonNull View rootView) {
        // With no id lookup that could fail, a null root is the only missing-view case, and it is
        // reported with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the layout root is not an AppCompatTextView.
        AppCompatTextView tvTitle = (AppCompatTextView) rootView;

        return new MulSur2PayTypeTitleBinding((AppCompatTextView) rootView, tvTitle);
    }
}
