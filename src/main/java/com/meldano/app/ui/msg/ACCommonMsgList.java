/*
 * Shows the user's saved quick replies as a paged, pull-to-refresh list and lets a tapped entry be
 * returned to the caller, edited or deleted. Pages come from the "answers" API call. parseMsgPage
 * replaces or extends msgList, which the adapter displays, then moves pageIndex forward and posts
 * a message to the handler that stops the list's loading indicators. Adding and editing both open
 * ACEditMsg with request code 1, and onActivityResult either patches editingDetail in place or
 * reloads from page 1. pageIndex is shared state: refresh resets it to 1, and each page that has a
 * successor advances it.
 */
package com.meldano.app.ui.msg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.listview.XListView;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ACCommonMsgList extends BaseActivity {


    private TitleViewNormal titleView;

    private XListView listView;
    private BbsDetailAdapter adapter;

    private List<BbsDetail> msgList = new ArrayList<BbsDetail>();
    private LoadingDialog loadingDialog;
    private BbsDetail editingDetail;
    private int pageIndex = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The footer is added only when it is missing, so repeated pages do not stack
                    // several footers.
                    if (listView.getFooterViewsCount() == 0)
                        listView.addFooter();
                    onLoadFinished();
                    break;
                case 2:
                    onLoadFinished();
                    break;
                case 3: // end
                    onLoadFinished();
                    // After the last page, pulling up requests nothing more until parseMsgPage
                    // turns load-more back on.
                    listView.setPullLoadEnable(false);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is shifted down by one, so list position 1 maps to adapter item
            // 0.
            BbsDetail msg = (BbsDetail) adapter.getItem(position - 1);
            if (msg != null) {
                showEditMenu(msg);
            }

        }
    };

    private class RefreshLoadListener implements XListView.XListViewListener {
        @Override
        public void onLoadMore() {
            // There is no page reset here: pageIndex already holds the next page set by
            // parseMsgPage, and refresh false makes that page append to msgList.
            loadMsgs(false);
            Logger2.log("onLoadMore:");
        }

        @Override
        public void onRefresh() {
            Logger2.log("onRefresh:");
            // Reset to the first page before reloading, so the result replaces the whole list.
            pageIndex = 1;
            loadMsgs(true);
        }
    }

    private void deleteMsg(final BbsDetail detail) {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.apiUrl, "answers_delete", HttpUtils.createParams()
                .put("id", detail.id).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200) {
                    // On success the entry is dropped from the shown list instead of reloading the
                    // pages.
                    msgList.remove(detail);
                    adapter.notifyDataSetChanged();
                } else
                    handler.sendMessage(handler.obtainMessage(2));

            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ToastUtils.show(message);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }

    private void startEdit(BbsDetail detail) {
        Intent intent = new Intent(context, ACEditMsg.class);
        intent.putExtra("type", "edit");
        intent.putExtra("content", detail);
        // Remembered so the text returned in onActivityResult can be written back onto this same
        // list entry.
        editingDetail = detail;
        startActivityForResult(intent, 1);
    }

    private void loadMsgs(final boolean refresh) {
        // Requests 20 entries per page, starting at the current pageIndex. A non-200 code or a
        // network error shows the message and sends 2 so the indicators stop.
        HttpUtils.postRequest(AppConfig.apiUrl, "answers", HttpUtils.createParams()
                .put("page_size", 20)
                .put("page_index", pageIndex)
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                if (apiResponse.code == 200) {
                    parseMsgPage(apiResponse.dataObject, refresh);
                } else {
                    ToastUtils.show(apiResponse.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }

    private void onEditMenuSelected(int which, BbsDetail detail) {
        // which is the index within R.array.edit_msg: 0 hands the text back to the caller, 1 edits
        // and 2 deletes. Any other index does nothing.
        switch (which) {
            case 0:
                returnResult(detail);
                break;
            case 1:// edit
                startEdit(detail);
                break;
            case 2:// delete
                deleteMsg(detail);
                break;
        }
    }

    private void onLoadFinished() {
        Logger2.log("onLoadFinished:");
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the last refresh time in the form "MM-dd HH:mm".
        listView.setRefreshTime(CommonUtils.formatTime("MM-dd HH:mm", System.currentTimeMillis()));
    }

    /**
     * 解析消息列表
     *
     * @param obj
     */
    private void parseMsgPage(JSONObject obj, Boolean clearList) {
        // A null page object leaves msgList untouched and falls through to the end-of-list branch,
        // because nextIndex becomes 0.
        if (obj != null) {
            // The list is cleared only on refresh, so load-more pages accumulate.
            if (clearList)
                msgList.clear();
            // 解析消息列表
            JSONArray array = obj.optJSONArray("content");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject info = array.optJSONObject(i);
                    BbsDetail msg = new BbsDetail();
                    msg.id = info.optString("id");
                    msg.content = info.optString("content");
                    // The server's create_date is stored in the update_date field.
                    msg.update_date = info.optString("create_date");
                    msgList.add(msg);
                }

            }
        }
        JSONObject page = obj != null ? obj.optJSONObject("page") : null;
        int nextIndex = page != null ? page.optInt("next_index") : 0;
        int lastIndex = page != null ? page.optInt("last_index") : 0;
        Logger2.log("lastIndex:" + lastIndex + "  nextIndex:" + nextIndex + "  mIndex:" + pageIndex);
        listView.requestLayout();
        adapter.notifyDataSetChanged();
        // Moves on only when the server names a next page that is within range and differs from
        // the current one. For example, pageIndex 1 with next_index 2 and last_index 5 sets
        // pageIndex to 2 and sends 1. pageIndex 5 with next_index 5 and last_index 5 takes the
        // else branch.
        if (nextIndex != 0 && nextIndex <= lastIndex && pageIndex != nextIndex) {
            pageIndex = nextIndex;
            listView.setPullLoadEnable(true);
            handler.sendMessage(handler.obtainMessage(1));
        } else {
            Logger2.log("end");
            // Goes back to page 1 so a later refresh starts over; message 3 then turns load-more
            // off.
            pageIndex = 1;
            Logger2.log("count:" + listView.getFooterViewsCount());
            handler.sendMessage(handler.obtainMessage(3));

        }
    }

    private void returnResult(BbsDetail msg) {
        Intent intent = new Intent();
        // Only the content string goes back to the caller, under the "data" extra, and the
        // activity then closes.
        intent.putExtra("data", msg.content);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {

        loadingDialog = new LoadingDialog(context);
        // 标题栏
        titleView = (TitleViewNormal) findViewById(R.id.fg_home_title);
        // The title's right button shows an edit icon and, through onClick, opens ACEditMsg in add
        // mode.
        titleView.getmRight().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_common_edit), null, null, null);
        titleView.getmRight().setVisibility(View.VISIBLE);
        titleView.getmRight().setOnClickListener(this);

        // 消息列表
        listView = findViewById(R.id.fg_home_lv);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(new RefreshLoadListener());
        listView.setPullLoadEnable(true);
        adapter = new BbsDetailAdapter(context, msgList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // Called after the listener and adapter are attached, so the first load it starts finds
        // both in place.
        listView.autoRefresh();
    }


    public void showEditMenu(BbsDetail msg) {
        // The item order comes from R.array.edit_msg and is interpreted by onEditMenuSelected; the
        // negative button only closes the dialog.
        new AlertDialog.Builder(context).setItems(R.array.edit_msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onEditMenuSelected(which, msg);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    ;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 changes data; the other result codes are just logged.
        switch (resultCode) {
            case RESULT_OK:
                Logger2.log("ok");
                switch (requestCode) {
                    case 1:
                        Logger2.log("RESULT_OK");
                        BbsDetail msg = (BbsDetail) data.getSerializableExtra("data");
                        // An edit returns the updated BbsDetail under "data", and its content is
                        // copied onto editingDetail. An add returns no detail, so the list reloads
                        // from page 1 to pick up the new entry.
                        if (msg != null) {
                            editingDetail.content = msg.content;
                            adapter.notifyDataSetChanged();
                        } else {
                            pageIndex = 1;
                            loadMsgs(true);
                        }
                        break;
                }
                break;
            case RESULT_CANCELED:
                Logger2.log("cancel【小米有点傻逼，坚定完毕！】");
                break;
            case RESULT_FIRST_USER:
                Logger2.log("RESULT_FIRST_USER");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ac_title_btn_right) {
            Intent intent = new Intent(context, ACEditMsg.class);
            intent.putExtra("type", "add");
            // Request code 1 is shared with startEdit; onActivityResult tells the two apart by
            // whether a detail comes back.
            startActivityForResult(intent, 1);
        }
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_common_msg_list);
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the screen returns to the foreground.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


}
