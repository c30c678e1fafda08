/*
 * Shows one exercise group, chosen by the id extra, as a header with learned/total counts above a
 * vertical list of progress rows built by hand in a LinearLayout. loadData posts the id, and
 * parseData sorts the content array by style into the header entity and the items list.
 * addItemView then either inflates a new row or updates the row already stored under the same item
 * id in itemViews. onResume reloads after a row was opened, and onRefresh gives outside code a
 * reload entry. The share menu uses the first share block received.
 */
package com.meldano.app.ui.exercise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.BusMng;
import com.meldano.app.utils.UtilsK;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.EvvelioEvent;
import com.evvelio.alibx.LifecycleEventBus;

import io.rong.imkit.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;

public class AcyExerciseSecond extends BaseFragmentActivity {

  private LinearLayout container;
  private View emptyView;
  private AppCompatTextView titleView;

  private EntityExercise.TitleNumberItem headerEntity;
  private ArrayList<EntityExercise.ItemExercise> items;

  private SchoolData.Share share;
  private String exerciseId;
  /**
   * Set when a row opens its url; onResume clears it and reloads.
   */
  private boolean needRefresh;

  /**
   * Maps item id to its row so reloads update existing rows in place instead of adding duplicates.
   * Rows are only ever added and are never taken out of the container.
   */
  private HashMap<String, View> itemViews = new HashMap<>();

