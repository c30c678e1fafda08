/*
 * Shows a paged, infinitely scrolling list of teacher entries fetched from the backend, and marks
 * entries as booked when a booking notice arrives. onCreate wires the RecyclerView, reads the
 * intent extras and, when no id is given, starts a location lookup before calling loadData.
 * loadData posts one request at a time, and a successful response flows into onPageParsed, which
 * appends rows and advances pageIndex. The scroll listener calls loadData again once the last row
 * is visible and more pages remain. Booking notices from busCallback and the BusMng subscription
 * both go to markBooked, which edits items in place.
 */
package com.meldano.app.ui.personal;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.BusMng;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.PermissionUtil2;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌机构 - 名师列表
 */
public class AcyOrganizationTeacherList extends BaseFragmentActivity {
    /**
     * Read from the "id" extra and sent as the "id" parameter; when empty, the request uses
     * "user_test_teacher2" and the location-based path instead.
     */
    private String teacherId;
    /**
     * Appended as an fr parameter beginning with '&', so testUrl is expected to already carry a
     * query string.
     */
    private String sourceFrom; // 标记跳转到测试界面的来源

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TeacherAdapter adapter;
    /**
     * Stays null until the first non-empty page arrives, grows as pages are appended, and is
     * cleared when the location changes.
     */
    private ArrayList<EntityPersonal.TestListBlock.TestItem> items;

    /**
     * Starts false, so scrolling cannot load more until a parsed page reports that further pages
     * exist.
     */
    private boolean hasMore;
    private boolean loading;
    /**
     * Bumped by each loadData call; callbacks compare it with their captured value to drop
     * responses from replaced requests.
     */
    private int requestSeq;
    /**
     * One-based page number for the next request, advanced only after a page reports it is not the
     * last one.
     */
    private int pageIndex = 1;

    /**
     * Stays null unless teacherId is empty; sent as "lat"/"lng" either way.
     */
    private Double latitude = null;
    private Double longitude = null;

