/*
 * Fills the header card of a course detail list from a CourseHeaderStyle: a banner of images and
 * videos, then name, price, tag, service, coupon, member and author rows. BannerAdapter2 builds
 * the banner pages and tags each with a BannerItemHolder. switchListener keeps currentView on the
 * shown page, and every playback and fullscreen method reads that page. onRecycle and onDetach set
 * the resumed flag that gates resumePlayback and pausePlayback. Row taps go to CourseHeadListener,
 * while follow toggles are posted to the server from here.
 */
package com.meldano.app.ui.course.holder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.clplayer.Mediator;
import com.meldano.app.clplayer.VideoPlayer;
import com.meldano.app.clplayer.VideoPlayerView;
import com.meldano.app.control.advertisement.CircleFlowIndicator;
import com.meldano.app.control.advertisement.ViewFlow;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.ImageUtils;
import com.meldano.widget.span.SpanBuilder;

import java.util.ArrayList;
import java.util.List;

public class CourseHeadHolder extends BaseStyleHolder {

    private ViewFlow      viewFlow;
    private BannerAdapter2 adapter;
    private CourseHeadListener  listener;
    /**
     * Every VideoPlayer the adapter creates for a video page is appended here so stopAllPlayers
     * can reach it; the shown code never removes entries.
     */
    private ArrayList<VideoPlayer> players = new ArrayList<>();
    /**
     * Set true by onRecycle and false by onDetach; resumePlayback and pausePlayback do nothing
     * while it is false.
     */
    private boolean           resumed;
    /**
     * The bound data, also read later by the click listeners and adapter callbacks, so those
     * assume bind has already run.
     */
    private CourseDetail.CourseHeaderStyle course;
    private CircleFlowIndicator indicator;
    private TextView nameText;
    private TextView         descText;
    private TextView         priceText;
    private TextView         buyNumberText;
    private CardView         priceTagCard;
    private TextView         optText;
    private View             memberView;
    private ImageView        memberIcon;
    private TextView         memberText;
    private LinearLayout     yhjView;
    private LinearLayout     yhjContainer;
    private LinearLayout     moreView;
    private LinearLayout     serviceContainer;
    private View             dividerView;
    private LinearLayout     userView;
    private ImageView        userIcon;
    private TextView         userTitle;
    private TextView         userDesc;
    private MaterialCardView followCard;
    private TextView         followText;
    /**
     * Banner page last reported by switchListener; it stays null until the first switch, and the
     * playback methods return early in that case.
     */
    private View             currentView;

