/*
 * Shows a grid of images fetched for one member and image type, loading them lazily the first time
 * LazyLoadFragment asks for data. The view is inflated once and cached, and initViews reads the
 * arguments and wires the grid. lazyLoadData then triggers loadImages, whose network callback
 * fills the shared images list, notifies the adapter and posts a message. The handler for that
 * message dismisses the loading dialog and toggles the empty view. Tapping a cell opens a preview
 * of the whole list at that index.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.LazyLoadFragment;
import com.meldano.app.ui.home.DeepLinkRouter;
import com.evvelio.alibx.Logger2;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGridFragment extends LazyLoadFragment {

    private GridView gridView;
    private View emptyView;
    private View contentView;
    private LoadingDialog loadingDialog;

    /**
     * Shared with ImageAdapter and the preview. It is cleared and refilled in place, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private ImageAdapter adapter;

    private String type;
    private String memberId;

    /**
     * The arguments are read later in initViews under the keys type, tab and member_id.
     */
    public static Fragment newInstance(Bundle data) {
        Fragment fragment = new ImageGridFragment();
        fragment.setArguments(data);

        return fragment;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    checkEmptyState();
                    break;
                case 2:
                    checkEmptyState();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (adapter.getItem(i) != null) {
                // Passes the full list and the tapped index so the preview can page through all
                // images.
                DeepLinkRouter.openImagePreviewList(mContext, images, i);
            }
        }
    };

    /**
     * refreshMode decides whether existing images are cleared before new ones are appended; the
     * only call shown passes true.
     */
    private void loadImages(final boolean refreshMode) {
        loadingDialog.show();
        HttpUtils.postRequest(AppConfig.baseUrl, "user_image", HttpUtils.createParams()
                .put("type", type)
                .put("member_id", memberId)
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(data);
                // Only code 200 is parsed. Any other code shows the server message and still posts
                // message 2, so the loading dialog is dismissed.
                if (response.code == 200) {
                    handleImageData(response.dataArray, refreshMode);
                } else {
                    ToastUtils.show(response.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }

    private void initViews(View root) {
        loadingDialog = new LoadingDialog(mContext);

        int tab = 0;
        if (getArguments() != null) {
            this.type = getArguments().getString("type", "");
            tab = getArguments().getInt("tab");
        }

        // "2x" is expanded by tab: 0 gives "20", 1 gives "22" and 2 gives "23". Any other tab
        // leaves "2x" as the type sent to the server.
        if ("2x".equals(type)) {
            switch (tab) {
                case 0:
                    type = "20";
                    break;
                case 1:
                    type = "22";
                    break;
                case 2:
                    type = "23";
                    break;
            }
        }

        this.memberId = getArguments().getString("member_id");
        Logger2.log("mId:" + type + "-->" + memberId);
        gridView = root.findViewById(R.id.fg_home_detail_pic_gv);
        gridView.setOnItemClickListener(itemClickListener);
        adapter = new ImageAdapter(mContext, images);
        gridView.setAdapter(adapter);
        emptyView = root.findViewById(R.id.empty);
        // Universal Image Loader pauses loading while the grid scrolls and while it flings, and
        // resumes when scrolling stops.
        gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    private void checkEmptyState() {
        Logger2.log("onLoadFinished:");
        loadingDialog.dismiss();

        // The empty view shows only when the list holds no images.
        if (images != null && images.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void handleImageData(JSONArray dataArray, Boolean refreshMode) {
        // A null or empty array still clears the list in refresh mode, so a refresh that returns
        // nothing leaves no old images behind.
        if (dataArray == null || dataArray.length() <= 0) {
            Logger2.log("data is null");
            if (refreshMode) {
                images.clear();
            }

            handler.sendMessage(handler.obtainMessage(2));
            return;
        }

        Logger2.log("data is:" + dataArray.toString());

        if (refreshMode) {
            images.clear();
        }

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.optJSONObject(i);
            images.add(new Image(obj));
        }

        adapter.notifyDataSetChanged();

        handler.sendMessage(handler.obtainMessage(1));
    }

    @Override
    protected void lazyLoadData() {
        Logger2.log("lazyLoadData");
        // Fetches only once the views exist and the list is still empty, so coming back to the tab
        // later does not load again.
        if (gridView != null && images.size() <= 0) {
            loadImages(true);
        }
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, so initViews, and the adapter it creates, run only on the
        // first call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fg_image_list_envi, container, false);
            initViews(contentView);
        }
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.log("onCreate:" + getArguments());
    }

    @Override
    public void onPause() {
        Logger2.log("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("onResume");

        // Rebinds the visible cells when the fragment returns to the foreground.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        Logger2.log("onDestroy");

        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onForceRefresh() {
        Logger2.log("===onForceRefresh===");
        super.onForceRefresh();
    }
}
