/*
 * Edits a teacher's profile. Fields are filled from mUser, and the gender, state and direction
 * choices are parsed on a background thread from a stored JSON config. A new avatar comes from the
 * camera or the gallery, passes through a crop screen, and is then shown and queued in mPicList.
 * Submitting checks the fields and posts an info_update request with the queued picture. When the
 * "business" extra is true, the detail fields are hidden and only the name is sent. On a 200 reply
 * the returned user data is saved, the success message clears the cropped file and the queue, and
 * a refresh broadcast is sent.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.imagecrop.ACCrop;
import com.meldano.app.control.imageselector.ACImageGrid;
import com.meldano.app.control.imageselector.BitmapCache;
import com.meldano.app.control.imageselector.ImageItem;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseSwipeAC;
import com.meldano.app.utils.FileUtils;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料--老师
 */
public class ACMyInfoTeacher extends BaseSwipeAC {

    private static final String TAG = "ACMyInfoStudent";

    /**
     * Request codes passed to startActivityForResult and routed in onActivityResult: gallery pick,
     * camera capture, crop result and the direction picker.
     */
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;
    private static final int CODE_RESULT_REQUEST_SUB_DIRECT = 163;

    private static final int CODE_RESULT_REQUEST_SUB_PROVINCE = 164;
    private static final int CODE_RESULT_REQUEST_SUB_CITY = 165;

    /**
     * The what values for mHandler. Only MSG_SUCCESS does work; MSG_FAILED falls to the default
     * branch.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;


    /**
     * mCapturePath is the raw image to crop, either the camera output file or the picked gallery
     * image. mCropPath is the cropped file that deleteFile removes.
     */
    private String mCapturePath;
    private String mCropPath;

    /**
     * Server ids of the current choices, sent with the update. They start from mUser and change
     * only through the dialogs or the direction picker.
     */
    private String mGenderCode;
    private String mStateCode;
    private ProgressDialog mLoading;
    private ImageView mLogo;
    private LinearLayout mRoot;
    private String mToken;
    private String mDirectionCode;


    /**
     * Dialog labels that parseData fills in the same order as the matching Category lists, so a
     * dialog index picks the same list entry. They stay null until the config has been parsed.
     */
    private String[] genders;
    private String[] teacherState;
    private String[] direction;

    /**
     * Avatar source options. Index 0 starts the camera and 1 starts the gallery, matched in
     * getLogoImg.
     */
    private String[] items = new String[]{"拍照", "从手机相册选择"};

    private List<Category> listGenders = new ArrayList<Category>();
    private List<Category> listDirection = new ArrayList<Category>();
    private List<Category> listTeacherState = new ArrayList<Category>();
    private List<Category> listCity = new ArrayList<Category>();

    /**
     * Holds at most one cropped avatar. Its first entry is attached to the update request, and the
     * list is cleared after success.
     */
    private List<ImageItem> mPicList = new ArrayList<ImageItem>();