    /**
     * Adds 5dp above the first row and 20dp below the last; with a single row only the top offset
     * applies, because the first branch wins.
     */
    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        private int topOffset = CommonUtils.dpToPx(5.0F);
        private int bottomOffset = CommonUtils.dpToPx(20.0F);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Holds the view's adapter position, not a count of children.
            final int childCount = parent.getChildAdapterPosition(view);
            if (childCount == 0) {
                outRect.top = topOffset;
            } else if (childCount == adapter.getItemCount() - 1) {
                outRect.bottom = bottomOffset;
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Fires on every scroll step while the last row is visible. For example, with 20 rows
            // it fires when the last visible index is 19; the loading flag stops repeat requests.
            if (hasMore
                    && !loading
                    && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                loadData();
            }
        }
    };

    /**
     * Appends the rows from "content", skipping any that fromJson returns as null, then updates
     * the paging state from "page".
     */
    private void onPageParsed(final JSONObject jsonObject) {
        // 加载数据
        JSONArray allContents = jsonObject.optJSONArray("content");
        // A missing or empty "content" array leaves items and the adapter untouched.
        if (allContents != null && allContents.length() > 0) {
            if (items == null) {
                items = new ArrayList<>();
            }
            for (int i = 0; i < allContents.length(); i++) {
                EntityPersonal.TestListBlock.TestItem item = EntityPersonal.TestListBlock.TestItem.fromJson(allContents.optJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
            adapter.notifyDataSetChanged();
        }

        // 处理分页
        JSONObject pageJsonObj = jsonObject.optJSONObject("page");
        // Without a "page" object, hasMore and pageIndex keep their old values.
        if (pageJsonObj != null) {
            int totalPageSize = pageJsonObj.optInt("last_index");
            int currentPageIndex = pageJsonObj.optInt("current_page");
            // For example, current_page 2 with last_index 5 sets hasMore and moves pageIndex to 3.
            // If both keys are missing, optInt gives 0 for each, the two match, and paging stops.
            if (currentPageIndex == totalPageSize) {
                hasMore = false;
            } else {
                hasMore = true;
                pageIndex++;
            }
        }
    }

    private void loadData() {
        // The scroll listener fires again and again while the last row is visible, so only one
        // request may be in flight at a time. Responses to superseded requests are ignored.
        if (loading) {
            return;
        }

        loading = true;
        // Captured by both callbacks so they can tell whether a newer request has replaced this
        // one.
        final int seq = ++requestSeq;
        String method = TextUtils.isEmpty(teacherId) ? "user_test_teacher2" : "user_test_teacher";
        // Sends a page size of 20; lat and lng may be null when the id path is used.
        HttpUtils.postRequest(AppConfig.baseUrl
                , method
                , HttpUtils.createParams()
                        .put("id", teacherId)
                        .put("page_index", pageIndex)
                        .put("page_size", 20)
                        .put("lat", latitude)
                        .put("lng", longitude)
                        .build()
                , new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] responseBytes) {
                        // A stale response leaves loading alone, because the newer request still
                        // owns it.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Cleared before checking the response code, so a failed page can be
                        // requested again on the next scroll.
                        loading = false;
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(responseBytes);
                        // A 200 response with no data object changes nothing, including the paging
                        // state.
                        if (response.code == 200) {
                            if (response.dataObject != null) {
                                onPageParsed(response.dataObject);
                            }
                        } else {
                            ToastUtils.show(response.msg);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_organization_teacher_list);

        // The adapter must be attached before the first loadData, because onPageParsed notifies
        // it.
        recyclerView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this);
        adapter = new TeacherAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(scrollListener);

        teacherId = getIntent().getStringExtra("id");
        sourceFrom = getIntent().getStringExtra("fr");

        // busCallback is set by its field initializer, which runs before onCreate even though it
        // is declared further down.
        busCallback.register(context);

        // 接口来源不同：一种带经纬度、一种不带经纬度
        if (TextUtils.isEmpty(teacherId)) {
            // Cached coordinates are read first so the first request can go out without waiting
            // for a fresh fix.
            PermissionUtil2 permissionUtil = PermissionUtil2.INSTANCE;
            longitude = permissionUtil.getLongitude();
            latitude = permissionUtil.getLatitude();
            // Once the location request finishes, a changed position restarts the list from page 1
            // with the new coordinates.
            permissionUtil.requestLocation(context, true, false, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    PermissionUtil2 permissionUtil = PermissionUtil2.INSTANCE;
                    Double current_longitude = permissionUtil.getLongitude();
                    Double current_latitude = permissionUtil.getLatitude();
                    // Objects.equals handles null coordinates; an unchanged position skips the
                    // reload.
                    if (!Objects.equals(latitude, current_latitude) || !Objects.equals(longitude, current_longitude)) {
                        longitude = current_longitude;
                        latitude = current_latitude;
                        pageIndex = 1;
                        hasMore = false;
                        if (items != null) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Forced false so loadData is not blocked by a request still in flight;
                        // the sequence bump inside loadData then makes that older response be
                        // ignored.
                        loading = false;
                        AcyOrganizationTeacherList.this.loadData();
                    }
                    return null;
                }
            });
        }
        // Runs on both paths; on the location path it may be replaced by the reload above.
        loadData();

        // A second route into markBooked besides busCallback.
        BusMng.INSTANCE.subscribeTestSucNotify(this, testId -> markBooked(testId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (busCallback != null) {
            busCallback.unregister();
        }
    }

    /**
     * Forwards booking notices to markBooked; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private TeacherBookingHelper busCallback = new TeacherBookingHelper() {
        @Override
        public void onBooked(String testId, boolean isDefaultOrder) {
            markBooked(testId);
        }
    };

    /**
     * Matches testId against each item's teacherId and updates every unbooked match in place.
     */
    private void markBooked(String testId) {
        if(items==null || items.isEmpty()) {
            return;
        }

        boolean hasUpdate = false;
        for (int i = 0; i < items.size(); i++) {
            EntityPersonal.TestListBlock.TestItem item = items.get(i);
            // Entries already booked are skipped, so a repeated notice does not count twice.
            if(TextUtils.equals(item.isSubscribe, "1")) {
                continue;
            }

            if (TextUtils.equals(item.teacherId, testId)) {
                item.isSubscribe = "1";
                item.testNumber++;  // 预约人数+1
                // The avatar row holds at most three entries. A null list gets a single default
                // avatar, a shorter list gets one put in front, and a list of three or more is
                // left as it is. For example, two members become three, with the default avatar
                // first.
                if(item.members==null) {
                    item.members = new ArrayList<>();
                    EntityPersonal.TestListBlock.TestItem.TestAvatar avatarItem = new EntityPersonal.TestListBlock.TestItem.TestAvatar();
                    avatarItem.avatar = DefaultRes.avatar;
                    item.members.add(avatarItem);
                }else if(item.members.size()<3) {
                    EntityPersonal.TestListBlock.TestItem.TestAvatar avatarItem = new EntityPersonal.TestListBlock.TestItem.TestAvatar();
                    avatarItem.avatar = DefaultRes.avatar;
                    item.members.add(0, avatarItem);
                }

                hasUpdate = true;
            }
        }
        // Refreshes only when at least one entry changed.
        if (hasUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    private class TeacherAdapter extends RecyclerView.Adapter<TeacherViewHolder> {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the view starts out empty.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @NonNull
        @Override
        public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.acy_personal_test_list_item, parent, false);
            TeacherViewHolder viewHolder = new TeacherViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
            holder.bind(items.get(position));
        }
    }

    private class TeacherViewHolder extends RecyclerView.ViewHolder {
        private View touchArea;

        private ImageView portrait;
        private View vipBadge;
        private TextView nameText;
        private TextView certificationText;
        private TextView majorText;
        private TextView teachingText;
        private TextView infoText;
        private Button testButton;

        private TextView emptyText;
        private View imageContainer;
        private View[] imageContainers;
        private ImageView[] images;

        /**
         * Set by bind and read by the click listener, so clicks always act on the row currently
         * bound.
         */
        private EntityPersonal.TestListBlock.TestItem item;
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty URLs make both targets do nothing.
                if (v == touchArea) {
                    if (!TextUtils.isEmpty(item.url)) {
                        DeepLinkRouter.openWebViewWithUrl(context, item.url, "");
                    }
                } else if (v == testButton) {
                    if (!TextUtils.isEmpty(item.testUrl)) {
                        DeepLinkRouter.openWebViewWithUrl(context, item.testUrl + String.format("&fr=%s", sourceFrom), "");
                    }
                }
            }
        };

        public TeacherViewHolder(@NonNull View itemView) {
            super(itemView);

            touchArea = itemView.findViewById(R.id.touch_area);

            portrait = (ImageView) itemView.findViewById(R.id.iv_portrait);
            vipBadge = itemView.findViewById(R.id.v_yyy);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            certificationText = (TextView) itemView.findViewById(R.id.tv_renzheng);
            majorText = (TextView) itemView.findViewById(R.id.tv_zhuanye);
            teachingText = (TextView) itemView.findViewById(R.id.tv_jiaoshou);
            infoText = (TextView) itemView.findViewById(R.id.tv_info);
            testButton = (Button) itemView.findViewById(R.id.btn_test);

            emptyText = (TextView) itemView.findViewById(R.id.tv_empty);
            imageContainer = itemView.findViewById(R.id.container_image);
            imageContainers = new View[]{
                    itemView.findViewById(R.id.container_image_one),
                    itemView.findViewById(R.id.container_image_two),
                    itemView.findViewById(R.id.container_image_three)
            };
            images = new ImageView[]{
                    (ImageView) itemView.findViewById(R.id.iv_one),
                    (ImageView) itemView.findViewById(R.id.iv_two),
                    (ImageView) itemView.findViewById(R.id.iv_three)
            };

            touchArea.setOnClickListener(clickListener);

            testButton.setOnClickListener(clickListener);
        }

        /**
         * Every view state is set in both directions, because recycled holders keep what the
         * previous row left.
         */
        public void bind(EntityPersonal.TestListBlock.TestItem itemData) {
            this.item = itemData;

            if(TextUtils.equals(itemData.isSubscribe, "1")) {
                vipBadge.setVisibility(View.VISIBLE);
            }else {
                vipBadge.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.avatar)) {
                ImageLoader.loadRounded2dp(context, item.avatar, portrait);
            } else {
                portrait.setImageDrawable(null);
            }
            nameText.setText(item.name);
            certificationText.setText(item.certificate);
            majorText.setText(item.specialty);
            teachingText.setText(item.professor);

            // For example, testNumber 12 with evaluateGood 5 gives "12人预约，5人好评"; the text is
            // replaced by testInfo when that has a value.
            String commentInfo = item.testNumber + "人预约，";
            if (item.evaluateGood == 0) {
                commentInfo = commentInfo + "暂无人评价";
            } else {
                commentInfo = commentInfo + item.evaluateGood + "人好评";
            }
            // 若testInfo有值，优先展示testInfo
            infoText.setText(EmptyUtils.isNotEmpty(item.testInfo) ? itemData.testInfo : commentInfo);

            // With no members the info line is hidden altogether, and the image container turns
            // INVISIBLE so it keeps its space.
            if (itemData.members == null || itemData.members.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                // All three slots are hidden first, and the loop then shows one per member.
                imageContainers[0].setVisibility(View.GONE);
                imageContainers[1].setVisibility(View.GONE);
                imageContainers[2].setVisibility(View.GONE);
                // 复用的视图需先恢复透明度
                imageContainers[0].setAlpha(1f);
                imageContainers[1].setAlpha(1f);
                imageContainers[2].setAlpha(1f);
                // At most three avatars are shown; any further members are ignored.
                for (int c = 0; c < itemData.members.size() && c < 3; c++) {
                    imageContainers[c].setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(itemData.members.get(c).avatar)) {
                        ImageLoader.loadCircle(context, itemData.members.get(c).avatar, images[c]);
                    } else {
                        images[c].setImageDrawable(null);
                    }
                }

                // Fades the leading avatars: with two, the first is at 0.3; with three, the first
                // is at 0.3 and the second at 0.6. One avatar, or more than three, stays fully
                // opaque.
                if (itemData.members.size() == 2) {
                    imageContainers[0].setAlpha(0.3f);
                } else if (itemData.members.size() == 3) {
                    imageContainers[0].setAlpha(0.3f);
                    imageContainers[1].setAlpha(0.6f);
                }
            }
        }
    }
}
