/*
 * Shows a grid of images for one member, fetched once the fragment becomes visible through the
 * lazy-load hook. lazyLoadData calls initData, which posts a "user_image" request with the type
 * and member id resolved in initView. The callback fills mData through parseData and then posts a
 * message to mHandler, whose handler hides the progress dialog and toggles the empty view in
 * onLoadFinished. The grid adapter shares mData, so tapping a cell passes that same list and the
 * tapped position to the image detail view.
 */
package com.meldano.app.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseFragmentLazy;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FGImageListEnvi extends BaseFragmentLazy {
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;

    private GridView mGridView;
    private View mRootLayout;//fragment的布局
    private View mEmpty;
    private String mMember_id;
    private String mType;
    /**
     * Backing list shared by reference with mAdapter and passed whole to the detail view on click;
     * parseData changes it in place, so the adapter sees new items only after
     * notifyDataSetChanged.
     */
    private ArrayList<Image> mData = new ArrayList<>();
    private AdapterForImageList mAdapter;
    private ProgressDialog mCustomHalfProgressDialog;

    public static Fragment getInstance(Bundle bundle) {
        FGImageListEnvi fgHomeToutiaoList = new FGImageListEnvi();
        fgHomeToutiaoList.setArguments(bundle);
        return fgHomeToutiaoList;
    }

    /**
     * Both results end in onLoadFinished; the messages differ only in what, so success and failure
     * take the same path here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    onLoadFinished();
                    break;
                case MSG_FAILED:
                    onLoadFinished();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void lazyLoadData() {
        LogUtil.d("lazyLoadData");
        // Loads only when the view has been created and nothing is loaded yet, so returning to the
        // tab does not refetch a filled grid.
        if (mGridView != null && mData.size() <= 0) {
            initData(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate:" + getArguments());
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("onCreateFragmentView");
        // The root view is kept across view recreation, so initView and its argument parsing run
        // once per fragment instance.
        if (mRootLayout == null) {
            LogUtil.d("onCreateFragmentView null");
            mRootLayout = inflater.inflate(R.layout.fg_image_list_envi, container, false);
            initView(mRootLayout);
        }
        return mRootLayout;
    }

    private void initView(View v) {
        mCustomHalfProgressDialog = new ProgressDialog(mContext);
        int mPosition = 0;
        if (getArguments() != null) {
            // type defaults to empty and tab to 0 when missing.
            mType = getArguments().getString("type", "");
            mPosition = getArguments().getInt("tab");
        }
        //类型 2x 按所在 tab 细分
        if ("2x".equals(mType)) {
            switch (mPosition) {
                case 0:
                    mType = "20";
                    break;
                case 1:
                    mType = "22";
                    break;
                case 2:
                    mType = "23";
                    break;
            }
        }
        mMember_id = getArguments().getString("member_id");
        LogUtil.d("mId:" + mType + "-->" + mMember_id);
        mGridView = (GridView) v.findViewById(R.id.fg_home_detail_pic_gv);
        mGridView.setOnItemClickListener(onItemClickListener);
        mAdapter = new AdapterForImageList(mContext, mData);
        mGridView.setAdapter(mAdapter);
        mEmpty = v.findViewById(R.id.empty);
        // Pauses image loading while the grid scrolls or flings.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

    }

    @Override
    public void onResume() {
        LogUtil.d("onResume");
        // Redraws the cells on return; mAdapter is null until the view has been created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData(final boolean needClean) {
        // The dialog shown here is dismissed in onLoadFinished or, if building the params throws,
        // in the catch below.
        mCustomHalfProgressDialog.show();
        String method = "user_image";
        try {
            JSONObject params = new JSONObject();
            params.put("type", mType);
            params.put("member_id", mMember_id);
            HttpPool.getInstance(mContext).submitPost(Config.HOST,
                    HttpPool.makePostParams(method, params),
                    new HttpCallback() {
                        @Override
                        public void onload(JSONObject data) {
                            if (data != null) {
                                if (data.optInt("code") == 200) {
                                    // needClean decides whether parseData replaces mData or
                                    // appends to it.
                                    parseData(data, needClean);
                                } else {
                                    LogUtil.showToast(mContext, data.optString("msg"));
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                                }
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            LogUtil.showToast(mContext, error);
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));

                        }
                    });
        } catch (JSONException e) {
            mCustomHalfProgressDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * A non-empty data array is optionally cleared first, then one Image is appended per element,
     * the grid is refreshed and success is reported. A missing or empty array is optionally
     * cleared and reported as failure, which shows the empty view once mData is empty.
     */
    private void parseData(JSONObject data, Boolean needClean) {
        JSONArray array = data.optJSONArray("data");
        if (array != null && array.length() > 0) {
            LogUtil.d("data is:" + array.toString());
            if (needClean) {
                mData.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                mData.add(new Image(array.optJSONObject(i)));
            }
            mAdapter.notifyDataSetChanged();
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));

        } else {
            LogUtil.d("data is null");
            if (needClean) {
                mData.clear();
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
        }
    }

    @Override
    public void onForceRefresh() {
        LogUtil.d("===onForceRefresh===");
        super.onForceRefresh();
    }

    /**
     * 数据请求结束后的处理
     */
    private void onLoadFinished() {
        LogUtil.d("onLoadFinished:");
        mCustomHalfProgressDialog.dismiss();

        // The empty view appears only when mData holds no items after the load.
        if (mData != null && mData.size() <= 0) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    private GridView.OnItemClickListener onItemClickListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Entries are looked up through the adapter, while the detail view gets mData and the
            // raw position, so both must keep the same order.
            Image content = mAdapter.getItem(position);
            if (content != null) {
                OpenViewManager.openImageDetailView(mContext, mData, position);
            }
        }

    };

}
