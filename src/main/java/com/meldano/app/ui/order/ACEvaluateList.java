/*
 * Shows a paged list of evaluations for either a member or a target, with a header that summarises
 * the average score and the counts per rating and lets the user filter by rating. loadEvaluates
 * posts the current page, rating type and owner id to the "evaluate" endpoint. bindEvaluates then
 * replaces or extends evaluateItems, moves pageIndex and posts a message to handler, which stops
 * the XListView spinners and fills the header. Tab taps, pull-to-refresh and returning from the
 * add-evaluation screen reset pageIndex to 1 before reloading, while load-more reuses the
 * pageIndex left by the previous response.
 */
package com.meldano.app.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Evaluate;
import com.meldano.app.bean.Order;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.control.listviewitem.EvaluateTeacher;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.meldano.widget.WidgetHelper;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ACEvaluateList extends BaseActivity
{
    private LoadingDialog loadingDialog;
    private LinearLayout tabLayout;
    private EvaluateAdapter adapter;
    private XListView listView;
    /**
     * Last parsed response page; bindSummary and the add-button click read its summary fields, so
     * they always reflect the most recently loaded page.
     */
    private Evaluate evaluate;
    private TextView allTab;
    private TextView goodTab;
    private TextView normalTab;
    private TextView badTab;
    /**
     * memberId comes from the "id" extra and targetId from "target_id"; a non-empty targetId takes
     * priority in requests and enables the add-evaluation row.
     */
    private String memberId;
    private String targetId;
    private View emptyView;
    /**
     * Sent only together with target_id, never in member mode.
     */
    private String category;

    private EvaluateTeacher teacherView;
    private View addLayout;
    private AppCompatTextView addButton;

    /**
     * 列表项集合
     */
    private List<Evaluate.EvaluateItem> evaluateItems = new ArrayList<>();

    /**
     * Page to request next; bindEvaluates moves it to the server's next_index, or back to 1 when
     * no further page exists.
     */
    private int pageIndex = 1;
    /**
     * Rating filter sent as "type": 1 all, 2 good, 3 medium, 4 bad, matching the header tabs in
     * onClick and the tab child at index evaluateType - 1.
     */
    private int evaluateType = 1;
    /**
     * Set when the add-evaluation screen is opened, so that onResume reloads the list once on
     * return.
     */
    private boolean needRefresh;

    /**
     * Runs the UI updates after a response. Message 1 means more pages remain (ensure the footer,
     * stop spinners, fill the header), 2 means the request failed (stop spinners only), and 3
     * means the last page was reached (fill the header and turn off load-more).
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    if (listView.getFooterViewsCount() == 0)
                        listView.showFooter();
                    finishLoading();
                    // evaluate stays null until a response with data arrives, so the header is
                    // left untouched before that.
                    if (evaluate != null && evaluate.evaluate_number != null)
                        bindSummary();
                    break;
                case 2:
                    finishLoading();
                    break;
                case 3:
                    finishLoading();
                    if (evaluate != null && evaluate.evaluate_number != null)
                        bindSummary();
                    listView.setPullLoadEnable(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog and requests one page of 15 evaluations; refresh is passed on to
     * bindEvaluates to decide whether old items are cleared first.
     */
    private void loadEvaluates(final boolean refresh)
    {
        loadingDialog.show();
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("page_size", 15)
                .put("page_index", pageIndex)
                .put("type", evaluateType);
        // Target mode sends target_id and category; otherwise the member's evaluations are
        // requested by member_id.
        if (!TextUtils.isEmpty(targetId))
        {
            params.put("target_id", targetId);
            params.put("category", category);
        } else
            params.put("member_id", memberId);

        HttpUtils.postRequest(AppConfig.API_URL, "evaluate", params.build(), new HttpUtils.ResponseCallback()
        {
            @Override
            public void onResponse(byte[] response)
            {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                // Only code 200 is bound; any other code shows the server message and posts 2, so
                // the spinners stop without changing the items.
                if (apiResponse.code == 200)
                    bindEvaluates(apiResponse.dataObject, refresh);
                else
                {
                    ToastUtils.show(apiResponse.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error)
            {
                loadingDialog.dismiss();
                ToastUtils.show(error);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }

    /**
     * 完成列表的刷新与加载
     */
    private void finishLoading()
    {
        Logger2.log( "onLoadFinished:");
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));

        // The empty view appears only when no item is loaded at all, which includes a failed first
        // load.
        if (evaluateItems != null && evaluateItems.size() <= 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Parses one page into evaluate, merges its items into evaluateItems (the list given to
     * EvaluateAdapter), updates the add-evaluation row in target mode, and decides from the page
     * object whether another page exists.
     */
    private void bindEvaluates(JSONObject evaluateObject, Boolean needClearItems)
    {
        if (evaluateObject != null)
        {
            // 每次刷新重新获取列表之前，清除旧列表数据
            if (needClearItems)
                evaluateItems.clear();
            // 获取列表
            evaluate = new Evaluate(evaluateObject);
            if (!TextUtils.isEmpty(targetId))
            {
                // evaluate_id "0" marks a target the user has not rated yet; the button then shows
                // evaluate_state as its label.
                if (TextUtils.equals(evaluate.evaluate_id, "0"))// 未评价
                {
                    addLayout.setVisibility(View.VISIBLE);
                    addButton.setText(evaluate.evaluate_state);
                    // The teacher data is handed to ACAddEvaluate through its static fields rather
                    // than intent extras; needRefresh makes onResume reload this list after that
                    // screen closes.
                    addButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            needRefresh = true;
                            ACAddEvaluate.prefilled = true;
                            ACAddEvaluate.teacherName = evaluate.name;
                            ACAddEvaluate.teacherId = targetId;
                            ACAddEvaluate.evaluateCount = evaluate.evaluate_number;
                            ACAddEvaluate.teacherAvatar = evaluate.avatar;
                            ACAddEvaluate.returnUrl = null;
                            ACAddEvaluate.teacherScore = evaluate.evaluate_average;
                            Intent intent = new Intent(v.getContext(), ACAddEvaluate.class);
                            v.getContext().startActivity(intent);
                        }
                    });
                } else
                {
                    addLayout.setVisibility(View.GONE);
                    // Removing the listener keeps a hidden button from reacting to an old page's
                    // data.
                    addButton.setOnClickListener(null);
                }
            }
            Logger2.log(evaluate.toString());
            evaluateItems.addAll(evaluate.mItemList);
            Logger2.log( evaluateItems.size() + "");
        }
        // A null object or a missing page block yields 0 for both indices, which falls into the
        // last-page branch.
        JSONObject pageObject = evaluateObject == null ? null : evaluateObject.optJSONObject("page");
        int nextIndex = pageObject == null ? 0 : pageObject.optInt("next_index");
        int lastIndex = pageObject == null ? 0 : pageObject.optInt("last_index");
        Logger2.log("lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
        listView.requestLayout();
        adapter.notifyDataSetChanged();
        // 加载完毕。数据显示完成后，清除index
        if (nextIndex != 0 && nextIndex <= lastIndex && pageIndex != nextIndex && pageIndex <= nextIndex)
        {
            pageIndex = nextIndex;
            listView.setPullLoadEnable(true);
            handler.sendMessage(handler.obtainMessage(1));
        } else
        {
            // Message 3 turns off pull-load, so this reset page is used only by the next refresh
            // or tab tap.
            pageIndex = 1;
            Logger2.log( "count:" + listView.getFooterViewsCount());

            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    /**
     * Copies the summary into an Order because the EvaluateTeacher header view is fed through
     * setDataAndUpdate(Order), then labels each tab with its count.
     */
    private void bindSummary()
    {
        Order order = new Order();
        order.avatar = evaluate.avatar;
        order.name = evaluate.name;
        order.evaluate_average = evaluate.evaluate_average;
        order.evaluate_number = evaluate.evaluate_number;
        teacherView.setDataAndUpdate(order);
        allTab.setText("全部");
        goodTab.setText("好评 " + evaluate.evaluate_good);
        normalTab.setText("中评 " + evaluate.evaluate_between);
        badTab.setText("差评 " + evaluate.evaluate_difference);
    }

    /**
     * The header holds the teacher summary and the four filter tabs, whose clicks go to this
     * activity's onClick; it is attached before setAdapter.
     */
    private void initView()
    {
        WidgetHelper.createToolbarTitle((Toolbar) findViewById(R.id.title_toolbar), "评价");
        loadingDialog = new LoadingDialog(context);
        emptyView = findViewById(R.id.empty);
        addLayout = findViewById(R.id.ly_add);
        addLayout.setVisibility(View.GONE);
        addButton = findViewById(R.id.fg_home_add);
        listView = findViewById(R.id.fg_home_lv);
        // 监听列表项点击
        listView.setOnItemClickListener(itemClickListener);
        // 监听列表的刷新与加载
        listView.setXListViewListener(new EvaluateListListener());
        listView.setPullLoadEnable(true);
        // 初始化适配器
        adapter = new EvaluateAdapter(context, evaluateItems);
        // 初始化header
        View headerView = LayoutInflater.from(context).inflate(R.layout.ac_evaluate_list_header, null);
        teacherView = headerView.findViewById(R.id.ac_order_evaluate_teacher);
        tabLayout = headerView.findViewById(R.id.ac_evaluate_list_header_all_root);
        allTab = headerView.findViewById(R.id.ac_evaluate_list_header_all);
        goodTab = headerView.findViewById(R.id.ac_evaluate_list_header_good);
        normalTab = headerView.findViewById(R.id.ac_evaluate_list_header_normal);
        badTab = headerView.findViewById(R.id.ac_evaluate_list_header_bad);
        allTab.setOnClickListener(this);
        goodTab.setOnClickListener(this);
        normalTab.setOnClickListener(this);
        badTab.setOnClickListener(this);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Pauses ImageLoader requests while the list scrolls or flings, so images load once it
        // settles.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 列表项点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        }
    };

    /**
     * Maps the tapped tab to evaluateType, recolours the tab cards so only index evaluateType - 1
     * is highlighted, and reloads page 1 with the old items cleared. Any other view id keeps the
     * current type but still reloads.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ac_evaluate_list_header_all:
                evaluateType = 1;
                break;
            case R.id.ac_evaluate_list_header_good:
                evaluateType = 2;
                break;
            case R.id.ac_evaluate_list_header_normal:
                evaluateType = 3;
                break;
            case R.id.ac_evaluate_list_header_bad:
                evaluateType = 4;
                break;
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++)
        {
            // Each child of tabLayout must be a CardView whose first child is its TextView label,
            // in the same order as the type values.
            CardView tab = (CardView) tabLayout.getChildAt(i);
            boolean select = (evaluateType - 1) == i;
            tab.setCardBackgroundColor(select ? 0xfff3f9ff : 0xfff7f8fb);
            ((TextView) tab.getChildAt(0)).setTextColor(select ? 0xff0a84ff : 0xff666666);
        }
        pageIndex = 1;
        loadEvaluates(true);
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_evaluate_list);
        // Either "id" or "target_id" must be present; with neither, the screen closes before any
        // view is set up or request is made.
        memberId = getIntent().getStringExtra("id");
        targetId = getIntent().getStringExtra("target_id");
        category = getIntent().getStringExtra("category");
        if ( TextUtils.isEmpty(memberId) && TextUtils.isEmpty(targetId))
        {
            finish();
            return;
        }
        initView();
        loadEvaluates(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        Logger2.log( "onPause");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        Logger2.log( "onResume");
        super.onResume();
        if (needRefresh)
        {
            // Cleared before reloading, so a later resume does not trigger another reload.
            needRefresh = false;
            // The "all" tab's tap highlights it and reloads from page 1.
            onClick(allTab);
        }
    }

    /**
     * 刷新与加载
     */
    private class EvaluateListListener implements XListView.XListViewListener
    {
        @Override
        public void onRefresh()
        {
            Logger2.log( "onRefresh:");
            pageIndex = 1;
            loadEvaluates(true);
        }

        @Override
        public void onLoadMore()
        {
            loadEvaluates(false);
            Logger2.log( "onLoadMore:");
        }
    }
}
