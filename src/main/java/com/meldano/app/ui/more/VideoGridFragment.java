/*
 * Shows a grid of videos for one member from the user_image endpoint and opens the player for a
 * tapped item. lazyLoadData starts one clearing load when the grid exists and is empty. loadVideos
 * shows the loading dialog and parses the raw reply; on code 200, handleVideoResponse fills
 * videos. Each path then posts to the handler, and both of its codes dismiss the dialog and update
 * the empty view. There is no paging: the whole data array arrives in one request.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Video;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.AcyPlayer;
import com.meldano.app.ui.base.LazyLoadFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGridFragment extends LazyLoadFragment {
    private View rootView;
    private GridView gridView;
    private VideoAdapter adapter;
    /**
     * Backs both the adapter and the click handler, which reads it by grid position, so the two
     * must stay in the same order.
     */
    private ArrayList<Video> videos = new ArrayList<Video>();
    private String type;
    /**
     * Taken from the member_id argument and sent with every request.
     */
    private String memberId;
    private LoadingDialog loadingDialog;
    private View emptyView;

    public VideoGridFragment() {
    }

    private void initView(View v) {
        loadingDialog = new LoadingDialog(mContext);

        if (getArguments() != null) {
            type = getArguments().getString("type", "");
            int tab = getArguments().getInt("tab");
        }
        type = "101";
        memberId = getArguments().getString("member_id");
        gridView = (GridView) v.findViewById(R.id.fg_home_detail_pic_gv);
        // Clicks go to itemClickListener, which opens the player for the matching entry of videos.
        gridView.setOnItemClickListener(itemClickListener);
        adapter = new VideoAdapter(mContext, videos);
        gridView.setAdapter(adapter);

        emptyView = v.findViewById(R.id.empty);

        // Pauses image loading while the grid is scrolled or flung.
        gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    private void loadVideos(boolean clear) {
        // The dialog shown here is dismissed by every outcome: success, a server error, unparsable
        // JSON and a network error all end in a handler message.
        loadingDialog.show();
        HttpUtils.RequestParams requestParams = HttpUtils.createParams()
                        .put("type", type).put("member_id", memberId);
        HttpUtils.postRequest(AppConfig.baseUrl, "user_image", requestParams.build(),
                        new HttpUtils.ResponseCallback() {
                            @Override
                            public void onResponse(byte[] result) {
                                try {
                                    // Parses the reply itself as UTF-8 JSON rather than through
                                    // createResponse, reading code, msg and data at the top level.
                                    JSONObject object = new JSONObject(new String(result,
                                                    StandardCharsets.UTF_8));
                                    if (object.optInt("code") == 200) {
                                        handleVideoResponse(object, clear);
                                    } else {
                                        ToastUtils.show(object.optString("msg"));
                                        handler.sendMessage(handler.obtainMessage(2));
                                    }
                                } catch (JSONException e) {
                                    handler.sendMessage(handler.obtainMessage(2));
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtils.show(msg);
                                handler.sendMessage(handler.obtainMessage(2));
                            }
                        });
    }

    /**
     * Dismisses the loading dialog and shows the empty view only when no videos are held.
     */
    private void updateEmptyView() {
        loadingDialog.dismiss();
        if (videos != null && videos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // 载入数据
                updateEmptyView();
                break;
            case 2:// 没数据
                updateEmptyView();
                break;
            }
        }
    };

    private void handleVideoResponse(JSONObject jsonObject, Boolean clear) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // A non-empty data array replaces videos (when clear) or extends them, then redraws; an
        // empty or missing array empties videos when clear and posts code 2.
        if (jsonArray != null && jsonArray.length() > 0) {
            if (clear) {
                videos.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                Video v = new Video(jsonArray.optJSONObject(i));
                videos.add(v);
            }
            adapter.notifyDataSetChanged();
            handler.sendMessage(handler.obtainMessage(1));
        } else {
            if (clear) {
                videos.clear();
            }
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Checks the adapter's item at this position, then reads the video from videos at the
            // same position.
            if (adapter.getItem(position) != null) {
                AcyPlayer.openPlayer(mContext, videos.get(position).video);
            }
        }

    };

    @Override
    protected void lazyLoadData() {
        // Loads only once the grid exists and only while nothing is held, so a revisited tab keeps
        // its videos.
        if (gridView != null && videos.size() <= 0) {
            loadVideos(true);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // The root view is inflated and set up once, then reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_image_list_envi, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onForceRefresh() {
        super.onForceRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on return from another screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
