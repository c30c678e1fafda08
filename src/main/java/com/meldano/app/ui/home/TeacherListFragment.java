/*
 * Fragment that shows a paged list of people fetched from the "user_list_v2" endpoint, with
 * optional filter tabs and an image banner, both built from the first response that carries them.
 * A load starts in loadUserList, which sends the current page, the type and the filters;
 * parseUserList then fills the tabs, the banner and the rows, updates pageIndex, and posts a
 * handler message that refreshes the list view. Loads are triggered by pull to refresh, load more,
 * tab selection, a login broadcast, and onResume after a refresh broadcast. The fields pageIndex,
 * teacherList and tabList are shared by all of these paths. onCreate must cache the context and
 * onCreateView must inflate rootView before onViewCreated reads the arguments and calls initView.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.TabListBar;
import com.meldano.app.control.advertisement.CircleFlowIndicator;
import com.meldano.app.control.advertisement.ViewFlow;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.course.mode.CourseDetail;
import com.meldano.app.ui.school.LinkageContainer;
import com.meldano.app.utils.AppUpdateRequests;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuEvent;
import com.meldano.widget.evvelio.MenuHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherListFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private View rootView;
    private LoginRefreshReceiver receiver;
    private XListView listView;
    /**
     * The 1-based page to request next: reset to 1 before every full refresh, and advanced to the
     * server's next_index after a page that has more pages behind it.
     */
    private int pageIndex = 1;
    private ContentAdapter contentAdapter;
    /**
     * Set by the bbs refresh broadcast; onResume consumes it and reloads once.
     */
    private boolean needRefresh = false;
    /**
     * Backing rows for ContentAdapter, created in the constructor so the adapter never sees null;
     * cleared on refresh and appended to on load more.
     */
    private ArrayList<TeacherItem> teacherList;
    /**
     * Filled from the "direction" argument; sent as its own parameter only until tabList exists,
     * then used to preselect the matching group of the "direction" tab.
     */
    private String direction;
    /**
     * Sent as the "type" parameter on every request; the same literal is passed to the search
     * screen.
     */
    private String type = "1.9";
    private TabListBar tabListBar;
    /**
     * Null until a response carries a non-empty "options" array; it is built once and never
     * rebuilt, so options in later responses are ignored.
     */
    private ArrayList<TabListBar.TabEntity> tabList;
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    private BannerAdapter2 bannerAdapter;
    /**
     * Built only once, from the first non-empty "focuss" array, in the same way as tabList.
     */
    private ArrayList<CourseDetail.ImageInfo> focusList;
    private LinkageContainer linkageContainer;

    public TeacherListFragment() {
        teacherList = new ArrayList<TeacherItem>();
    }

    /**
     * Any selection on a tab that has a selected group restarts from page 1; loadUserList reads
     * the current selections back from tabList.
     */
    private TabListBar.SelectListener tabListener = new TabListBar.SelectListener() {
        @Override
        public void onSelected(TabListBar.TabEntity tab) {
            if (tab.selectedGroup != null) {
                if (tab.selectedGroup.selectedOption != null) {
                    pageIndex = 1;
                    loadUserList(true);
                } else {
                    pageIndex = 1;
                    loadUserList(true);
                }
            }
        }
    };

    /**
     * The refresh flag travels unchanged to parseUserList, which uses it to decide whether to
     * clear the rows. Callers reset pageIndex to 1 before a refresh, while load more reuses the
     * index that parseUserList stored.
     */
    private void loadUserList(boolean refresh) {
        final HttpUtils.RequestParams params = HttpUtils.createParams().put("page_index", pageIndex).put("page_size", 20);
        params.put("type", type);
        // Once tabs exist, the filters come from their selections and direction is no longer sent
        // separately; before that, direction is the only filter.
        if (tabList != null) {
            for (int i = 0; i < tabList.size(); i++) {
                TabListBar.TabEntity tab = tabList.get(i);
                // Style 1 sends the selected group's key under the tab's key, and style 2 sends
                // the group's selectedKey(); empty values are left out so that no filter is
                // applied. For example, a tab keyed "direction" whose selected group key is "3"
                // adds direction=3.
                if (tab.style == 1) {
                    if (!TextUtils.isEmpty(tab.selectedGroup.key)) {
                        params.put(tab.key, tab.selectedGroup.key);
                    }
                    // 是多选
                } else if (tab.style == 2) {
                    if (!TextUtils.isEmpty(tab.selectedGroup.selectedKey())) {
                        params.put(tab.key, tab.selectedGroup.selectedKey());
                    }
                }
            }
        } else {
            params.put("direction", direction);
        }

        HttpUtils.postRequest(AppConfig.SERVER_URL, "user_list_v2", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse result = HttpUtils.createResponse(response);
                // Only code 200 is parsed. Any other code, or a transport error, shows the message
                // and posts message 2, which just ends the refresh and load-more indicators.
                if (result.code == 200) {
                    parseUserList(result.dataObject, refresh);
                } else {
                    ToastUtils.show( result.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show( msg);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }
    /**
     * Opens the search screen preset to this list's type with an empty keyword, and turns off the
     * activity transition when the fragment is attached. Returns null as the Unit result.
     */
    private Unit startSearch(MenuEvent menuEvent) {
        Intent intent = new Intent(context, ACHomeSearchSub.class);
        intent.putExtra("type", "1.9");
        intent.putExtra("keyword", "");
        intent.putExtra("title", "师哥师姐");
        startActivity(intent);
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
        return null;
    }
    /**
     * Applies list updates after a parse or an error: 1 means more pages remain, 2 means the
     * request failed, 3 means the last page was reached.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 加载更多
                    listView.requestLayout();
                    contentAdapter.notifyDataSetChanged();
                    if (listView.getFooterViewsCount() == 0) {
                        listView.attachFooterView();
                    }
                    refreshListComplete();
                    break;
                case 2: // 请求错误
                    refreshListComplete();
                    break;
                case 3: // 刷新完成
                    listView.requestLayout();
                    contentAdapter.notifyDataSetChanged();
                    refreshListComplete();
                    // After the last page, load more stays off until parseUserList turns it on
                    // again for a page that has a next index.
                    listView.setLoadMoreEnable(false, true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends both the pull-to-refresh and the load-more states and stamps the current time as "MM-dd
     * HH:mm"; it runs on success and on error alike.
     */
    private void refreshListComplete() {
        if (listView.getFooterViewsCount() == 0) {
            listView.attachFooterView();
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
    }

    /**
     * Applies one page of data in four steps: filter tabs (first time only), banner (first time
     * only), rows (replaced when refresh is true, appended otherwise), and finally the paging
     * state.
     */
    private void parseUserList(JSONObject json, boolean refresh) {
        JSONArray jsonArray = json.optJSONArray("options");
        // The tabs are built into a local list, and the field is assigned only after the loop, so
        // tabList stays null until it is complete.
        if (tabList == null && jsonArray != null && jsonArray.length() > 0) {
            ArrayList<TabListBar.TabEntity> tabList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    TabListBar.TabEntity tab = new TabListBar.TabEntity();
                    tab.key = object.optString("key");
                    tab.image = object.optString("image");
                    tab.name = object.optString("name");

                    // Each tab holds groups taken from "items", and each group holds options from
                    // its own nested "items"; groups and options take their key from "id". Null
                    // entries are skipped, and a tab or group without items is still added with an
                    // empty list.
                    JSONArray array = object.optJSONArray("items");
                    if (array !=null && array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jb = array.optJSONObject(j);
                            if (jb != null) {
                                TabListBar.OptionGroup group = new TabListBar.OptionGroup();
                                group.key =  jb.optString("id");
                                group.name =  jb.optString("name");
                                JSONArray items = jb.optJSONArray("items");
                                if (items != null && items.length() > 0) {
                                    for (int k = 0; k < items.length(); k++) {
                                        JSONObject jsonObject = items.optJSONObject(k);
                                        if (jsonObject != null) {
                                            TabListBar.Option option = new TabListBar.Option();
                                            option.key = jsonObject.optString("id");
                                            option.name = jsonObject.optString("name");
                                            group.options.add(option);
                                        }
                                    }
                                }
                                tab.groups.add(group);
                            }
                        }
                    }
                    tabList.add(tab);
                }

            }
            this.tabList = tabList;
            // Preselects, in the "direction" tab, the group whose key equals the direction
            // argument, plus that group's first option if it has one, so the bar shows the filter
            // the earlier requests used. Only the first matching tab and group are taken.
            if (!TextUtils.isEmpty(direction)) {
                for (int i = 0; i < this.tabList.size(); i++) {
                    TabListBar.TabEntity tab = this.tabList.get(i);
                    if (TextUtils.equals("direction", tab.key)) {
                        for (int j = 0; j < tab.groups.size(); j++) {
                            TabListBar.OptionGroup group = tab.groups.get(j);
                            if (TextUtils.equals(group.key, direction)) {
                                tab.selectedGroup = group;
                                if (!group.options.isEmpty()) {
                                    group.selectedOption = group.options.get(0);
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            // The tab bar becomes visible and receives its data only once options have arrived.
            if (this.tabList != null) {
                tabListBar.setVisibility(View.VISIBLE);
                tabListBar.setData(this.tabList);
            }
        }
        JSONArray focussArray = json.optJSONArray("focuss");
        // Sliding on the linkage container is enabled at the same moment the banner is first
        // built.
        if (focussArray != null && focussArray.length() > 0 && focusList == null) {
            linkageContainer.setSlideEnable(true);
            focusList = new ArrayList<>();
            for (int j = 0; j < focussArray.length(); j++) {
                JSONObject object = focussArray.optJSONObject(j);
                CourseDetail.ImageInfo item = new CourseDetail.ImageInfo();
                item.id = object.optString("id");
                item.name = object.optString("name");
                item.url = object.optString("url");
                item.thumbnailUrl = object.optString("image");
                item.type = object.optString("type");
                focusList.add(item);
            }
            if (focusList != null && focusList.size() > 0) {
                bannerAdapter = new BannerAdapter2(context, focusList);
                viewFlow.setAdapter(bannerAdapter);
                viewFlow.setmSideBuffer(focusList.size());
                viewFlow.setFlowIndicator(flowIndicator);
                viewFlow.setTimeSpan(3000);
                // With two or more images the adapter loops and the selection starts at size ×
                // 1000, so the banner can move far in either direction; for example, 3 images
                // start at position 3000, which maps to image 0. A single image neither loops nor
                // shows the indicator.
                if (focusList.size() > 1) {
                    bannerAdapter.setLoop(true);
                    viewFlow.setSelection(focusList.size() * 1000);
                    viewFlow.startAutoFlow();
                    flowIndicator.setVisibility(View.VISIBLE);
                } else {
                    bannerAdapter.setLoop(false);
                    flowIndicator.setVisibility(View.GONE);
                }
            }
        }

        // The clear happens only after the response arrives, so the old rows stay on screen while
        // a refresh is loading.
        if (refresh) {
            teacherList.clear();
        }
        JSONArray contentArray = json.optJSONArray("content");
        if (contentArray != null && contentArray.length() > 0) {
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject object = contentArray.optJSONObject(i);
                if (object != null) {
                    TeacherItem item = new TeacherItem();
                    item.name = object.optString("name");
                    item.url = object.optString("url");
                    item.evaluateNumber = object.optString("evaluate_number");
                    item.evaluateScore = object.optString("evaluate_score");
                    item.checkInVip = object.optString("check_in_vip");
                    item.style = object.optString("style");
                    item.description = object.optString("description");
                    item.image = object.optString("image");
                    item.level = object.optString("level");
                    item.levelUrl = object.optString("level_url");
                    item.memberIsVip = object.optString("member_is_vip");
                    item.type = object.optString("type");
                    // Rows styled "user_list_button" use the title layout (view type 1); every
                    // other row uses the person layout (view type 0).
                    if (TextUtils.equals(object.optString("style"), "user_list_button")) {
                        item.itemViewType = 1;
                    }
                    teacherList.add(item);
                }
            }
            contentAdapter.notifyDataSetChanged();
        }

        JSONObject pageObject = json.optJSONObject("page");
        // Missing keys read as 0. More pages remain only when next_index is non-zero, not above
        // last_index, and different from the page just requested. For example, next 2 with last 5
        // after page 1 sets pageIndex to 2 and posts 1, while next 0 resets pageIndex to 1 and
        // posts 3.
        int nextIndex = pageObject.optInt("next_index");
        int lastIndex = pageObject.optInt("last_index");
        if (nextIndex != 0 && nextIndex <= lastIndex && pageIndex != nextIndex) {
            pageIndex = nextIndex;
            listView.setLoadMoreEnable(true, true);
            handler.sendMessage(handler.obtainMessage(1));
        } else {
            // 沒有更多数据
            pageIndex = 1;
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    /**
     * Pull to refresh restarts from page 1; load more asks for the page that parseUserList stored
     * in pageIndex.
     */
    private class ListLoadListener implements XListView.XListViewListener {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadUserList(true);
        }

        @Override
        public void onLoadMore() {
            loadUserList(false);
        }
    }

    /**
     * Needs rootView and context, so it runs from onViewCreated. It registers the receiver only
     * once, sets up the toolbar title and search menu item, wires the list and its adapter, starts
     * the list's refresh, and then attaches the tab listener.
     */
    public void initView() {
        needRefresh = false;
        if (receiver == null) {
            receiver = new LoginRefreshReceiver();
            receiver.register(context); // 注册Receiver
        }

        Toolbar toolbar = rootView.findViewById(R.id.ac_title_toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "师哥师姐");
        MenuHelper.addMenuItem(toolbar,1, R.drawable.icon_search, "搜索",new SearchMenuCallback(this));
        linkageContainer = rootView.findViewById(R.id.fg_linkage);
        viewFlow = rootView.findViewById(R.id.fg_viewflow);
        flowIndicator = rootView.findViewById(R.id.fg_indicator);

        listView = (XListView) rootView.findViewById(R.id.fg_home_lv);
        listView.setXListViewListener(new ListLoadListener());
        listView.setLoadMoreEnable(true, true);

        contentAdapter = new ContentAdapter();
        listView.setAdapter(contentAdapter);
        // Universal Image Loader pauses loading while the list scrolls or flings and resumes when
        // scrolling stops.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));
        listView.startRefresh();
        tabListBar = linkageContainer.findViewById(R.id.tab_list_bar);
        tabListBar.setEventListener(tabListener);
    }

    /**
     * Opens the same search screen as startSearch, but keeps the default transition animation.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ac_title_btn_right) {
            Intent intent = new Intent(context, ACHomeSearchSub.class);
            intent.putExtra("type", "1.9");
            intent.putExtra("keyword", "");
            intent.putExtra("title", "师哥师姐");
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here; the adapters, receiver, requests and intents all read this field.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ac_home_teacher_list_1, container, false);
        return rootView;
    }

    /**
     * Unregistering happens in onDestroy, to match the one-time registration in initView, so
     * broadcasts still arrive after the view is gone.
     */
    @Override
    public void onDestroy() {
        if (receiver != null) {
            receiver.unregister(context); // 解除Receiver
        }
        super.onDestroy();
    }

    /**
     * Stops the banner's automatic scrolling while the fragment is paused; onResume starts it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (viewFlow != null) {
            viewFlow.stopAutoFlow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending refresh broadcast is served here, once, restarting from page 1.
        if (needRefresh) {
            needRefresh = false;
            pageIndex = 1;
            loadUserList(true);
        }
        if (viewFlow != null) {
            viewFlow.startAutoFlow();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The optional "direction" argument must be read before initView, because the loads it
        // starts send that value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            direction = arguments.getString("direction");
        }
        initView();
    }

    public Unit onSearch(MenuEvent event) {
        startSearch(event);
        return null;
    }

    /**
     * The bbs refresh action only marks the list as stale for the next onResume, while the login
     * refresh action reloads from page 1 at once.
     */
    private class LoginRefreshReceiver extends BroadcastReceiver {
        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_fgbbs_refresh");
            filter.addAction("action_fghome_login_refresh");
            context.registerReceiver(this, filter); // 注册Receiver
        }

        public void unregister(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // 解决Receiver未注册，但却unregister的异常
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("action_fgbbs_refresh")) {
                needRefresh = true;
            } else if (action.equals("action_fghome_login_refresh")) {
                pageIndex = 1;
                loadUserList(true);
            }
        }
    }




    /**
     * In loop mode it reports Integer.MAX_VALUE items, and getItem folds each position back onto
     * the image list.
     */
    public class BannerAdapter2 extends BaseAdapter {
        private Context context;
        private List<CourseDetail.ImageInfo> items;
        private boolean loop;

        public BannerAdapter2(Context context, List<CourseDetail.ImageInfo> items) {
            this.context = context;
            this.items = items;
            this.loop = false;
        }

        @Override
        public int getCount() {
            return loop ? Integer.MAX_VALUE : items.size();
        }

        @Override
        public CourseDetail.ImageInfo getItem(int position) {
            // The modulo wraps loop positions; with 4 images, position 4001 gives image 1.
            if (items == null || items.size() <= 0) {
                return null;
            }
            return items.get(position % items.size());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public BannerAdapter2 setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        private class BannerViewHolder {
            CourseDetail.ImageInfo item;
            ImageView image;
            ImageView placeholder;
            FrameLayout container;
        }

        /**
         * The first call builds a FrameLayout that stacks the FIT_XY image view over a default
         * placeholder and keeps both in a tag holder for reuse. The image is reloaded on every
         * call, and the click listener is replaced so that it reports the stat and opens the page
         * for the current position's image.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CourseDetail.ImageInfo item = getItem(position);

            View layout = null;
            BannerViewHolder holder = null;

            if (convertView == null) {
                holder = new BannerViewHolder();
                holder.item = item;

                holder.container = new FrameLayout(context);
                holder.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout = holder.container;

                holder.placeholder = new ImageView(context);
                holder.placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.placeholder.setImageResource(R.drawable.default_place);
                holder.container.addView(holder.placeholder);

                holder.image = new ImageView(context);
                holder.image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

                holder.container.addView(holder.image);

                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (BannerViewHolder) convertView.getTag();
            }

            String avatar = item.thumbnailUrl;
            ImageLoader.loadRounded2dp(context, avatar, holder.image);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUpdateRequests.postAppStat(getItem(position).id,getItem(position).type, null);
                    DeepLinkRouter.openWebViewWithUrl(context, getItem(position).url, getItem(position).name);
                }
            });
            return layout;
        }

    }
    /**
     * The constructor stores the holder as the view's tag, which ContentAdapter reads back on
     * reuse; the rating container is always hidden.
     */
    private class TeacherViewHolder {
        private View itemView;
        private ImageView avatarView;
        private TextView nameView, levelView, descView;
        private ImageView vipIcon;

        private TeacherItem teacher;

        public TeacherViewHolder(View view) {
            itemView = view;
            itemView.setTag(this);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            vipIcon = (ImageView) itemView.findViewById(R.id.icon_v);

            levelView = (TextView) itemView.findViewById(R.id.tv_level);
            descView = (TextView) itemView.findViewById(R.id.tv_des);

            itemView.findViewById(R.id.container_rating).setVisibility(View.GONE);
            itemView.setOnClickListener(clickListener);
            levelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the level link only when one is set, for the row most recently bound.
                    if (!TextUtils.isEmpty(teacher.levelUrl)) {
                        DeepLinkRouter.openUrl(context, teacher.levelUrl, "", true, true);
                    }
                }
            });
        }

        private View.OnClickListener clickListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (teacher != null && !TextUtils.isEmpty(teacher.url)) {
                            DeepLinkRouter.openWebViewWithUrl(TeacherListFragment.this.context, teacher.url, teacher.name);
                        }
                    }
                };

        /**
         * The badge follows the item type: "1.9" and "2" each get their own drawable, and any
         * other type clears it. A level of "3" shows "Lv.3", and an empty level hides the view. An
         * empty image clears the avatar so a reused row does not keep the previous picture.
         */
        public void bind(TeacherItem data) {
            teacher = data;
            nameView.setText(data.name);
            descView.setText(teacher.description);
            if (TextUtils.equals(data.type, "1.9")) {
                vipIcon.setBackgroundResource(R.drawable.personal_ident_brosis);
            } else if (TextUtils.equals(data.type, "2")) {
                vipIcon.setBackgroundResource(R.drawable.personal_ident_teacher);
            } else {
                vipIcon.setBackgroundResource(0);
            }
            if (!TextUtils.isEmpty(data.level)) {
                levelView.setVisibility(View.VISIBLE);
                levelView.setText("Lv." + data.level);
            } else {
                levelView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(teacher.image)) {
                ImageLoader.loadCircle(itemView.getContext(), teacher.image, avatarView);
            } else {
                avatarView.setImageDrawable(null);
            }
        }
    }

    /**
     * Row for items styled "user_list_button": shows the name as a title and opens the item's url
     * when tapped.
     */
    private class TitleViewHolder {
        private View itemView;
        private TextView titleView;
        private View arrowView;

        private TeacherItem teacher;

        public TitleViewHolder(View view) {
            itemView = view;
            itemView.setTag(this);

            titleView = (TextView) itemView.findViewById(io.rong.imkit.R.id.tv_title);
            arrowView = itemView.findViewById(R.id.title_arrow_div);

            itemView.setOnClickListener(clickListener);
        }

        private View.OnClickListener clickListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (teacher != null && !TextUtils.isEmpty(teacher.url)) {
                            DeepLinkRouter.openWebViewWithUrl(TeacherListFragment.this.context, teacher.url, teacher.name);
                        }
                    }
                };

        public void bind(TeacherItem data) {
            teacher = data;
            titleView.setText(data.name);
        }

        public void setArrowVisible(boolean isVisible) {
            arrowView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view type comes from each item's itemViewType, so getViewTypeCount must stay 2 to cover
     * the values 0 and 1; ListView only passes a recycled view back to a row of the same type.
     */
    private class ContentAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return teacherList.get(position).itemViewType;
        }

        @Override
        public int getCount() {
            return teacherList == null ? 0 : teacherList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A null convertView gets the layout for the row's type plus a new holder that tags itself
         * onto the view; a recycled view already carries a holder of the same type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = convertView;
            if (type == 0) {
                view = convertView;
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.picture_title_des_brosis, null);
                    new TeacherViewHolder(view);
                }
                TeacherViewHolder holder = (TeacherViewHolder) view.getTag();
                if (holder != null) {
                    holder.bind(teacherList.get(position));
                }
            } else if (type == 1) {
                view = convertView;
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.title_arrow, null);
                    new TitleViewHolder(view);
                }
                TitleViewHolder holder = (TitleViewHolder) view.getTag();
                if (holder != null) {
                    holder.bind(teacherList.get(position));
                    // The arrow is hidden only when the list holds exactly one row.
                    holder.setArrowVisible(getCount() != 1);
                }
            }

            return view;
        }

    }


    /**
     * One row parsed from a "content" entry; every field keeps the raw string from JSON, and
     * optString gives an empty string when a key is missing.
     */
    public class TeacherItem {
        public String name;
        public String url;
        public String evaluateNumber;
        public String evaluateScore;
        public String checkInVip;
        public String style;
        public String description;
        public String image;
        public String level;
        public String levelUrl;
        public String memberIsVip;
        public String type;
        /**
         * Set to 1 only for style "user_list_button"; ContentAdapter expects 0 or 1.
         */
        public int itemViewType = 0; //0=cell ,1=title
    }
}
