/*
 * Shows the image file named by the "crop" extra in a CropImageView, lets the user rotate it and
 * adjust the crop area, and on confirm saves the cropped bitmap and returns its saved path under
 * "CROP_RESULT". onCreate reads the "crop" and "mode" extras before initView, because initView
 * uses both to set the crop ratio and load the picture, and onClick then handles the confirm,
 * cancel and rotate buttons.
 */
package com.meldano.app.control.imagecrop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.BitmapUtils;
import com.evvelio.alibx.Logger2;

/**
 * 剪切图片
 */
public class ACCrop extends BaseActivity {

	private CropImageView cropImageView;
	private String imagePath, cropMode;

	@SuppressLint("InlinedApi")
	private void initView() {
		cropImageView = (CropImageView) findViewById(R.id.ac_crop_cropImageView);
		// An absent or empty "mode" gives a 1:1 frame and "free" gives a free frame; any other
		// value leaves the view's own default mode.
		if (TextUtils.isEmpty(cropMode)) {
			cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);//1比1
		} else if (TextUtils.equals(cropMode, "free")) {
			cropImageView.setCropMode(CropImageView.CropMode.RATIO_FREE);//自由
		}
		findViewById(R.id.ac_crop_ok).setOnClickListener(this);
		findViewById(R.id.ac_crop_cancel).setOnClickListener(this);
		findViewById(R.id.ac_crop_rotate).setOnClickListener(this);
		Uri uri = Uri.parse("file://" + imagePath);
		// The full-size decode is used only as a null check and in the log; the smaller sampled
		// decode is what the view shows. If the full decode returns null, no image is set.
		Bitmap bitmap = BitmapUtils.decodeUri(context, uri), sampleBm = BitmapUtils.decodeSampledFile(imagePath);
		if (bitmap != null) {
			Logger2.log(uri + "==>" + bitmap.getHeight() + "--" + bitmap.getWidth());
			Logger2.log(imagePath + "==>" + sampleBm.getHeight() + "--" + sampleBm.getWidth());
			cropImageView.setImageBitmap(sampleBm);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ac_crop_ok:
			// If cropping or saving throws, no result is set, only a toast is shown, and the
			// screen still closes through the fall-through below.
			try {
				Bitmap bitmap = cropImageView.getCroppedBitmap();
				String filePath = BitmapUtils.saveBitmap(context, bitmap);
				Intent intent = new Intent();
				intent.putExtra("CROP_RESULT", filePath);
				setResult(RESULT_OK, intent);
			} catch (Exception e) {
				Logger2.log(e.toString());
				ToastUtils.show("剪切失败");
			}
			// falls through: both confirm and cancel close the screen
		case R.id.ac_crop_cancel:
			finish();
			break;
		case R.id.ac_crop_rotate:
			cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
			break;
		default:
			break;
		}
		// This runs for every button, including after finish() on confirm or cancel.
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_crop);
		imagePath = getIntent().getStringExtra("crop");
		cropMode = getIntent().getStringExtra("mode");
		if (TextUtils.isEmpty(imagePath)) {
			ToastUtils.show("图片不存在");
			finish();
		}
		initView();
	}

}
