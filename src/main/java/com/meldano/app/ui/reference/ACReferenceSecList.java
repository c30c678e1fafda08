/*
 * Shows a paged list that is either a collection of a given type or a news list for a reference
 * id, chosen by the "from" extra. loadData picks loadCollection or loadNewsList; each builds its
 * parameters and hands them to requestData, whose callback passes a successful body to
 * handleResponse. handleResponse fills contents, sets pageIndex and posts a message to the
 * handler, which stops the list indicators through refreshUi and keeps or disables load-more. A
 * refresh resets the page to 1 and clears the list, while load-more appends. Share and member data
 * from the responses feed the title share button and the VIP view.
 */
package com.meldano.app.ui.reference;

import android.annotation.SuppressLint;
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
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料列表
 */
public class ACReferenceSecList extends BaseActivity {
    private XListView listView;
    private SecReferenceAdapter adapter;
    private View emptyView;
    private TitleViewNormal titleView;

    private SuperVipView vipView;

    /**
     * 列表数据集
     */
    private List<SchoolData.SchoolContent> contents = new ArrayList<SchoolData.SchoolContent>();
    private LoadingDialog loadingDialog;
    private String referenceId;
    /**
     * The "type" extra; only the collection path uses it, and that path refuses to load without
     * it.
     */
    private String collectionType;
    /**
     * "store" selects the collection request; any other value, including none, selects the news
     * list.
     */
    private String fromType;
    private ReferenceData.Info info;
    private SchoolData.Share share;
    private ReferenceData.Member member;

