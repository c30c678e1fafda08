/*
 * Loads the comment named by reply_id through bbs_reply_v3 (page 1 of 20) and shows the first
 * entry of content, with each answer as a tappable row below it. Tapping the comment or an answer
 * sets replyUserId and the input hint. sendAnswer posts bbs_reply_update with the channel and
 * subject taken from the loaded comment, then points the target back at the comment's writer and
 * loads the comment again. Until a load succeeds subjectId is empty, so sending does nothing.
 */
package com.meldano.app.ui.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evvelio.alibx.StateLayout;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.meldano.widget.WidgetHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;

/**
 * 评论详情 (meldano://bbs/revert, extra "reply_id"): one comment of a post with all its answers.
 * An answer goes to the comment's writer, or to the writer of the answer last tapped.
 */
public class AcyBbsReplyDetail extends BaseActivity {

    /**
     * Sent both when loading and as reply_id of every answer.
     */
    private String replyId;
    private String subjectId;
    private String channelId;
    /**
     * Null until the first bind or tap; bindComment fills it only while it is null, so a reload
     * never overwrites a target the user chose.
     */
    private String replyUserId;
    private String commentUserId;
    private String commentUserName;

    private StateLayout stateLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private LinearLayout revertsView;
    private EditText inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bbs_reply_detail);
        replyId = getIntent().getStringExtra("reply_id");
        Toolbar toolbar = findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, getString(R.string.bbs_reply_detail_title));
        stateLayout = findViewById(R.id.state_layout);
        avatarView = findViewById(R.id.iv_reply_avatar);
        nameView = findViewById(R.id.tv_reply_name);
        timeView = findViewById(R.id.tv_reply_time);
        contentView = findViewById(R.id.tv_reply_content);
        revertsView = findViewById(R.id.ly_reply_reverts);
        inputView = findViewById(R.id.et_reply);
        contentView.setOnClickListener(v -> setReplyTarget(commentUserId, commentUserName));
        findViewById(R.id.tv_reply_send).setOnClickListener(v -> sendAnswer());
        // StateLayout takes a Kotlin Function0, so the Java lambda has to return Unit.INSTANCE.
        stateLayout.setRetryAction(() -> {
            loadReply();
            return Unit.INSTANCE;
        });
        stateLayout.showLoading();
        loadReply();
    }

    private void loadReply() {
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("reply_id", replyId)
                .put("page_index", 1)
                .put("page_size", 20);
        HttpUtils.postRequest(AppConfig.apiUrl, "bbs_reply_v3", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                // A missing data object, missing content array or empty array all leave comment
                // null and end in the error state with the server's msg.
                JSONArray content = response.dataObject == null ? null : response.dataObject.optJSONArray("content");
                JSONObject comment = content == null ? null : content.optJSONObject(0);
                if (response.code != 200 || comment == null) {
                    stateLayout.showError(response.msg, null);
                    return;
                }
                bindComment(comment);
                stateLayout.showContent();
            }

            @Override
            public void onError(String error) {
                stateLayout.showError(error, null);
            }
        });
    }

    private void bindComment(JSONObject comment) {
        subjectId = comment.optString("subject_id");
        channelId = comment.optString("channel_id");
        commentUserId = comment.optString("member_id");
        commentUserName = comment.optString("name");
        // On the first load this makes the comment's writer the default target.
        if (replyUserId == null) setReplyTarget(commentUserId, commentUserName);
        ImageLoaderHelper.displayUserAvatar(comment.optString("avatar"), avatarView);
        nameView.setText(commentUserName);
        timeView.setText(comment.optString("create_date_format"));
        contentView.setText(comment.optString("content"));
        // Rows are rebuilt from scratch on every load; without this a reload after sending would
        // list each answer twice.
        revertsView.removeAllViews();
        JSONArray reverts = comment.optJSONArray("reverts");
        // A missing reverts array means no rows; entries that are not objects are skipped.
        for (int i = 0; reverts != null && i < reverts.length(); i++) {
            JSONObject revert = reverts.optJSONObject(i);
            if (revert == null) continue;
            // Copied into locals so each row's click listener keeps its own answer's writer.
            String memberId = revert.optString("member_id");
            String memberName = revert.optString("member_name");
            TextView view = new TextView(context);
            // setPadding takes pixels, so the 12 above and below is not scaled to screen density.
            view.setPadding(0, 12, 0, 12);
            // An answer by A to B saying "ok" reads "A回复B：ok".
            view.setText(memberName + "回复" + revert.optString("reply_user_name") + "：" + revert.optString("content"));
            view.setOnClickListener(v -> setReplyTarget(memberId, memberName));
            revertsView.addView(view);
        }
    }

    private void setReplyTarget(String userId, String userName) {
        replyUserId = userId;
        inputView.setHint("回复" + userName);
    }

    private void sendAnswer() {
        String content = inputView.getText().toString().trim();
        // Blank input, or no comment loaded yet, sends nothing and shows no message.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(subjectId)) return;
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("channel_id", channelId)
                .put("subject_id", subjectId)
                .put("reply_id", replyId)
                .put("reply_user_id", replyUserId)
                .put("content", content);
        HttpUtils.postRequest(AppConfig.apiUrl, "bbs_reply_update", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                // The server's message is shown whether the answer was taken or not.
                ToastUtils.show(response.msg);
                if (response.code != 200) return;
                inputView.setText("");
                // After a successful answer the target goes back to the comment's writer, and the
                // reload shows the new answer.
                setReplyTarget(commentUserId, commentUserName);
                loadReply();
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }
}
