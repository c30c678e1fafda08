/*
 * Bottom sheet that offers two ways to start a post: the ly_request row opens ACBbsSubmitTopic and
 * the ly_ide row opens ACBbsSubmit. Building the sheet logs "com_post", and each row logs its own
 * event before it launches its activity and dismisses. Both rows add the same channel and topic
 * extras, built from the constructor arguments.
 */
package com.meldano.app.ui.pop;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.meldano.app.R;
import com.meldano.app.ui.bbs.ACBbsSubmit;
import com.meldano.app.ui.bbs.ACBbsSubmitTopic;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.EmptyUtils;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class PopPreSendBbs extends BasePop {


    @Override
    protected Animation onCreateShowAnimation(int width, int height) {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    public PopPreSendBbs(Context context, String channelId, String defTopic) {
        super(context);
        setContentView(createContentView());
        setPopupGravity(Gravity.BOTTOM);
        // Touches outside the sheet do not dismiss it.
        setOutSideDismiss(false);
        setClickListener(R.id.ly_request, v -> onRequestClick(channelId, defTopic, v));
        setClickListener(R.id.ly_ide, v -> onIdeClick(channelId, defTopic, v));
        AnalyticsUtil.onEvent("com_post");
    }

    private void onRequestClick(String channelId, String defTopic, View v) {
        AnalyticsUtil.onEvent("com_post_question");
        Intent intent = new Intent(getContext(), ACBbsSubmitTopic.class);
        // Each extra is added only when its value is non-empty. The topics extra is formatted as a
        // small JSON object with channelId as "id" and defTopic as "name"; for example, channelId
        // "7" and defTopic "News" give {"id":"7","name":"News"}.
        if (EmptyUtils.isNotEmpty(channelId)) intent.putExtra("channel_id", channelId);
        if (EmptyUtils.isNotEmpty(defTopic))
            intent.putExtra("topics", String.format("{\"id\":\"%s\",\"name\":\"%s\"}", channelId, defTopic));
        getContext().startActivity(intent);
        dismiss();
    }

    /**
     * Same steps as onRequestClick, but with a different event name and target activity; the
     * extras are built the same way.
     */
    private void onIdeClick(String channelId, String defTopic, View v) {
        AnalyticsUtil.onEvent("com_post_talk");
        Intent intent = new Intent(getContext(), ACBbsSubmit.class);
        if (EmptyUtils.isNotEmpty(channelId)) intent.putExtra("channel_id", channelId);
        if (EmptyUtils.isNotEmpty(defTopic))
            intent.putExtra("topics", String.format("{\"id\":\"%s\",\"name\":\"%s\"}", channelId, defTopic));
        getContext().startActivity(intent);
        dismiss();
    }

    private View createContentView() {
        return createPopupById(R.layout.pop_pre_send_bbs);
    }
}
