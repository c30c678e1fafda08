/*
 * Gallery screen that shows the device's images in a grid, marks those passed in the "data" extra
 * as already chosen, and returns the adapter's selected list under "image_map" when the right
 * title button is tapped. onCreate reads "size" (default 9) and "single" before initView, because
 * initView passes both into the adapter. The shared ImageRepository receives the pre-selection
 * before the grid asks it for images, since items are marked while they are built. The adapter
 * reports an over-limit tap back to this screen through maxHandler.
 */
package com.meldano.app.control.imageselector;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册Activity
 */
public class ACImageGrid extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
  public final String TAG = "ACImageGrid";
  private TitleViewNormal titleView;
  private GridView gridView;
  private ImageGridAdapter adapter;
  private ImageRepository imageRepository;
  private int maxCount;
  /**
   * The same list is handed to the adapter, so the adapter and this screen see the same item
   * objects and flags.
   */
  private List<ImageItem> imageItems = new ArrayList<>();
  private boolean single = false;
  /**
   * The adapter sends message 0 when a tap would exceed the limit. The text states 1 in single
   * mode, otherwise maxCount.
   */
  @SuppressLint("HandlerLeak")
  private Handler maxHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        if (single) {
            ToastUtils.show("最多选择 1 张图片");
        } else {
            ToastUtils.show("最多选择 " + maxCount + " 张图片");
        }
      }
    }

  };

  private void initView() {
    imageRepository = ImageRepository.getInstance();
    // init supplies the ContentResolver that the repository's queries use, so it must run before
    // getImages.
    imageRepository.init(this);
    ArrayList<ImageItem> list = (ArrayList<ImageItem>) getIntent()
        .getSerializableExtra("data");
    // This must come before getImages, because the repository compares each scanned path against
    // this list while it builds items; a missing extra leaves it null and nothing is marked.
    imageRepository.setSelectedItems(list);
    titleView = (TitleViewNormal) findViewById(R.id.ac_image_grid_title);
    titleView.getmRight().setText("下一步");
    titleView.getmRight().setOnClickListener(this);
    gridView = (GridView) findViewById(R.id.ac_image_grid_gridview);
    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    // Passing true makes the repository clear and rescan MediaStore on every visit to this screen.
    imageItems.addAll(imageRepository.getImages(true));
    adapter = new ImageGridAdapter(this, imageItems, maxCount, single, maxHandler);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ac_title_btn_right:
        Intent intent = new Intent();
        // getSelectedItems returns the adapter's own ArrayList, which is why the cast to
        // Serializable holds.
        intent.putExtra("image_map", (Serializable) adapter.getSelectedItems());
        setResult(RESULT_OK, intent);
        finish();
        break;

      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_image_grid);
    defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.category_item_default);
    // The limit goes to the adapter as maxCount; with no extra it is 9.
    maxCount = getIntent().getIntExtra("size", 9);
    single = getIntent().getBooleanExtra("single", false);
    initView();
  }

  public static Bitmap defaultBitmap;
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Selection and preview are handled by listeners on each cell's own views; a grid item click
    // only redraws the cells.
    if (adapter.getCount() > 0) {
      adapter.notifyDataSetChanged();
    }
  }
}
