/*
 * Fills a vertical container with one inflated row per article and opens either an article list or
 * a single article on tap. The two setData variants choose the mode. The one-argument form sets a
 * generic heading. The three-argument form stores a count and member id, sets the heading to 文章,
 * and shows the more link only for counts above 4. Both then call updateView, which rebuilds the
 * rows from mData. onClick later tells the modes apart by comparing the title text, so the heading
 * strings and that check must stay in step.
 */
package com.meldano.app.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.ToutiaoData;
import com.meldano.app.ui.home.ACHomeToutiao;
import com.meldano.app.ui.home.ACHomeUserToutiao;
import com.meldano.app.ui.home.OpenViewManager;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import java.util.List;

public class HomeToutiaoView extends LinearLayout implements View.OnClickListener {

    private TextView mTitle;
    private TextView mMore;
    private LinearLayout mLinearLayout;
    private Context mContext;
    private List<ToutiaoData.Content> mData;
    private View mLineBg;
    /**
     * Starts empty so that the one-argument setData path, which never sets it, shows the last
     * row's divider in updateView.
     */
    private String mCount = "";
    private String mMemberId;

    @Override
    protected void finalize() throws Throwable {
        LogUtil.d("finalize");
        super.finalize();
    }

    public HomeToutiaoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeToutiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HomeToutiaoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init(){
        LogUtil.d("init");
        View view = LayoutInflater.from(mContext).inflate(R.layout.fg_home_toutiao_view, this);
        mLineBg = view.findViewById(R.id.ac_home_detail_list_evaluate_lineBg);
        mTitle = (TextView) view.findViewById(R.id.ac_home_detail_list_evaluate_title);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.fg_home_detail_one_course_root);
        mMore = (TextView) view.findViewById(R.id.ac_home_detail_list_evaluate_more);
        mMore.setOnClickListener(this);
    }

    public void setData(List<ToutiaoData.Content> data) {
        LogUtil.d("setData");
        mData = data;
        mLineBg.setVisibility(VISIBLE);
        mTitle.setText("艺考头条");
        // The more link is not made visible here, so it keeps whatever visibility it last had.
        mMore.setText("查看全部文章");
        updateView();
    }

    public void setData(String count, String memberId, List<ToutiaoData.Content> data){
        LogUtil.d("setData");
        mData = data;
        mLineBg.setVisibility(View.VISIBLE);
        mTitle.setText("文章");
        mCount = count;
        mMemberId = memberId;
        // count must be empty or a decimal integer, otherwise Integer.parseInt throws
        // NumberFormatException; "7" gives 查看全部7条文章 and "4" hides the link.
        if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 4) {
            mMore.setVisibility(VISIBLE);
            mMore.setText("查看全部" + count + "条文章");
        } else {
            mMore.setVisibility(GONE);
        }
        updateView();
    }

    private void updateView() {
        LogUtil.d((mData == null ? 0 : mData.size())+"");
        // A null or empty list returns without touching the container, so rows from an earlier
        // call stay shown.
        if (mData != null && mData.size() > 0) {
            // Clears old rows first so that repeated setData calls do not stack duplicates.
            mLinearLayout.removeAllViews();
            for (int i = 0; i < mData.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.fg_home_toutiao_list_item,null);
                ImageView icon = (ImageView) view.findViewById(R.id.fragment_comment_item_icon);
                TextView evaluate = (TextView) view.findViewById(R.id.fragment_comment_item_title);
                TextView userName = (TextView) view.findViewById(R.id.fragment_comment_item_desc);
                TextView time = (TextView) view.findViewById(R.id.fragment_comment_item_img);
                View line = view.findViewById(R.id.fragment_comment_item_line);
                ToutiaoData.Content data = mData.get(i);
                evaluate.setText(data.title);
                // Shortens the author on the bean itself, e.g. ABCDEFGH becomes ABCDEF...; a later
                // pass over the same list keeps that text, because substring(0,6) plus ... yields
                // it again.
                if(!TextUtils.isEmpty(data.author) && data.author.length()>6){
                    data.author = data.author.substring(0,6)+"...";
                }
                userName.setText(data.author);
                // Empty or 0 read counts show nothing instead of a zero.
                if (TextUtils.isEmpty(data.browse_number) || "0".equals(data.browse_number)) {
                    time.setText("");
                } else {
                    time.setText("阅读 " +data.browse_number);
                }
                ImageTools.setImageLoaderHomeSmall(data.image, icon);
                // Only the last row's divider is set here, and the other rows keep the layout's
                // default. It stays visible when mCount is empty or at least 4, so a count of 3
                // gives an invisible last divider.
                if (i == mData.size() -1) {
                    if(TextUtils.isEmpty(mCount) || Integer.parseInt(mCount)>=4){
                        line.setVisibility(View.VISIBLE);
                    }else {
                        line.setVisibility(View.INVISIBLE);
                    }
                }
                // Each row gets its own listener holding that row's Content.
                view.setOnClickListener(new ItemClickListener(data));
                mLinearLayout.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("onClick:"+mTitle.getText());
        switch (v.getId()) {
            case R.id.ac_home_detail_list_evaluate_more:
                // Compares with the heading set by the three-argument setData; any other heading
                // opens the general list.
                if("文章".equals(mTitle.getText())){
                    Intent intent = new Intent(mContext, ACHomeUserToutiao.class);
                    intent.putExtra("member_id", mMemberId);
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, ACHomeToutiao.class);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private class ItemClickListener implements OnClickListener {

        private ToutiaoData.Content content;

        public ItemClickListener(ToutiaoData.Content content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // Opens the content's url in a web view titled with its title; a null Content does
            // nothing.
            if (content != null) {
                OpenViewManager.openWebViewWithUrl(mContext, content.url, content.title);
            }
        }
    }

}
