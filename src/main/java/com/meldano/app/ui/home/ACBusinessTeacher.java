/*
 * Shows one teacher's detail page. It reads an "id" from the launching intent, posts a
 * "user_teacher" request for it, and fills a header image, three text fields and a three-column
 * thumbnail grid from the reply. initViews must run before initData, because the network callback
 * writes into mList, the same list object that initViews wraps in the adapter. mMember and mList
 * are filled together in the success callback, then updateView binds them. Tapping a thumbnail
 * opens either a single image view or, on the tenth cell of a longer list, a separate listing.
 */
package com.meldano.app.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.IndexGridView;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseSwipeAC;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACBusinessTeacher extends BaseSwipeAC {

    /**
     * Only the ratio of these two values matters, since the header height is scaled from the
     * screen width.
     */
    private static final int WIDTH = 750;
    private static final int HEIGHT = 480;
    private String mId;
    private TeacherInfo.Member mMember;

    private ProgressDialog mCustomHalfProgressDialog;
    private TextView mName;
    private TextView mDesc;
    private TextView mIntrduce;
    private ImageView mImg;
    private GridView mGridView;
    private ArrayList<Image> mList;
    private AdapterForImage mAdapterForImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_business_teacher);

        initViews();

        // With no id nothing is requested, so the page stays on its empty layout and only a toast
        // is shown.
        mId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(mId)) {
            LogUtil.showToast(mContext, "打开出错，请稍后再试");
        } else {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here, so every click falls through to the base class handler.
        switch (v.getId()) {
            default:
                break;
        }
        super.onClick(v);
    }

    private void initViews() {
        mCustomHalfProgressDialog = new ProgressDialog(mContext);
        mImg = (ImageView) findViewById(R.id.ac_business_teacher_img);
        // Height keeps the 750:480 ratio with integer division, e.g. a 1080-pixel-wide screen
        // gives 1080 * 480 / 750 = 691 pixels.
        int w = Config.SCREEN_WIDTH() + 0;
        int h = w * HEIGHT / WIDTH;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        mImg.setLayoutParams(layoutParams);

        mName = (TextView) findViewById(R.id.ac_business_teacher_name);
        mDesc = (TextView) findViewById(R.id.ac_business_teacher_desc);
        mIntrduce = (TextView) findViewById(R.id.ac_home_teainfo_teacher_score);


        mGridView = (IndexGridView) findViewById(R.id.fg_home_detail_pic_gv);
        // The adapter keeps this same list object, so later clear and add calls on mList show up
        // after notifyDataSetChanged without handing it a new list.
        mList = new ArrayList<Image>();
        mAdapterForImage = new AdapterForImage(mContext, mList);
        mGridView.setAdapter(mAdapterForImage);
        mGridView.setFocusable(false);
        mGridView.setOnItemClickListener(onItemClickListenerGv);
    }

    private AdapterView.OnItemClickListener onItemClickListenerGv = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 9 is the tenth cell. With more than nine images, tapping it opens the
            // longer listing with the teacher id and "10" instead of one image; e.g. with 12
            // images, cell 9 opens the listing and cell 3 opens image 3. mMember is not null here
            // because mList only gains items in the same callback that sets mMember first.
            if ((mList.size() > 9 && position == 9)) {
                OpenViewManager.openImageMoreView(mContext, mMember.id, "10");
            } else {
                OpenViewManager.openImageDetailView(mContext, mList, position);
            }

        }
    };

    private void initData() {
        // The dialog is dismissed on each exit path: the server reply, a transport failure and a
        // failure while building params.
        mCustomHalfProgressDialog.show();
        String method = "user_teacher";
        try {
            JSONObject params = new JSONObject();
            params.put("id", mId);
            HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {
                @Override
                public void onload(JSONObject data) {
                    mCustomHalfProgressDialog.dismiss();
                    // A null reply only dismisses the dialog and shows nothing.
                    if (data != null) {
                        if (data.optInt("code") == 200) {
                            JSONObject obj = data.optJSONObject("data");
                            if (obj != null) {
                                mMember = new TeacherInfo.Member(obj);
                                JSONArray array = obj.optJSONArray("images");
                                // An empty or absent images array leaves mList as it was, which on
                                // the first load is empty, so updateView then hides the picture
                                // section.
                                if (array != null && array.length() > 0) {
                                    mList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        mList.add(new Image(array.optJSONObject(i)));
                                    }
                                }
                                updateView();
                            }

                        } else {
                            // Any code other than 200 shows the server's msg text as a toast and
                            // leaves the views unbound.
                            LogUtil.showToast(ACBusinessTeacher.this.mContext, data.optString("msg"));
                        }
                    }
                }

                @Override
                public void onFailed(String error) {
                    mCustomHalfProgressDialog.dismiss();
                    LogUtil.showToast(mContext, error);
                }
            });

        } catch (JSONException e) {
            // Reached only if building the params fails, in which case no request is sent.
            mCustomHalfProgressDialog.dismiss();
            e.printStackTrace();
        }

    }

    private void updateView() {
        // Needs mMember to be set; it is called only from the success callback right after mMember
        // is built.
        ImageTools.setImageLoaderHome(mMember.image, mImg);
        mName.setText(mMember.name);
        mDesc.setText(mMember.description);
        mIntrduce.setText(mMember.content);

        mAdapterForImage.notifyDataSetChanged();
        // Nothing in this activity sets the picture section back to visible once it is hidden
        // here.
        if (mList == null || mList.size() <= 0) {
            findViewById(R.id.fg_home_detail_pic_root).setVisibility(View.GONE);
        }

    }


    /**
     * Reads straight from the list it was given; setNotifyDataSetChanged swaps in another list and
     * refreshes.
     */
    public class AdapterForImage extends BaseAdapter {

        private static final String TAG = "AdapterForHomeDetail";
        private Context mContext;
        private LayoutInflater mInflater;
        private List<Image> mData;

        public AdapterForImage(Context context, List<Image> category) {
            LogUtil.d(TAG, "===AdapterForCategory===");
            mContext = context;
            mData = category;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setNotifyDataSetChanged(List<Image> list) {
            mData = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Image getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.d("hy", "position:" + position);
            ViewHolder vHolder = new ViewHolder();
            // A new item view is inflated on every call and convertView is not reused, so each
            // cell is rebuilt from scratch.
            convertView = mInflater.inflate(R.layout.ac_home_detail_grid_item, null);
            vHolder.icon = (ImageView) convertView.findViewById(R.id.img_grid_item);
            convertView.setTag(vHolder);

            LogUtil.d(TAG, "Getview-->" + parent.getChildCount() + "<-->" + position);
            // Square side for three columns after 24dp of total margin, e.g. on a 1080-pixel
            // screen where 24dp is 72 pixels, (1080 - 72) / 3 = 336.
            int wh = (Config.SCREEN_WIDTH() - Utils.dip2px(24)) / 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wh, wh);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vHolder.icon.setLayoutParams(layoutParams);

            // The view has not been laid out yet at this point, so the logged measured height and
            // width are 0.
            LogUtil.d(TAG, "Getview-->" + vHolder.icon.getMeasuredHeight() + ">>>" + vHolder.icon.getWidth());
            Image item = mData.get(position);
            ImageTools.setImageLoaderHomeSmall(item.url_min, vHolder.icon);
            return convertView;
        }

    }

    /**
     * A new holder is made for every cell and set as its tag, but getView never reads the tag
     * back.
     */
    static class ViewHolder {
        ImageView icon;
    }

}
