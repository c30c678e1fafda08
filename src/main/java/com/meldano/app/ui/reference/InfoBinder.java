/*
 * Fills a teacher info row. TeacherListAdapter attaches this stateless Function3 singleton to each
 * PictureTitleDesBinding holder, and it is invoked with the holder, the binding and the row's
 * InfoItemEntity. It wires the click actions, sets the text fields, the local label's visibility,
 * the identity badge background and the rounded avatar, and returns null.
 */
package com.meldano.app.ui.reference;

import android.text.TextUtils;
import android.view.View;

import com.meldano.app.R;
import com.meldano.app.binding.PictureTitleDesBinding;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageLoader;
import com.evvelio.alibx.ViewBindingHolder;

import kotlin.jvm.functions.Function3;

/**
 * The casts require a ViewBindingHolder holder, a PictureTitleDesBinding and an InfoItemEntity.
 */
public final class InfoBinder implements Function3 {
    public static final InfoBinder INSTANCE = new InfoBinder();

    private InfoBinder() {}

    @Override
    public final Object invoke(Object viewHolder, Object viewBinding, Object data) {
        final ViewBindingHolder holder = (ViewBindingHolder) viewHolder;
        PictureTitleDesBinding binding = (PictureTitleDesBinding) viewBinding;
        final LayerTeacher.InfoItemEntity item = (LayerTeacher.InfoItemEntity) data;

        // The whole row opens the item's url in a web view titled with the item name. The listener
        // is replaced on every bind, so a reused holder never keeps an earlier item's target.
        holder.itemView.setOnClickListener(v -> DeepLinkRouter.openWebViewWithUrl(v.getContext(), item.url, item.name));
        binding.level.setOnClickListener(v -> {
            // An empty or null level_url makes the tap do nothing. Otherwise it is opened with an
            // empty title and both flags true.
            if (!TextUtils.isEmpty(item.level_url)) {
                DeepLinkRouter.openUrl(v.getContext(), item.level_url, "", true, true);
            }
        });
        binding.name.setText(item.name);
        binding.description.setText(item.description);
        binding.evaluateGood.setText(item.evaluate_good);
        binding.local.setText(item.local);
        // The local label is hidden when EmptyUtils reports the value empty and shown otherwise.
        // Both branches are needed because the view may come from a recycled row.
        binding.local.setVisibility(EmptyUtils.isEmpty(item.local) ? View.GONE : View.VISIBLE);


        // Only memberType "1.9" or "2" sets a background. Any other value clears the
        // background of the reused view.
        if (TextUtils.equals(item.memberType, "1.9")) {
            binding.identity.setBackgroundResource(R.drawable.personal_ident_brosis);
        }
        else if (TextUtils.equals(item.memberType, "2")) {
            binding.identity.setBackgroundResource(R.drawable.personal_ident_teacher);
        }
        else {
            binding.identity.setBackgroundResource(0);
        }
        binding.level.setVisibility(View.GONE);
        // The avatar is loaded with rounded corners, using the avatar view's own context.
        ImageLoader.loadRounded5dp(binding.avatar.getContext(), item.image, binding.avatar);
        return null;
    }
}