    public CourseHeadHolder(View itemView) {
        super(itemView);
        viewFlow = itemView.findViewById(R.id.course_holder_viewflow);
        float width  = AppConfig.getScreenWidth();
        float height = AppConfig.getScreenHeight();
        // banner is 16:9 based on the shorter screen side
        int viewFlowHeight = (int) ((width < height ? width : height) * 9.0F / 16.0F);
        // Example: on a 1080 by 1920 screen the short side is 1080, so the banner is 1080 * 9 / 16
        // = 607.5, truncated to 607 px.
        viewFlow.getLayoutParams().height = viewFlowHeight;
        indicator = itemView.findViewById(R.id.course_holder_indicator);
        nameText = itemView.findViewById(R.id.course_holder_name);
        descText = itemView.findViewById(R.id.course_holder_dsc);
        priceText = itemView.findViewById(R.id.course_holder_price);
        buyNumberText = itemView.findViewById(R.id.course_holder_buy_number);
        priceTagCard = itemView.findViewById(R.id.cv_price_tag);
        optText = itemView.findViewById(R.id.course_holder_opt);
        memberView = itemView.findViewById(R.id.course_holder_member);
        memberIcon = itemView.findViewById(R.id.course_holder_icon_member);
        memberText = itemView.findViewById(R.id.course_holder_text_member);
        yhjView = itemView.findViewById(R.id.course_holder_yhj);
        yhjContainer = itemView.findViewById(R.id.course_holder_container_yhj);
        moreView = itemView.findViewById(R.id.course_holder_more);
        serviceContainer = itemView.findViewById(R.id.course_holder_container);
        dividerView = itemView.findViewById(R.id.course_div_above_user);
        userView = itemView.findViewById(R.id.course_holder_user);
        userIcon = itemView.findViewById(R.id.course_holder_user_icon);
        userTitle = itemView.findViewById(R.id.course_holder_user_title);
        userDesc = itemView.findViewById(R.id.course_holder_user_desc);
        followCard = itemView.findViewById(R.id.cv_follow);
        followText = itemView.findViewById(R.id.course_holder_user_follow);
        // Both rows share clickListener, which tells them apart by view identity.
        userView.setOnClickListener(clickListener);
        followText.setOnClickListener(clickListener);
        optText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptClick();
                }
            }
        });
        // These listeners read course at tap time, so they pass the member info, coupons and
        // services from the latest bind rather than those present at construction.
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(course.memberInfo);
                }
            }
        });
        yhjView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCouponsClick(course.coupons);
                }
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onServicesClick(course.services);
                }
            }
        });
    }

    @Override
    public void bind(BaseStyle style) {
        // Identity check: rebinding the very same object skips everything, so changes made inside
        // it are not redrawn here; updateMemberInfo and the follow callback repaint their own
        // parts directly.
        if (style == this.course) return;
        this.course = (CourseDetail.CourseHeaderStyle) style;
        // A null image list leaves the previous adapter and banner as they were.
        if (course.images != null) {
            adapter = new BannerAdapter2(itemView.getContext(), course.images);
            viewFlow.setOnViewSwitchListener(switchListener);
            viewFlow.setAdapter(adapter);
            viewFlow.setmSideBuffer(course.images.size());
            viewFlow.setFlowIndicator(indicator);
            viewFlow.setTimeSpan(3000);
            // The start position is a multiple of the image count, so getItem's modulo maps it to
            // the first image; with 3 images it is 3000, and 3000 % 3 is 0.
            viewFlow.setSelection(course.images.size() * 1000);
            if (course.images.size() > 1) {
                // The scan stops at the first page with a video and turns looping and auto-scroll
                // off and hides the indicator. Looping starts only when the scan reaches the last
                // index without finding a video. Example: [photo, video] stops at index 1 with
                // looping off, while [photo, photo] loops.
                for (int i = 0; i < course.images.size(); i++) {
                    if (!TextUtils.isEmpty(course.images.get(i).video)) {
                        adapter.setLooping(false);
                        viewFlow.setDisableAutoLoop(true);
                        indicator.setVisibility(View.GONE);
                        break;
                    } else {
                        if (i == course.images.size() - 1) {
                            adapter.setLooping(true);
                            viewFlow.startAutoLoop();
                            indicator.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // A single image never loops, because looping stays false from the adapter
                // constructor.
                indicator.setVisibility(View.GONE);
            }
        }
        nameText.setText(course.name);
        descText.setText(course.recommend);
        // priceTitle must be non-null. A title containing the currency sign is rebuilt as the sign
        // followed by the rest, with every sign and space removed. For example, "¥ 99.00" becomes
        // "¥" plus "99.00".
        if (course.priceTitle.contains("¥")) {
            SpanBuilder.with(priceText)
                    .append("¥")
                    .append(course.priceTitle.replace("¥", "").replace(" ", ""))
                    .setFontSize(18, true)
                    .create();
        } else {
            priceText.setText(course.priceTitle);
        }
        buyNumberText.setText(course.buyTitle);
        if (TextUtils.isEmpty(course.priceTag)) {
            optText.setVisibility(View.GONE);
        } else {
            optText.setVisibility(View.VISIBLE);
            optText.setText(course.priceTag);
            // The tag colors depend on an exact match with this literal; any other non-empty tag
            // gets the second color pair.
            boolean isFree = course.priceTag.equals("免费");
            optText.setTextColor(isFree ? 0xFF22C688 : 0xFFCC8C40);
            priceTagCard.setCardBackgroundColor(isFree ? 0xFFF5FCF9 : 0xFFFBF5E5);
        }
        bindDetails();
    }

    private void bindDetails() {
        // Rows are rebuilt from scratch on each call; without clearing first, a rebind would
        // append duplicate rows.
        serviceContainer.removeAllViews();
        if (course.services == null || course.services.size() == 0) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            for (int i = 0; i < course.services.size(); i++) {
                CourseDetail.ServiceInfo service = course.services.get(i);
                View view = LayoutInflater.from(serviceContainer.getContext())
                        .inflate(R.layout.course_head_holder_service_item, serviceContainer, false);
                ((TextView) view.findViewById(R.id.course_holder_service_title)).setText(service.name);
                // Every service row after the first gets a 20 dp left margin, spacing it from the
                // row before.
                if (i != 0)
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = CommonUtils.dpToPx(20);
                serviceContainer.addView(view);
            }
        }
        yhjContainer.removeAllViews();
        if (course.coupons == null || course.coupons.size() == 0) {
            yhjView.setVisibility(View.GONE);
        } else {
            yhjView.setVisibility(View.VISIBLE);
            for (int i = 0; i < course.coupons.size(); i++) {
                CourseDetail.CouponInfo coupon = course.coupons.get(i);
                View view = LayoutInflater.from(yhjContainer.getContext())
                        .inflate(R.layout.course_head_holder_yhj_item, yhjContainer, false);
                TextView textView = view.findViewById(R.id.course_header_yhj_title);
                textView.setText(coupon.priceTitle);
                yhjContainer.addView(view);
            }
        }
        // The member row shows only when displayFlag is exactly "1". Null info, an empty flag, "0"
        // or any other value hide it. updateMemberInfo repeats the same rule.
        if (course.memberInfo == null || TextUtils.isEmpty(course.memberInfo.displayFlag) || TextUtils.equals(course.memberInfo.displayFlag, "0")) {
            memberView.setVisibility(View.GONE);
        } else if (TextUtils.equals(course.memberInfo.displayFlag, "1")) {
            memberView.setVisibility(View.VISIBLE);
            memberText.setText(course.memberInfo.title);
        } else {
            memberView.setVisibility(View.GONE);
        }
        // The divider and the author row show and hide together, following whether userInfo
        // exists; while hidden, the follow and author taps that dereference userInfo cannot
        // happen.
        if (course.userInfo == null) {
            dividerView.setVisibility(View.GONE);
            userView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            userView.setVisibility(View.VISIBLE);
            ImageLoader.loadCircle(itemView.getContext(), course.userInfo.avatar, userIcon);
            userTitle.setText(course.userInfo.name);
            userDesc.setText(course.userInfo.description);
            // The follow state sets selection, border color, text color and label together; the
            // follow response callback repaints the same four after a successful toggle.
            followText.setSelected(course.userInfo.attentionFlag);
            followCard.setStrokeColor(course.userInfo.attentionFlag ? 0xFF333333 : 0xFF0A84FF);
            followText.setTextColor(Color.parseColor(course.userInfo.attentionFlag ? "#333333" : "#0a84ff"));
            if (course.userInfo.attentionFlag) {
                followText.setText("已关注");
            } else {
                followText.setText("关注");
            }
        }
    }

    /**
     * Marks the holder active and resumes the shown page's video with the by-user resume. The
     * mediator check separates video pages from image pages, since only video pages get a
     * mediator.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        resumed = true;
        if (currentView != null) {
            Object tag = currentView.getTag();
            if (tag != null && tag instanceof BannerAdapter2.BannerItemHolder) {
                BannerAdapter2.BannerItemHolder holder = (BannerAdapter2.BannerItemHolder) tag;
                if (holder.mediator != null) {
                    holder.player.resumeByUser();
                }
            }
        }
    }

    /**
     * Mirror of onRecycle: clears resumed and pauses the shown page's video with the by-user
     * pause.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        resumed = false;
        if (currentView != null) {
            Object tag = currentView.getTag();
            if (tag != null && tag instanceof BannerAdapter2.BannerItemHolder) {
                BannerAdapter2.BannerItemHolder holder = (BannerAdapter2.BannerItemHolder) tag;
                if (holder.mediator != null) {
                    holder.player.pauseByUser();
                }
            }
        }
    }

    /**
     * Stops every player the adapter has created so far, including those on pages that are no
     * longer shown.
     */
    public void stopAllPlayers() {
        if (players.size() > 0) {
            for (int i = 0; i < players.size(); i++) {
                VideoPlayer mediator = players.get(i);
                mediator.stop();
            }
        }
    }

    /**
     * Silent resume of the shown video page. It does nothing before the first page switch, while
     * resumed is false, or when the page is an image.
     */
    public void resumePlayback() {
        if (currentView == null || !resumed) return;
        Object tag = currentView.getTag();
        if (tag == null || !(tag instanceof BannerAdapter2.BannerItemHolder)) return;
        BannerAdapter2.BannerItemHolder holder = (BannerAdapter2.BannerItemHolder) tag;
        if (holder.mediator == null) return;
        holder.player.resumeSilently();
    }

    /**
     * Silent pause, guarded the same way as resumePlayback.
     */
    public void pausePlayback() {
        if (currentView == null || !resumed) return;
        Object tag = currentView.getTag();
        if (tag == null || !(tag instanceof BannerAdapter2.BannerItemHolder)) return;
        BannerAdapter2.BannerItemHolder holder = (BannerAdapter2.BannerItemHolder) tag;
        if (holder.mediator == null) return;
        holder.player.pauseSilently();
    }

    /**
     * Called by ViewFlow when the shown page changes. A repeat report of the same view is ignored,
     * so its video is not paused and resumed again. The page left is paused before the new one
     * resumes, and only then is currentView moved, so later playback calls target the new page.
     */
    private ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {
        @Override
        public void onViewSwitched(View view, int position) {
            if (currentView != null && currentView == view) return;
            if (currentView != null) {
                Object tag = currentView.getTag();
                if (tag != null && tag instanceof BannerAdapter2.BannerItemHolder) {
                    BannerAdapter2.BannerItemHolder holder = (BannerAdapter2.BannerItemHolder) tag;
                    if (holder.mediator != null) {
                        holder.player.pauseByUser();
                    }
                }
            }
            if (view != null) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof BannerAdapter2.BannerItemHolder) {
                    BannerAdapter2.BannerItemHolder holder = (BannerAdapter2.BannerItemHolder) tag;
                    if (holder.mediator != null) {
                        holder.player.resumeByUser();
                    }
                }
            }
            currentView = view;
        }
    };

    /**
     * Gesture mode, which onFullscreenClicked turns on when it enters fullscreen, is the marker
     * tested here. Nothing happens without that mode, on an image page, or when the listener gives
     * no container. itemView's context must be an Activity for the cast. Orientation and
     * FLAG_FULLSCREEN change only when the Activity is not already portrait.
     */
    public void toggleFullScreen() {
        if (currentView == null) return;
        Object tag = currentView.getTag();
        if (tag == null) return;
        BannerAdapter2.BannerItemHolder holder = tag instanceof BannerAdapter2.BannerItemHolder ? (BannerAdapter2.BannerItemHolder) tag : null;
        if (holder == null) return;
        FrameLayout frameLayout = listener != null ? listener.getFullscreenContainer() : null;
        if (frameLayout != null && holder != null) {
            if (holder.layout != null) {
                // only leaves fullscreen, moving the player back into the banner
                if (holder.player.isGestureEnabled()) {
                    holder.player.setGestureEnabled(false);
                    frameLayout.removeAllViews();
                    holder.layout.addView(holder.player);
                    frameLayout.setVisibility(View.GONE);
                    Activity activity = (Activity) itemView.getContext();
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Window window = activity.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            }
        }
    }

    /**
     * Moves the banner back to position 0, then triggers a play click on its video when the player
     * status is STATUS_RELEASE or STATUS_COMPLETION. getSelectedView must return a view here.
     */
    public void pauseCurrent() {
        if (viewFlow != null) {
            if (viewFlow.getSelectedItemPosition() != 0) {
                viewFlow.setSelection(0);
            }
            Object tag = viewFlow.getSelectedView().getTag();
            if (tag != null && tag instanceof BannerAdapter2.BannerItemHolder) {
                BannerAdapter2.BannerItemHolder holder = (BannerAdapter2.BannerItemHolder) tag;
                if (holder.mediator != null) {
                    if (holder.player != null && (holder.player.getCurrentStatus() == Mediator.STATUS_RELEASE || holder.player.getCurrentStatus() == Mediator.STATUS_COMPLETION)) {
                        holder.player.triggerPlayClick();
                    }
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == followText) {
                // requesting drops repeat taps while a follow request is in flight; both callbacks
                // below clear it.
                if (course.userInfo.requesting) return;
                course.userInfo.requesting = true;
                // The current state picks the call: attention_delete when already following,
                // attention_update otherwise, each sent with the author's member_id.
                String method = course.userInfo.attentionFlag ? "attention_delete" : "attention_update";
                HttpUtils.postRequest(AppConfig.baseUrl, method, HttpUtils.createParams()
                        .add("member_id", course.userInfo.id)
                        .build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] response) {
                        course.userInfo.requesting = false;
                        HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                        ToastUtils.show(res.msg);
                        // The server message is toasted for any response, but only code 200 flips
                        // attentionFlag and repaints the button.
                        if (res.code == 200) {
                            course.userInfo.attentionFlag = !course.userInfo.attentionFlag;
                            followText.setSelected(course.userInfo.attentionFlag);
                            followCard.setStrokeColor(course.userInfo.attentionFlag ? 0xFF333333 : 0xFF0A84FF);
                            followText.setTextColor(Color.parseColor(course.userInfo.attentionFlag ? "#333333" : "#0a84ff"));
                            if (course.userInfo.attentionFlag) {
                                followText.setText("已关注");
                            } else {
                                followText.setText("关注");
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        course.userInfo.requesting = false;
                        ToastUtils.show(error);
                    }
                });
            } else if (v == userView) {
                // Author row taps open userInfo.url in a web view.
                DeepLinkRouter.openWebViewWithUrl(v.getContext(), course.userInfo.url, "");
            }
        }
    };

    public void setListener(CourseHeadListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host screen. getFullscreenContainer supplies the FrameLayout that
     * fullscreen video moves into, and a null return turns fullscreen into a no-op. onBuy is
     * raised by the video player's buy button.
     */
    public interface CourseHeadListener {
        void onOptClick();

        FrameLayout getFullscreenContainer();

        void onMemberClick(CourseDetail.MemberInfo info);

        void onBuy();

        void onCouponsClick(ArrayList<CourseDetail.CouponInfo> info);

        void onServicesClick(ArrayList<CourseDetail.ServiceInfo> info);
    }

    /**
     * Replaces the member info without a full rebind, which bind's identity check would skip for
     * the same style object. A null info, or a holder that has not been bound yet, is ignored.
     */
    public void updateMemberInfo(CourseDetail.MemberInfo info) {
        if (info != null&&course!=null) {
            course.memberInfo = info;
            if (course.memberInfo == null || TextUtils.isEmpty(course.memberInfo.displayFlag) || TextUtils.equals(course.memberInfo.displayFlag, "0")) {
                memberView.setVisibility(View.GONE);
            } else if (TextUtils.equals(course.memberInfo.displayFlag, "1")) {
                memberView.setVisibility(View.VISIBLE);
                memberText.setText(course.memberInfo.title);
            } else {
                memberView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Supplies banner pages to the ViewFlow. Positions wrap by modulo, so with looping on the
     * count is Integer.MAX_VALUE and any position still maps to a real image; otherwise the count
     * is the image list size. As an inner class it uses the holder's course, listener, viewFlow
     * and players.
     */
    public class BannerAdapter2 extends BaseAdapter {

        private Context context;
        private List<CourseDetail.ImageInfo> items;
        private boolean       looping;

        public BannerAdapter2(Context context, List<CourseDetail.ImageInfo> items) {
            this.context = context;
            this.items = items;
            this.looping = false;
        }

        @Override
        public CourseDetail.ImageInfo getItem(int position) {
            if (items != null && items.size() > 0) {
                // Example: with 3 images, position 3001 gives the image at index 1. A null or
                // empty list returns null.
                return items.get(position % items.size());
            } else {
                return null;
            }
        }

        public BannerAdapter2 setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return looping ? Integer.MAX_VALUE : items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            CourseDetail.ImageInfo item = getItem(position);
            // Pages are built only when no view is passed in; a passed-in view is returned
            // unchanged, with its old holder tag.
            if (view == null) {
                BannerItemHolder holder = new BannerItemHolder();
                holder.item = item;
                // A page without a video url is a full-size ImageView stretched with FIT_XY.
                if (TextUtils.isEmpty(item.video)) {
                    holder.imageView = new ImageView(context);
                    view = holder.imageView;
                    holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageUtils.ImageLoaderHelper.displayImage(item.url, holder.imageView);
                    view.setTag(holder);
                } else {
                    // Video pages wrap the player in a FrameLayout, so fullscreen can take the
                    // player out of this slot and put it back into the same slot later.
                    holder.layout = new FrameLayout(context);
                    view = holder.layout;
                    holder.layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.player = new VideoPlayerView(context);
                    holder.player.setBackgroundColor(Color.BLACK);
                    holder.player.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.layout.addView(holder.player);
                    // Each new video page gets its own VideoPlayer, registered in players for
                    // stopAllPlayers.
                    if (holder.mediator == null) {
                        holder.mediator = new VideoPlayer();
                        players.add(holder.mediator);
                    }
                    holder.player.setTopBarEnable(false);
                    holder.player.setEventListener(new VideoPlayerView.PlayerEventListener() {
                        @Override
                        public void onPlayClicked(boolean needConfirm) {
                            // The video path is set only here, when the player asks for
                            // confirmation, and a tips text is set with it.
                            if (needConfirm) {
                                holder.player.setWifiTips("非WiFi网络，请注意流量消耗~");
                                holder.player.setVideoPath(holder.item.video);
                            }
                        }

                        @Override
                        public void onBuyClicked() {
                            if (listener != null) {
                                listener.onBuy();
                            }
                        }

                        @Override
                        public void onDragStateChanged(boolean isDragging) {
                            // ViewFlow stops dispatching touches while the player reports a drag,
                            // so the drag gesture does not also swipe the banner.
                            viewFlow.setDispatchTouchEnable(!isDragging);
                        }

                        @Override
                        public void onCompletion() {
                            // Completion tips are shown only when the course has rebroadcast info,
                            // the same condition under which setCompletionTips is called below.
                            if (course.rebroadcastInfo != null) {
                                holder.player.showCompletionTips();
                            }
                        }

                        @Override
                        public void onPauseClicked() {

                        }

                        @Override
                        public void onFullscreenClicked() {
                            FrameLayout frameLayout = null;
                            if (listener != null) {
                                frameLayout = listener.getFullscreenContainer();
                            }
                            if (frameLayout != null) {
                                if (holder.layout != null) {
                                    if (!holder.player.isGestureEnabled()) {
                                        holder.player.setGestureEnabled(true);
                                        holder.layout.removeAllViews();
                                        frameLayout.addView(holder.player);
                                        frameLayout.setVisibility(View.VISIBLE);
                                        // context is the one given to the adapter and must be
                                        // an Activity for this cast.
                                        Activity activity = (Activity) context;
                                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                            Window window = activity.getWindow();
                                            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                        }
                                    } else {
                                        holder.player.setGestureEnabled(false);
                                        frameLayout.removeAllViews();
                                        holder.layout.addView(holder.player);
                                        frameLayout.setVisibility(View.GONE);
                                        Activity activity = (Activity) context;
                                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            Window window = activity.getWindow();
                                            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onShareClicked() {

                        }

                        @Override
                        public void onProgressUpdate(int currentPosition, float progress) {

                        }

                        @Override
                        public void onBackClicked() {

                        }

                        @Override
                        public void onDownloadClicked() {

                        }

                        @Override
                        public void onRenderingStart() {

                        }
                    });
                    holder.player.setMediator(holder.mediator);
                    if (course.rebroadcastInfo != null) {
                        holder.player.setCompletionTips(course.rebroadcastInfo.title, course.rebroadcastInfo.button);
                    }
                    // The image url doubles as the cover shown on the video player.
                    ImageUtils.ImageLoaderHelper.displayImage(item.url, holder.player.cover);
                    view.setTag(holder);
                }
            }
            return view;
        }

        /**
         * Tag stored on each page view. imageView is set for image pages; layout, player and
         * mediator are set for video pages, so a non-null mediator marks a video page.
         */
        private class BannerItemHolder {
            VideoPlayer  mediator;
            ImageView      imageView;
            VideoPlayerView player;
            FrameLayout    layout;
            CourseDetail.ImageInfo item;
        }
    }

}
