/*
 * Binds a button-style row of the teacher list. The Kotlin Function3 singleton receives the
 * holder, its TitleArrowBinding and the row's ButtonItemEntity. It makes a tap on the row open the
 * entity's url in a web view titled with its name, sets the title text and returns null.
 */
package com.meldano.app.ui.reference;

import android.view.View;

import com.meldano.app.binding.TitleArrowBinding;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.evvelio.alibx.ViewBindingHolder;

import kotlin.jvm.functions.Function3;

/**
 * The casts require a ViewBindingHolder holder, a TitleArrowBinding and a ButtonItemEntity. Any other type
 * throws ClassCastException.
 */
public final class ButtonBinder implements Function3 {

    /**
     * TeacherListAdapter passes this single stateless instance to every user_list_button holder.
     */
    public static final ButtonBinder INSTANCE = new ButtonBinder();

    private ButtonBinder() {}

    @Override
    public final Object invoke(Object viewHolder, Object viewBinding, Object data) {
        final ViewBindingHolder holder = (ViewBindingHolder) viewHolder;
        TitleArrowBinding binding = (TitleArrowBinding) viewBinding;
        final LayerTeacher.ButtonItemEntity item = (LayerTeacher.ButtonItemEntity) data;

        holder.itemView.setOnClickListener(v -> DeepLinkRouter.openWebViewWithUrl(v.getContext(), item.url, item.name));

        binding.title.setText(item.name);
        // The divider shows only for the row at absolute adapter position 0, so position 0 gives
        // VISIBLE and position 3 gives GONE. Both cases are set on every bind because holders are
        // reused.
        binding.titleArrowDiv.setVisibility(holder.getAbsoluteAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        return null;
    }
}
