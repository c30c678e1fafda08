/*
 * Shows the detail page for one service named by the "id" intent extra. onCreate binds the views
 * in initView, then loadDetail posts a service_detailed request with is_member=1. On success the
 * callback parses the service, the optional member and the optional evaluates, then sends message
 * 1 so refreshViews fills the page and reveals the scroll view. refreshViews builds the text
 * sections, image strip, evaluation block and buy button from those fields. onClick later reads
 * the same teacherMember and service to decide where the buy, ask and name taps lead.
 */
package com.meldano.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.Evaluate;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.AuthHeaderView;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.listviewitem.EvaluateItem;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ACHomeArticleDetail extends BaseActivity {
    /**
     * Read from the "id" extra in onCreate and sent unchanged as the request id.
     */
    private String serviceId;
    /**
     * Filled from the response data in loadDetail and read by refreshViews, onClick and
     * ImageClickListener.
     */
    private TeacherInfo.Service service;
    private Evaluate evaluate;
    /**
     * Stays null when the response has no "member" object, so most uses below check it for null
     * first.
     */
    private TeacherInfo.Member teacherMember;

    private TitleViewNormal titleView;
    /**
     * Made visible only after refreshViews has run.
     */
    private View scrollView;
    private AuthHeaderView headerView;
    private LinearLayout contentLayout;
    private EvaluateItem evaluateItem;
    private View imageRoot;
    private View buyView;
    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1: detail loaded, fill in the views
            if (msg.what == 1) {
                refreshViews();
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void loadDetail() {
        // Needs the dialog that initView creates, which is why onCreate calls initView before
        // loadDetail.
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.BASE_URL, "service_detailed", HttpUtils.createParams()
                .put("id", serviceId)
                .put("is_member", "1")
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(bytes);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200) {
                    if (apiResponse.dataObject != null) {
                        service = new TeacherInfo.Service(apiResponse.dataObject);
                        JSONObject jsonObject = apiResponse.dataObject.optJSONObject("member");
                        if(jsonObject != null){
                            teacherMember = new TeacherInfo.Member(jsonObject);
                            // The apply URL and toast text come from the top level of the data
                            // object, not from the member object. They are attached to the member
                            // so refreshViews and onClick can find them, and optString gives an
                            // empty string when a key is absent.
                            teacherMember.line_apply_url = apiResponse.dataObject.optString("line_apply_url");
                            teacherMember.line_apply_toast = apiResponse.dataObject.optString("line_apply_toast");
                        }
                        jsonObject = apiResponse.dataObject.optJSONObject("evaluates");
                        if(jsonObject != null){
                            evaluate = new Evaluate(jsonObject);
                        }
                        // Sent only when dataObject is non-null, so a 200 response without data
                        // leaves the page unchanged.
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                } else {
                    ToastUtils.show(apiResponse.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Appends one title/value row to contentLayout, so the order of the addSection calls in
     * refreshViews sets the order on screen. A null or empty value adds nothing.
     */
    private void addSection(String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            View r = LayoutInflater.from(context).inflate(R.layout.ac_home_article_detail_item, null);
            TextView title = (TextView) r.findViewById(R.id.fragment_comment_item_title);
            TextView valueView = (TextView) r.findViewById(R.id.fragment_comment_item_desc);
            title.setText(name);
            valueView.setText(value);
            // The section that refreshViews adds first gets a 15dp top padding, and every other
            // section gets 30dp.
            if ("课程简介".equals(name)) {
                title.setPadding(0, CommonUtils.dpToPx(15.0F), 0, CommonUtils.dpToPx(10.0F));
            } else {
                title.setPadding(0, CommonUtils.dpToPx(30.0F), 0, CommonUtils.dpToPx(10.0F));
            }

            contentLayout.addView(r);
        }
    }

    /**
     * Fills at most four thumbnail slots. Children 0 to 2 are ImageViews used directly, while
     * child 3 is a container holding the fourth ImageView and a count label. Every child is hidden
     * first, so unused slots keep their space but show nothing. With 6 images, slots 0 to 3 are
     * filled and the count label shows; with 2 images only slots 0 and 1 appear and slot 3 stays
     * invisible.
     */
    private void showImages() {
        LinearLayout rootView = (LinearLayout) imageRoot.findViewById(R.id.fg_home_item_image_root);
        for (int i = 0; i < rootView.getChildCount(); i++) {
            rootView.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < service.mImageList.size() && i < 4; i++) {
            ImageView imageView = null;
            if (i != 3) {
                imageView = (ImageView) rootView.getChildAt(i);
            } else {
                rootView.getChildAt(3).setVisibility(View.VISIBLE);
                imageView = (ImageView) rootView.getChildAt(3).findViewById(R.id.fg_home_item_image_4);
            }
            imageView.setVisibility(View.VISIBLE);

            TextView num = (TextView) rootView.getChildAt(3).findViewById(R.id.fg_home_item_image_4_num);
            // Set again on each pass with the same result: the label shows only when there are
            // more images than slots.
            if (service.mImageList.size() > 4) {
                num.setVisibility(View.VISIBLE);
            } else {
                num.setVisibility(View.GONE);
            }

            ImageUtils.ImageLoaderHelper.displayFitXyImage(service.mImageList.get(i).url_min, imageView);
            // Each listener keeps the full list and its slot index, so a tap on slot 3 can tell
            // whether images were cut off.
            imageView.setOnClickListener(new ImageClickListener(service.mImageList, i));
        }
    }

    /**
     * Reads service without a null check, so it runs only from message 1 after a successful load.
     */
    private void refreshViews() {
        titleView.setTitle(service.name);
        if(teacherMember != null){
            headerView.setData(teacherMember);
        }

        addSection("课程简介", service.introduction);
        addSection("课次", service.frequency);
        addSection("课程内容", service.content);
        addSection("课程特色", service.feature);
        addSection("课程要求", service.require);
        addSection("时间", service.time);
        addSection("地点", service.site);
        // Price and unit are joined into one value, and the empty check in addSection applies to
        // the joined string.
        addSection("课程费用", service.price + service.price_unit);
        addSection("备注", service.remark);

        // A missing or empty image list hides the whole image area instead of leaving blank slots.
        if (service.mImageList != null && service.mImageList.size() > 0) {
            showImages();
        } else {
            imageRoot.setVisibility(View.GONE);
        }
        // Evaluations are shown only when there is at least one item, and service.teacher_id is
        // passed along with them.
        if(evaluate != null && evaluate.mItemList != null && evaluate.mItemList.size() > 0){
            evaluateItem.setData(evaluate, service.teacher_id);
            evaluateItem.showTeacherTitle();
        } else {
            evaluateItem.setVisibility(View.GONE);
        }

        // The buy button is made visible only when an apply URL came with the member; otherwise
        // its visibility from the layout is left alone.
        if(teacherMember != null){
            if(!TextUtils.isEmpty(teacherMember.line_apply_url)){
                buyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Must run after setContentView so findViewById can resolve the ids, and before loadDetail,
     * which shows the dialog and later fills these views.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(context);
        scrollView = findViewById(R.id.fg_home_article_detail_scrollView);
        titleView = (TitleViewNormal) findViewById(R.id.fg_home_article_detail_title);
        titleView.getmBack().setOnClickListener(this);

        headerView = (AuthHeaderView) findViewById(R.id.ac_home_auth_header);
        imageRoot = findViewById(R.id.ac_home_detail_image);
        findViewById(R.id.fg_home_detail_chat_ask).setOnClickListener(this);
        findViewById(R.id.fg_home_detail_chat_name).setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.ac_home_detail_content_root);
        evaluateItem = (EvaluateItem) findViewById(R.id.ac_home_detail_evaluate);

        buyView= findViewById(R.id.fg_home_detail_buy);
        buyView.setOnClickListener(this);
    }

    /**
     * The buy tap and the name tap both hand teacherMember to ACHomeCourseComplete through its
     * static field before starting it, and pass service as the "data" extra. super.onClick runs
     * after the switch for every id, except when the name tap returns early to show a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_back:
                finish();
                break;
            case R.id.fg_home_detail_buy: {
                if(teacherMember != null && !TextUtils.isEmpty(teacherMember.line_apply_url)) {
                    ACHomeCourseComplete.teacherMember = teacherMember;
                    Intent intent = new Intent(context, ACHomeCourseComplete.class);
                    intent.putExtra("data", service);
                    startActivity(intent);
                }
                break;
            }
            case R.id.fg_home_detail_chat_ask: {
                if(teacherMember != null) {
                    DeepLinkRouter.openRongConversation(context, teacherMember);
                }
                break;
            }
            case R.id.fg_home_detail_chat_name: {
                // A non-empty toast text takes priority over the URL: it is shown, and the method
                // returns before super.onClick.
                if(teacherMember != null && !TextUtils.isEmpty(teacherMember.line_apply_toast)){
                    ToastUtils.show(""+teacherMember.line_apply_toast);
                    return;
                }
                // 如果有链接，就打开链接
                if(teacherMember != null && !TextUtils.isEmpty(teacherMember.line_apply_url)) {
                    DeepLinkRouter.openWebViewWithUrl(context, teacherMember.line_apply_url, "");
                } else {
                    // Reached when there is no apply URL, including when teacherMember is null, in
                    // which case null is stored in the static field.
                    ACHomeCourseComplete.teacherMember = teacherMember;
                    Intent intent = new Intent(context, ACHomeCourseComplete.class);
                    intent.putExtra("data", service);
                    startActivity(intent);
                }
                break;
            }
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_article_detail);

        serviceId = getIntent().getStringExtra("id");
        initView();
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens a preview starting at one thumbnail. When there are more than four images, a tap on
     * slot 3 calls openMemberImages with service.id and "40" instead.
     */
    public class ImageClickListener implements View.OnClickListener {
        private ArrayList<Image> images;
        private int position;

        public ImageClickListener(ArrayList<Image> images, int position) {
            this.images = images;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (images.size() > 4 && position == 3) {
                DeepLinkRouter.openMemberImages(context, service.id,"40");
            } else {
                DeepLinkRouter.openImagePreviewList(context, images, position);
            }
        }
    }

}
