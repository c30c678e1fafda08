/*
 * A RelativeLayout that shows one image loaded from an HTTP URL, with a caption, and a centered
 * spinner and loading label over it until the load ends. init inflates the caption and
 * TouchImageView layout, hides the image and adds the spinner and label. setUrl stores the URL,
 * starts an ImageTools request and fills the caption. The request listener passes the loaded
 * bitmap, or null on failure, to showBitmap, which reveals the image and hides both loading views.
 */
package com.meldano.app.control.imagespre;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldano.app.R;
import com.meldano.app.utils.image.ImageTools;

/**
 * use http url to load image
 */
public class UrlTouchImageView extends RelativeLayout
{
    private static int ZOOM_FACTOR = 2;

    protected Context mContext;

    protected TouchImageView mImageView;

    protected ProgressBar mProgressBar;
    protected TextView mTextView;
    private TextView mTxt;

    /**
     * Stays -1 until setImageId is called, so getImageId then returns "-1".
     */
    private int mImageId = -1;

    /**
     * Only showBitmap moves this forward, straight to LOADING_DONE.
     */
    private LoadingState mLoadingState = LoadingState.NOT_STARTED;
    /**
     * startLoading sends no request while this is null.
     */
    private String mUrl = null;

    public UrlTouchImageView(Context ctx)
    {
        super(ctx);
        // mContext must be set before init, which inflates the layout with it.
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView()
    {
        return mImageView;
    }

    protected void init()
    {
        // Inflated with a null root and then added as child 0, which showOrHideTxt relies on when
        // it looks up the caption.
        View v = LayoutInflater.from(mContext).inflate(R.layout.ac_image_pre_item_new, null);
        LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mTxt = (TextView)v.findViewById(R.id.ac_image_pre_item_txt);
        mImageView = (TouchImageView)v.findViewById(R.id.ac_image_pre_item_icon);
        // These params replace any size the XML gives the image view, making it fill the inflated
        // layout.
        mImageView.setLayoutParams(params);
        addView(v);
        // The image stays hidden until showBitmap or the null-bitmap branch reveals it.
        mImageView.setVisibility(View.GONE);
        // 加载进度指
        mProgressBar = new ProgressBar(mContext);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        params1.setMargins(50, 0, 50, 0);
        mProgressBar.setLayoutParams(params1);
        // The loading label is placed below the view with this id, so it must match the BELOW rule
        // for the label.
        mProgressBar.setId(145230);
        addView(mProgressBar);
        mTextView = new TextView(mContext);
        mTextView.setText("加载中");
        mTextView.setTextSize(15);
        mTextView.setTextColor(Color.WHITE);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.setMargins(50, 0, 50, 0);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        // This overrides the top margin from setMargins, leaving left 50, top 20, right 50 and
        // bottom 0.
        params2.topMargin = 20;
        params2.addRule(RelativeLayout.BELOW, 145230);
        mTextView.setLayoutParams(params2);
        addView(mTextView);
    }

    /** 加载图片 */
    public void setUrl(String imageUrl, String desc)
    {
        // The URL must be stored first because startLoading reads mUrl; the caption is set
        // whatever the load result.
        mUrl = imageUrl;
        startLoading();
        setTxt(desc);
    }

    /**
     * 功能说明：设置图文描述<br>
     * @param desc
     */
    private void setTxt(String desc)
    {
        // Lets a caption longer than the text view scroll inside it.
        mTxt.setText(desc);
        // 滚动条
        mTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 功能说明：显示/隐藏图文描述<br>
     * @param position
     * @param isShow
     */
    public void showOrHideTxt(int position, boolean isShow)
    {

        if (isShow)
        {
            // The position argument is not used; child 0 is the inflated layout, so this finds the
            // same view as mTxt.
            getChildAt(0).findViewById(R.id.ac_image_pre_item_txt).setVisibility(View.VISIBLE);
        }
        else
        {
            getChildAt(0).findViewById(R.id.ac_image_pre_item_txt).setVisibility(View.GONE);
        }
    }

    public void startLoading()
    {
        if (mUrl != null)
        {
            // All view changes for this load happen in the listener callbacks; started and
            // cancelled events change nothing.
            ImageTools.setImageLoaderDefault(mUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View contentView)
                {

                }

                @Override
                public void onLoadingFailed(String imageUri, View contentView, FailReason failReason)
                {
                    setImageTag(false);
                    // A failed load shows the fallback image through showBitmap with null.
                    showBitmap(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View contentView, Bitmap loadedImage)
                {
                    try
                    {
                        // A null bitmap sets only a background; the view is shown and the
                        // spinner and label are hidden.
                        if (loadedImage != null)
                        {

                            showBitmap(loadedImage);
                            setImageTag(true);

                        }
                        else
                        {
                            mImageView.setBackgroundResource(R.drawable.home_default);
                            mImageView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                            mTextView.setVisibility(View.GONE);
                        }

                    }
                    catch (Exception e)
                    {
                        // An exception while updating the views is printed and swallowed, so any
                        // loading views not yet hidden stay on screen.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {

                }
            });
        }
    }

    public void setImageId(int label)
    {
        mImageId = label;
    }

    public String getImageId()
    {
        // The int is turned into a string, so label 7 gives "7".
        return mImageId + "";
    }

    enum LoadingState
    {
        NOT_STARTED, LOADING_FROM_NET, LOADING_FROM_CACHE, LOADING_DONE
    }

    private void setImageTag(boolean isLoadEnd)
    {
    }

    public void setImageStatu()
    {
    }

    private Bitmap compressBitmap(Bitmap bitmap)
    {
        try
        {
            float scale = 1;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;
            if (bitmap.getHeight() > ZOOM_FACTOR * screenHeight)
                scale = (float)bitmap.getHeight() / (float)screenHeight;
            else if (bitmap.getWidth() > ZOOM_FACTOR * screenWidth)
                scale = (float)bitmap.getWidth() / (float)screenWidth;
            return Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() / scale), (int)(bitmap.getHeight() / scale), true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                return null;
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }
        return null;
    }

    private void showBitmap(Bitmap bm)
    {
        if (bm == null)
        {
            // The fallback launcher drawable is drawn centered at its own size, without scaling.
            mImageView.setScaleType(ImageView.ScaleType.CENTER);
            bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
            mImageView.setImageBitmap(bm);
        }
        else
        {
            // MATRIX scale type draws the bitmap through the view's image matrix, not a fixed fit.
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            mImageView.setImageBitmap(bm);
        }
        // Both branches end here, so the image is shown and the spinner and label are hidden
        // whether or not the load worked.
        mImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);

        mLoadingState = LoadingState.LOADING_DONE;
    }

    public void setHandler(Handler handler)
    {
        // Passes the handler to the TouchImageView; mImageView is set by init in both
        // constructors, so this can be called any time after construction.
        mImageView.setHandler(handler);
    }

    public void cancelIfloading()
    {
    }
}
