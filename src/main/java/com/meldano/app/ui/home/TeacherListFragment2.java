/*
 * Shows a paged list of teacher rows with a filter tab bar and an image banner, all filled from
 * the user_list_v2 request. Every load starts in locateAndLoad, which asks BaiduLbsUtil for a
 * location and gives it a FlagRangeCallback holding this fragment and the refresh flag.
 * loadTeachers posts the coordinates, page and filters, and handleResponse parses the reply. The
 * tab bar is built from the first reply that has options and the banner from the first reply that
 * has focuss; content rows are appended to teacherItems, which is cleared first on a refresh.
 * pageIndex is shared by the list listener, the tab listener, the broadcast receiver and the
 * paging logic, and Handler messages end each load.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.meldano.app.utils.BaiduLbsUtil;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuClickEvent;
import com.meldano.widget.evvelio.MenuHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 名师
 */
public class TeacherListFragment2 extends Fragment implements View.OnClickListener {
    private Context context;
    private View rootView;

    /**
     * Comes from the "direction" argument. It is sent as a plain param while tabs is null, and
     * once tabs are built it preselects the matching group of the "direction" tab.
     */
    private String direction;

    /**
     * Page to request next, starting at 1. Refresh paths reset it to 1 before loading.
     * handleResponse moves it to next_index, or back to 1 when no further page exists.
     */
    private int pageIndex = 1;
    private TeacherAdapter adapter;
    private RefreshReceiver refreshReceiver;
    /**
     * Set by the action_fgbbs_refresh broadcast and acted on in onResume, so the reload waits
     * until the fragment is visible. onResume and initView clear it.
     */
    private boolean needsRefresh = false;

    /**
     * Sent as the type param on every user_list_v2 request.
     */
    private String teacherType = "2";

    private LinkageContainer linkageContainer;
    private TabListBar tabListBar;
    private XListView listView;

    //图片广告
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    /**
     * Stays null until a reply has a non-empty focuss array. After that, later focuss arrays are
     * ignored, so the banner is built once.
     */
    private ArrayList<CourseDetail.ImageInfo> focusItems;
    private BannerAdapter2 bannerAdapter;

    /**
     * Stays null until a reply has non-empty options. While it is null, loadTeachers sends
     * direction; afterwards it sends each tab's selected key instead.
     */
    private ArrayList<TabListBar.TabEntity> tabs;
    /**
     * Backing list for TeacherAdapter. Each page appends its rows, and only a refresh load clears
     * the list.
     */
    private ArrayList<TeacherItem> teacherItems = new ArrayList<>();

    /**
     * Built with the no-argument constructor, so messages are handled on the Looper of the thread
     * that constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from handleResponse when another page exists. It redraws the list
            // and adds the footer if it is missing before finishing.
            if (msg.what == 1) {
                listView.requestLayout();
                adapter.notifyDataSetChanged();
                if (listView.getFooterViewsCount() == 0)
                    listView.addFooter();
                finishLoading();
            } else if (msg.what == 2) {
                finishLoading();
            } else if(msg.what == 3){
                listView.requestLayout();
                adapter.notifyDataSetChanged();
                finishLoading();
                listView.setPullEnabled(false, true);
            }
        }
    };
    //选择标签监听
    private TabListBar.SelectListener tabListener = new TabListBar.SelectListener() {
        @Override
        public void onSelected(TabListBar.TabEntity tabEntity) {
            // A selection that has a group restarts from page 1 with a refresh load, whether or
            // not an option is chosen. A tab with no selected group triggers nothing.
            TabListBar.OptionGroup group = tabEntity.selectedGroup;
            if (group != null) {
                if (group.selectedOption != null) {
                    pageIndex = 1;
                    locateAndLoad(true);
                } else {
                    pageIndex = 1;
                    locateAndLoad(true);
                }
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ac_home_teacher_list1, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // direction is read before initView and is kept for the first loadTeachers call. rootView
        // is already inflated by onCreateView at this point, and initView depends on it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            direction = arguments.getString("direction");
        }

        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, before any view exists. initView uses it to register the receiver, and the
        // adapters use it to inflate rows.
        context = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Serves an action_fgbbs_refresh that was deferred until the fragment resumed. The flag is
        // cleared first, so the next resume does not reload again.
        if (needsRefresh) {
            needsRefresh = false;
            pageIndex = 1;
            locateAndLoad(true);
        }
        // Restarts the banner's auto-advance timer, which onPause stops.
        if (viewFlow != null)
            viewFlow.startAutoFlowTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewFlow != null)
            viewFlow.stopAutoFlowTimer();
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in initView. RefreshReceiver.unregister does not throw
        // if the receiver is already gone.
        if (refreshReceiver != null) {
            refreshReceiver.unregister(context);
        }
        super.onDestroy();
    }


    /**
     * Opens the search screen with type "2", an empty keyword and the title. It returns null as
     * its Unit so it can be handed to the toolbar menu as the click function.
     * overridePendingTransition(0, 0) turns off the open animation; that call is skipped when
     * getActivity returns null.
     */
    private Unit searchTeachers(MenuClickEvent menuClickEvent) {
        Intent intent = new Intent(context, ACHomeSearchSub.class);
        intent.putExtra("type", "2");
        intent.putExtra("keyword", "");
        intent.putExtra("title", "老师");
        startActivity(intent);
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
        return null;
    }

