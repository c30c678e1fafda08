/*
 * Shows a list of course service entries, each a name and content row, in a dialog pinned to the
 * bottom of the screen over a dimmed background. Items may be handed in through setItems before or
 * after the view exists: if the container is not inflated yet they are only stored, and
 * onCreateView renders them once it has built the layout. The close and the acknowledge buttons
 * both just dismiss the dialog.
 */
package com.meldano.app.ui.course.layer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldano.app.R;
import com.meldano.app.ui.course.mode.CourseDetail;

import java.util.ArrayList;

public class CourseServiceDialog extends DialogFragment {
    private LinearLayout root;
    private LinearLayout container;
    private ImageView closeButton;
    private TextView knowButton;
    private ArrayList<CourseDetail.ServiceInfo> items;

    /**
     * The container is null until onCreateView runs, so an early call only keeps the list and
     * rendering waits for view creation.
     */
    public void setItems(ArrayList<CourseDetail.ServiceInfo> items) {
        this.items = items;
        if (this.container != null) {
            renderItems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is styled here, before the content view is attached, because requestFeature
        // must come before content is set; the result is a full-width, content-height sheet with
        // no title, a transparent decor background, a 0.8 dim behind it and a slide animation.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setBackgroundColor(0x00ffffff);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            params.dimAmount = 0.8f;
            params.windowAnimations = R.style.Slide_To_Up_Anim;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the dialog container apply;
        // renderItems at the end fills the rows from whatever setItems stored earlier.
        root = (LinearLayout) inflater.inflate(R.layout.dialog_course_service, null);
        this.container = root.findViewById(R.id.dialog_course_container);
        closeButton = root.findViewById(R.id.dialog_course_close);
        knowButton = root.findViewById(R.id.dialog_course_know);

        closeButton.setOnClickListener(this.clickListener);
        knowButton.setOnClickListener(this.clickListener);

        renderItems();
        return root;
    }

    /**
     * Created with the instance, so it already exists when onCreateView assigns it to both
     * buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == knowButton || v == closeButton) {
                dismiss();
            }
        }
    };

    private void renderItems() {
        // Clearing first keeps repeated calls from stacking duplicate rows; a null list leaves the
        // container empty.
        this.container.removeAllViews();
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                CourseDetail.ServiceInfo item = this.items.get(i);
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_course_service_item, this.container, false);
                TextView title = itemView.findViewById(R.id.dialog_course_title);
                TextView content = itemView.findViewById(R.id.dialog_course_content);
                title.setText(item.name);
                content.setText(item.content);
                this.container.addView(itemView);
            }
        }
    }
}
