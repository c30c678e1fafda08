/*
 * Shows the order confirmation for one course and closes itself once that order is paid. onCreate
 * reads an OrderEntity from the "data" extra, asks CourseOrderManager to load order info for its
 * course_id, and the listener stores the result in mData, which the adapter and total label read.
 * The submit button is wired only after a successful load; it opens ACPay and records the course
 * and order ids in ACPay's static fields. Both the payment-result receiver and the order-refresh
 * receiver compare those ids with mData and, on a match, mark the first item paid, broadcast the
 * payment and finish. onCreate registers both receivers and onDestroy unregisters them.
 */
package com.meldano.app.ui.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Order;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.BaseSwipeAC;
import com.meldano.app.ui.course.holder.BaseHolder;
import com.meldano.app.ui.course.holder.CourseItemHolder;
import com.meldano.app.ui.course.holder.CourseTitleHolder;
import com.meldano.app.ui.course.mode.CourseOrderInfo;
import com.meldano.app.ui.course.mode.CourseOrderManager;
import com.meldano.app.ui.course.mode.OrderEntity;
import com.meldano.app.ui.order.ACPay;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.wxapi.WXPayBR;

public class AcyCourseBuy extends BaseSwipeAC {

    private TitleViewNormal mTitle;

    private RecyclerView mRV;
    private LinearLayoutManager mLayoutManager;
    private TextView mTotal;
    private TextView mSubmit;