    public void initView() {
        // Binds the toolbar, banner, list and tab bar to rootView, so onCreate and onCreateView
        // must have run first. Any earlier receiver is unregistered before a new one is
        // registered, so calling initView again still leaves only one receiver.
        needsRefresh = false;
        if (refreshReceiver != null) {
            refreshReceiver.unregister(context);
        }
        refreshReceiver = new RefreshReceiver();
        refreshReceiver.register(context);

        Toolbar toolbar = rootView.findViewById(R.id.ac_title_header);
        WidgetHelper.createToolbarTitle(toolbar, "老师");
        // Menu item id 1 with the search icon. A click runs searchTeachers through the method
        // reference.
        MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_search, "搜索",
                this::searchTeachers);

        linkageContainer = rootView.findViewById(R.id.fg_linkage);

        viewFlow = rootView.findViewById(R.id.fg_viewflow);
        flowIndicator = rootView.findViewById(R.id.fg_indicator);

        listView = rootView.findViewById(R.id.fg_home_lv);
        // ListLoadListener turns pull-to-refresh and load-more gestures into locateAndLoad calls.
        listView.setXListViewListener(new ListLoadListener());
        listView.setPullEnabled(true, true);

        adapter = new TeacherAdapter();
        listView.setAdapter(adapter);
        // Universal Image Loader's PauseOnScrollListener pauses image loading while the list
        // scrolls and while it flings, as set by the two true flags.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));

        listView.enablePullRefresh();