  /**
   * Both branches fill the title, count text and progress bar the same way. The update branch also
   * replaces the click listener so it captures the newest item and its url.
   */
  private void addItemView(final EntityExercise.ItemExercise item, boolean first) {
    if (itemViews.containsKey(item.id)) {
      // 更新数据
      View view = itemViews.get(item.id);
      TextView titleView = view.findViewById(R.id.tv_title);
      TextView descView = view.findViewById(com.meldano.app.R.id.tv_desc);
      ProgressBar progressBar = view.findViewById(com.meldano.app.R.id.progress_bar);
      titleView.setText(item.name);
      descView.setText(item.number + "/" + item.total);
      // The bar uses the numeric values: totalValue 10 and numberValue 3 draw it three tenths
      // full, next to the text built from number and total.
      progressBar.setMax(item.totalValue);
      progressBar.setProgress(item.numberValue);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!TextUtils.isEmpty(item.url)) {
            needRefresh = true;
            UtilsK.Companion.openReferenceUrl(context, item.url);
          }
        }
      });
    } else {
      // 添加数据
      View view = LayoutInflater.from(context).inflate(com.meldano.app.R.layout.acy_exercise_second_item, container, false);
      // Only a newly inflated first row loses its top margin; a reused row keeps the margin it was
      // created with. Inflating with container as parent is what makes these LinearLayout params.
      if (first) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = 0;
      }
      container.addView(view);
      itemViews.put(item.id, view);

      TextView titleView = view.findViewById(R.id.tv_title);
      TextView descView = view.findViewById(com.meldano.app.R.id.tv_desc);
      ProgressBar progressBar = view.findViewById(com.meldano.app.R.id.progress_bar);
      titleView.setText(item.name);
      descView.setText(item.number + "/" + item.total);
      progressBar.setMax(item.totalValue);
      progressBar.setProgress(item.numberValue);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!TextUtils.isEmpty(item.url)) {
            // Set before opening the url so that returning reloads the counts once.
            needRefresh = true;
            UtilsK.Companion.openReferenceUrl(context, item.url);
          }
        }
      });
    }
  }

  /**
   * Uses the extended share when wx_app_id is present and the basic one otherwise. Does nothing
   * until a share block has been parsed. Returns null in place of Unit.
   */
  private Unit share(EvvelioEvent event) {
    if (null != share) {
      if (!TextUtils.isEmpty(share.wx_app_id)) {
        AppActions.shareWithOptions(context, share.title, share.describe,
                share.url, share.image, share.wx_image, share.path, share.wx_app_id);
      } else {
        AppActions.share(context, share.title, share.describe,
                share.url, share.image);
      }
    }
    return null;
  }

  /**
   * Ignores the event payload and simply reloads.
   */
  private Unit refreshData(Object data) {
    loadData();
    return null;
  }

  private void parseData(JSONObject json) {
    // Only the first share block seen is kept.
    if (null == share) {
      if (json.has("share")) {
        share = new SchoolData.Share(json.optJSONObject("share"));
      }
    }
    JSONArray array = json.optJSONArray("content");
    if (null != array && array.length() > 0) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject temp = array.optJSONObject(i);
        // Non-object entries are skipped rather than failing the whole parse.
        if (null == temp) continue;
        String style = temp.optString("style");
        // Styles are matched by their desc strings; entries of any other style are ignored.
        if (TextUtils.equals(style, EntityExercise.Style.S_TitleNumber.desc)) {
          // 标题/数字
          headerEntity = new EntityExercise.TitleNumberItem();
          headerEntity.parse(temp);
        } else if (TextUtils.equals(style, EntityExercise.Style.S_Item.desc)) {
          // 列表
          if (null == items) {
            // Created once and never cleared, so each reload appends its entries after the earlier
            // ones. Because rows are keyed by id, the last entry for an id decides what its row
            // shows.
            items = new ArrayList<>();
          }
          EntityExercise.ItemExercise item = new EntityExercise.ItemExercise();
          item.parse(temp);
          items.add(item);
        }
      }
    }
    if (null != headerEntity) {
      // 标题
      titleView.setText(headerEntity.name);
      // This local shadows the field, so both the toolbar title above and the header's own title
      // view show the name.
      TextView titleView = findViewById(R.id.tv_title);
      TextView descView = findViewById(com.meldano.app.R.id.tv_desc);
      titleView.setText(headerEntity.name);
      descView.setText("已学 " + headerEntity.number + "/" + headerEntity.total);
    }
    if (null != items) {
      for (int i = 0; i < items.size(); i++) {
        // Index 0 marks the first row, so only that row may drop its top margin.
        if (i == 0) {
          addItemView(items.get(i), true);
        } else {
          addItemView(items.get(i), false);
        }
      }
    }
  }

  private void loadData() {
    HttpUtils.RequestParams params = HttpUtils.createParams();
    // Always non-empty once onCreate has passed its check, since it finishes the activity when the
    // id is empty.
    if (!TextUtils.isEmpty(exerciseId)) {
      params.put("id", exerciseId);
    }
    HttpUtils.postRequest(AppConfig.baseUrl, "reference_question_wenchang_list", params.build(), new HttpUtils.ResponseCallback() {
      @Override
      public void onResponse(byte[] response) {
        HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
        if (res.code == 200) {
          if (null != res.dataObject) {
            // A 200 with no data object, or any other code, shows the empty view. A transport
            // error only toasts and leaves the screen as it is.
            emptyView.setVisibility(View.GONE);
            parseData(res.dataObject);
          } else {
            emptyView.setVisibility(View.VISIBLE);
          }
        } else {
          emptyView.setVisibility(View.VISIBLE);
          ToastUtils.show(res.msg);
        }
      }

      @Override
      public void onError(String err) {
        ToastUtils.show(err);
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.meldano.app.R.layout.acy_exercise_second);
    Toolbar toolbar = findViewById(com.meldano.app.R.id.toolbar);
    titleView = WidgetHelper.createToolbarTitle(toolbar, "");
    MenuHelper.addMenuItem(toolbar, 1, com.meldano.app.R.drawable.icon_bbs_share, "分享", new AcyExerciseSecondResultCallback(this));
    emptyView = findViewById(com.meldano.app.R.id.empty);
    container = findViewById(com.meldano.app.R.id.container);
    exerciseId = getIntent().getStringExtra("id");
    // Returning here skips the bus registration and the request, so neither runs for an activity
    // that is closing.
    if (TextUtils.isEmpty(exerciseId)) {
      ToastUtils.show("ID不能为空");
      finish();
      return ;
    }
    LifecycleEventBus.INSTANCE.observeActivity(this, BusMng.Keys.ClearExamServerRecord.name(), new AcyExerciseSecondRefreshCallback(this));
    loadData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (needRefresh) {
      needRefresh = false;
      loadData();
    }
  }

  public Unit onShareClick(EvvelioEvent event) {
    share(event);
    return null;
  }

  /**
   * Public wrapper around refreshData, which drops the payload and reloads.
   */
  public Unit onRefresh(Object data) {
    refreshData(data);
    return null;
  }

}