    private BitmapCache bitmapCache = new BitmapCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_info_teacher);
        LogUtil.d(TAG, "onCreate");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removes any cropped image still on disk before the activity goes away.
        deleteFile();
        super.onDestroy();
    }

    private void initView() {
        mLoading = new ProgressDialog(mContext);
        TitleViewNormal mTitle = (TitleViewNormal) findViewById(R.id.as_leader_title);
        TextView right = mTitle.getmRight();
        right.setVisibility(View.VISIBLE);
        right.setText("提交");
        // The right title button acts as submit: onClick sends the form for id ac_title_btn_right.
        right.setOnClickListener(this);

        mTitle.setFocusable(true);
        mTitle.setFocusableInTouchMode(true);

        mLogo = (ImageView) findViewById(R.id.as_leader_logo);
        mLogo.setOnClickListener(this);

        View v=findViewById(R.id.ac_my_info_teacher_root);
        // When the business extra is true, this block is hidden and sendLogin checks and sends
        // only the name.
        if (getIntent().getBooleanExtra("business", false)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        item1 = (EditText) findViewById(R.id.ac_as_leader_1);
        item2 = (TextView) findViewById(R.id.ac_as_leader_2);
        item3 = (EditText) findViewById(R.id.ac_as_leader_3);
        item4 = (TextView) findViewById(R.id.ac_as_leader_4);
        item5 = (EditText) findViewById(R.id.ac_as_leader_5);
        item6 = (TextView) findViewById(R.id.ac_as_leader_6);
        item7 = (EditText) findViewById(R.id.ac_as_leader_7);

        item2.setOnClickListener(this);
        item4.setOnClickListener(this);
        item6.setOnClickListener(this);

        item1.setClickable(false);
        item2.setClickable(false);
        item4.setClickable(false);
        item6.setClickable(false);

        // With focus turned off, these text fields cannot take keyboard input and only show the
        // stored values.
        item1.setFocusable(false);
        item3.setFocusable(false);
        item5.setFocusable(false);
        item7.setFocusable(false);


        item1.setText(mUser.name);
        item2.setText(mUser.gender);
        // Each shown name is paired with its code, because the request sends ids while the views
        // show names.
        mGenderCode = mUser.gender_code;
        item3.setText(mUser.specialty);

        LogUtil.d(TAG, "==>" + mUser.state + "  >" + mUser.state_code);
        item4.setText(mUser.state);
        mStateCode = mUser.state_code;

        item5.setText(mUser.school);
        item6.setText(mUser.direction);
        item7.setText(mUser.description);
        mDirectionCode = mUser.direction_code;
        // The current avatar path goes through the same loader that later shows cropped images.
        ImageItem item = new ImageItem();
        item.imagePath = mUser.avatar;
        LogUtil.d(TAG, "Logo:" + mUser.avatar);
        setImageLoader(item);
    }


    private EditText item0;
    private EditText item1;
    private TextView item2;
    private EditText item3;
    private TextView item4;
    private EditText item5;
    private TextView item6;
    private EditText item7;

    /**
     * Messages are handled on the thread that built the activity. MSG_SUCCESS follows both config
     * parsing and a successful update, and each time it deletes the cropped file and empties
     * mPicList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    deleteFile();
                    mPicList.clear();
                    break;
                default:
                    break;
            }
        }
    };


    private void initData() {

        // Reads the stored config off the main thread. An empty value sends no message. A JSON
        // error stops parsing at that point and also skips the success message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = mDBUtil.queryConfigStatus("key_app_init");
                if (!TextUtils.isEmpty(str)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(str);
                        // The last argument selects the target label array: 0 for gender, 1 for
                        // state, 2 for direction.
                        parseData(obj.optJSONArray("gender"), listGenders, 0);
                        parseData(obj.optJSONArray("teacher_state"), listTeacherState, 1);
                        parseData(obj.optJSONArray("direction"), listDirection, 2);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Allocates the chosen label array at the JSON array's length and fills it together with list.
     * A null or empty array leaves the previous array and list unchanged.
     */
    private void parseData(JSONArray array, List<Category> list, int index) {
        if (array != null && array.length() > 0) {
            switch (index) {
                case 0:
                    genders = new String[array.length()];
                    parseData(array, list, genders);
                    break;
                case 1:
                    teacherState = new String[array.length()];
                    parseData(array, list, teacherState);
                    break;
                case 2:
                    direction = new String[array.length()];
                    parseData(array, list, direction);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each entry becomes a Category appended to list, and its name is stored at index i of strs.
     * strs[i] therefore names list entry i only when list starts empty.
     */
    private void parseData(JSONArray array, List<Category> list, String[] strs) {
        for (int i = 0; i < array.length(); i++) {
            Category category = new Category();
            JSONObject o = array.optJSONObject(i);
            category.id = o.optString("id");
            // This check runs for every list parsed, not only directions. It matches whole
            // comma-separated ids: with direction_code "12,3", only "12" and "3" are marked selected.
            if (!TextUtils.isEmpty(mUser.direction_code)) {
                for (String code : mUser.direction_code.split(",")) {
                    if (code.trim().equals(category.id)) {
                        category.isSelected = true;
                    }
                }
            }
            category.name = o.optString("name");
            strs[i] = category.name;
            list.add(category);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_as_leader_2:
                showSexDialog();
                break;
            case R.id.ac_as_leader_4:
                showStateDialog();
                break;
            case R.id.ac_as_leader_6:
                Intent intent = new Intent(mContext, ACItemSub.class);
                intent.putExtra("title", "艺考方向");
                // The whole direction list, with its isSelected flags, goes to the picker, and the
                // returned list replaces listDirection.
                intent.putExtra("data", (Serializable) listDirection);
                startActivityForResult(intent, CODE_RESULT_REQUEST_SUB_DIRECT);
                break;
            case R.id.as_leader_submit:
                sendLogin();
                break;
            case R.id.as_leader_logo:
                getLogoImg();
                break;
            case R.id.ac_title_btn_right:
                sendLogin();
                break;
        }
        super.onClick(v);
    }

    private void showSexDialog() {
        new AlertDialog.Builder(ACMyInfoTeacher.this)
                .setIcon(R.drawable.ic_launcher)
                .setItems(genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both genders and listGenders, which parseData filled in
                        // the same order.
                        mGenderCode = listGenders.get(which).id;
                        item2.setText(listGenders.get(which).name);
                    }
                }).show();
    }


    private void showStateDialog() {
        new AlertDialog.Builder(ACMyInfoTeacher.this)
                .setIcon(R.drawable.ic_launcher)
                .setItems(teacherState, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same index rule as the gender dialog, applied to teacherState and
                        // listTeacherState.
                        mStateCode = listTeacherState.get(which).id;
                        item4.setText(listTeacherState.get(which).name);
                    }
                }).show();
    }

    private void getLogoImg() {
        new AlertDialog.Builder(ACMyInfoTeacher.this)
                .setIcon(R.drawable.ic_launcher)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choseHeadImageFromCameraCapture();
                                break;
                            case 1:
                                choseHeadImageFromGallery();
                                break;
                            default:
                                break;
                        }
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /*
     * 从相册获取
     */
    private void choseHeadImageFromGallery() {
        Intent intent = new Intent(mContext, ACImageGrid.class);
        intent.putExtra("size", 1);// 允许多选图片个数
        intent.putExtra("single", true);
        startActivityForResult(intent, CODE_GALLERY_REQUEST);
    }

    /**
     * 从相机获取
     */
    private void choseHeadImageFromCameraCapture() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // The capture always writes to one fixed file in the app folder. An old copy is deleted
        // first; otherwise the parent folders are created.
        File file = new File(Config.BASE_FOLDER_SDCARD(mContext),
                "camera_tmp.jpg");
        if (!file.exists()) {
            File vDirPath = file.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        // The path is stored here because the camera writes to the EXTRA_OUTPUT file, and the
        // later result is matched to it through mCapturePath.
        mCapturePath = file.getPath();
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result returns before the switch and before super.onActivityResult, and
        // leaves all state unchanged.
        if (resultCode == RESULT_CANCELED) {
            LogUtil.showToast(mContext, "取消");
            return;
        }
        switch (requestCode) {
            case CODE_GALLERY_REQUEST:
                LogUtil.d(TAG, "CODE_GALLERY_REQUEST");
                // ACImageGrid returns its picks under image_map. Only the first is used, which
                // matches the size of 1 requested in choseHeadImageFromGallery.
                List<ImageItem> list = (List<ImageItem>) intent
                        .getSerializableExtra("image_map");
                if (list != null && list.size() > 0) {
                    mCapturePath = list.get(0).imagePath;
                    LogUtil.d("CODE_GALLERY_REQUEST:" + mCapturePath);
                    cropRawPhoto();
                }
                break;
            case CODE_CAMERA_REQUEST:
                LogUtil.d(TAG, "CODE_CAMERA_REQUEST:" + mCapturePath);
                // The camera path also needs RESULT_OK, because other non-cancel codes reach this
                // point too.
                if (resultCode == RESULT_OK
                        && !TextUtils.isEmpty(mCapturePath)) {
                    cropRawPhoto();
                } else {
                    LogUtil.showToast(mContext, "获取照片失败");
                }
                break;
            case CODE_RESULT_REQUEST:
                if (intent != null) {
                    LogUtil.d(TAG, "cropRawPhoto");
                    setImageToHeadView(intent);
                }
                break;
            case CODE_RESULT_REQUEST_SUB_DIRECT:
                // Example: with ids 2 and 5 selected and named A and B, sb becomes "A,B," and sbId
                // becomes "2,5,". Cutting the last character gives the text "A,B" and
                // mDirectionCode "2,5".
                List<Category> tmpList = (List<Category>) intent.getSerializableExtra("data");
                listDirection = tmpList;
                if (listDirection != null && listDirection.size() > 0) {

                    StringBuilder sb = new StringBuilder();
                    StringBuilder sbId = new StringBuilder();
                    for (int i = 0; i < tmpList.size(); i++) {
                        Category category = tmpList.get(i);
                        if (category.isSelected) {
                            sb.append(category.name + ",");
                            sbId.append(category.id + ",");
                        }
                    }
                    // With nothing selected, the toast shows and the method returns early.
                    // listDirection is already replaced, but the old code and text stay.
                    if (sb.length() == 0) {
                        LogUtil.showToast(mContext, "至少选择一个艺考方向");
                        return;
                    }

                    mDirectionCode = sbId.substring(0, sbId.length() - 1);
                    item6.setText(sb.substring(0, sb.length() - 1));

                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 裁剪原始的图片
     */
    public void cropRawPhoto() {
        goCropPhoto();
    }

    /**
     * ACCrop receives the raw path under "crop" and returns the cropped file path under
     * CROP_RESULT, which setImageToHeadView reads.
     */
    private void goCropPhoto() {
        Intent intent = new Intent(mContext, ACCrop.class);
        intent.putExtra("crop", mCapturePath);
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /**
     * 提取保存裁剪之后的图片数据，并设置头像部分的View
     */
    @SuppressLint("NewApi")
    private void setImageToHeadView(Intent intent) {
        mCropPath = intent.getStringExtra("CROP_RESULT");
        Uri uri = Uri.parse("file://" + mCropPath);
        LogUtil.d(TAG, "Uri:" + uri);
        FileUtils.getBitmapFromUri(mContext, uri);
        ImageItem item = new ImageItem();
        item.imagePath = mCropPath;
        setImageLoader(item);

        // The list is replaced rather than appended to, so at most one image is uploaded.
        mPicList.clear();
        mPicList.add(item);
    }

    /**
     * Deletes only the cropped file and logs the result. mCropPath is not reset, so later calls
     * try the same path again.
     */
    private void deleteFile() {
        LogUtil.d(mCropPath);
        if (!TextUtils.isEmpty(mCropPath)) {
            LogUtil.d(Utils.deleteFile(new File(mCropPath)) + "");
        }
    }

    private void setImageLoader(ImageItem item) {
        ImageTools.setImageLoaderTakePic(item.imagePath, mLogo);
    }


    /**
     * Returns true after showing str as a toast when the trimmed text is empty, so callers stop on
     * true.
     */
    private boolean noEmpty(EditText v, String str) {
        if (TextUtils.isEmpty(v.getText().toString().trim())) {
            LogUtil.showToast(mContext, str);
            return true;
        }
        return false;
    }

    /**
     * TextView overload for the choice fields, with the same rule.
     */
    private boolean noEmpty(TextView v, String str) {
        if (TextUtils.isEmpty(v.getText().toString().trim())) {
            LogUtil.showToast(mContext, str);
            return true;
        }
        return false;
    }

    /**
     * The checks run in order and stop at the first empty field. In business mode only the name is
     * required.
     */
    private void sendLogin() {
        if (noEmpty(item1, "请输入姓名"))
            return;

        if (!getIntent().getBooleanExtra("business", false)) {
            if (noEmpty(item2, "请输入性别"))
                return;
            if (noEmpty(item5, "请输入学校"))
                return;
            if (noEmpty(item6, "请输入教学方向"))
                return;
        }

        mLoading.show();
        String method = "";
        // JSONObject.put can throw JSONException, which the catch at the end turns into a toast
        // and MSG_FAILED.
        try {
            method = "info_update";
            JSONObject params = new JSONObject();
            params.put("terminal", "android");
            params.put("name", item1.getText().toString().trim());
            if (!getIntent().getBooleanExtra("business", false)) {
                params.put("gender", mGenderCode);
                params.put("specialty", item3.getText().toString().trim());
                params.put("type", mUser.type);
                params.put("state", mStateCode);
                params.put("school", item5.getText().toString().trim());
                params.put("direction", mDirectionCode);
                params.put("description", item7.getText().toString().trim());
            }
            // Sends the first picture in mPicList if there is one; otherwise it passes null and
            // only the fields are sent.
            HttpPool.getInstance(mContext).submitPost(
                    Config.HOST,
                    HttpPool.makePostParams(method, params, mPicList.size() > 0 ? mPicList.get(0) : null),
                    new HttpCallback() {
                        @Override
                        public void onload(JSONObject data) {
                            mLoading.dismiss();
                            if (data != null) {
                                // Only code 200 counts as success. A reply without a "data" object
                                // shows the message but sends no success, so the cropped file and
                                // queue stay.
                                if (data.optInt("code") == 200) {
                                    LogUtil.showToast(mContext, data.optString("msg"));
                                    JSONObject jsonObject = data.optJSONObject("data");
                                    if (jsonObject != null) {
                                        mUser.saveData(jsonObject);
                                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));

                                        // Tells other screens listening for this action to reload
                                        // the user icon.
                                        sendBroadcast(new Intent("action_ac_user_icon_refresh"));
                                    }
                                } else {
                                    LogUtil.showToast(mContext, data.optString("msg"));
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                                }
                            }
                        }

                        @Override
                        public void onFailed(String error) {
                            // The loading dialog is dismissed on every path so the screen does not
                            // stay blocked.
                            mLoading.dismiss();
                            LogUtil.showToast(mContext, error);
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.showToast(mContext, "获取数据出错,清稍后再试");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
        }

    }

}