        //标签栏
        tabListBar = (TabListBar) linkageContainer.findViewById(R.id.tab_list_bar);
        // The tab bar sits inside linkageContainer, so it is looked up there. tabListener reloads
        // from page 1 on each selection.
        tabListBar.setEventListener(tabListener);
    }

    @Override
    public void onClick(View view) {
        // Handles only the right title button. It starts the same search screen as searchTeachers
        // but leaves the default transition in place.
        if (view.getId() == R.id.ac_title_btn_right) {
            Intent intent = new Intent(context, ACHomeSearchSub.class);
            intent.putExtra("type", "2");
            intent.putExtra("keyword", "");
            intent.putExtra("title", "老师");
            startActivity(intent);
        }
    }


    //结束刷新和加载
    private void finishLoading() {
        // Adds the footer if it is missing, stops both the refresh and load-more indicators, and
        // stamps the refresh time from the current clock with the pattern MM-dd HH:mm.
        if (listView.getFooterViewsCount() == 0)
            listView.addFooter();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
    }


    /**
     * Every load waits for a location. The request goes to BaiduLbsUtil with a FlagRangeCallback
     * that carries this fragment and the refresh flag. onLocationResult takes the same flag plus
     * the coordinates and passes them on to loadTeachers.
     */
    private void locateAndLoad(boolean refresh) {
        BaiduLbsUtil.requestLocation(getActivity(), new FlagRangeCallback(this, refresh));
    }

    /**
     * Sends the coordinates, pageIndex, a fixed page size of 20 and teacherType, adds the filters,
     * then posts to user_list_v2. It returns null as Unit.
     */
    private Unit loadTeachers(boolean refresh, Double lng, Double lat) {
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("lng", lng)
                .put("lat", lat)
                .put("page_index", pageIndex)
                .put("page_size", 20)
                .put("type", teacherType);

        // Once tabs exist, their selected keys replace direction, each under its tab's key as the
        // param name. An empty selected key leaves that param out. For example, a style 1 tab
        // keyed "direction" whose selected group key is "7" adds direction=7.
        if(tabs != null){
            for (int i = 0; i < tabs.size(); i++) {
                TabListBar.TabEntity tabEntity = tabs.get(i);
                // Style 1 and style 2 tabs must have selectedGroup set before any load.
                if (tabEntity.style == 1) {
                    if (!TextUtils.isEmpty(tabEntity.selectedGroup.key)) {
                        params.put(tabEntity.key, tabEntity.selectedGroup.key);
                    }
                } else if (tabEntity.style == 2) {
                    // Style 2 tabs send selectedGroup.selectedKey() instead of the group key. Tabs
                    // of any other style add nothing.
                    if (!TextUtils.isEmpty(tabEntity.selectedGroup.selectedKey())) {
                        params.put(tabEntity.key, tabEntity.selectedGroup.selectedKey());
                    }
                }
            }
        }else {
            // Until a reply has delivered options, direction from the arguments is the only filter
            // sent.
            params.put("direction", direction);
        }

        HttpUtils.postRequest(AppConfig.baseUrl, "user_list_v2", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(@NonNull byte[] bytes) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                // A 200 code passes dataObject to handleResponse. Any other code, and onError too,
                // shows the message as a toast and sends message 2 so the indicators stop.
                if (response.code == 200) {
                    handleResponse(response.dataObject, refresh);
                } else {
                    ToastUtils.show(response.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(@Nullable String s) {
                ToastUtils.show(s);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });

        return null;
    }

    //处理接口
    private void handleResponse(JSONObject dataObject, boolean refresh) {
        //标签
        JSONArray options = dataObject.optJSONArray("options");
        // Tabs are parsed only while tabs is null and options is non-empty, so later pages never
        // rebuild the bar or reset the user's selection. Each option becomes a tab with key, image
        // and name. Its items become groups keyed by id, and each group's items become options
        // keyed by id. Null entries are skipped, and missing item arrays leave the lists empty.
        if (tabs == null && options != null && options.length() > 0) {
            ArrayList<TabListBar.TabEntity> list = new ArrayList<>();
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.optJSONObject(i);
                if (option != null) {
                    TabListBar.TabEntity tabEntity = new TabListBar.TabEntity();
                    tabEntity.key = option.optString("key");
                    tabEntity.image = option.optString("image");
                    tabEntity.name = option.optString("name");
                    JSONArray array = option.optJSONArray("items");
                    if (array != null && array.length() > 0) {
                        for (int i2 = 0; i2 < array.length(); i2++) {
                            JSONObject subOption = array.optJSONObject(i2);
                            if (subOption != null) {
                                TabListBar.OptionGroup optionGroup = new TabListBar.OptionGroup();
                                optionGroup.key = subOption.optString("id");
                                optionGroup.name = subOption.optString("name");
                                JSONArray opts = subOption.optJSONArray("items");
                                if (opts != null && opts.length() > 0) {
                                    for (int i3 = 0; i3 < opts.length(); i3++) {
                                        JSONObject itemOpt = opts.optJSONObject(i3);
                                        if (itemOpt != null) {
                                            TabListBar.Option opt = new TabListBar.Option();
                                            opt.key = itemOpt.optString("id");
                                            opt.name = itemOpt.optString("name");
                                            optionGroup.options.add(opt);
                                        }
                                    }
                                }
                                tabEntity.groups.add(optionGroup);
                            }
                        }
                    }
                    list.add(tabEntity);
                }
            }
            tabs = list;

            // In the first tab keyed "direction", this selects the group whose key equals
            // direction, plus that group's first option if it has one. If no group matches,
            // nothing is selected.
            if(!TextUtils.isEmpty(direction)){
                for (int i = 0; i < tabs.size(); i++) {
                    TabListBar.TabEntity tabEntity = tabs.get(i);
                    if(TextUtils.equals("direction", tabEntity.key)){
                        for (int j = 0; j < tabEntity.groups.size(); j++) {
                            TabListBar.OptionGroup group = tabEntity.groups.get(j);
                            if(TextUtils.equals(group.key, direction)){
                                tabEntity.selectedGroup = group;
                                if(!group.options.isEmpty()){
                                    tabEntity.selectedGroup.selectedOption = tabEntity.selectedGroup.options.get(0);
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // Makes the bar visible and hands it the parsed tabs, calling setType(2) before
            // setData.
            if (tabs != null) {
                tabListBar.setVisibility(View.VISIBLE);
                tabListBar.setType(2);
                tabListBar.setData(tabs);
            }
        }
        //图片焦点
        JSONArray focuss = dataObject.optJSONArray("focuss");
        // The banner is built only from the first reply with a non-empty focuss array, while
        // focusItems is still null. Linkage sliding is enabled only at that point.
        if (focuss != null && focuss.length() > 0 && this.focusItems == null) {
            linkageContainer.setSlideEnable(true);
            focusItems = new ArrayList<>();
            for (int i = 0; i < focuss.length(); i++) {
                JSONObject jsonObject = focuss.optJSONObject(i);
                CourseDetail.ImageInfo imageItem = new CourseDetail.ImageInfo();
                imageItem.id = jsonObject.optString("id");
                imageItem.name = jsonObject.optString("name");
                imageItem.url = jsonObject.optString("url");
                imageItem.thumbnailUrl = jsonObject.optString("image");
                imageItem.type = jsonObject.optString("type");
                focusItems.add(imageItem);
            }

            if (focusItems != null && focusItems.size() > 0) {
                bannerAdapter = new BannerAdapter2(context, focusItems);
                viewFlow.setAdapter(bannerAdapter);
                viewFlow.setmSideBuffer(focusItems.size());
                viewFlow.setFlowIndicator(flowIndicator);
                viewFlow.setTimeSpan(3000);
                // With more than one image, the adapter loops, reporting Integer.MAX_VALUE items,
                // and the selection starts at size × 1000, far from both ends, so the banner can
                // scroll either way. For example, 3 images give selection 3000, and 3000 % 3 = 0
                // shows the first image.
                if (focusItems.size() > 1) {
                    bannerAdapter.setLooping(true);
                    viewFlow.setSelection(focusItems.size() * 1000);
                    viewFlow.startAutoFlowTimer();
                    flowIndicator.setVisibility(View.VISIBLE);
                } else {
                    bannerAdapter.setLooping(false);
                    flowIndicator.setVisibility(View.GONE);
                }
            }
        }

        // A refresh replaces the list. A load-more keeps the earlier pages and appends the new
        // rows.
        if (refresh) {
            this.teacherItems.clear();
        }
        //数据
        JSONArray content = dataObject.optJSONArray("content");
        if (content != null && content.length() > 0) {
            for (int i = 0; i < content.length(); i++) {
                JSONObject jsonObject = content.optJSONObject(i);
                if (jsonObject != null) {
                    TeacherItem item = new TeacherItem();
                    item.name = jsonObject.optString("name");
                    item.url = jsonObject.optString("url");
                    item.evaluateNumber = jsonObject.optString("evaluate_number");
                    item.evaluateScore = jsonObject.optString("evaluate_score");
                    item.evaluateGood = jsonObject.optString("evaluate_good");
                    item.checkInVip = jsonObject.optString("check_in_vip");
                    item.style = jsonObject.optString("style");
                    item.description = jsonObject.optString("description");
                    item.image = jsonObject.optString("image");
                    item.level = jsonObject.optString("level");
                    item.levelUrl = jsonObject.optString("level_url");
                    item.local = jsonObject.optString("local");
                    item.memberIsVip = jsonObject.optString("member_is_vip");
                    item.type = jsonObject.optString("type");
                    // Rows whose style is user_list_button get viewType 1 and render as a title
                    // row with an arrow. All other rows stay 0 and render as the teacher card.
                    if (TextUtils.equals(jsonObject.optString("style"), "user_list_button")) {
                        item.viewType = 1;
                    }

                    teacherItems.add(item);
                }
            }
            // Called only when rows were added. A refresh that returns empty content is still
            // redrawn, because messages 1 and 3 both call notifyDataSetChanged.
            adapter.notifyDataSetChanged();
        }
        //页面控制
        JSONObject pages = dataObject.optJSONObject("page");
        // Resets to page 1 and sends message 3 when next_index is 0 (optInt's value when the key
        // is missing), beyond last_index, or equal to the page just requested. Otherwise the next
        // request uses next_index. For example, page 1 with next_index 2 and last_index 5 moves to
        // page 2 and sends message 1, while next_index 6 with last_index 5 sends message 3.
        int nextIndex = pages.optInt("next_index");
        int lastIndex = pages.optInt("last_index");
        if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex) {
            pageIndex = 1;
            handler.sendMessage(handler.obtainMessage(3));
        } else {
            pageIndex = nextIndex;
            listView.setPullEnabled(true, true);
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    /**
     * Takes the refresh flag together with the coordinates and starts loadTeachers. It returns
     * null as Unit.
     */
    public Unit onLocationResult(boolean refresh, Double lng, Double lat) {
        loadTeachers(refresh, lng, lat);
        return null;
    }

    /**
     * Public wrapper that forwards the menu event to searchTeachers.
     */
    public Unit onSearchMenuClick(MenuClickEvent menuClickEvent) {
        searchTeachers(menuClickEvent);
        return null;
    }

    /**
     * Renders teacherItems with two row types taken from each item's viewType. Rows are bound
     * straight from teacherItems by position; getItem and getItemId are not used for that.
     */
    private class TeacherAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Must cover every viewType value that handleResponse sets, which are 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return teacherItems.get(position).viewType;
        }

        @Override
        public int getCount() {
            return teacherItems == null ? 0 : teacherItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            // Type 0 inflates picture_title_des4 and type 1 inflates title_arrow. Each holder's
            // constructor stores itself as the view's tag, which is read back just below, so a
            // recycled view of the same type reuses its holder.
            if (itemViewType == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.picture_title_des4, null);
                    new TeacherViewHolder(convertView);
                }
                TeacherViewHolder viewHolder = (TeacherViewHolder) convertView.getTag();
                if (viewHolder != null) {
                    viewHolder.bind(teacherItems.get(position));
                }
            } else if (itemViewType == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.title_arrow, null);
                    new TitleViewHolder(convertView);
                }
                TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
                if (holder != null) {
                    holder.bind(teacherItems.get(position));
                    // The arrow is hidden when this row is the only one in the list.
                    holder.setArrowVisible(getCount() == 1 ? false : true);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the card's child views and the item last bound. The click listeners read item when
     * clicked, so a recycled view opens the row it currently shows.
     */
    private class TeacherViewHolder {
        private View view;
        private TeacherItem item;

        private ImageView avatarView;
        private TextView nameView, ratingView, levelView, descView, localView;
        //认证
        private ImageView verifiedView;

        public TeacherViewHolder(View view) {
            this.view = view;
            view.setTag(this);

            avatarView = this.view.findViewById(R.id.img);
            nameView = this.view.findViewById(R.id.title);
            ratingView = this.view.findViewById(R.id.tv_rating);
            verifiedView = this.view.findViewById(R.id.icon_v);
            levelView = this.view.findViewById(R.id.tv_level);
            descView = this.view.findViewById(R.id.tv_des);
            localView = this.view.findViewById(R.id.tv_dd);

            this.view.setOnClickListener(clickListener);

            //等级
            levelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.levelUrl)) {
                        DeepLinkRouter.openUrl(context, item.levelUrl, "", true, true);
                    }
                }
            });
        }

        public void bind(TeacherItem item) {
            this.item = item;
            this.nameView.setText(item.name);
            this.descView.setText(this.item.description);
            this.ratingView.setText(item.evaluateGood);
            this.localView.setText(this.item.local);
            // The location text is hidden when it is blank.
            this.localView.setVisibility(EmptyUtils.isBlank(this.item.local) ? View.GONE : View.VISIBLE);

            // Types "1.9" and "2" set the badge background; other types clear it.
            if(TextUtils.equals(item.type, "1.9")){
                this.verifiedView.setBackgroundResource(R.drawable.personal_ident_brosis);
            }else if(TextUtils.equals(item.type, "2")){
                this.verifiedView.setBackgroundResource(R.drawable.personal_ident_teacher);
            }else {
                this.verifiedView.setBackgroundResource(0);
            }

            // The level label is hidden on every bind.
            this.levelView.setVisibility(View.GONE);

            ImageLoader.loadRounded5dp(view.getContext(), this.item.image, this.avatarView);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without a url does nothing on click. Otherwise its url and name go to
                // DeepLinkRouter.openWebViewWithUrl.
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    DeepLinkRouter.openWebViewWithUrl(context, item.url, item.name);
                }
            }
        };
    }

    /**
     * Holder for viewType 1 rows. It shows only the item's name as the title, plus an arrow that
     * the adapter shows or hides.
     */
    private class TitleViewHolder {
        private View view;
        private TeacherItem item;
        private TextView titleView;
        private View arrowView;

        public TitleViewHolder(View view) {
            this.view = view;
            view.setTag(this);

            titleView = this.view.findViewById(R.id.tv_title);
            arrowView = this.view.findViewById(R.id.title_arrow_div);

            this.view.setOnClickListener(clickListener);
        }

        public void bind(TeacherItem item) {
            this.item = item;
            this.titleView.setText(item.name);
        }

        public void setArrowVisible(boolean visible) {
            this.arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null && !TextUtils.isEmpty(item.url)) {
                    DeepLinkRouter.openWebViewWithUrl(context, item.url, item.name);
                }
            }
        };
    }

    //banner
    public class BannerAdapter2 extends BaseAdapter {
        private Context context;
        private List<CourseDetail.ImageInfo> items;
        private boolean looping;

        public BannerAdapter2(Context context, List<CourseDetail.ImageInfo> items) {
            this.context = context;
            this.items = items;
            this.looping = false;
        }

        public BannerAdapter2 setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        /**
         * When looping, the count is Integer.MAX_VALUE and getItem maps any position into items by
         * modulo. Otherwise the count is the real number of images.
         */
        @Override
        public int getCount() {
            return looping ? Integer.MAX_VALUE : items.size();
        }

        @Override
        public CourseDetail.ImageInfo getItem(int i) {
            // For example, with 3 items, position 3001 maps to 3001 % 3 = 2, the third image. A
            // null or empty list yields null.
            return (items != null && items.size() > 0) ? items.get(i % items.size()) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            CourseDetail.ImageInfo item = this.getItem(position);
            BannerViewHolder holder;
            // A new page is a FrameLayout holding the default_place image underneath and a FIT_XY
            // content image on top. The placeholder shows until the loaded image covers it.
            if (view == null) {
                holder = new BannerViewHolder();
                holder.item = item;
                view = new FrameLayout(this.context);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.container = (FrameLayout) view;

                holder.placeholderImage = new ImageView(this.context);
                holder.placeholderImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.placeholderImage.setImageResource(R.drawable.default_place);
                holder.container.addView(holder.placeholderImage);

                holder.contentImage = new ImageView(this.context);
                holder.contentImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.container.addView(holder.contentImage);

                view.setTag(holder);
            } else {
                holder = (BannerViewHolder) view.getTag();
            }
            // The image is loaded on every call, for new and recycled pages alike, so a recycled
            // page shows the picture for its new position.
            ImageLoader.loadRounded2dp(this.context, item.thumbnailUrl, holder.contentImage);

            // The listener is replaced on each bind so it captures the current position. A click
            // passes the item's id and type to AppUpdateRequests.postAppStat, then opens its url
            // with its name as the title.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUpdateRequests.postAppStat(getItem(position).id, getItem(position).type, null);

                    DeepLinkRouter.openWebViewWithUrl(context, getItem(position).url, getItem(position).name);
                }
            });

            return view;
        }

        private class BannerViewHolder {
            CourseDetail.ImageInfo item;
            FrameLayout container;
            ImageView contentImage;
            ImageView placeholderImage;
        }
    }

    //列表加载
    private class ListLoadListener implements XListView.XListViewListener {

        /**
         * Pull-to-refresh always restarts at page 1.
         */
        @Override
        public void onRefresh() {
            pageIndex = 1;
            locateAndLoad(true);
        }

        @Override
        public void onLoadMore() {
            // pageIndex is left as is, because handleResponse already set it to next_index after
            // the previous page loaded.
            locateAndLoad(false);
        }
    }

    /**
     * One row parsed from content. Every field holds the raw string from the reply, and viewType
     * picks the row layout.
     */
    public class TeacherItem {
        public String name;
        public String url;
        public String evaluateNumber;
        public String evaluateScore;
        public String evaluateGood;
        public String checkInVip;
        public String style;
        public String image;
        public String description;
        public String level;
        public String levelUrl;
        public String local;
        public String type;
        public String memberIsVip;
        public int viewType = 0;
    }

    /**
     * Listens for two actions. action_fgbbs_refresh only sets needsRefresh for onResume to act on,
     * while action_fghome_login_refresh reloads page 1 at once.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_fgbbs_refresh");
            filter.addAction("action_fghome_login_refresh");
            // Registered on the context captured in onCreate. initView and onDestroy are where it
            // gets unregistered.
            context.registerReceiver(this, filter);
        }

        public void unregister(Context context) {
            try {
                // Context.unregisterReceiver throws IllegalArgumentException for a receiver that
                // is not registered. Catching it means repeated unregister calls do not throw.
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {

            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents with no action are ignored.
            if (TextUtils.isEmpty(action)) return;

            if (action.equals("action_fgbbs_refresh")) {
                needsRefresh = true;
            } else if (action.equals("action_fghome_login_refresh")) {
                pageIndex = 1;
                locateAndLoad(true);
            }
        }
    }
}
