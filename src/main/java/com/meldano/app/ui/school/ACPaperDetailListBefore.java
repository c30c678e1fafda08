/*
 * An Android screen that shows the cover of one test paper before it is opened. onCreate reads the
 * "id" and "type" extras, binds the views and calls loadData. loadData posts them, with "prefix",
 * to the cover API and passes a successful data object to showDetail, which fills in the tags,
 * image, counts, provider, action button, thumbnail, recommendations and preview button. The page
 * is fetched again when the ClearExamServerRecord bus event reaches PaperDetailListCallback. It is
 * also fetched again on the next onResume after the action button is tapped with a title
 * containing "开通".
 */
package com.meldano.app.ui.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.test_paper.RecommendsBean;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.cus.TestPaperPreView;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.BusMng;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.ImageLoader;
import com.meldano.app.utils.UtilsK;
import com.meldano.app.evvelio.PRecyclerView;
import com.meldano.app.evvelio.recycler.ItemHolder;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.ItemData;
import com.evvelio.alibx.LifecycleEventBus;
import com.evvelio.alibx.Logger2;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试卷详情前置界面
 */
public class ACPaperDetailListBefore extends BaseActivity {

    /**
     * Set only by handleJumpClick and read once in onResume, so returning from the opened page
     * refetches the cover a single time.
     */
    private boolean reloadOnResume;
    /**
     * id is required; type "2" selects the "mnt_" analytics names, and any other value, null
     * included, selects the "zt_" names.
     */
    private String id, type;

    private ImageView image;
    private TextView name, buy;
    private TextView btnJump;

    private LinearLayout container, containerProvide;
    private TextView tvProvide;

    private LoadingDialog dialog;

    private View lyTestPagerPre;
    private TestPaperPreView vTestPagerPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // With no id nothing can be requested, so the screen closes before any layout is set, and
        // the return keeps the unbound views from being touched.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        setContentView(R.layout.ac_paper_detail_list_before);
        WidgetHelper.createToolbarTitle(findViewById(R.id.toolbar), "试卷详情");
        image = findViewById(R.id.image);
        name = findViewById(R.id.tv_title);
        buy = findViewById(R.id.buy);

        container = findViewById(R.id.container_list);
        containerProvide = findViewById(R.id.container_provide);
        tvProvide = findViewById(R.id.tv_provide);
        btnJump = findViewById(R.id.btn_jump);

        lyTestPagerPre = findViewById(R.id.ly_test_paper_pre);
        vTestPagerPre = findViewById(R.id.v_test_pager_pre);

        // The dialog must exist before loadData, which shows it at once.
        dialog = new LoadingDialog(context);
        loadData();
        AnalyticsUtil.onEvent(TextUtils.equals(type, "2") ? "mnt_cover" : "zt_cover");

        // The observer is bound to this activity's lifecycle and hands the activity to
        // PaperDetailListCallback for the ClearExamServerRecord key.
        LifecycleEventBus.INSTANCE.observeActivity(this, BusMng.Keys.ClearExamServerRecord.name(), new PaperDetailListCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes do not refetch unless a new jump
        // sets it again.
        if (reloadOnResume) {
            reloadOnResume = false;
            loadData();
        }
    }

    /**
     * The event is ignored; every call simply refetches, and null is returned to satisfy the Unit
     * return type.
     */
    private Unit reloadData(Object e) {
        loadData();
        return null;
    }

    /**
     * Public entry that reloads the cover whatever event object it receives.
     */
    public Unit onClearExamServerRecord(Object event) {
        reloadData(event);
        return null;
    }