    private AdapterForRecyclerView mAdapter;
    private Activity mContext;
    private CourseOrderManager mManager;
    private WXPayBR mWXBR;
    private OrderRefreshReceiver mBR;
    private CourseOrderInfo mData;
    private OrderEntity mEntity;
    /**
     * The first order item, kept when it is an ItemStyle; its content is overwritten with the paid
     * text when a matching payment is reported.
     */
    private CourseOrderInfo.ItemStyle mPayEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_course_buy);

        mContext = this;
        mTitle = (TitleViewNormal) findViewById(R.id.course_buy_title);
        mRV = (RecyclerView) findViewById(R.id.course_recyclerview);
        mTotal = (TextView) findViewById(R.id.course_buy_total);
        mSubmit = (TextView) findViewById(R.id.course_buy_submit);

        mLayoutManager = new LinearLayoutManager(this);
        mRV.setLayoutManager(mLayoutManager);
        mRV.addItemDecoration(itemDecoration);
        mAdapter = new AdapterForRecyclerView();
        mRV.setAdapter(mAdapter);

        // Must run before the manager is built below, because that reads mEntity.course_id.
        parseIntent();

        mBR = new OrderRefreshReceiver();
        mBR.register(mContext);

        mWXBR = new WXPayBR(mContext, new WXPayBR.EventListener() {
            @Override
            public void onReceive(int code) {
                if (code == 1) {
                    // Reacts only to code 1, and only when the ids stored at submit time equal
                    // this loaded order's course_id and id, so a payment for some other order does
                    // not close this screen.
                    if (mPayEntity != null && mData != null && TextUtils.equals(mData.course_id, ACPay.LastPayCourseID) && TextUtils.equals(mData.id, ACPay.LastPayOrderID)) {
                        mPayEntity.content = "已支付";
                        mAdapter.notifyDataSetChanged();

                        findViewById(R.id.course_buy_bottombar).setVisibility(View.GONE);
                        AcyCourseDetail.sendPayBroadcast(mContext, mData.course_id);

                        finish();
                    }
                }
            }
        });
        mWXBR.register();

        // The listener is set before load() so the result reaches mResponse.
        mManager = new CourseOrderManager(this, mEntity.course_id);
        mManager.setEventListener(mResponse);
        mManager.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mBR.unregister(mContext);
        mWXBR.unregister();
    }

    private void parseIntent() {
        mEntity = (OrderEntity) getIntent().getSerializableExtra("data");
    }

    /**
     * Attached to mSubmit only in onSuccess, so taps before the order has loaded do nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mSubmit) {
                if (mData != null) {
                    Intent i = new Intent(mContext, ACPay.class);

                    Order order = new Order();
                    order.id = mData.id;
                    order.title = mEntity.course_name;
                    order.price = mData.price;
                    i.putExtra("order", order);
                    i.putExtra("from", "from_course_buy");
                    startActivity(i);

                    // Stored after starting ACPay; the receivers compare these with mData, so the
                    // course_id sent back by the server must equal the one from the intent for the
                    // paid state to apply.
                    ACPay.LastPayCourseID = mEntity.course_id;
                    ACPay.LastPayOrderID = mData.id;
                }
            }
        }
    };

    private CourseOrderManager.EventListener mResponse = new CourseOrderManager.EventListener() {
        @Override
        public void onSuccess(CourseOrderInfo t) {
            mData = t;

            // Marks the ItemStyle entries at the first and last index as having no divider. With
            // three items, indices 0 and 2 get uiShowDiv false and index 1 keeps its value; with
            // one item, index 0 is both.
            if (mData != null && mData.items != null && mData.items.size() > 0) {
                for (int i = 0; i < mData.items.size(); i++) {
                    if (mData.items.get(i) instanceof CourseOrderInfo.ItemStyle && (i == 0 || i == mData.items.size() - 1)) {
                        ((CourseOrderInfo.ItemStyle) mData.items.get(i)).uiShowDiv = false;
                    }
                }

                // The first entry is the one the receivers update to the paid text.
                if (mData.items.get(0) instanceof CourseOrderInfo.ItemStyle) {
                    mPayEntity = (CourseOrderInfo.ItemStyle) mData.items.get(0);
                }
            }

            // Shows the price with a yen sign prefix, e.g. a price of "99" becomes "￥99".
            mTotal.setText("￥" + mData.price);
            mSubmit.setOnClickListener(mClickListener);

            // Notified after mData is replaced, because the adapter reads mData on every call.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String slug) {
            // Any load failure shows a network error toast and closes the screen; the slug
            // argument is ignored.
            LogUtil.showToast(mContext, "网络错误");
            finish();
        }
    };

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the view at adapter position 0 gets 10dp of space above and below it.
            if (parent.getChildAdapterPosition(view) == 0) {
                int offset = Utils.dip2px(10);
                outRect.top = offset;
                outRect.bottom = offset;
            }
        }
    };

    /**
     * Reads mData directly instead of holding its own list; getItemCount returns 0 while mData or
     * its items are null, so the other methods are not called before a load.
     */
    private class AdapterForRecyclerView extends RecyclerView.Adapter<BaseHolder> {

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's styleIndex; only STYLE_ITEM and STYLE_TITLE have
            // matching holders below.
            return mData.items.get(position).styleIndex;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == BaseHolder.STYLE_ITEM) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.course_item_holder, parent, false);
                return new CourseItemHolder(v);
            } else if (viewType == BaseHolder.STYLE_TITLE) {
                View v = LayoutInflater.from(mContext).inflate(R.layout.course_title_holder, parent, false);
                return new CourseTitleHolder(v);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.bind(mData.items.get(position));

        }

        @Override
        public int getItemCount() {
            return mData != null && mData.items != null ? mData.items.size() : 0;
        }
    }

    private class OrderRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("BR:" + action);

            // Only the order list refresh action is handled; it follows the same id match and
            // close steps as the payment-result listener.
            if (!TextUtils.isEmpty(action) && action.equals("action_acorder_list_refresh")) {
                if (mPayEntity != null && mData != null && TextUtils.equals(mData.course_id, ACPay.LastPayCourseID) && TextUtils.equals(mData.id, ACPay.LastPayOrderID)) {
                    mPayEntity.content = "已支付";
                    mAdapter.notifyDataSetChanged();

                    findViewById(R.id.course_buy_bottombar).setVisibility(View.GONE);
                    AcyCourseDetail.sendPayBroadcast(mContext, mData.course_id);

                    finish();
                }
            }
        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_acorder_list_refresh");
            context.registerReceiver(this, filter);
        }

        /**
         * unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
         * that case is ignored.
         */
        public void unregister(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
