/*
 * Shows a two-column grid of exercise entries fetched from the server, mixing section titles,
 * random-practice entries and progress items in one list. loadData posts the request, and
 * parseData replaces the exercises list and shows or hides the empty view. The adapter, span
 * lookup and item decoration all read that same list by position. Clicking a progress item sets
 * needRefresh, and onResume then reloads once so the progress counts shown are current. The
 * toolbar share entry uses the share block from the first response that carries one.
 */
package com.meldano.app.ui.exercise;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.EvvelioEvent;

import java.util.ArrayList;

import org.json.JSONObject;

import kotlin.Unit;

public class AcyExercise extends BaseFragmentActivity {

  private RecyclerView recyclerView;
  private View emptyView;

  /**
   * Replaced as a whole on each successful load. It stays null until then, and getItemCount treats
   * null as an empty grid.
   */
  private ArrayList<EntityExercise.ExerciseItem> exercises;

  private ExerciseAdapter adapter;
  private SchoolData.Share share;
  private GridLayoutManager layoutManager;
  /**
   * Set when a progress item opens its page; onResume clears it and reloads.
   */
  private boolean needRefresh;

  /**
   * Takes all four offsets of a row from spacing fields on its parsed entity, so the gaps come
   * with the data rather than from fixed dimensions. It casts every entry to ExerciseItemBase, so
   * each parsed item must extend that type.
   */
  private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      EntityExercise.ExerciseItemBase item = (EntityExercise.ExerciseItemBase) exercises.get(position);
      outRect.left = item.topSpacing;
      outRect.top = item.bottomSpacing;
      outRect.right = item.innerSpacing;
      outRect.bottom = item.footerSpacing;
    }
  };

  /**
   * The grid has two spans, so the entity's layoutType acts as the width. An item with layoutType
   * 2 fills a whole row, while two items with layoutType 1 sit side by side.
   */
  private GridLayoutManager.SpanSizeLookup spanLookup = new GridLayoutManager.SpanSizeLookup() {
    @Override
    public int getSpanSize(int position) {
      EntityExercise.ExerciseItemBase item = (EntityExercise.ExerciseItemBase) exercises.get(position);
      return item.layoutType;
    }
  };

  /**
   * When wx_app_id is present, the extra wx_image, path and wx_app_id fields go along through
   * shareWithOptions. Otherwise only title, description, url and image are passed. Does nothing
   * before a response has supplied share. Returns null in place of Kotlin's Unit.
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

  private void parseData(JSONObject json) {
    // Only the first response that has a share block is kept; later reloads leave it unchanged.
    if (null == share && json.has("share")) {
      share = new SchoolData.Share(json.optJSONObject("share"));
    }
    // The new list is installed before notifyDataSetChanged so the adapter, span lookup and
    // decoration all see the same entries.
    exercises = EntityExercise.parseItems(json);
    if (exercises == null || exercises.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Sends no parameters. Only a 200 code with a data object updates the grid. Any other code or a
   * transport error shows a toast and leaves the current list on screen.
   */
  private void loadData() {
    HttpUtils.RequestParams params = HttpUtils.createParams();
    HttpUtils.postRequest(AppConfig.baseUrl, "reference_question_wenchang_list", params.build(), new HttpUtils.ResponseCallback() {
      @Override
      public void onResponse(byte[] response) {
        HttpUtils.ApiResponse res = HttpUtils.createResponse(response);
        if (res.code == 200) {
          if (null != res.dataObject) {
            parseData(res.dataObject);
          }
        } else {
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
    AnalyticsUtil.onEvent("beikao_wenchang");
    setContentView(R.layout.acy_exercise);
    Toolbar toolbar = findViewById(R.id.toolbar);
    String title = getIntent().getStringExtra("name");
    // A missing name extra gives an empty toolbar title.
    WidgetHelper.createToolbarTitle(toolbar, TextUtils.isEmpty(title) ? "" : title);
    MenuHelper.addMenuItem(toolbar, 1, R.drawable.icon_bbs_share, "分享", new AcyExerciseCallback(this));
    emptyView = findViewById(R.id.empty);
    recyclerView = findViewById(R.id.recycler_view);
    // Span count 2 is the total that spanLookup's layoutType values are measured against.
    layoutManager = new GridLayoutManager(this, 2);
    layoutManager.setSpanSizeLookup(spanLookup);
    adapter = new ExerciseAdapter();
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(itemDecoration);
    // Runs last because the response touches emptyView and the adapter, which must already exist.
    loadData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads at most once per opened page, since the flag is cleared before the request is sent.
    if (needRefresh) {
      needRefresh = false;
      loadData();
    }
  }

  /**
   * Public entry for triggering the private share from outside this class; returns null in place
   * of Unit.
   */
  public Unit onShareClick(EvvelioEvent event) {
    share(event);
    return null;
  }


  private class ExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public int getItemCount() {
      return exercises == null ? 0 : exercises.size();
    }

    @Override
    public int getItemViewType(int position) {
      // The style value doubles as the view type, which onCreateViewHolder maps back to a layout.
      return exercises.get(position).getStyle().value;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // Dispatches on the holder class and casts the entry to the matching subtype. This relies on
      // the holder having been created for that entry's style.
      if (holder instanceof RandomViewHolder) {
        RandomViewHolder ajBestViewHolder = (RandomViewHolder) holder;
        ajBestViewHolder.bind((EntityExercise.SuiJiItem) exercises.get(position));
      } else if (holder instanceof TitleViewHolder) {
        TitleViewHolder articleViewHolder = (TitleViewHolder) holder;
        articleViewHolder.bind((EntityExercise.TitleItem) exercises.get(position));
      } else if (holder instanceof ItemViewHolder) {
        ItemViewHolder videoViewHolder = (ItemViewHolder) holder;
        videoViewHolder.bind((EntityExercise.ItemExercise) exercises.get(position));
      }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      if (viewType == EntityExercise.Style.S_SuiJi.value) {
        View view = LayoutInflater.from(context).inflate(R.layout.acy_exercise_holder_suiji, parent, false);
        return new RandomViewHolder(view);
      } else if (viewType == EntityExercise.Style.S_Title.value) {
        View view = LayoutInflater.from(context).inflate(R.layout.acy_exercise_holder_title, parent, false);
        return new TitleViewHolder(view);
      } else if (viewType == EntityExercise.Style.S_Item.value) {
        View view = LayoutInflater.from(context).inflate(R.layout.acy_exercise_holder_item, parent, false);
        return new ItemViewHolder(view);
      }
      // Reached only for a view type outside the three known styles.
      return null;
    }
  }

  private class ItemViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    private EntityExercise.ItemExercise item;

    public ItemViewHolder(View itemView) {
      super(itemView);
      // 标题
      titleView = itemView.findViewById(io.rong.imkit.R.id.tv_title);
      descView = itemView.findViewById(R.id.tv_desc);
      iconView = itemView.findViewById(R.id.iv_icon);
      // clickListener is a field initializer, and those run right after super(itemView), so it is
      // already set by this line.
      itemView.setOnClickListener(clickListener);
    }

    public void bind(EntityExercise.ItemExercise item) {
      // 标题
      titleView.setText(item.name);
      // Kept so the click listener opens the entry currently bound to this recycled holder.
      this.item = item;
      // 内容
      descView.setText("已学 " + item.number + "/" + item.total);
      ImageLoader.loadImage(context, this.item.icon, iconView);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (null != item && !TextUtils.isEmpty(item.url)) {
          // Set before opening the page so that coming back triggers one reload in onResume with
          // updated progress.
          needRefresh = true;
          DeepLinkRouter.openWebViewWithUrl(context,
                  item.url, "");
        }
      }
    };
  }

  /**
   * Display-only header row; it sets no click listener.
   */
  private class TitleViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private EntityExercise.TitleItem item;

    public TitleViewHolder(View itemView) {
      super(itemView);
      // 标题
      titleView = itemView.findViewById(io.rong.imkit.R.id.tv_title);
    }

    public void bind(EntityExercise.TitleItem item) {
      // 标题
      titleView.setText(item.name);
      this.item = item;
    }
  }

  private class RandomViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private EntityExercise.SuiJiItem item;

    public RandomViewHolder(View itemView) {
      super(itemView);
      // 标题
      titleView = itemView.findViewById(io.rong.imkit.R.id.tv_title);
      itemView.setOnClickListener(clickListener);
    }

    public void bind(EntityExercise.SuiJiItem item) {
      // 标题
      titleView.setText(item.name);
      this.item = item;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (null != item) {
          // Only entries whose code is exactly 10009 log the analytics event; the page opens for
          // any entry that has a url.
          if (TextUtils.equals(item.code, "10009")) {
            AnalyticsUtil.onEvent("wenchang_random");
          }
        }
        // Unlike ItemViewHolder, this leaves needRefresh alone, so returning from this page does
        // not reload the grid.
        if (null != item && !TextUtils.isEmpty(item.url)) {
          DeepLinkRouter.openWebViewWithUrl(context,
                  item.url, "");
        }
      }
    };

  }

}
