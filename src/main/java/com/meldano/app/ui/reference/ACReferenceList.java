/*
 * Shows a paged list of reference items fetched from the server for the id passed in the intent,
 * with a share button in the title bar and member data in the VIP view. A pull-to-refresh resets
 * the page to 1 and clears the list, while load-more appends the next page; both go through
 * loadData. Its callback passes a successful body to handleResponse, which fills contents,
 * advances or resets pageIndex and posts a message to the handler. The handler stops the list's
 * indicators through refreshUi and then keeps or disables load-more.
 */
package com.meldano.app.ui.reference;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.ReferenceData;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.SuperVipView;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料列表
 */
public class ACReferenceList extends BaseActivity {
    /**
     * Refresh and load-more list; its listener, adapter and scroll listener are set in initView.
     */
    private XListView listView;
    private ReferenceAdapter adapter;
    private View emptyView;
    private TitleViewNormal titleView;

    /**
     * Filled from the "member" object of each response that carries one.
     */
    private SuperVipView vipView;

    /**
     * 列表数据集
     */
    private List<SchoolData.SchoolContent> contents = new ArrayList<SchoolData.SchoolContent>();
    /**
     * Created in initView and dismissed on every response and every error.
     */
    private LoadingDialog loadingDialog;
    private String referenceId;
    private ReferenceData.Info info;
    /**
     * Latest "share" object from a response; it stays null until one arrives, and the share button
     * does nothing while it is null.
     */
    private SchoolData.Share share;
    private ReferenceData.Member member;

    /**
     * The "from" extra; the value "practice" switches the request action.
     */
    private String fromType;

