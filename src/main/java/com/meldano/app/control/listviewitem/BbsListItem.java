/*
 * Renders one forum post as a list row and carries out the row's actions against the server. A
 * caller creates the row, may configure it with setFilterId, setCompactMode, setType, setIsTop and
 * setHideLineBg, and then calls bind or setDataAndUpdateView. That stores the post in detail and
 * runs bindData, which fills the header, text, image grid, video and tags. Clicks on the like,
 * favorite, reply, share, more and avatar controls go to onClick, which reads the same detail
 * object. The request callbacks write new state back into detail and repaint only the affected
 * controls. Pin and delete results reach the owner through ItemActionListener and the optional
 * refresh callback, and a deletion is also posted through BusMng.
 */
package com.meldano.app.control.listviewitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.AppConfig2;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.bean.Category;
import com.meldano.app.control.IndexGridView;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.MultTag;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.ui.bbs.ACBbsListMain;
import com.meldano.app.ui.bbs.ImageGridAdapter;
import com.meldano.app.ui.cus.VideoBbs;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.ui.pop.CommPop;
import com.meldano.app.ui.pop.PopReport;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.BusMng;
import com.meldano.app.utils.CategoryLoader;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.SpanTextBuilder;
import com.meldano.app.utils.UtilsK;
import com.meldano.app.evvelio.recycler.ValueAction;
import com.meldano.widget.ViewOpenerHelper;
import com.meldano.widget.core.ScreenUtils2;
import com.meldano.widget.evvelio.ObjectUtils;
import com.evvelio.alibx.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that one switch in onClick serves the six controls registered in
 * initViews; the vip tag and the image grid use their own listeners.
 */
public class BbsListItem extends RelativeLayout implements View.OnClickListener {
    /**
     * The object passed to bind, kept by reference, so the like, favorite and counter changes
     * written by the callbacks are visible to whoever else holds it. It is null until bind runs;
     * bindData returns early on null, but the click handlers and refresh methods use it directly.
     */
    public BbsDetail detail;
    /**
     * Receives "top" after a successful pin change and "delete" after a successful deletion; it is
     * optional and checked for null before each call.
     */
    public ItemActionListener deleteListener;

    /**
     * Compared in onTagClick with the last '='-separated piece of a tag url; on a match the
     * hosting activity is finished.
     */
    private String filterId;
    /**
     * Only "1" has an effect: it adds the pin entry to the more menu, unless type is
     * TYPE_BBS_DYNAMIC.
     */
    private String topFlag;
    /**
     * Empty by default. TYPE_BBS_USER shows the channel icon as avatar and makes an avatar click
     * open the channel list; TYPE_BBS_DYNAMIC suppresses the pin entry.
     */
    private String type = "";
    /**
     * When true, bindData always hides the separator; when false, the post's real_list_view_one
     * flag decides.
     */
    private boolean hideLineBg;
    /**
     * Set only by setCompactMode; it is called with true after a successful deletion.
     */
    private ValueAction<Boolean> refreshCallback;

    private Context context;
    private View lineBg;
    private View commentRoot;
    private View bbsRoot;
    private ImageView avatarIcon;
    private View niceLayout;
    private ImageView niceIcon;
    private TextView niceText;
    private LinearLayout favLayout;
    private ImageView favIcon;
    private TextView favText;
    private LinearLayout replyLayout;
    private TextView replyText;
    private LinearLayout shareLayout;
    private TextView titleText;
    private ImageView vipTag;
    private ImageView organTag;
    private ImageView sisterTag;
    private TextView levelText;
    /**
     * Makes the time label show the creation date instead of the update date; only setCompactMode
     * sets it.
     */
    private boolean showCreateDate;
    private TextView timeText;
    private TextView collectionText;
    private TextView contentText;
    private TextView subjectTitle;
    private ImageView commentIcon;
    private TextView commentTitle;
    private LinearLayout imageRoot;
    private IndexGridView imageGrid;
    public VideoBbs videoView;
    private MultTag tagsView;
    /**
     * Handed to CategoryLoader.loadCategories with the "whistleblowing" key in init, and later to
     * PopReport in showMoreMenu as the report choices.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Shown while the favorite, unfavorite, pin, delete and report requests run, and dismissed in
     * both the success and error callbacks; the like toggle does not use it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Pixel width for portrait or square videos; landscape videos use the screen width minus 32dp
     * instead.
     */
    private final int videoMaxWidth = CommonUtils.dpToPx(225);

