/*
 * Shows a paged, pull-to-refresh list of members fetched from the "attention" API action, and
 * opens a member's personal page when a row is tapped. onCreate reads the id, type and title
 * extras, then initView wires the XListView to a FansAdapter and starts an automatic refresh. The
 * refresh and load-more callbacks both go through loadFans, whose response is parsed by
 * handleFansPage. handleFansPage adds rows to the list the adapter shares, moves pageIndex on, and
 * posts a code to the handler that ends the list's refresh state. The handler also adds the footer
 * or turns load-more off.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.AppConfig;
import com.meldano.app.AppConfig2;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.ui.personal.AcyPersonal;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.meldano.widget.WidgetHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACMyFans extends BaseActivity {

    private XListView listView;

    /**
     * The same list instance is handed to FansAdapter, so it is only cleared and appended to,
     * never replaced; notifyDataSetChanged then shows the change.
     */
    private List<Category> fans = new ArrayList<Category>();
    /**
     * One-based page to request next; it is reset to 1 on refresh and after the last page,
     * otherwise it is set to the server's next_index.
     */
    private int pageIndex = 1;
    /**
     * Overwritten by the "type" extra in onCreate, so a missing extra leaves it null, and the
     * request then carries only the paging fields.
     */
    private String fansType = "1";
    private String memberId;
    private String pageTitle;
    private FansAdapter adapter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooter();
                    }
                    finishRefresh();
                    break;
                case 2:
                    finishRefresh();
                    break;
                case 3:
                    finishRefresh();
                    listView.setPullLoadEnable(false);
                default:
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list has a header row, so item positions are shifted by one
            Category item = adapter.getItem(position - 1);
            if (item != null) {
                // Opens the member's personal page, passing the member id under the "id" extra.
                Intent intent = new Intent(context, AcyPersonal.class);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        }
    };

    /**
     * Posts one page request of 15 rows. isClear true makes a successful response replace the
     * rows, and false appends them. Every failure path posts code 2 so the spinner stops, and a
     * JSONException from building the body is ignored without sending anything.
     */
    private void loadFans(boolean isClear) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_size", 15);
            jsonObject.put("page_index", pageIndex);
            // Only types "1" and "2" send member_id, type and is_advanced.
            if ("1".equals(fansType) || "2".equals(fansType)) {
                jsonObject.put("member_id", memberId);
                jsonObject.put("type", fansType);
                jsonObject.put("is_advanced", "1");
            }
            HttpUtils.postRequest(AppConfig.apiUrl, "attention", jsonObject,
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] response) {
                            HttpUtils.ApiResponse result = HttpUtils.createResponse(response);
                            if (result.code == 200) {
                                handleFansPage(result.dataObject, isClear);
                            } else {
                                ToastUtils.show(result.msg);
                                handler.sendMessage(handler.obtainMessage(2));
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            ToastUtils.show(errorMessage);
                            handler.sendMessage(handler.obtainMessage(2));
                        }
                    });
        } catch (JSONException e) {
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever was running, and stamps the
     * header with the current time as "MM-dd HH:mm".
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
    }

    /**
     * On a null data object nothing changes except stopping the indicators. Example: pageIndex 1
     * and page {next_index:2,last_index:5} gives pageIndex 2, turns load-more on and posts code 1.
     * next_index 0 (missing, since optInt defaults to 0), next_index above last_index, or
     * next_index equal to the current page ends paging with code 3.
     */
    private void handleFansPage(JSONObject dataObject, Boolean isClear) {
        if (dataObject != null) {

            // Clearing only after a non-null response keeps the old rows visible when a refresh
            // fails.
            if (isClear) {
                fans.clear();
            }

            JSONArray dictJsonArray = dataObject.optJSONArray("content");
            if (dictJsonArray != null && dictJsonArray.length() > 0) {
                for (int i = 0; i < dictJsonArray.length(); i++) {
                    JSONObject jsonObject = dictJsonArray.optJSONObject(i);
                    Category category = new Category(jsonObject);
                    fans.add(category);
                }
            }
            JSONObject object = dataObject.optJSONObject("page");
            int nextIndex = object.optInt("next_index");
            int lastIndex = object.optInt("last_index");

            listView.requestLayout();
            adapter.notifyDataSetChanged();

            if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex) {
                pageIndex = 1;
                handler.sendMessage(handler.obtainMessage(3));
            } else {
                pageIndex = nextIndex;
                listView.setPullLoadEnable(true);
                handler.sendMessage(handler.obtainMessage(1));
            }
        } else {
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    /**
     * The adapter is set before autoRefresh because the response handler calls
     * adapter.notifyDataSetChanged. PauseOnScrollListener pauses image loading while the list
     * scrolls and flings.
     */
    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.t_toolbar);
        WidgetHelper.createToolbarTitle(mToolbar, pageTitle);
        listView = (XListView) findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(new FansRefreshListener());
        listView.setPullLoadEnable(true);
        adapter = new FansAdapter(context, fans);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        listView.autoRefresh();
    }

    /**
     * No view of this screen is handled here; every click goes to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bbs_reply_list);
        memberId = getIntent().getStringExtra("id");
        fansType = getIntent().getStringExtra("type");
        pageTitle = getIntent().getStringExtra("title");
        // The me tab's links carry no title: the list is then named by its type, as in ACLike.
        if (pageTitle == null) pageTitle = "2".equals(fansType) ? "我关注的人" : "我的粉丝";
        initView();
    }

    /**
     * A refresh restarts at page 1 and replaces the rows. Load-more uses the pageIndex that the
     * previous handleFansPage already advanced.
     */
    private class FansRefreshListener implements XListView.XListViewListener {

        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadFans(true);
        }

        @Override
        public void onLoadMore() {
            loadFans(false);
        }
    }

    /**
     * Holds the activity's list by reference, so it needs no copy or setter to see new pages.
     */
    public class FansAdapter extends BaseAdapter {

        private List<Category> items;
        private Context context;
        private LayoutInflater inflater;

        public FansAdapter(Context context, List<Category> items) {
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Category getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, because the rows carry no stable numeric id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FansViewHolder holder = null;
            View view = null;

            if (convertView == null) {
                holder = new FansViewHolder();
                view = inflater.inflate(R.layout.ac_my_fans_list_item, null);
                holder.iconView = (ImageView) view.findViewById(R.id.fragment_comment_item_icon);
                holder.hotView = (ImageView) view.findViewById(R.id.fragment_comment_item_hot);
                holder.titleView = (TextView) view.findViewById(R.id.fragment_comment_item_title);
                holder.descView = (TextView) view.findViewById(R.id.fragment_comment_item_desc);
                holder.timeView = (TextView) view.findViewById(R.id.fragment_comment_item_time);
                holder.levelView = (TextView) view.findViewById(R.id.tv_level);
                holder.vipView = (ImageView) view.findViewById(R.id.iv_vip);
                holder.sisterView = (ImageView) view.findViewById(R.id.iv_sister);
                holder.organView = (ImageView) view.findViewById(R.id.iv_organ);

                view.setTag(holder);
            } else {
                holder = (FansViewHolder) convertView.getTag();
                view = convertView;
            }

            final Category category = getItem(position);

            holder.titleView.setText(category.name);

            holder.descView.setText(category.subtitle);
            if ("1".equals(category.member_is_vip)) {
                holder.vipView.setVisibility(View.VISIBLE);
                holder.vipView.setImageResource(R.drawable.personal_vip);
                holder.vipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = AppConfig2.getInstance().vipUrl;

                        if (!TextUtils.isEmpty(url)) {
                            DeepLinkRouter.openWebViewWithUrl(context, url, "");
                        }
                    }
                });
            } else {
                holder.vipView.setVisibility(View.GONE);
            }

            // Example: type "4" parses to 4 and shows the organ badge. Type "1.9" or null fails to
            // parse, stays 0, and hides it.
            int type = 0;
            try {
                type = Integer.parseInt(category.type);
            } catch (Exception e) {
            }
            if (type >= 3 && type <= 5) {
                holder.organView.setVisibility(View.VISIBLE);
            } else {
                holder.organView.setVisibility(View.GONE);
            }

            // These are exact string matches, so "1.9" selects the brosis icon even though the
            // integer parse above failed for it.
            if (TextUtils.equals(category.type, "1.9")) {
                holder.sisterView.setVisibility(View.VISIBLE);
                holder.sisterView.setImageResource(R.drawable.personal_ident_brosis);
            } else if (TextUtils.equals(category.type, "2")) {
                holder.sisterView.setVisibility(View.VISIBLE);
                holder.sisterView.setImageResource(R.drawable.personal_ident_teacher);
            } else {
                holder.sisterView.setVisibility(View.GONE);
            }
            holder.levelView.setVisibility(View.GONE);

            ImageLoaderHelper.displayUserAvatar(category.avatar, holder.iconView);

            return view;
        }

    }

    /**
     * Caches the child views of one row and is stored as that row's tag, so the findViewById
     * lookups run only when a row is first inflated.
     */
    static class FansViewHolder {
        ImageView iconView;
        ImageView hotView;
        TextView titleView;
        TextView descView;
        TextView timeView;
        TextView levelView;
        ImageView vipView;
        ImageView sisterView;
        ImageView organView;
    }

}
