/*
 * Shows one page of a member's profile that lists evaluations of that member, fetched page by page
 * from the "evaluate" endpoint into a RecyclerView. The constructor inflates the page into the
 * given container. The first request starts from loadIfNeeded; after that, scrolling to the last
 * row requests the next page. The flags loadHeader, loading, hasMore, empty and error, together
 * with the evaluates list, decide what the adapter shows: a loading row, the accumulated items, a
 * single empty row or a single error row with a retry button. Each successful response appends
 * parsed EvaluateItem2 records and uses the server's page info to advance pageIndex and update
 * hasMore.
 */
package com.meldano.app.ui.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.RatingBarNoTouch;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluatePager {
    /**
     * Root of the inflated page, already attached to the container when the constructor returns.
     */
    public View view;
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EvaluateAdapter adapter;
    /**
     * Stays true until the first successful response. While it is true the adapter shows a loading
     * row at position 0 and scrolling does not trigger requests.
     */
    private boolean loadHeader = true;
    private boolean hasMore = true;
    private int pageSize = 20;
    /**
     * One-based index of the next page to request. It only advances after a successful response
     * that is not the last page.
     */
    private int pageIndex = 1;//默认第一页

    /**
     * Set while a request is in flight, so a scroll event and a retry tap cannot start a second
     * overlapping request.
     */
    private boolean loading;
    private boolean empty;
    private boolean error;

    private EntityPersonal.TagsBlock.Tag tag;
    private String memberId;

    public EvaluatePager(ViewGroup container, EntityPersonal.TagsBlock.Tag tag, String memberId) {
        this.context = container.getContext();
        this.tag = tag;
        this.memberId = memberId;
        // Inflated with attachToRoot false and then added explicitly, so the container holds the
        // page as soon as construction ends.
        view = LayoutInflater.from(context).inflate(R.layout.acy_personal_tag_pager, container, false);
        container.addView(view);
        recyclerView = view.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(context);
        adapter = new EvaluateAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Skips loading after the last page, while a request is running, and before the first
            // page has arrived.
            if (hasMore && !loading && !loadHeader) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Loads only when the very last adapter row is visible. With 20 items loaded, row
                // 19 coming into view requests page 2.
                if (lastPosition == adapter.getItemCount() - 1) {
                    //接近底部，执行load操作
                    loadEvaluates();
                }
            }
        }
    };

    //装载评价
    private void loadEvaluates() {
        // The scroll listener, the retry button and loadIfNeeded all enter here, so this guard is
        // the single place that blocks concurrent requests.
        if (loading) return;
        loading = true;
        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("page_size", pageSize)
                .put("page_index", pageIndex)
                .put("member_id", memberId)
                .put("type", "1");
        HttpUtils.postRequest(AppConfig.baseUrl, "evaluate", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] body) {
                // Clearing the flag before handling the result lets the next page or a retry be
                // requested afterwards.
                loading = false;
                HttpUtils.ApiResponse res = HttpUtils.createResponse(body);
                if (res.code == 200) {
                    onEvaluatesLoaded(res.dataObject);
                } else {
                    ToastUtils.show(res.msg);
                    //展示错误的holder
                    showError();
                }
            }

            @Override
            public void onError(String errMsg) {
                loading = false;
                ToastUtils.show(errMsg);
                //展示错误的holder
                showError();
            }
        });
    }

    /**
     * A missing data object is handled like a failed request.
     */
    private void onEvaluatesLoaded(JSONObject dataObject) {
        if (dataObject == null) {
            //展示错误holder
            showError();
            return;
        }
        JSONArray content = dataObject.optJSONArray("content");
        // New items are appended rather than replacing earlier ones, so pages accumulate in
        // request order. The list is created lazily and stays null until some content arrives,
        // which is how the empty and error states detect that nothing has loaded yet.
        if (content != null && content.length() > 0) {
            if (evaluates == null) {
                evaluates = new ArrayList<>();
            }
            for (int i = 0; i < content.length(); i++) {
                JSONObject json = content.optJSONObject(i);
                if (json != null) {
                    EvaluateItem2 evaluateItem = new EvaluateItem2();
                    // optString yields an empty string for absent keys, so a missing field gives
                    // "" rather than null.
                    evaluateItem.id = json.optString("id");
                    evaluateItem.serviceId = json.optString("service_id");
                    evaluateItem.serviceName = json.optString("service_name");
                    evaluateItem.score = json.optString("score");
                    evaluateItem.content = json.optString("content");
                    evaluateItem.createDate = json.optString("create_date");
                    evaluateItem.createDateFormat = json.optString("create_date_format");
                    evaluateItem.userId = json.optString("user_id");
                    evaluateItem.name = json.optString("name");
                    evaluateItem.avatar = json.optString("avatar");
                    evaluateItem.type = json.optString("type");
                    evaluateItem.typeName = json.optString("type_name");
                    evaluates.add(evaluateItem);
                }
            }//for
            adapter.notifyDataSetChanged();
        }
        JSONObject page = dataObject.optJSONObject("page");
        // If the page object is missing, both values read as 0, they compare equal, and paging
        // stops. For example, current_page 2 and last_index 5 move pageIndex to 3, while
        // current_page 5 and last_index 5 clear hasMore.
        if (page == null) page = new JSONObject();
        int lastIndex = page.optInt("last_index");
        int currentPage = page.optInt("current_page");
        if (currentPage == lastIndex) {
            //更新判断是否有更多的变量
            hasMore = false;
        } else {
            pageIndex ++;
            hasMore = true;
        }
        // The first successful response ends the loading-row state. If it brought no items, the
        // adapter collapses to the single empty row.
        if (loadHeader) {
            loadHeader = false;
            if (evaluates == null)
                empty = true;
        }
        // A success after a retry drops the error row so the list or the empty row replaces it.
        if (error) {
            error = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Flags an error only when nothing has been loaded. Once items exist, a failed page leaves the
     * list as it is and shows only the toast.
     */
    private void showError() {
        if (evaluates == null) {
            error = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * View types: 1 is an evaluation, 2 the initial loading row, 3 the empty row and 4 the error
     * row.
     */
    private class EvaluateAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            // Placeholder rows have no data, so only evaluation holders are bound.
            if (holder instanceof EvaluateViewHolder) {
                ((EvaluateViewHolder) holder).bind(evaluates.get(position));
            }
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                //初始loading占位
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_holder_load_init, parent, false);
                LoadingViewHolder holder = new LoadingViewHolder(view);
                return holder;
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_evaluate_item, parent, false);
                EvaluateViewHolder holder = new EvaluateViewHolder(view);
                return holder;
            } else if (viewType == 3) {
                //空的占位
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_holder_empty, parent, false);
                EmptyViewHolder holder = new EmptyViewHolder(view);
                return holder;
            } else if (viewType == 4) {
                //错误占位
                View view = LayoutInflater.from(context).inflate(R.layout.acy_personal_holder_error, parent, false);
                ErrorViewHolder holder = new ErrorViewHolder(view);
                return holder;
            }
            // getItemViewType only produces types 1 to 4, so this null is not reached through it.
            return null;
        }

        @Override
        public int getItemCount() {
            // The error and empty states each reduce the list to one row. Before the first
            // response the count is 1, the loading row.
            if (error) {
                return 1;
            }
            if (empty) {
                return 1;
            }
            int n = 0;
            if (loadHeader)
                n += 1;
            if (evaluates != null)
                n += evaluates.size();
            return n;
        }

        @Override
        public int getItemViewType(int position) {
            if (empty) {
                return 3;
            }
            if (error) {
                return 4;
            }
            // The loading row appears only at position 0 and only while the first page is pending.
            if (loadHeader && position == 0) {
                return 2;
            }
            return 1;
        }
    }

    private class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public BaseViewHolder2(View itemView) {
            super(itemView);
        }
    }

    private class LoadingViewHolder extends BaseViewHolder2 {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder extends BaseViewHolder2 {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The reload button calls loadEvaluates again with the same pageIndex. The error row stays
     * until a request succeeds.
     */
    private class ErrorViewHolder extends BaseViewHolder2 {
        private TextView reloadButton;
        public ErrorViewHolder(View itemView) {
            super(itemView);
            reloadButton = itemView.findViewById(R.id.btn_reload);
            reloadButton.setOnClickListener(retryListener);
        }

        private View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新进行请求加载
                loadEvaluates();
            }
        };
    }

    private class EvaluateViewHolder extends BaseViewHolder2 {
        private TextView nameView, dateView, contentView, sourceView;
        private ImageView avatarView;
        RatingBarNoTouch ratingBar;
        private EvaluateItem2 item;
        public EvaluateViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            dateView = itemView.findViewById(R.id.tv_date);
            sourceView = itemView.findViewById(R.id.tv_source);
            contentView = itemView.findViewById(R.id.tv_content);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            ratingBar = itemView.findViewById(R.id.v_rate);
            avatarView.setOnClickListener(emptyListener);
        }

        public void bind(EvaluateItem2 item) {
            this.item = item;
            ImageLoaderHelper.displayUserAvatar(item.avatar, avatarView);
            nameView.setText(item.name);
            dateView.setText(item.createDateFormat);
            // Shown as "typeName: serviceName".
            sourceView.setText(item.typeName + ": " + item.serviceName);
            // For type "20", the content is prefixed with three placeholder characters that the
            // span below draws as an icon. A score of "3" selects icon_evaluate_normal2, "5"
            // selects icon_evaluate_good2, and any other value, including empty, selects
            // icon_evaluate_bad2.
            if (TextUtils.equals(item.type, "20")) {
                String prefix = "abc";
                SpannableString preSpanString = new SpannableString(prefix+item.content);
                Drawable drawable;
                if (TextUtils.equals(item.score, "3")) {
                    drawable = contentView.getContext().getResources().getDrawable(R.drawable.icon_evaluate_normal2);
                } else if (TextUtils.equals(item.score, "5")) {
                    drawable = contentView.getContext().getResources().getDrawable(R.drawable.icon_evaluate_good2);
                } else {
                    drawable = contentView.getContext().getResources().getDrawable(R.drawable.icon_evaluate_bad2);
                }
                // ImageSpan draws the drawable within its bounds, so without a 16dp square here it
                // would have no size.
                drawable.setBounds(0, 0, CommonUtils.dpToPx(16.0F), CommonUtils.dpToPx(16.0F));
                ImageSpan span = new ImageSpan(drawable) {
                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                        Drawable b = getDrawable();
                        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                        // Centers the icon on the text line. The midpoint between ascent and
                        // descent around baseline y is taken, and half the icon height is
                        // subtracted. For y = 100, ascent -40, descent 10 and a 48px icon, the
                        // midpoint is 85 and the top is 61.
                        int transY = ((y + fm.descent + y + fm.ascent) / 2
                                - b.getBounds().bottom / 2);
                        // Saving and restoring the canvas keeps the translation from shifting the
                        // text drawn after the span.
                        canvas.save();
                        canvas.translate(x, transY);
                        b.draw(canvas);
                        canvas.restore();
                    }

                    @Override
                    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                        // Reserves 21dp for the 16dp icon, which leaves a gap before the content.
                        // The font metrics are left untouched, so the line height does not change.
                        return CommonUtils.dpToPx(21.0F);
                    }
                };
                // The span covers exactly the placeholder characters, so they are drawn as the
                // icon rather than as text.
                preSpanString.setSpan(span, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(preSpanString);
            } else {
                contentView.setText(item.content);
            }
            //设置星数
            if (!TextUtils.isEmpty(item.score)) {//评价星级
                // A non-empty score must be numeric text, whole or fractional, such as "4" or "4.5".
                ratingBar.setRating(Float.parseFloat(item.score));
            } else {
                ratingBar.setRating(0.0F);
            }
        }

        private View.OnClickListener emptyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    /**
     * Holds one evaluation exactly as the strings arrive in the JSON, with no conversion.
     */
    private class EvaluateItem2 {
        public String id;
        public String serviceId;//被评数据的id
        public String serviceName;//被评数据的名
        public String score;//评价星级
        public String content;//评价内容
        public String createDate;//创建时间
        public String createDateFormat;//格式化的创建时间
        public String userId;//创建用户id
        public String name;//用户名
        public String avatar;//用户头像
        public String type;//评价类型
        public String typeName;//评价类型名称
    }

    /**
     * Null until the first item is parsed. getItemCount, showError and onEvaluatesLoaded all test
     * this null.
     */
    private ArrayList<EvaluateItem2> evaluates;

    /**
     * Starts the first request only. Once the first page has arrived this does nothing, and later
     * pages come from scrolling.
     */
    public void loadIfNeeded() {
        if (loadHeader)
            loadEvaluates();
    }
}
