/*
 * Edits and submits a teacher profile: name, gender, state, specialty, school, teaching
 * directions, description and avatar. onCreate fills the fields from the inherited user, then
 * loadAppInit reads cached app config on a background thread to build the gender, state and
 * direction option lists. An avatar arrives through results 160 (gallery) or 161 (camera), passes
 * through ACCrop (162), and lands in imageItems, which submitInfo uploads to the "info_update"
 * action. The handler's code 1 dismisses the progress dialog and deletes the cropped file, and
 * code 2 only dismisses the dialog. A true "business" extra hides the teacher section and limits
 * both validation and the request to the name.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.imagecrop.ACCrop;
import com.meldano.app.control.imageselector.ImageItem;
import com.meldano.app.control.imageselector.ImageLoader;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.MediaFileUtils;
import com.meldano.app.utils.image.ImageLoaderHelper;
import com.evvelio.alibx.Logger2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACMyInfoTeacher_FQ extends BaseActivity {

    private EditText nameEdit;
    private EditText specialtyEdit;
    private EditText schoolEdit;
    private EditText descEdit;
    private TextView genderView;
    private TextView stateView;
    private TextView directionView;
    private String[] genderNames;
    private String[] stateNames;
    /**
     * These three hold the server ids that are sent on submit, while the views show the names.
     * directionCode is a comma-separated id list such as "3,7".
     */
    private String genderCode;
    private String stateCode;
    private String directionCode;
    private ImageView logoView;
    private LoadingDialog progressDialog;
    private List<Category> genders = new ArrayList<Category>();
    private List<Category> directions = new ArrayList<Category>();
    private List<Category> states = new ArrayList<>();
    private List<Category> extraCategories = new ArrayList<Category>();
    /**
     * Holds at most the one cropped avatar; when it is empty, the submit carries no file.
     */
    private List<ImageItem> imageItems = new ArrayList<ImageItem>();
    private ImageLoader imagePicker = new ImageLoader();
    /**
     * croppedPath is ACCrop's output file and is deleted after a successful upload and in
     * onDestroy. cropPath is the source image that is handed to ACCrop.
     */
    private String croppedPath;
    private String cropPath;
    private String[] photoOptions = new String[]{"拍照", "从手机相册选择"};

    /**
     * Like genderNames and stateNames, this is index-aligned with its Category list, so a dialog's
     * "which" picks the matching id.
     */
    private String[] directionNames;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();
                    logCropImage();
                    break;
                case 2:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Despite logging, this deletes the cropped file through CommonUtils.deleteRecursively and
     * logs whether that worked. An empty path does nothing.
     */
    private void logCropImage() {
        Logger2.log(croppedPath);
        if (!TextUtils.isEmpty(croppedPath)) {
            File file = new File(croppedPath);
            boolean deleteRecursively = CommonUtils.deleteRecursively(file);
            Logger2.log(deleteRecursively + "");
        }
    }

    //start crop activity
    private void startCrop() {
        // The crop result returns as request 162 and is handled by handleCropResult.
        Intent intent = new Intent(context, ACCrop.class);
        intent.putExtra("crop", cropPath);
        startActivityForResult(intent, 162);
    }

    /**
     * The config query runs off the main thread. A missing config returns without posting, so the
     * option arrays stay null. A JSON error is only printed.
     */
    private void loadAppInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appinit = dbUtil.queryConfigStatus("key_app_init");
                if (TextUtils.isEmpty(appinit)) {
                    return;
                }

                try {
                    JSONObject appjson = new JSONObject(appinit);
                    parseOptions(appjson.optJSONArray("gender"), genders, 0);
                    parseOptions(appjson.optJSONArray("teacher_state"), states, 1);
                    parseOptions(appjson.optJSONArray("direction"), directions, 2);
                    handler.sendMessage(handler.obtainMessage(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A true result means the trimmed text is empty, a toast has been shown, and the caller must
     * stop. For example, "  " counts as empty. checkTextEmpty applies the same rule to a TextView.
     */
    private boolean checkEditEmpty(EditText editText, String string) {
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(string);
            return true;
        }
        return false;
    }

    private boolean checkTextEmpty(TextView textView, String string) {
        String content = textView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(string);
            return true;
        }
        return false;
    }

    /**
     * type 0, 1 or 2 picks which name array is replaced by a new one the size of the JSON array. A
     * null or empty array leaves the previous names unchanged.
     */
    private void parseOptions(JSONArray jsonArray, List<Category> categories, int type) {
        if (jsonArray != null && jsonArray.length() > 0) {
            String[] optionNames;

            switch (type) {
                case 0:
                    optionNames = genderNames = new String[jsonArray.length()];
                    fillCategories(jsonArray, categories, optionNames);
                    break;
                case 1:
                    optionNames = stateNames = new String[jsonArray.length()];
                    fillCategories(jsonArray, categories, optionNames);
                    break;
                case 2:
                    optionNames = directionNames = new String[jsonArray.length()];
                    fillCategories(jsonArray, categories, optionNames);
                default:
                    break;

            }
        }
    }

    /**
     * Appends one Category per JSON entry and writes its name into the same index of names.
     */
    private void fillCategories(JSONArray jsonArray, List<Category> catories, String[] names) {
        for (int i = 0; i < jsonArray.length(); i++) {
            Category category = new Category();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            category.id = jsonObject.optString("id");
            // This selection check matches each id against the comma-separated ids in
            // user.direction_code. It runs for all three option lists, not only for directions.
            if (!TextUtils.isEmpty(user.direction_code) && ("," + user.direction_code + ",").contains("," + category.id + ",")) {
                category.isSelected = true;
            }
            category.name = jsonObject.optString("name");
            names[i] = category.name;
            catories.add(category);
        }
    }

    /**
     * Builds the loading dialog first, because both handler codes dismiss it.
     */
    private void initView() {
        progressDialog = new LoadingDialog(context);

        TitleViewNormal viewNormal = findViewById(R.id.as_leader_title);

        TextView btn_right = viewNormal.getmRight();
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("提交");
        btn_right.setOnClickListener(this);


        viewNormal.setFocusable(true);
        viewNormal.setFocusableInTouchMode(true);

        logoView = (ImageView) findViewById(R.id.as_leader_logo);
        logoView.setOnClickListener(this);

        View root = findViewById(R.id.ac_my_info_teacher_root);
        // A true "business" extra hides the teacher-only section; submitInfo checks the same extra
        // to skip those fields.
        if (getIntent().getBooleanExtra("business", false)) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
        }

        nameEdit = (EditText) findViewById(R.id.ac_as_leader_1);
        genderView = (TextView) findViewById(R.id.ac_as_leader_2);
        specialtyEdit = (EditText) findViewById(R.id.ac_as_leader_3);
        stateView = (TextView) findViewById(R.id.ac_as_leader_4);
        schoolEdit = (EditText) findViewById(R.id.ac_as_leader_5);
        directionView = (TextView) findViewById(R.id.ac_as_leader_6);
        descEdit = (EditText) findViewById(R.id.ac_as_leader_7);

        genderView.setOnClickListener(this);
        stateView.setOnClickListener(this);
        directionView.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so these calls must come after it to leave
        // the views non-clickable.
        nameEdit.setClickable(false);
        genderView.setClickable(false);
        stateView.setClickable(false);
        directionView.setClickable(false);

        nameEdit.setFocusable(false);
        specialtyEdit.setFocusable(false);
        schoolEdit.setFocusable(false);
        descEdit.setFocusable(false);

        nameEdit.setText(user.name);
        genderView.setText(user.gender);
        genderCode = user.gender_code;

        specialtyEdit.setText(user.specialty);

        Logger2.log("ACMyInfoStudent", "==>" + user.state + "  >" + user.state_code);
        stateView.setText(user.state);
        stateCode = user.state_code;

        schoolEdit.setText(user.school);
        directionView.setText(user.direction);
        descEdit.setText(user.description);
        directionCode = user.direction_code;

        // The current avatar is only displayed, not added to imageItems, so an unchanged avatar is
        // not uploaded again.
        ImageItem item = new ImageItem();
        item.imagePath = user.avatar;

        Logger2.log("ACMyInfoStudent", "Logo:" + user.avatar);
        showLogo(item);
    }

    /**
     * Name is always required; gender, school and direction are required only outside business
     * mode. Once the dialog is shown, every outcome posts code 1 or 2 to dismiss it.
     */
    private void submitInfo() {
        if (checkEditEmpty(nameEdit, "请输入姓名")) {
            return;
        }
        if (!getIntent().getBooleanExtra("business", false)) {
            if (checkTextEmpty(genderView, "请输入性别")) {
                return;
            }
            if (checkEditEmpty(schoolEdit, "请输入学校")) {
                return;
            }
            if (checkTextEmpty(directionView, "请输入教学方向")) {
                return;
            }
        }
        progressDialog.show();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("terminal", "android");
            jsonObject.put("name", nameEdit.getText().toString().trim());
            if (!getIntent().getBooleanExtra("business", false)) {
                jsonObject.put("gender", genderCode);
                jsonObject.put("specialty", specialtyEdit.getText().toString().trim());
                jsonObject.put("type", user.type);
                jsonObject.put("state", stateCode);
                jsonObject.put("school", schoolEdit.getText().toString().trim());
                jsonObject.put("direction", directionCode);
                jsonObject.put("description", descEdit.getText().toString().trim());
            }
            // filePath stays null when no new avatar was cropped, and the request then has no file
            // part.
            String filePath = null;
            if (imageItems.size() > 0) {
                filePath = imageItems.get(0).imagePath;
            }
            HttpUtils.postWithFile(AppConfig.apiUrl,
                    "info_update", jsonObject, filePath,
                    new HttpUtils.ResponseCallback() {
                        @Override
                        public void onResponse(byte[] responseString) {
                            HttpUtils.ApiResponse response = HttpUtils
                                    .createResponse(responseString);
                            ToastUtils.show(response.msg);
                            if (response.code == 200) {
                                JSONObject dataObj = response.dataObject;
                                if (dataObj != null) {
                                    // The returned profile is saved into user before the
                                    // broadcast, so receivers of "action_ac_user_icon_refresh"
                                    // read the updated data.
                                    user.saveData(dataObj);

                                    handler.sendMessage(handler.obtainMessage(1));
                                    sendBroadcast(new Intent("action_ac_user_icon_refresh"));
                                } else {
                                    handler.sendMessage(handler.obtainMessage(2));
                                }
                            } else {
                                handler.sendMessage(handler.obtainMessage(2));
                            }

                        }

                        @Override
                        public void onError(String errorMessage) {
                            ToastUtils.show(errorMessage);
                            handler.sendMessage(handler.obtainMessage(2));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.show("获取数据出错,清稍后再试");
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    private void showLogo(ImageItem item) {
        ImageLoaderHelper.displayPhotoImage(item.imagePath, logoView);
    }

    @SuppressLint("NewApi")
    private void handleCropResult(Intent data) {
        croppedPath = data.getStringExtra("CROP_RESULT");
        Uri uri = Uri.parse("file://" + croppedPath);
        Logger2.log("ACMyInfoStudent", "Uri:" + uri);

        MediaFileUtils.decodeUri(context, uri);

        ImageItem item = new ImageItem();
        item.imagePath = croppedPath;
        showLogo(item);
        imageItems.clear();
        imageItems.add(item);
    }

    /**
     * "which" indexes genderNames, which parseOptions built in the same order as genders, so the
     * id and name stored come from the same entry. showStateDialog works the same way with states.
     */
    private void showGenderDialog() {
        new AlertDialog.Builder(this).setIcon(
                R.drawable.ic_launcher).setItems(genderNames,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        genderCode = genders.get(which).id;
                        genderView.setText(genders.get(which).name);
                    }
                }).show();
    }

    private void showStateDialog() {
        new AlertDialog.Builder(this).setIcon(
                R.drawable.ic_launcher).setItems(stateNames,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stateCode = states.get(which).id;
                        stateView.setText(states.get(which).name);
                    }
                }).show();
    }


    public void startCropFromResult() {
        startCrop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtils.show("取消");
            return;
        }
        switch (requestCode) {
            case 160:
                Logger2.log("ACMyInfoStudent", "CODE_GALLERY_REQUEST");
                // The gallery returns its picks under "image_map"; only the first is cropped.
                List<ImageItem> imageItems = (List<ImageItem>) data.getSerializableExtra("image_map");
                if (imageItems != null && imageItems.size() > 0) {
                    cropPath = imageItems.get(0).imagePath;
                    Logger2.log("CODE_GALLERY_REQUEST:" + cropPath);
                    startCropFromResult();
                }
                break;
            case 161:
                Logger2.log("ACMyInfoStudent", "CODE_CAMERA_REQUEST:" + cropPath);
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(cropPath)) {
                        startCropFromResult();
                    } else {
                        ToastUtils.show("获取照片失败");
                    }
                } else {
                    ToastUtils.show("获取照片失败");
                }
                break;
            case 162:
                if (data != null) {
                    Logger2.log("ACMyInfoStudent", "cropRawPhoto");
                    handleCropResult(data);
                }
                break;
            case 163:
                // The returned list replaces directions even when nothing is selected, so the
                // picker reopens with those choices.
                directions = (List<Category>) data.getSerializableExtra("data");
                if (directions != null && directions.size() > 0) {
                    StringBuilder nameBuilder = new StringBuilder();
                    StringBuilder codeBuilder = new StringBuilder();
                    for (int i = 0; i < directions.size(); i++) {
                        Category category = directions.get(i);
                        if (category.isSelected) {
                            nameBuilder.append(category.name + ",");
                            codeBuilder.append(category.id + ",");
                        }
                    }
                    if (nameBuilder.length() == 0) {
                        ToastUtils.show("至少选择一个艺考方向");
                        return;
                    }
                    // Example: selected ids 3 and 7 build "3,7,", and the trailing comma is cut to
                    // give "3,7"; the names are joined the same way. With nothing selected, a
                    // toast is shown and the old code and text are kept.
                    directionCode = codeBuilder.substring(0, codeBuilder.length() - 1);
                    directionView.setText(nameBuilder.substring(0, nameBuilder.length() - 1));
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_title_btn_right:
                submitInfo();
                break;
            case R.id.as_leader_submit:
                submitInfo();
                break;
            case R.id.ac_as_leader_2:
                showGenderDialog();
                break;
            case R.id.ac_as_leader_4:
                showStateDialog();
                break;
            case R.id.ac_as_leader_6:
                Intent directionIntent = new Intent(context, ACItemSub.class);
                directionIntent.putExtra("title", "艺考方向");
                directionIntent.putExtra("data", (Serializable) directions);
                startActivityForResult(directionIntent, 163);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_info_teacher);
        initView();
        loadAppInit();
    }

    @Override
    protected void onDestroy() {
        logCropImage();
        super.onDestroy();
    }

}
