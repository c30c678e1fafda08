/*
 * Shows one lettered answer option of an ExamData question: a number label, a checkbox titled with
 * the option text, and an optional picture. setDataAndUpdateView stores the Content and binds it.
 * When the option name contains "img=", the picture url is taken from it with
 * CollectionHelper.extractImgParam and loaded asynchronously; otherwise the name becomes the
 * checkbox text and the picture is cleared. applySelectStatus restyles the label for the option's
 * state, and a tap on the picture opens ACImagePreNew with that one picture. content is shared by
 * bindContent and onClick, so a tap reads whatever was bound last.
 */
package com.meldano.app.control.listviewitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.ExamData;
import com.meldano.app.bean.Image;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.ui.school.CollectionHelper;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import java.util.ArrayList;

public class SelectItemView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView numText;
    private CheckBox titleCheckBox;
    private ImageView imageView;

    public SelectItemView(Context context) {
        super(context);
        bindContext(context);
    }

    private void bindContext(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.fragment_select_itemview, this);
        numText = (TextView) findViewById(R.id.fragment_select_itemview_num);
        titleCheckBox = (CheckBox) findViewById(R.id.fragment_select_itemview_title);
        imageView = (ImageView) findViewById(R.id.fragment_select_itemview_img);
        // Only the picture gets this listener, so onClick handles just that id.
        imageView.setOnClickListener(this);
    }

    private ExamData.Content content;

    private void bindContent() {
        if (content != null) {
            // TextUtils.isEmpty treats null as empty, so a null name goes to the text branch and
            // leaves the checkbox text empty.
            if (!TextUtils.isEmpty(content.name) && content.name.contains("img=")) {
                ImageLoaderHelper.loadImage(CollectionHelper.extractImgParam(content.name),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Logger2.log("2");
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Logger2.log("3");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Logger2.log("Bitmap:" + loadedImage.getByteCount());
                                int w = loadedImage.getWidth();
                                // The width is raised to half the screen width when smaller, and
                                // the height scales by the bitmap's aspect ratio with integer
                                // division: on a 1080-pixel screen a 300x200 bitmap becomes 540 by
                                // 540*200/300 = 360, while an 800x600 bitmap keeps 800x600.
                                if (loadedImage.getWidth() < AppConfig.getScreenWidth() / 2) {
                                    w = AppConfig.getScreenWidth() / 2;
                                }
                                int h = w * loadedImage.getHeight() / loadedImage.getWidth();
                                // Fresh RelativeLayout params replace any earlier size, so the
                                // rule keeping the picture right of the number label and its 10 dp
                                // left margin must be set again here.
                                LayoutParams params = new LayoutParams(w, h);
                                params.addRule(RelativeLayout.RIGHT_OF, R.id.fragment_select_itemview_num);
                                params.leftMargin = CommonUtils.dpToPx(10.0F);
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                Logger2.log("1");
                            }
                        });
            } else {
                // Clears any picture from content bound earlier, since this view may be rebound.
                imageView.setImageDrawable(null);
                titleCheckBox.setText(content.name);
            }
            numText.setText(CommonUtils.intToLetter(content.selectt_num));
            // The label style follows the option's status each time content is bound.
            applySelectStatus(content.selectt_satus);
        }
    }

    /**
     * 标识话选择结果，-1错误，0普通，1正确，2选中
     */
    public void applySelectStatus(int flag) {
        // Flags other than -1, 0, 1 and 2 match no case and leave the label's current background
        // and colour unchanged.
        switch (flag) {
            case -1:
                numText.setBackgroundResource(R.drawable.button_transparent_select_wrong);
                numText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 0:
                numText.setBackgroundResource(R.drawable.button_transparent_select_normal);
                numText.setTextColor(context.getResources().getColor(R.color.acc1696e9));
                break;
            case 1:
                numText.setBackgroundResource(R.drawable.button_transparent_select_right);
                numText.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 2:
                numText.setBackgroundResource(R.drawable.button_transparent_select_select);
                numText.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    public String getNum() {
        // Appending an empty string turns the label's CharSequence into a String.
        return numText.getText() + "";
    }

    /**
     * Returns the checkbox itself, so callers can read or change its checked state and text
     * directly.
     */
    public CheckBox getTitle() {
        return titleCheckBox;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_select_itemview_img:
                // Same img= test as bindContent: only options shown as pictures open the preview,
                // so a tap on a text option's empty picture does nothing.
                if (!TextUtils.isEmpty(content.name) && content.name.contains("img=")) {
                    Intent intent = new Intent(context, ACImagePreNew.class);
                    ArrayList<Image> images = new ArrayList<>();
                    Image image = new Image();
                    image.url = CollectionHelper.extractImgParam(content.name);
                    images.add(image);
                    // The preview gets a one-element list, so start position 0 is its only entry.
                    intent.putExtra("data", images);
                    intent.putExtra("position", 0);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
                }
                break;
        }
    }

    public void setDataAndUpdateView(ExamData.Content content) {
        this.content = content;
        bindContent();
    }
}