    private void loadData() {
        // Both the response and the error callback dismiss this dialog, so it is closed on every
        // outcome.
        dialog.show();
        // "prefix" is read from the intent on each call and may be null.
        HttpUtils.postRequest(AppConfig.apiBaseUrl, "reference_question_handbook_cover",
                HttpUtils.createParams()
                        .put("id", id)
                        .put("type", type)
                        .put("prefix", getIntent().getStringExtra("prefix"))
                        .build(), new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        dialog.dismiss();
                        HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                        // Only code 200 renders; any other code just toasts the server message and
                        // leaves the current views unchanged.
                        if (response.code == 200) {
                            showDetail(response.dataObject);
                        } else ToastUtils.show(response.msg);
                    }

                    @Override
                    public void onError(String e) {
                        dialog.dismiss();
                        ToastUtils.show(e);
                    }
                });
    }

    private void showDetail(JSONObject obj) {
        // A missing data object closes the screen instead of showing an empty page.
        if (obj == null) {
            finish();
            return;
        }
        JSONObject info = obj.optJSONObject("info");
        if (info != null) {
            String _name = info.optString("name");
            String _buy = info.optString("count_number");
            String _see = info.optString("browse_number");
            String _image = info.optString("image");

            String _grade = info.optString("test_type");
            String _type = info.optString("type");
            String _subject = info.optString("focus");

            String memberName = info.optString("member_name");
            String memberUrl = info.optString("member_url");

            // Old tags are removed first so that a reload does not duplicate them.
            container.removeAllViews();
            // The tag list is hidden only when all three values are empty; otherwise addTagView
            // skips the empty ones.
            if (TextUtils.isEmpty(_grade) && TextUtils.isEmpty(_type) && TextUtils.isEmpty(_subject)) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                addTagView(_grade);
                addTagView(_type);
                addTagView(_subject);
            }

            if (TextUtils.isEmpty(_image)) image.setVisibility(View.GONE);
            else {
                image.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, _image, image);
            }
            name.setText(_name);
            // optString yields "" for missing keys, so counts 120 and 3400 give "(120, 3400)", and
            // missing ones give "(, )".
            buy.setText("(" + _buy + ", " + _see + ")");

            if (TextUtils.isEmpty(memberName)) containerProvide.setVisibility(View.GONE);
            else {
                containerProvide.setVisibility(View.VISIBLE);
                tvProvide.setText("本套试题提供方：" + memberName);
                // When memberUrl is empty, openProviderUrl ignores the click.
                containerProvide.setOnClickListener(v -> openProviderUrl(memberUrl, v));
            }
        }
        JSONObject button = obj.optJSONObject("button");
        if (button != null) {
            btnJump.setVisibility(View.VISIBLE);
            String title = button.optString("title");
            String url = button.optString("url");
            String bg = button.optString("background");
            btnJump.setText(title);
            // background must be a string that Color.parseColor accepts, such as "#FF8800".
            btnJump.setBackgroundColor(Color.parseColor(bg));
            Logger2.log(url);

            btnJump.setOnClickListener(v -> handleJumpClick(url, title, v));
        } else btnJump.setVisibility(View.GONE);
        // previewButton feeds both the thumbnail call and the visibility check for the preview
        // button below.
        JSONObject previewButton = obj.optJSONObject("previewButton");
        // previews stays null when there is no "covers" object, which keeps the preview button
        // hidden.
        JSONArray previews = null;
        JSONObject mCoversO = obj.optJSONObject("covers");
        if (mCoversO != null) {
            previews = mCoversO.optJSONArray("preview");
            String thumb = mCoversO.optString("thumb");
            if (EmptyUtils.isNotEmpty(thumb)) {
                // The thumbnail section is shown only for a non-empty thumb; this method never
                // hides it.
                lyTestPagerPre.setVisibility(View.VISIBLE);
                vTestPagerPre.setPreviewImage(thumb, EmptyUtils.isBlank(previewButton));
            }
        }

        // A null recommends bean hides the whole ly_2 block; otherwise its items fill prv2 through
        // bindRecommendItem.
        RecommendsBean recommendsBean = ItemData.optJSONObjectOrNull(obj.optJSONObject("recommends"), RecommendsBean::new);
        findViewById(R.id.ly_2).setVisibility(recommendsBean == null ? View.GONE : View.VISIBLE);
        if (recommendsBean != null) {
            ((TextView) findViewById(R.id.tv_title3)).setText(recommendsBean.getTitle());
            ((PRecyclerView) findViewById(R.id.prv2))
                    .setAdapterSup(new RecommendsBean.Items(), R.layout.paper_detail_list_before_item2,
                            holder -> bindRecommendItem(recommendsBean, holder))
                    .setNewInstance(recommendsBean.getItems());
        }

        // 试卷预览
        TextView btnPre = findViewById(R.id.btn_pre);
        // The preview button needs both previewButton and the covers "preview" array, as checked
        // by EmptyUtils.
        if (EmptyUtils.isAllNotEmpty(previewButton, previews)) {
            btnPre.setVisibility(View.VISIBLE);
            // The default title is used when previewButton has no "title" key.
            btnPre.setText(previewButton.optString("title", "试卷预览"));
            btnPre.setOnClickListener(v -> openPaperPreview(mCoversO, button, v));
        } else btnPre.setVisibility(View.GONE);
    }


    /**
     * Inflates one tag row into container and, when the text holds a colon, splits it across two
     * text views.
     */
    private void addTagView(String content) {
        if (TextUtils.isEmpty(content)) return;
        View tagView = LayoutInflater.from(context).inflate(R.layout.paper_detail_before_content_item, container, false);
        // Every tag after the first gets 4dp of top padding to space the rows apart.
        if (container.getChildCount() > 0) {
            tagView.setPadding(0, CommonUtils.dpToPx(4.0F), 0, 0);
        }
        container.addView(tagView);
        TextView tvTitle = tagView.findViewById(R.id.tv_content);

        if (content.contains(":") || content.contains("：")) {
            // The ASCII colon is looked for first and the full-width one only when it is absent.
            // Thus "Level：3" gives "Level" and "：3", with the separator kept at the start of the
            // second part.
            int index = content.indexOf(":");
            if (index == -1) index = content.indexOf("：");
            String now = content.substring(0, index);
            String next = content.substring(index);

            tvTitle.setText(now);
            TextView tvNext = tagView.findViewById(R.id.tv_content2);
            tvNext.setText(next);
        } else {
            tvTitle.setText(content);
        }
    }

    /**
     * An empty provider URL does nothing; otherwise the URL opens in a web view.
     */
    private void openProviderUrl(String memberUrl, View v) {
        if (!TextUtils.isEmpty(memberUrl)) {
            DeepLinkRouter.openWebViewWithUrl(context, memberUrl, null);
        }
    }


    /**
     * An empty url ignores the tap. A title containing "开通" arms the reload on resume and logs the
     * type-specific event, while any other title logs "cover_answer".
     */
    private void handleJumpClick(String url, String title, View bv) {
        if (!TextUtils.isEmpty(url)) {
            if (title.contains("开通")) {
                reloadOnResume = true;
                AnalyticsUtil.onEvent(TextUtils.equals(type, "2") ? "mnt_cover_btn" : "zt_cover_btn");
            } else {
                AnalyticsUtil.onEvent("cover_answer");
            }
            UtilsK.instance.openReferenceUrl(context, url);
        }
    }

    /**
     * The whole covers object goes along as "pres", and "url" is the action button's url, or ""
     * when the response had no button.
     */
    private void openPaperPreview(JSONObject mCoversO, JSONObject button, View v) {
        AnalyticsUtil.onEvent("cover_paperlook");
        Intent intent = new Intent(this, AcTestPaperPreview.class);
        intent.putExtra("pres", mCoversO.toString());
        intent.putExtra("url", button == null ? "" : button.optString("url"));
        startActivity(intent);
    }

    /**
     * The top view v_t is hidden on the first row and the divider v_line on the last, judged by
     * adapter position against the item count. Each item is cast to RecommendsBean.Items.
     */
    private void bindRecommendItem(RecommendsBean recommendsBean, ItemHolder holderOrigin) {
        holderOrigin.getHolder().setGone(R.id.v_t, holderOrigin.getHolder().getAdapterPosition() == 0)
                .setGone(R.id.v_line, holderOrigin.getHolder().getAdapterPosition() == (recommendsBean.getItems().size() - 1))
                .setText(R.id.tv_title, ((RecommendsBean.Items) holderOrigin.getItem()).getName())
                .setText(R.id.tv_tag, ((RecommendsBean.Items) holderOrigin.getItem()).getPrice_tag())
                .setText(R.id.tv_title2, ((RecommendsBean.Items) holderOrigin.getItem()).getBuy_number());
        ImageLoader.loadRounded2dp(this, ((RecommendsBean.Items) holderOrigin.getItem()).getIcon(), (ImageView) holderOrigin.getHolder().getView(R.id.iv_cover));
        holderOrigin.getHolder().itemView.setOnClickListener(v -> onRecommendClick(holderOrigin, v));
    }

    /**
     * The click reads the item bound to this holder and opens its URL in a web view.
     */
    private void onRecommendClick(ItemHolder holderOrigin, View v) {
        AnalyticsUtil.onEvent("zt_cover_course_click");
        DeepLinkRouter.openWebViewWithUrl(this, ((RecommendsBean.Items) holderOrigin.getItem()).getUrl(), "");
    }
}