    /**
     * This is the XML-style constructor, so code creating the row must supply an AttributeSet,
     * even a null one.
     */
    public BbsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The context is kept for intents, dialogs and popups; the image preview casts it to Activity,
     * so the row must be created with an activity context.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        CategoryLoader.loadCategories(this.context, this.categories, "whistleblowing");
    }

    /**
     * Inflates with this as root, so the layout's children attach directly to the row;
     * findViewById on this and on view search the same tree.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_bbs_list_item, this);
        lineBg = findViewById(R.id.ac_bbs_detail_item_lineBg);
        commentRoot = view.findViewById(R.id.ac_bbs_detail_item_root_txt);
        bbsRoot = view.findViewById(R.id.ac_bbs_detail_item_root_bbs);

        avatarIcon = view.findViewById(R.id.ac_bbs_detail_item_icon);
        niceLayout = view.findViewById(R.id.ac_bbs_detail_item_nice);
        niceIcon = view.findViewById(R.id.ac_bbs_detail_item_nice_iv);
        niceText = view.findViewById(R.id.ac_bbs_detail_item_nice_tv);
        favLayout = view.findViewById(R.id.ac_bbs_detail_item_fav);
        favIcon = view.findViewById(R.id.ac_bbs_detail_item_fav_iv);
        favText = view.findViewById(R.id.ac_bbs_detail_item_fav_tv);
        replyLayout = view.findViewById(R.id.ac_bbs_detail_item_msg);
        replyText = view.findViewById(R.id.ac_bbs_detail_item_msg_tv);
        shareLayout = view.findViewById(R.id.ac_bbs_detail_item_share);

        titleText = view.findViewById(R.id.ac_bbs_detail_item_title);
        vipTag = view.findViewById(R.id.ac_bbs_detail_item_tag_vip);
        organTag = view.findViewById(R.id.ac_bbs_detail_item_tag_organ);
        sisterTag = view.findViewById(R.id.ac_bbs_detail_item_tag_sister);
        levelText = view.findViewById(R.id.tv_level);
        timeText = view.findViewById(R.id.ac_bbs_detail_item_time);
        collectionText = view.findViewById(R.id.ac_bbs_detail_item_collection);

        contentText = view.findViewById(R.id.ac_bbs_detail_item_contents);
        subjectTitle = view.findViewById(R.id.ac_bbs_detail_item_titles);

        commentIcon = view.findViewById(R.id.fragment_comment_item_icon);
        commentTitle = view.findViewById(R.id.fragment_comment_item_title);

        imageRoot = view.findViewById(R.id.ac_bbs_detail_item_image_root);
        imageGrid = view.findViewById(R.id.ac_bbs_detail_item_image_gv);

        videoView = view.findViewById(R.id.video_view);
        tagsView = view.findViewById(R.id.ac_bbs_list_item_tags);

        // Only these six controls are routed to onClick; a new case in its switch also needs a
        // listener registered here.
        niceLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        collectionText.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
    }

    /**
     * Returns this so configuration calls can be chained before bind.
     */
    public BbsListItem setFilterId(String filterId) {
        this.filterId = filterId;
        return this;
    }

    /**
     * Call this after the setters, because bindData reads hideLineBg, showCreateDate and type at
     * bind time; tag and position are passed unchanged to the video player.
     */
    public void bind(BbsDetail detail, String tag, int position) {
        this.detail = detail;
        bindData(tag, position);
    }

    /**
     * Binds a row of a plain list adapter; the post's id tags its video for the player.
     */
    public void setDataAndUpdateView(BbsDetail detail) {
        // With position fixed at 0, rows differ only by post id in the player tag; for example, id
        // 57 gives the tag BbsListItem57.
        bind(detail, "BbsListItem" + detail.id, 0);
    }

    /**
     * Switches to full-length content, the creation date and no separator, and hides
     * container_need_change_gravity. It also stores the callback that runs after a deletion.
     * bindData never restores these views, so the mode stays for the life of the row.
     */
    public BbsListItem setCompactMode(ValueAction<Boolean> callback) {
        this.showCreateDate = true;
        this.hideLineBg = true;
        contentText.setMaxLines(Integer.MAX_VALUE);
        lineBg.setVisibility(View.GONE);
        findViewById(R.id.container_need_change_gravity).setVisibility(View.GONE);
        this.refreshCallback = callback;
        return this;
    }

    /**
     * Frees the embedded player; the null check covers a layout where video_view was not found.
     */
    public void releaseVideo() {
        if (null != videoView) videoView.release();
    }

    // 更新数据
    private void bindData(String tag, int position) {
        // Nothing is drawn until bind supplies a post.
        if (null == detail) return;
        if (hideLineBg || detail.real_list_view_one) lineBg.setVisibility(View.GONE);
        else lineBg.setVisibility(View.VISIBLE);
        // index_top "1" marks a pinned post: the pin icon goes before the title, or before the
        // content when there is no title.
        boolean hasTop = EmptyUtils.isNotEmpty(detail.index_top) && detail.index_top.equals("1");
        titleText.setText(detail.name);
        timeText.setText(showCreateDate ? detail.create_date_format : detail.update_date_format);
        // The three refresh methods are public so an owner that changes detail can repaint the
        // counters without a full rebind.
        refreshNice();
        refreshReplyCount();
        refreshFavorite();

        // Type "30" posts use the compact layout with the first image's thumbnail and the content,
        // so such a post needs a non-null mImageList with at least one entry.
        if ("30".equals(detail.type)) {
            ImageLoader.INSTANCE.displayWithoutContext(commentIcon, detail.mImageList.get(0).url_min, options -> null);
            commentTitle.setText(detail.content);

            bbsRoot.setVisibility(View.GONE);
            commentRoot.setVisibility(View.VISIBLE);
        } else {
            bbsRoot.setVisibility(View.VISIBLE);
            commentRoot.setVisibility(View.GONE);

            // Without a title, the content sits 15dp from the header; with a title, it sits 6dp
            // below it.
            boolean noTitle = TextUtils.isEmpty(detail.title);
            if (noTitle) {
                subjectTitle.setVisibility(View.GONE);
                MarginLayoutParams contentLp = (MarginLayoutParams) contentText.getLayoutParams();
                contentLp.topMargin = CommonUtils.dpToPx(15);
            } else {// 有标题显示标题
                if (hasTop) {
                    SpanTextBuilder.of(subjectTitle)
                            .icon(R.drawable.zhiding1, 2)
                            .text(detail.title)
                            .show();
                } else {
                    subjectTitle.setText(detail.title); // 帖子标题
                }
                subjectTitle.setVisibility(View.VISIBLE);
                MarginLayoutParams contentLp = (MarginLayoutParams) contentText.getLayoutParams();
                contentLp.topMargin = CommonUtils.dpToPx(6);
            }
            // The image block gets 13dp top padding in both branches and again below when images
            // exist, so the spacing does not depend on the content.
            if (TextUtils.isEmpty(detail.content)) {// 无描述不显示描述
                contentText.setVisibility(View.GONE);
                imageRoot.setPadding(0, CommonUtils.dpToPx(13), 0, 0);
            } else {
                if (hasTop && noTitle) {
                    SpanTextBuilder.of(contentText)
                            .icon(R.drawable.zhiding1, 2)
                            .text(detail.content)
                            .show();
                } else {
                    contentText.setText(detail.content); // 帖子描述
                }
                contentText.setVisibility(View.VISIBLE);
                imageRoot.setPadding(0, CommonUtils.dpToPx(13), 0, 0);
            }
            // A null or empty image list hides the grid; otherwise setupImageGrid rebuilds its
            // adapter for this post.
            if (detail.mImageList != null && detail.mImageList.size() > 0) {
                imageRoot.setVisibility(View.VISIBLE);
                imageRoot.setPadding(0, CommonUtils.dpToPx(13), 0, 0);
                setupImageGrid(imageRoot, detail);
            } else imageRoot.setVisibility(View.GONE);
            if (null != detail.video) {
                videoView.setVisibility(View.VISIBLE);
                // 横向视频宽度为屏幕宽度减32dp，竖向视频使用固定宽度，高度均按视频比例计算
                if (detail.video.width != 0 && detail.video.height != 0) {
                    if (detail.video.width > detail.video.height) {
                        // Landscape example: on a 1080px screen at density 3, width is 1080 - 96 =
                        // 984.
                        int width = ScreenUtils2.getScreenWidth() - CommonUtils.dpToPx(32);
                        videoView.getLayoutParams().width = width;
                        // Height keeps the aspect ratio with integer division; for example, a
                        // 1920x1080 video at width 984 gets 984 * 1080 / 1920 = 553.
                        videoView.getLayoutParams().height = width * detail.video.height / detail.video.width;
                    } else {
                        videoView.getLayoutParams().width = videoMaxWidth;
                        // Portrait example: at density 3 the width is 675, and a 720x1280 video
                        // gets 675 * 1280 / 720 = 1200 as height.
                        videoView.getLayoutParams().height = videoMaxWidth * detail.video.height / detail.video.width;
                    }
                } else {
                    // When either dimension is zero, the ratio is unknown, so the view falls back
                    // to full width and wrap height; this branch also avoids dividing by zero.
                    videoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // 播放视频
                videoView.play(tag, position, detail.video.path, detail.video.path, detail.video.duration, detail.video.url);
            } else videoView.setVisibility(View.GONE);
        }


        // 认证 vip图标
        if ("1".equals(detail.member_is_vip)) {
            vipTag.setVisibility(VISIBLE);
            // The listener is reattached on every bind and reads vipUrl at click time, so an empty
            // url at that moment makes the click do nothing.
            vipTag.setOnClickListener(view -> {
                String vipUrl = AppConfig2.getInstance().vipUrl;
                if (!TextUtils.isEmpty(vipUrl)) {
                    DeepLinkRouter.openWebViewWithUrl(context, vipUrl, "");
                }
            });
        } else {
            vipTag.setVisibility(GONE);
        }

        try {
            Integer.parseInt(detail.member_type);
        } catch (Exception ignore) {
        }
        // organTag shows the level icon and is hidden when level_icon is empty; the image loader
        // is called in both cases.
        organTag.setVisibility(ObjectUtils.isEmpty(detail.level_icon) ? View.GONE : View.VISIBLE);// 官方标签
        ImageLoader.INSTANCE.displayWithoutContext(organTag, detail.level_icon, options -> null);
        // 身份标识
        if (TextUtils.equals(detail.member_type, "1.9")) {
            sisterTag.setVisibility(View.VISIBLE);
            sisterTag.setImageResource(R.drawable.personal_ident_brosis);
        } else if (TextUtils.equals(detail.member_type, "2")) {
            sisterTag.setVisibility(View.VISIBLE);
            sisterTag.setImageResource(R.drawable.personal_ident_teacher);
        } else {
            sisterTag.setVisibility(View.GONE);
        }
        // The level label stays hidden for every post.
        levelText.setVisibility(View.GONE);
        // is_new "1" adds a dot to the right of the time label; clearing it otherwise removes a
        // dot left by a post bound to this row earlier.
        if ("1".equals(detail.is_new)) {
            timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_point_checked, 0);
        } else {
            timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if ("TYPE_BBS_USER".equals(this.type)) { // 频道列表
            // Channel lists show the channel icon without the avatar options that other lists
            // apply.
            ImageLoader.INSTANCE.displayWithoutContext(avatarIcon, detail.channel_icon, options -> null);
        } else { // 其他列表
            ImageLoader.INSTANCE.displayWithoutContext(avatarIcon, detail.avatar, options -> {
                UtilsK.Companion.applyAvatarOptions(options);
                return null;
            });
        }

        // A null or empty tag list hides the tag strip; tag clicks go to onTagClick.
        if (null != detail.mTagsList && detail.mTagsList.size() > 0) {
            tagsView.setVisibility(View.VISIBLE);
            tagsView.setTags(detail.mTagsList, this::onTagClick);
        } else {
            tagsView.setVisibility(View.GONE);
        }
    }

    /**
     * A post counts as favorited when collection_id is non-empty and not "0", the same test
     * onClick uses to choose between favorite and cancelFavorite.
     */
    public void refreshFavorite() {
        // 收藏状态  高亮/灰色
        boolean favorited = !TextUtils.isEmpty(detail.collection_id) & !"0".equals(detail.collection_id);
        favIcon.setImageResource(favorited ? R.drawable.icon_collection_s : R.drawable.icon_collection_n);
        favText.setTextColor(favorited ? 0xFFFFC62F : 0xFF666666);
        favText.setText(String.valueOf(detail.collect_number));
    }

    public void refreshReplyCount() {
        replyText.setText(detail.reply_number);
    }

    /**
     * is_nice "1" means the user has liked the post; toggleNice flips it after a successful
     * request.
     */
    public void refreshNice() {
        // 点赞状态  高亮/灰色
        boolean isNice = "1".equals(detail.is_nice);
        niceText.setTextColor(isNice ? 0xFFFFC62F : 0xFF666666);
        niceIcon.setImageResource(isNice ? R.drawable.icon_nice_s : R.drawable.icon_nice_n);
        niceText.setText(detail.nice_number);
    }

    // -------------------------- 以下是关于 九宫格图片 相关
    private void setupImageGrid(LinearLayout imageRoot, BbsDetail detail) {
        ImageGridAdapter adapter = new ImageGridAdapter(context, detail.mImageList);
        this.imageGrid.setAdapter(adapter);
        this.imageGrid.setOnItemClickListener(this.imageClickListener);
        this.imageGrid.setFocusable(false);
        this.imageGrid.setNumColumns(imageColumns(detail));
        if (detail.mImageList.size() <= 0) imageRoot.setVisibility(View.GONE);
    }

    // 图片点击事件
    private AdapterView.OnItemClickListener imageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(context, ACImagePreNew.class);
            intent.putExtra("data", detail.mImageList);
            intent.putExtra("position", position);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
        }
    };
    // -----------------------------------------------------
    // 点击事件

    @Override
    public void onClick(View v) {
        // R.id.ac_bbs_detail_item_icon 头像
        // R.id.ac_bbs_detail_item_nice 点赞
        // R.id.ac_bbs_detail_item_fav 收藏
        // R.id.ac_bbs_detail_item_msg 留言+短视频列表
        // R.id.ac_bbs_detail_item_share 分享
        // R.id.ac_bbs_detail_item_collection 举报+其他
        switch (v.getId()) {
            // Opens the menu of pin, report and delete choices built in showMoreMenu.
            case R.id.ac_bbs_detail_item_collection:// 举报
                showMoreMenu();
                break;
            case R.id.ac_bbs_detail_item_fav:// 收藏
                // Every action here except the more menu and the avatar checks isDisabled first,
                // which also shows the reason.
                if (isDisabled()) return;
                if (TextUtils.isEmpty(detail.collection_id) || "0".equals(detail.collection_id)) {
                    favorite(detail);
                } else {
                    cancelFavorite(detail);
                }
                break;
            case R.id.ac_bbs_detail_item_icon:// 点击头像
                // In channel lists, the avatar opens the channel's post list, titled with the
                // post's name.
                if ("TYPE_BBS_USER".equals(type)) {
                    Intent intent = new Intent(context, ACBbsListMain.class);
                    intent.putExtra("id", detail.channel_id);
                    intent.putExtra("title", detail.name);
                    context.startActivity(intent);
                } else {
                    // 禁用状态
                    if (TextUtils.equals(detail.disabled, "1")) return;
                    // A member with disabled "1" has no profile link; this flag is separate from
                    // disabled_button.
                    Intent intent = new Intent(context, AcyPersonal.class);
                    intent.putExtra("id", detail.member_id);
                    context.startActivity(intent);
                }
                break;
            case R.id.ac_bbs_detail_item_msg:// 留言+短视频
                if (isDisabled()) return;
                // A post with a video url opens that url in a viewer instead of the detail page.
                if (detail.isVideoUrlNotEmpty()) {
                    ViewOpenerHelper.openView(v.getContext(), detail.video.url, "");
                } else {
                    openDetail();
                }
                break;
            case R.id.ac_bbs_detail_item_nice:// 赞
                if (isDisabled()) return;
                toggleNice();
                break;
            case R.id.ac_bbs_detail_item_share:// 分享
                if (isDisabled()) return;
                // Shares with the author name in the title, the content as text or a fixed
                // fallback when it is empty, a url built from share_bbs_url and the post id, and
                // the first thumbnail or an empty string as image.
                AppActions.share(context,
                        detail.name + "发表的帖子",
                        TextUtils.isEmpty(detail.content) ? detail.name + "在《艺考生》备考社区发表的帖子" : detail.content,
                        context.getString(R.string.share_bbs_url, detail.id),
                        detail.mImageList != null && detail.mImageList.size() > 0 ? detail.mImageList.get(0).url_min : "");
                break;
        }
    }

    /**
     * Shows disabled_tips as a toast when disabled_button is set and returns the flag, so callers
     * can simply return.
     */
    private boolean isDisabled() {
        if (detail.disabled_button) {
            ToastUtils.show(detail.disabled_tips);
        }
        return detail.disabled_button;
    }

    public void setHideLineBg(boolean hideLineBg) {
        this.hideLineBg = hideLineBg;
    }

    /**
     * Read only in showMoreMenu.
     */
    public void setIsTop(String top) {
        this.topFlag = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    // 打开详情页面
    private void openDetail() {
        // Opens the post page with showKeybox set to true.
        Intent intent = new Intent(context, ACBbsDetail.class);
        intent.putExtra("id", detail.id);
        intent.putExtra("showKeybox", true);
        context.startActivity(intent);
    }

    // 置顶/取消置顶
    private void updateTop(BbsDetail detail, String top) {
        if (TextUtils.isEmpty(detail.id)) return;
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.apiUrl, "bbs_subject_top_update",
                HttpUtils.createParams().put("id", detail.id).put("is_top", top).build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        loadingDialog.dismiss();
                        HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                        ToastUtils.show(res.msg);
                        if (res.code == 200) {
                            if (null != deleteListener) deleteListener.onItemAction("top", detail);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loadingDialog.dismiss();
                        ToastUtils.show(error);
                    }
                });
    }

    // 点赞/取消点赞
    private void toggleNice() {
        if (TextUtils.isEmpty(detail.id)) return;
        // The endpoint is chosen from the current state: an already liked post gets the delete
        // call.
        String api = "1".equals(detail.is_nice) ? "bbs_nice_delete" : "bbs_nice_update";
        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("subject_id", detail.id);
        // Type "30" posts also send channel_id "-10".
        if ("30".equals(detail.type)) params.put("channel_id", "-10");
        HttpUtils.postRequest(AppConfig.apiUrl, api, params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                if (res.code == 200) {
                    // The new count comes from the response's number field; with no data object,
                    // the old count stays while the like state still flips.
                    if (null != res.dataObject) detail.nice_number = res.dataObject.optString("number");
                    if ("1".equals(detail.is_nice)) detail.is_nice = "0";
                    else detail.is_nice = "1";
                    refreshNice();
                } else {
                    ToastUtils.show(res.msg);
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    // ---------------------------- 收藏相关
    private void favorite(BbsDetail detail) {
        loadingDialog.show();
        HttpUtils.RequestParams params = HttpUtils.createParams();
        if (TextUtils.equals(detail.type, "30")) params.put("type", "5");
        else params.put("type", "1");
        params.put("target_id", detail.id);
        HttpUtils.postRequest(AppConfig.apiUrl, "collection_update", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                ToastUtils.show(res.msg);
                // Success needs both code 200 and a data object. The returned id is stored so that
                // the next tap calls cancelFavorite with it, and the counter goes up locally, for
                // example from 7 to 8.
                if (res.code == 200 && null != res.dataObject) {
                    detail.collection_id = res.dataObject.optString("id");
                    favIcon.setImageResource(R.drawable.icon_collection_s);
                    // When called from onClick, the parameter and BbsListItem.this.detail are the
                    // same object.
                    favText.setText(String.valueOf(++BbsListItem.this.detail.collect_number));
                    favText.setTextColor(0xFFFFC62F);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
            }
        });
    }

    private void cancelFavorite(BbsDetail detail) {
        loadingDialog.show();
        // Deletes by the stored collection_id, not by the post id.
        HttpUtils.postRequest(AppConfig.apiUrl, "collection_delete", HttpUtils.createParams().put("id", detail.collection_id).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                ToastUtils.show(res.msg);
                if (res.code == 200) {
                    // Resetting to "0" makes refreshFavorite and onClick treat the post as not
                    // favorited again; the counter drops locally, for example from 8 to 7.
                    detail.collection_id = "0";
                    favIcon.setImageResource(R.drawable.icon_collection_n);
                    favText.setText(String.valueOf(--BbsListItem.this.detail.collect_number));
                    favText.setTextColor(0xFF666666);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
            }
        });
    }
    // ---------------------------

    public void setmIDeleteBbs(ItemActionListener mIDeleteBbs) {
        // Sets the same listener as the public deleteListener field.
        this.deleteListener = mIDeleteBbs;
    }

    private void showDeleteConfirm(BbsDetail detail) {
        // The delete request runs only after the user confirms.
        new CommPop(context, "是否确认删除?", Gravity.CENTER)
                .setConfirmButton("确定", () -> onDeleteSelected(detail))
                .show();
    }

    // 删除 帖子
    private void deleteSubject(BbsDetail detail) {
        // A post without an id is skipped before any dialog is shown.
        if (TextUtils.isEmpty(detail.id)) return;
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.apiUrl, "bbs_subject_delete", HttpUtils.createParams().put("id", detail.id).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                ToastUtils.show(res.msg);
                if (res.code == 200) {
                    // On success the owner is notified, the compact-mode callback receives true,
                    // and the post id is posted through BusMng.
                    if (null != deleteListener) deleteListener.onItemAction("delete", detail);
                    if (null != refreshCallback) refreshCallback.onResult(true);
                    BusMng.postBbsDelPost(detail.id);
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
            }
        });
    }

    // 举报帖子
    private void reportSubject(BbsDetail detail, Category category) {
        // Sends type "2" with the post id as target and the chosen category's id as content.
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.apiUrl, "whistleblowing_update",
                HttpUtils.createParams().put("type", "2").put("target_id", detail.id).put("content", category.id).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        // The dismiss is guarded by isShowing, unlike the other callbacks.
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                        ToastUtils.show(res.msg);
                    }

                    @Override
                    public void onError(String error) {
                        if (loadingDialog.isShowing()) loadingDialog.dismiss();
                        ToastUtils.show(error);
                    }
                });
    }

    /**
     * Maps image count to grid columns: 0 gives 0, 1 gives 1, 2 or 4 give 2, and any other count
     * gives 3. For example, 4 images form a 2x2 grid, and 5 images fill 3 columns over 2 rows.
     */
    private int imageColumns(BbsDetail detail) {
        int rows = 0;
        if (detail.mImageList.size() == 0) rows = 0;
        else if (detail.mImageList.size() == 1) rows = 1;
        else if (detail.mImageList.size() == 2 || detail.mImageList.size() == 4) rows = 2;
        else rows = 3;
        return rows;
    }

    /**
     * Builds the text entries; report appears in both branches, and delete appears only when the
     * server sets is_delete to "1".
     */
    private void showMoreMenu() {
        List<String> menu = new ArrayList<>();
        // The pin entry needs topFlag "1" and a type other than TYPE_BBS_DYNAMIC; its label
        // follows detail.is_top.
        if ("1".equals(topFlag) && !"TYPE_BBS_DYNAMIC".equals(type)) {
            if ("1".equals(detail.is_top)) menu.add("取消置顶");
            else menu.add("置顶");
            menu.add("举报");
            if ("1".equals(detail.is_delete)) menu.add("删除");
        } else {
            menu.add("举报");
            if ("1".equals(detail.is_delete)) menu.add("删除");
        }
        // PopReport receives the text entries and the report categories, and hands back the chosen
        // item to handleMenuCategory.
        new PopReport(getContext(), menu, this.categories, this::handleMenuCategory).show();
    }

    /**
     * Returns Unit so it can serve as the popup's callback. Items with a non-empty id are report
     * categories and go straight to reportSubject. The text entries are matched by name, and the
     * report label itself does nothing here.
     */
    Unit handleMenuCategory(Category item) {
        if (EmptyUtils.isNotEmpty(item.id)) {
            reportSubject(detail, item);
        } else {
            switch (item.name) {
                case "举报":
                    break;
                case "置顶":
                    updateTop(detail, "1");
                    break;
                case "取消置顶":
                    updateTop(detail, "0");
                    break;
                case "删除":
                    showDeleteConfirm(detail);
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Opens the tag url in a web view first, then checks whether the tag points at the current
     * filter.
     */
    private void onTagClick(BbsDetail.Tags item) {
        DeepLinkRouter.openWebViewWithUrl(context, item.url, item.title);
        // 标签指向当前筛选的内容时结束当前页面
        String[] split = item.url.split("=");
        // The last '='-separated piece is compared with filterId; for example, a url ending in
        // id=12 with filterId "12" finishes the current activity. A url without '=' is compared
        // whole.
        if (EmptyUtils.isNotEmpty(filterId) && split[split.length - 1].equals(filterId)) {
            Activity activity = (Activity) getContext();
            activity.finish();
        }


    }

    /**
     * Public and returning Unit so it can be used as a callback; it sends the delete request with
     * no confirmation of its own.
     */
    public Unit onDeleteSelected(BbsDetail detail) {
        deleteSubject(detail);
        return null;
    }

    /**
     * Receives "top" from updateTop and "delete" from deleteSubject.
     */
    public interface ItemActionListener {
        void onItemAction(String action, BbsDetail detail);
    }

    /**
     * Item action listener whose callback is named refresh.
     */
    public interface IBbsListItem extends ItemActionListener {
        /**
         * Implementers supply only refresh; the default onItemAction forwards each action to it
         * unchanged.
         */
        void refresh(String action, BbsDetail detail);

        @Override
        default void onItemAction(String action, BbsDetail detail) {
            refresh(action, detail);
        }
    }


}