    /**
     * Page sent by the next request. It starts at 1, takes next_index while more pages remain, and
     * returns to 1 on the last page or on a refresh.
     */
    private int pageIndex = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://正常刷新
                    refreshUi();
                    // Adds the load-more footer only once.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addLoadMoreFooter();
                    }
                    break;
                case 3://全部加载完成
                    refreshUi();
                    // Load-more stays off until a later response with more pages turns it back on.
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
        referenceId = getIntent().getStringExtra("id");
        // Read once here; every later request reuses these values.
        collectionType = getIntent().getStringExtra("type");
        fromType = getIntent().getStringExtra("from");
        initView();
    }

    /**
     * mayCancel controls the loading dialog and isClear is forwarded to handleResponse. fromType
     * is read only in onCreate, so one activity always takes the same branch.
     */
    private void loadData(boolean mayCancel, final boolean isClear) {
        if ("store".equals(fromType)){
            loadCollection(mayCancel , isClear);
        }else {
            loadNewsList(mayCancel , isClear);
        }
    }

    private void loadNewsList(boolean mayCancel, final boolean isClear) {
        if (mayCancel) {
            loadingDialog.show();
        }
        try {
            // JSONObject.put can throw the checked JSONException, so the parameters are built
            // inside the try.
            JSONObject params = new JSONObject();
            params.put("id" , referenceId);
            // Asks for 15 items per page at the current pageIndex.
            params.put("page_size", 15);
            params.put("page_index", pageIndex);

            requestData("reference_question_news_list" , params , isClear);

        } catch (JSONException e) {
            // The dialog is closed and no request is sent.
            loadingDialog.dismiss();
             e.printStackTrace();
        }
    }

    private void loadCollection(boolean mayCancel, final boolean isClear) {
        // Without a "type" extra the collection cannot be requested. The code shows a toast and
        // returns before the dialog and the request, sending the failure message to end the refresh.
        if (TextUtils.isEmpty(collectionType)) {
            ToastUtils.show("未知类型，收藏出错");
            handler.sendMessage(handler.obtainMessage(2));
            return;
        }

        if (mayCancel) {
            loadingDialog.show();
        }

        try {
            JSONObject params = new JSONObject();
            // The collection request sends the type, not referenceId.
            params.put("type" , collectionType);
            params.put("page_size", 15);
            params.put("page_index", pageIndex);
            requestData("collection_v2" , params , isClear);
        } catch (JSONException e) {
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Shared by both load paths; only the action name and parameters differ.
     */
    private void requestData(String action , JSONObject params , final boolean isClear) {

        HttpUtils.postRequest(AppConfig.BASE_URL , action, params, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] result) {
                loadingDialog.dismiss();

                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(result);

                // Only code 200 reaches handleResponse; other codes show the server message and
                // post failure, leaving contents and pageIndex as they were.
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
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));

        // The empty view shows only when no item has been loaded.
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

        // When the body has an items object, content and page are read from inside it; otherwise
        // they are read from the top level, so both layouts work.
        if (itemsObj != null ) {
            result = itemsObj;
        }

        // A refresh clears here for any successful body, so a body with no content array leaves
        // the list empty and shows the empty view.
        if (isClear) {
            contents.clear();
        }

        JSONArray items = result.optJSONArray("content");
        if (items != null && items.length() > 0) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject elem = items.optJSONObject(i);
                SchoolData.SchoolContent item = new SchoolData.SchoolContent(elem);
                contents.add(item);
            }
        }

        JSONObject pageObj = result.optJSONObject("page");
        int nextIndex = pageObj != null ? pageObj.optInt("next_index") : 0;
        int lastIndex = pageObj != null ? pageObj.optInt("last_index") : 0;

        // The adapter is notified before the page decision, so both branches show the new rows.
        listView.requestLayout();
        adapter.notifyDataSetChanged();

        // Example: with pageIndex 2, next_index 3 and last_index 4, the else branch sets pageIndex
        // to 3 and posts 1. With a missing page object or next_index 0, next_index above
        // last_index, or next_index not ahead of pageIndex, pageIndex returns to 1 and message 3
        // disables load-more.
        if (nextIndex == 0 || nextIndex > lastIndex || pageIndex == nextIndex || pageIndex > nextIndex) {
            pageIndex = 1;
            handler.sendMessage(handler.obtainMessage(3));
        } else {
            pageIndex = nextIndex;
            listView.setPullLoadEnable(true);
            handler.sendMessage(handler.obtainMessage(1));
        }

    }

    private void initView() {
        loadingDialog = new LoadingDialog(context);
        titleView = (TitleViewNormal) findViewById(R.id.ac_order_title);
        Logger2.log(titleView.getTitle() +  "");
        titleView.setTitle(getIntent().getStringExtra("name"));

        vipView=(SuperVipView) findViewById(R.id.supervipview);

        TextView shareBtn = titleView.getmRight();
        shareBtn.setVisibility(View.VISIBLE);
        // Clicks on the right title button reach onClick below, which shares the latest share
        // data.
        shareBtn.setOnClickListener(this);
        shareBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_bbs_share, 0);

        emptyView = findViewById(R.id.empty);

        // 列表
        listView = (XListView) findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(new SecReferenceRefreshListener());
        // Pull-up loading starts enabled; message 3 turns it off once the last page arrives.
        listView.setPullLoadEnable(true);
        adapter = new SecReferenceAdapter();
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

    private class SecReferenceRefreshListener implements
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

    class SecReferenceAdapter extends BaseAdapter {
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
            // is kept in the view's tag.
            SecReferenceViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new SecReferenceViewHolder();
                view = LayoutInflater.from(context)
                        .inflate(R.layout.ac_reference_sec_list_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.paper_list_item_img);
                holder.nameView = (TextView) view.findViewById(R.id.paper_list_item_name);
                holder.descView = (TextView) view.findViewById(R.id.paper_list_item_desc);
                view.setTag(holder);
            } else {
                holder = (SecReferenceViewHolder) view.getTag();
            }
            SchoolData.SchoolContent item = getItem(position);
            // Only the name text is set, from the item's title; the image and description views
            // keep their inflated content.
            holder.nameView.setText(item.title);
            return view;
        }
    }

    static class SecReferenceViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView descView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_right:
                if(share != null){
                    AppActions.share(context , share.title , share.describe ,
                            share.url, share.image);
                }
                break;
            default:
                break;
        }
        // Passes every click on to BaseActivity after the share case.
        super.onClick(v);
    }

}
