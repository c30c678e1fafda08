/*
 * One gallery page: a RelativeLayout holding the inflated item layout, a zoomable TouchImageView
 * plus a scrollable description, with a spinner and a "加载中" label centred over it. bind stores the
 * url, starts loading it through ImageLoaderHelper and sets the description. The image stays
 * hidden and the spinner and label stay visible until a loading callback arrives. A loaded bitmap
 * is shown with MATRIX scaling, a failure shows the launcher icon centred, and a null bitmap shows
 * a default background. The activity's Handler goes straight through to the TouchImageView.
 */
package com.meldano.app.control.imagespre;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldano.app.R;
import com.meldano.app.utils.image.ImageLoaderHelper;

public class ImagePageView extends RelativeLayout {
    /**
     * Stays -1 until the adapter calls setImageId with the page position.
     */
    private int imageId = -1;
    protected TouchImageView imageView;
    private TextView descriptionText;
    protected TextView loadingText;
    protected ProgressBar progressBar;
    /**
     * Becomes LOADING_DONE once showBitmap has run, whether it showed a loaded bitmap or the
     * fallback icon.
     */
    private LoadState loadState = LoadState.NOT_STARTED;
    private String url = null;
    protected Context context;

    enum LoadState {NOT_STARTED, LOADING_FROM_NET, LOADING_FROM_CACHE, LOADING_DONE}

    public ImagePageView(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.initViews();
    }

    /**
     * A null bitmap shows the launcher icon at its own size with CENTER. A real bitmap uses MATRIX
     * so TouchImageView's matrix controls its scale. Both paths hide the spinner and label.
     */
    private void showBitmap(final Bitmap bm) {
        if (bm == null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            Bitmap launcherIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            imageView.setImageBitmap(launcherIcon);
        } else {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageBitmap(bm);
        }
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        loadState = LoadState.LOADING_DONE;
    }

    private void setTxt(String txt) {
        descriptionText.setText(txt);
        // The movement method lets long descriptions scroll inside the TextView instead of being
        // cut off.
        descriptionText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    protected void initViews() {
        // Inflated without a parent, so the root's layout_ attributes are not applied. It is added
        // as child 0, which setDescriptionVisible relies on.
        View view = LayoutInflater.from(context).inflate(R.layout.ac_image_pre_item_new, null);
        LayoutParams matchParentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        descriptionText = (TextView) view.findViewById(R.id.ac_image_pre_item_txt);

        imageView = (TouchImageView) view.findViewById(R.id.ac_image_pre_item_icon);
        imageView.setLayoutParams(matchParentParams);

        this.addView(view);

        // The image stays hidden until a loading callback shows it.
        imageView.setVisibility(View.GONE);

        progressBar = new ProgressBar(context);

        LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBarParams.setMargins(50, 0, 50, 0);
        progressBar.setLayoutParams(progressBarParams);
        // RelativeLayout rules refer to siblings by id, so any id not used by the other children
        // would serve.
        progressBar.setId(145230); //把progressBar的id给指定，让textView的配置以他为参考
        this.addView(progressBar);

        loadingText = new TextView(context);
        loadingText.setText("加载中");
        loadingText.setTextSize(15f);
        loadingText.setTextColor(Color.WHITE);

        LayoutParams loadingTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        loadingTextParams.setMargins(50, 0, 50, 0);
        loadingTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingTextParams.topMargin = 20;
        loadingTextParams.addRule(RelativeLayout.BELOW, 145230);//以progressBar的id为指定
        loadingText.setLayoutParams(loadingTextParams);

        this.addView(loadingText);
    }

    /**
     * loadImage only starts an asynchronous load, so the description is already set before any
     * image arrives.
     */
    public void bind(String url, String describe) {
        this.url = url;
        loadImage();
        setTxt(describe);
    }

    /**
     * The position argument is ignored. GONE removes the description's space entirely, whereas
     * INVISIBLE would keep it.
     */
    public void setDescriptionVisible(int position, boolean state) {
        if (state) {
            this.getChildAt(0).findViewById(R.id.ac_image_pre_item_txt).setVisibility(View.VISIBLE);
        } else {
            this.getChildAt(0).findViewById(R.id.ac_image_pre_item_txt).setVisibility(View.GONE);
        }
    }

    public void release() {
    }

    public String getImageId() {
        // Returns the id as text, "-1" before setImageId is called.
        return imageId + "";
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    /**
     * 加载图片，可重写自定义实现
     */
    public void loadImage() {
        // With a null url nothing is requested, so the spinner and label stay visible.
        if (url != null) {
            ImageLoaderHelper.loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showBitmap(null);
                    setImageTag(false);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        if (loadedImage != null) {
                            showBitmap(loadedImage);
                            setImageTag(true);
                        } else {
                            // A null bitmap only sets the default background; loadState is left as
                            // it was.
                            imageView.setBackgroundResource(R.drawable.home_default);
                            imageView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            loadingText.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        // Errors while showing the result are printed and stop here, so none
                        // propagates into the loader's callback.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public void setHandler(Handler handler) {
        // Valid from construction onward, because the constructor runs initViews, which creates
        // imageView.
        imageView.setHandler(handler);
    }

    public void setImageId(int Id) {
        imageId = Id;
    }

    private void setImageTag(boolean state) {
    }
}