    /**
     * Page sent by the next loadData. It starts at 1, takes the server's next_index while more
     * pages remain, and goes back to 1 when the last page arrives or a refresh starts.
     */
    private int pageIndex = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://正常刷新
                    refreshUi();
                    // Adds the load-more footer once; later pages find it already there.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addLoadMoreFooter();
                    }
                    break;
                case 3://全部加载完成
                    refreshUi();
                    // Turns off further load-more; a later response with more pages turns it back
                    // on in handleResponse.
                    listView.setPullLoadEnable(false);
                    break;
                case 2://失败
                    refreshUi();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reference_list);
        // The "id" extra becomes the request's id parameter on every page.
        referenceId = getIntent().getStringExtra("id");
        fromType = getIntent().getStringExtra("from");
        initView();
    }

    /**
     * mayCancel only decides whether the loading dialog is shown. isClear is forwarded to
     * handleResponse, so a refresh replaces the list and a load-more appends to it.
     */
    private void loadData(boolean mayCancel, final boolean isClear) {
        if (mayCancel) {
            loadingDialog.show();
        }
        String action = "reference_question_news_index";
        // Any other value, including a missing extra, keeps the news index action.
        if ("practice".equals(fromType)) {
            action = "reference_question_list";
        }

        // Asks for 15 items per page at the current pageIndex.
        final JSONObject params = HttpUtils.createParams()
                .put("id", referenceId)
                .put("page_size", 15)
                .put("page_index", pageIndex)
                .build();

        HttpUtils.postRequest(AppConfig.BASE_URL , action, params , new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] result) {
                loadingDialog.dismiss();

                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(result);

                // Only code 200 reaches handleResponse; any other code shows the server message
                // and posts failure, leaving contents and pageIndex unchanged.
                if (apiResponse.code == 200) {
                    handleResponse(apiResponse.dataObject , isClear);
                } else {
                    ToastUtils.show(apiResponse.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });

    }

    private void refreshUi() {
        // Both indicators are stopped because the same path ends a refresh and a load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));

        // The empty view shows only when no item has been loaded, so a failed load-more keeps
        // earlier items visible.
        if (contents != null && contents.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * info, share and member are replaced only when their object is present, so a page without
     * them keeps the previous values.
     */
    private void handleResponse(JSONObject result, Boolean isClear) {
        JSONObject infoObj = result.optJSONObject("info");
        if (infoObj != null) {
            info = new ReferenceData.Info(infoObj);
        }
        JSONObject shareObj = result.optJSONObject("share");
        if (shareObj != null) {
            share = new SchoolData.Share(shareObj);
        }
        JSONObject memberObj = result.optJSONObject("member");
        if (memberObj != null) {
            member = new ReferenceData.Member(memberObj);
            vipView.setVipData(member);
        }
        JSONObject itemsObj = result.optJSONObject("items");

        // Without an items object the list and the page index are left untouched; only the UI is
        // refreshed.
        if (itemsObj != null) {
            // A refresh discards the old items only here, after the items object has arrived.
            if (isClear) {
                contents.clear();
            }
            JSONArray items = itemsObj.optJSONArray("content");
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject elem = items.optJSONObject(i);
                    SchoolData.SchoolContent item = new SchoolData.SchoolContent(elem);
                    contents.add(item);
                }
            }
            JSONObject pageObj = itemsObj.optJSONObject("page");
            int nextIndex = pageObj != null ? pageObj.optInt("next_index") : 0;
            int lastIndex = pageObj != null ? pageObj.optInt("last_index") : 0;
            // Example: with pageIndex 1, next_index 2 and last_index 5, the else branch sets
            // pageIndex to 2 and posts 1. With a missing page object or next_index 0, next_index 6
            // above last_index 5, or next_index not ahead of pageIndex, the list counts as
            // complete: pageIndex returns to 1 and message 3 disables load-more.
            if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex || pageIndex > nextIndex) {
                pageIndex = 1;
                listView.requestLayout();
                adapter.notifyDataSetChanged();
                handler.sendMessage(handler.obtainMessage(3));
            } else {
                pageIndex = nextIndex;
                listView.setPullLoadEnable(true);
                listView.requestLayout();
                adapter.notifyDataSetChanged();
                handler.sendMessage(handler.obtainMessage(1));
            }
        } else {
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        titleView = (TitleViewNormal) findViewById(R.id.ac_order_title);
        Logger2.log(titleView.getTitle() +  "");
        titleView.setTitle(getIntent().getStringExtra("name"));

        TextView shareBtn = titleView.getmRight();
        shareBtn.setVisibility(View.VISIBLE);
        // Clicks on the right title button reach onClick below, which shares the latest share
        // data.
        shareBtn.setOnClickListener(this);
        shareBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_bbs_share, 0);

        // 会员View
        vipView=(SuperVipView) findViewById(R.id.supervipview);
        emptyView = findViewById(R.id.empty);

        // 列表
        listView = (XListView) findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(new ReferenceRefreshListener());
        // Pull-up loading starts enabled; message 3 turns it off once the last page arrives.
        listView.setPullLoadEnable(true);
        adapter = new ReferenceAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));
        // Called last, after the listener and adapter are set.
        listView.autoRefresh();
    }

    /**
     * 列表点击事件监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Example: list position 1 maps to contents index 0, because the list counts one row
            // ahead of the items.
            int index = position - 1;
            SchoolData.SchoolContent content = adapter.getItem(index);
            if (content != null) {
                DeepLinkRouter.openWebViewWithUrl(context , content.url, content.name);
            }
        }
    };

    private class ReferenceRefreshListener implements
            XListView.IFreshable {

        @Override
        public void onRefresh() {
            // Reset before loading so a refresh asks for page 1 and then clears the list.
            pageIndex = 1;
            loadData(false , true);
        }

        @Override
        public void onLoadMore() {
            // Uses the pageIndex that the previous response set.
            loadData(false , false);
        }
    }

    class ReferenceAdapter extends BaseAdapter {
        @Override
        public SchoolData.SchoolContent getItem(int position) {
            return contents.get(position);
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when convertView is null, and its holder
            // is kept in the view's tag for reuse.
            ReferenceViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new ReferenceViewHolder();
                view = LayoutInflater.from(context)
                        .inflate(R.layout.ac_reference_list_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.paper_list_item_img);
                holder.nameView = (TextView) view.findViewById(R.id.paper_list_item_name);
                holder.descView = (TextView) view.findViewById(R.id.paper_list_item_desc);
                view.setTag(holder);
            } else {
                holder = (ReferenceViewHolder) view.getTag();
            }
            SchoolData.SchoolContent item = getItem(position);
            holder.nameView.setText(item.name);
            // The description line shows the item's browse_number.
            holder.descView.setText(item.browse_number);
            ImageUtils.displayImageFadeOnceRounded(item.icon , holder.imageView);
            return view;
        }
    }

    static class ReferenceViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView descView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_right:
                if(share != null){
                    AppActions.share(context , share.title , share.describe , share.url, share.image);
                }
                break;
            default:
                break;
        }
        // Passes every click on to BaseActivity after the share case.
        super.onClick(v);
    }

}
