/*
 * Keeps one CourseDetail, which each successful load replaces, as the single source for the
 * toolbar title, the list rows and the footer. The adapter reads that field directly, so the list
 * stays empty until the first response arrives. The header holder is captured when the adapter
 * creates it. From then on it receives the activity's resume, pause and destroy calls, the
 * fullscreen Back key and the header listener's callbacks. A receiver registered in onCreate and
 * unregistered in onDestroy turns payment broadcasts into reloads.
 */
package com.meldano.app.ui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BaseStyle;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.course.holder.BaseStyleHolder;
import com.meldano.app.ui.course.holder.CommentHolder;
import com.meldano.app.ui.course.holder.CourseDividerHolder;
import com.meldano.app.ui.course.holder.CourseHeadHolder;
import com.meldano.app.ui.course.holder.CourseImageHolder;
import com.meldano.app.ui.course.holder.CourseNameHolder;
import com.meldano.app.ui.course.holder.LinkHolder;
import com.meldano.app.ui.course.holder.NameHolder;
import com.meldano.app.ui.course.holder.TextHolder;
import com.meldano.app.ui.course.layer.CouponDialog;
import com.meldano.app.ui.course.layer.CourseServiceDialog;
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.ui.course.mode.OrderEntity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AppActions;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.WidgetEvent;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 课程详情 (meldano://course/details, extras "id", "title", "from"). Loads "course_detailed" and shows
 * its items through the course holders, one view type per styleIndex, and its footer buttons. A
 * button with a url opens that link; the one without a url buys: it opens AcyCourseBuy with the
 * course as OrderEntity. A payment that AcyCourseBuy reports through sendPayBroadcast reloads the
 * page.
 */
public class AcyCourseDetail extends BaseActivity {

    /**
     * The same string is used by sendPayBroadcast and by the receiver's IntentFilter; the two must
     * match, or a payment no longer refreshes the page.
     */
    private static final String ACTION_COURSE_PAID = "action_course_paid";

    private RecyclerView recyclerView;
    private LinearLayout footerView;
    private FrameLayout fullscreenContainer;
    private TextView titleView;
    private DetailAdapter adapter;
    /**
     * Set in onCreateViewHolder when a TYPE_HEAD row is created. It stays null while the list has
     * no head row, which is why every lifecycle and key callback checks it first.
     */
    private CourseHeadHolder headHolder;
    /**
     * Replaced whole by each successful load; a failed request or a parse error leaves the
     * previous value in place.
     */
    private CourseDetail detail;
    private String courseId;
    /**
     * Created with the activity, so the instance registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private PayReceiver payReceiver = new PayReceiver();

    /**
     * Tells an open detail screen of this course that it was paid, so it loads again.
     */
    public static void sendPayBroadcast(Context context, String courseId) {
        // A plain broadcast carrying only the course id. Every registered detail page receives it,
        // and PayReceiver ignores it unless the id matches its own course.
        Intent intent = new Intent(ACTION_COURSE_PAID);
        intent.putExtra("id", courseId);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_course_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.course_recyclerview);
        footerView = findViewById(R.id.course_footer);
        fullscreenContainer = findViewById(R.id.course_fullscreen);

        // "from" is read by BaseActivity.finish, which opens the main screen for an outside link.
        courseId = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra shows an empty title until load sets detail.title.
        titleView = WidgetHelper.createToolbarTitle(toolbar, TextUtils.isEmpty(title) ? "" : title);
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_bbs_share, "分享", new CourseDetailAction(this));

        adapter = new DetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before any data exists; getItemCount returns 0 while detail is
        // null.
        recyclerView.setAdapter(adapter);

        // The receiver stays registered until onDestroy, so a payment reported while AcyCourseBuy
        // is on top still reloads this paused page.
        registerReceiver(payReceiver, new IntentFilter(ACTION_COURSE_PAID));
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header's player follows the activity: it resumes here, pauses in onPause and is
        // stopped in onDestroy.
        if (headHolder != null) {
            headHolder.resumePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (headHolder != null) {
            headHolder.pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; after this, payment broadcasts no
        // longer reach this page.
        unregisterReceiver(payReceiver);
        if (headHolder != null) {
            headHolder.stopAllPlayers();
        }
    }

    /**
     * Back leaves a banner video's fullscreen first.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of Back is consumed, and only while the fullscreen container
        // is visible; repeats and every other key fall through to the normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0 && headHolder != null && fullscreenContainer.getVisibility() == View.VISIBLE) {
            headHolder.toggleFullScreen();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The toolbar's share item (CourseDetailAction) shares the loaded course.
     */
    public void onWidgetEvent(WidgetEvent event) {
        // Before the first load, or when the response carries no share info, tapping share does
        // nothing.
        if (detail != null && detail.shareInfo != null) {
            AppActions.share(context, detail.shareInfo.title, detail.shareInfo.description,
                    detail.shareInfo.url, detail.shareInfo.imageUrl);
        }
    }

    private void load() {
        // Sends the course id to "course_detailed"; the callback either rebuilds the page from the
        // response or only shows a toast.
        HttpUtils.postRequest(AppConfig.baseUrl, "course_detailed", HttpUtils.createParams()
                .add("id", courseId)
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
                // A code other than 200, or a response without a data object, shows the server
                // message and leaves the current page unchanged.
                if (res.code != 200 || res.dataObject == null) {
                    ToastUtils.show(res.msg);
                    return;
                }
                try {
                    // If parsing throws, the assignment never happens, so detail keeps the
                    // previously loaded course.
                    detail = CourseDetail.fromJson(res.dataObject);
                } catch (JSONException e) {
                    ToastUtils.show("数据错误");
                    return;
                }
                // An empty title in the response keeps whatever the toolbar already shows.
                if (!TextUtils.isEmpty(detail.title)) {
                    titleView.setText(detail.title);
                }
                // A full refresh, because a reload may change the number, order and view types of
                // the styles.
                adapter.notifyDataSetChanged();
                showFooter();
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    private void showFooter() {
        // Cleared first so that a reload after payment does not add a second set of buttons.
        footerView.removeAllViews();
        if (detail.footerList == null) return;
        for (CourseDetail.CourseButtonStyle button : detail.footerList) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.course_detail_button, footerView, false);
            view.setText(button.name);
            if (!TextUtils.isEmpty(button.textColor)) view.setTextColor(Color.parseColor(button.textColor));
            if (!TextUtils.isEmpty(button.backgroundColor)) view.setBackgroundColor(Color.parseColor(button.backgroundColor));
            view.setOnClickListener(v -> {
                // For example, a button with url "" calls buy(), while one with a link routes it
                // with an empty title.
                if (TextUtils.isEmpty(button.url)) {
                    buy();
                } else {
                    DeepLinkRouter.route(context, button.url, "");
                }
            });
            footerView.addView(view);
        }
    }

    /**
     * Opens the order screen for this course; it reads "data" as OrderEntity.
     */
    private void buy() {
        // Also reached from the header's onBuy, so it guards against being called before any
        // course has loaded.
        if (detail == null) return;
        OrderEntity entity = new OrderEntity();
        entity.course_id = detail.courseId;
        entity.course_name = detail.title;
        // A null styleList is treated as empty, which leaves the price unset. If several header
        // styles exist, the last one's price and price text win.
        for (BaseStyle style : detail.styleList != null ? detail.styleList : new ArrayList<BaseStyle>()) {
            if (style instanceof CourseDetail.CourseHeaderStyle) {
                entity.course_price = ((CourseDetail.CourseHeaderStyle) style).price;
                entity.course_price_text = ((CourseDetail.CourseHeaderStyle) style).priceTitle;
            }
        }
        Intent intent = new Intent(context, AcyCourseBuy.class);
        // OrderEntity is put as a parcelable or serializable extra, depending on its type, under
        // the key AcyCourseBuy reads.
        intent.putExtra("data", entity);
        startActivity(intent);
    }

    /**
     * Initialised with the activity and handed to the head holder on creation; its callbacks only
     * run once rows exist, so detail is loaded by then.
     */
    private CourseHeadHolder.CourseHeadListener headListener = new CourseHeadHolder.CourseHeadListener() {
        @Override
        public void onOptClick() {
            // The price tag of a member-free course leads to the membership page.
            if (detail.memberInfo != null && TextUtils.equals(detail.memberInfo.displayFlag, "1")) {
                // Any displayFlag other than "1", or missing member info, leaves the tap without
                // effect.
                onMemberClick(detail.memberInfo);
            }
        }

        @Override
        public FrameLayout getFullscreenContainer() {
            return fullscreenContainer;
        }

        @Override
        public void onMemberClick(CourseDetail.MemberInfo info) {
            // Member info without a url is ignored; otherwise its title goes along as the route's
            // title.
            if (info != null && !TextUtils.isEmpty(info.url)) {
                DeepLinkRouter.route(context, info.url, info.title);
            }
        }

        @Override
        public void onBuy() {
            buy();
        }

        @Override
        public void onCouponsClick(ArrayList<CourseDetail.CouponInfo> info) {
            CouponDialog dialog = new CouponDialog();
            dialog.setCoupons(info);
            // Both dialogs are shown through the activity's framework FragmentManager, under the
            // tags "coupon" and "service".
            dialog.show(getFragmentManager(), "coupon");
        }

        @Override
        public void onServicesClick(ArrayList<CourseDetail.ServiceInfo> info) {
            CourseServiceDialog dialog = new CourseServiceDialog();
            dialog.setItems(info);
            dialog.show(getFragmentManager(), "service");
        }
    };

    /**
     * One view type per styleIndex of CourseDetail's styles. The holders' onRecycle and onDetach
     * follow the row's attaching to and detaching from the window.
     */
    private class DetailAdapter extends RecyclerView.Adapter<BaseStyleHolder> {

        @Override
        public int getItemViewType(int position) {
            // The styleIndex itself is the view type, and onCreateViewHolder maps it back to a
            // holder class.
            return detail.styleList.get(position).styleIndex;
        }

        @Override
        public BaseStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == BaseStyleHolder.TYPE_HEAD) {
                // Each time a head row is created, headHolder is overwritten and the listener is
                // set on it.
                headHolder = new CourseHeadHolder(inflater.inflate(R.layout.course_head_holder, parent, false));
                headHolder.setListener(headListener);
                return headHolder;
            } else if (viewType == BaseStyleHolder.TYPE_CONTENT) {
                return new TextHolder(inflater.inflate(R.layout.course_text_holder, parent, false));
            } else if (viewType == BaseStyleHolder.TYPE_COURSE_TITLE) {
                return new CourseNameHolder(inflater.inflate(R.layout.course_name_holder, parent, false));
            } else if (viewType == BaseStyleHolder.TYPE_COMMENT_TITLE) {
                return new NameHolder(inflater.inflate(R.layout.course_name_holder, parent, false));
            } else if (viewType == BaseStyleHolder.TYPE_COMMENT_LIST) {
                return new CommentHolder(inflater.inflate(R.layout.course_comment_holder, parent, false));
            } else if (viewType == BaseStyleHolder.TYPE_COMMENT_FOOTER) {
                // LinkHolder reuses the text row layout, and CourseNameHolder and NameHolder share
                // one layout in the same way.
                return new LinkHolder(inflater.inflate(R.layout.course_text_holder, parent, false));
            } else if (viewType == BaseStyleHolder.TYPE_IMAGE) {
                return new CourseImageHolder(inflater.inflate(R.layout.course_image_holder, parent, false));
            } else {
                // Any styleIndex not matched above, including unknown values from the server,
                // falls back to a divider row.
                return new CourseDividerHolder(inflater.inflate(R.layout.course_divider_holder, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(BaseStyleHolder holder, int position) {
            // Binding runs first so that the member update below overrides what the header style
            // set.
            holder.bind(detail.styleList.get(position));
            // The page's own member bar (detail "member") replaces the header's.
            if (holder == headHolder) {
                headHolder.updateMemberInfo(detail.memberInfo);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while detail or its style list is null, so getItemViewType and
            // onBindViewHolder never run without data.
            return detail != null && detail.styleList != null ? detail.styleList.size() : 0;
        }

        @Override
        public void onViewAttachedToWindow(BaseStyleHolder holder) {
            // Rows attach and detach many times as they scroll, so each holder sees onRecycle and
            // onDetach repeatedly, not once.
            holder.onRecycle();
        }

        @Override
        public void onViewDetachedFromWindow(BaseStyleHolder holder) {
            holder.onDetach();
        }
    }

    /**
     * Reloads when sendPayBroadcast names this course.
     */
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TextUtils.equals also counts two nulls as equal, so a broadcast without an id
            // reloads a page that was opened without one.
            if (TextUtils.equals(intent.getStringExtra("id"), courseId)) {
                // Runs the whole load path again: a new request replaces detail, then the list and
                // footer are rebuilt.
                load();
            }
        }
    }
}
