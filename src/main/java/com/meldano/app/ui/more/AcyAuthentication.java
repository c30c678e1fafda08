/*
 * Runs the identity verification screen, choosing one of four panels (application form, pending,
 * approved, rejected) from the state the server reports. On start it parses the art-exam direction
 * options from a locally stored config on a worker thread and, in parallel, posts the
 * "user_brother" request. Its answer decides which panel replaces the loading mask. The form's
 * views are looked up only when showForm runs, and one shared click listener routes every form
 * control. The school picker activity, the direction grid dialog, the proof-type sheet and the
 * photo picker write the fields direction, imageType and imagePath and the school text, which
 * submitAuth validates and uploads to "user_brother_update" before switching to a state panel
 * again.
 */
package com.meldano.app.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.im.DatabaseManager;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.PictureSelectorUtil;
import com.meldano.widget.WidgetHelper;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 身份认证
 */
public class AcyAuthentication extends BaseFragmentActivity {

    /** Receives the photo picked for the proof. */
    public interface MediaHandler {
        void onMediaSelected(LocalMedia media);
    }

    /**
     * The four panels (form, pending, approved, rejected) stay hidden behind containerMask until a
     * server state is known; every show method hides the mask first.
     */
    private LinearLayout containerMain;
    private LinearLayout containerIng;
    private TextView tvAuthIng;
    private LinearLayout containerSuccess;
    private TextView tvAuthSuccess;
    private LinearLayout containerFail;
    private TextView tvAuthFail;
    private View containerMask;

    // 更新数据
    private EditText etName;
    /**
     * Each redtip view is a hint kept VISIBLE while its field is empty and made INVISIBLE (not
     * GONE, so the row keeps its layout) once a value is present.
     */
    private TextView redtipName;
    private TextView redtipSchool;
    private LinearLayout llSchool;
    private TextView tvSchool;
    private EditText etMajor;
    private TextView redtipDir;
    private TextView redtipDirTwo;
    private LinearLayout llDir;
    private TextView tvDir;
    private TextView redtipProve;
    private LinearLayout llProve;
    private TextView tvProve;
    private ImageView ivProve;
    private TextView btnExample;
    private View btnCamera;
    private View cameraOne;
    private View cameraTwo;
    private TextView btnSubmit;


    private LoadingDialog loadingDialog;

    /**
     * Stays null until the worker thread in onCreate posts the parsed list; while it is null,
     * tapping the direction row only hides the keyboard and opens nothing. This is also the case
     * for good if the config is missing or fails to parse.
     */
    private ArrayList<Direction> directions;

    /**
     * Comma-joined ids of the selected directions, for example "2,5"; set to null when the dialog
     * is confirmed with nothing selected, which submitAuth rejects.
     */
    private String direction;
    /**
     * Either "school" or "education", set from the proof-type sheet and sent as image_type.
     */
    private String imageType; // 证明类型
    /**
     * Absolute path of the chosen proof image, set only when the picked or cropped file exists on
     * disk.
     */
    private String imagePath;

    /**
     * The server's "describe" texts for each panel; an empty one leaves the panel's text
     * unchanged.
     */
    private String pendingMessage;
    private String successMessage;
    private String failMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_authentication);

        containerMain = (LinearLayout) findViewById(R.id.container_auth_main);
        containerIng = (LinearLayout) findViewById(R.id.container_auth_ing);
        tvAuthIng = (TextView) findViewById(R.id.tv_auth_ing);
        containerSuccess = (LinearLayout) findViewById(R.id.container_auth_success);
        tvAuthSuccess = (TextView) findViewById(R.id.tv_auth_success);
        containerFail = (LinearLayout) findViewById(R.id.container_auth_fail);
        tvAuthFail = (TextView) findViewById(R.id.tv_auth_fail);
        containerMask = findViewById(R.id.container_mask);

        // 方向初始化
        new Thread() {
            public void run() {
                DatabaseManager dbm = DatabaseManager.getInstance(context);
                String cfgData = dbm.queryConfigStatus("key_app_init");

                // 获取配置信息
                if (!TextUtils.isEmpty(cfgData)) {
                    try {
                        // Expected config shape: a "direction" array of objects with "id" and
                        // "name". getJSONArray and getString throw when a key is missing, and the
                        // catch below then drops the whole list, so one bad entry leaves
                        // directions null.
                        JSONObject json = new JSONObject(cfgData);
                        final ArrayList<Direction> directionList = new ArrayList<Direction>();
                        JSONArray directionArray = json.getJSONArray("direction");
                        for (int i = 0; i < directionArray.length(); i++) {
                            JSONObject object = directionArray.optJSONObject(i);
                            Direction dir = new Direction();
                            dir.id = object.getString("id");
                            dir.name = object.getString("name");
                            directionList.add(dir);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                directions = new ArrayList<Direction>();
                                directions.addAll(directionList);
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }
        }.start();

        loadingDialog = new LoadingDialog(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "身份认证");

        // Panels stay masked until this request answers; no form view exists before showForm runs.
        loadAuthState();
    }

    /**
     * Posts an empty parameter set and maps the returned state: "-1" opens the form, "0" pending,
     * "10" approved, and anything else, including a missing state (optString gives ""), counts as
     * rejected. A non-200 code or a transport error shows a toast and closes the activity, since
     * there is no panel to fall back to.
     */
    private void loadAuthState() {
        HttpUtils.RequestParams params = HttpUtils.createParams();
        HttpUtils.postRequest(AppConfig.API_URL, "user_brother", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                if (response.code == 200) {
                    String state = response.dataObject.optString("state");
                    String describe = response.dataObject.optString("describe");
                    if (TextUtils.equals(state, "-1")) {
                        showForm();
                    } else if (TextUtils.equals(state, "0")) {
                        pendingMessage = describe;
                        showPendingState();
                    } else if (TextUtils.equals(state, "10")) {
                        successMessage = describe;
                        showSuccessState();
                    } else {
                        failMessage = describe;
                        showFailState();
                    }
                } else {
                    ToastUtils.show(response.msg);
                    finish();
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.show(errorMessage);
                finish();
            }
        });
    }

    private void showSuccessState() {
        containerMask.setVisibility(View.GONE);
        containerSuccess.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(successMessage)) {
            tvAuthSuccess.setText(successMessage);
        }
    }

    /**
     * Shared by every clickable form control and matched by view identity against fields that
     * showForm assigns, so it only works once showForm has run.
     */
    private TextView.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == llSchool) {
                // Moving focus to the submit button takes it away from the two EditTexts before
                // the keyboard is hidden, so no text field keeps focus behind the dialog or
                // picker.
                btnSubmit.requestFocus();
                CommonUtils.hideSoftInput(context);
                Intent intent = new Intent(context, AcyChooseSchool.class);
                // Request code 1 is matched in onActivityResult, which puts the returned school
                // text into tvSchool.
                startActivityForResult(intent, 1);
            } else if (v == llDir) {
                btnSubmit.requestFocus();
                CommonUtils.hideSoftInput(context);

                if (directions == null) {
                    return;
                }

                // The dialog edits copies rather than the stored list, so closing it without OK
                // (back or outside tap) drops the toggles; only the OK handler writes them back.
                final ArrayList<Direction> copies = new ArrayList<Direction>();
                for (int i = 0; i < directions.size(); i++) {
                    Direction dir = new Direction();
                    dir.id = directions.get(i).id;
                    dir.name = directions.get(i).name;
                    dir.selected = directions.get(i).selected;
                    copies.add(dir);
                }

                final AppCompatDialog dialog = new AppCompatDialog(context,
                        R.style.CustomDialogNoInput);
                dialog.setContentView(R.layout.acy_choose_school_dialog_dir);

                TextView btnOk = (TextView) dialog
                        .findViewById(R.id.btn_ok);

                RecyclerView rvList = (RecyclerView) dialog.findViewById(R.id.rv_list);

                dialog.show();

                // Three options per row.
                rvList.setLayoutManager(new GridLayoutManager(context, 3));
                rvList.setAdapter(new DirectionAdapter(copies));

                btnOk.setOnClickListener(new TextView.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                        // 覆盖数据
                        directions.clear();
                        directions.addAll(copies);

                        // 刷新数据
                        StringBuilder directionNames = new StringBuilder();
                        StringBuilder directionSymbols = new StringBuilder();
                        for (int i = 0; i < directions.size(); i++) {
                            Direction dir = directions.get(i);
                            if (dir.selected) {
                                directionNames.append(dir.name).append(",");
                                directionSymbols.append(dir.id).append(",");
                            }
                        }

                        // Nothing selected: the hint comes back, the label clears and direction is
                        // nulled, so an earlier choice cannot be submitted.
                        if (directionNames.length() == 0) {
                            redtipDirTwo.setVisibility(View.VISIBLE);
                            tvDir.setText(null);
                            direction = null;
                        } else {
                            redtipDirTwo.setVisibility(View.INVISIBLE);
                            directionNames.deleteCharAt(directionNames.length() - 1);
                            tvDir.setText(directionNames.toString());
                            directionSymbols.deleteCharAt(directionSymbols.length() - 1);
                            direction = directionSymbols.toString();
                        }
                    }
                });
            } else if (v == llProve) {
                // 选择证明
                final AppCompatDialog dialog = new AppCompatDialog(context,
                        R.style.CustomDialogNoInput);
                dialog.setContentView(R.layout.acy_choose_school_dialog_prove);

                TextView tvOne = (TextView) dialog.findViewById(R.id.tv_one);
                TextView tvTwo = (TextView) dialog.findViewById(R.id.tv_two);
                TextView tvThree = (TextView) dialog.findViewById(R.id.tv_three);
                TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);

                // Cancel shares this handler but matches none of the branches, so it keeps the
                // earlier imageType and label; the hint is still rechecked.
                TextView.OnClickListener innerClick = new TextView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (view == tvOne) {
                            imageType = "school";
                            tvProve.setText("学生证");
                        } else if (view == tvTwo) {
                            imageType = "education";
                            tvProve.setText("毕业证");
                        } else if (view == tvThree) {
                            // Graduation and degree certificates both send "education"; only the
                            // label differs.
                            imageType = "education";
                            tvProve.setText("学位证");
                        }

                        // The proof hint clears only once both a type and an image exist,
                        // whichever of the two is chosen last.
                        if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(imagePath)) {
                            redtipProve.setVisibility(View.VISIBLE);
                        } else {
                            redtipProve.setVisibility(View.INVISIBLE);
                        }
                    }
                };

                tvOne.setOnClickListener(innerClick);
                tvTwo.setOnClickListener(innerClick);
                tvThree.setOnClickListener(innerClick);
                tvCancel.setOnClickListener(innerClick);

                dialog.show();
                // Animation and gravity are applied to the dialog window after show so the sheet
                // slides up from the bottom edge.
                dialog.getWindow().setWindowAnimations(R.style.pop_from_bottom);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            } else if (v == btnExample) {
                // 展示示例窗口
                final AppCompatDialog exampleDialog = new AppCompatDialog(context,
                        R.style.CustomDialogNoInput);
                exampleDialog.setContentView(R.layout.acy_choose_school_dialog_example);

                ViewPager vpContainer = (ViewPager) exampleDialog.findViewById(R.id.vp_container);
                // With three pages, a limit of 3 keeps every example page instantiated while
                // swiping.
                vpContainer.setOffscreenPageLimit(3);

                final TextView tvPageTitle = (TextView) exampleDialog.findViewById(R.id.tv_name);
                final View pointOne = exampleDialog.findViewById(R.id.point_one);
                final View pointTwo = exampleDialog.findViewById(R.id.point_two);
                final View pointThree = exampleDialog.findViewById(R.id.point_three);

                vpContainer.setAdapter(new ExamplePagerAdapter());

                vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        pointOne.setBackgroundResource(R.drawable.auth_point_off);
                        pointTwo.setBackgroundResource(R.drawable.auth_point_off);
                        pointThree.setBackgroundResource(R.drawable.auth_point_off);
                        if (position == 0) {
                            tvPageTitle.setText("学生证");
                            pointOne.setBackgroundResource(R.drawable.auth_point_on);
                        } else if (position == 1) {
                            tvPageTitle.setText("毕业证");
                            pointTwo.setBackgroundResource(R.drawable.auth_point_on);
                        } else if (position == 2) {
                            tvPageTitle.setText("学位证");
                            pointThree.setBackgroundResource(R.drawable.auth_point_on);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                exampleDialog.show();
            } else if (v == btnCamera) {
                // The lambda adapts to the picker's Kotlin callback, whose result must be a Unit,
                // which handleMedia supplies.
                PictureSelectorUtil.pickImage(AcyAuthentication.this, true, new ArrayList<LocalMedia>(), media -> handleMedia(media));
            } else if (v == btnSubmit) {
                submitAuth();
            }
        }

        // Uses the crop output path. If that file exists it becomes imagePath, the camera
        // placeholders are hidden and the image is shown with 5 dp rounded corners. Disk caching
        // is off, so Glide stores no copy of the file on disk. The hint check runs even when the
        // file is absent, so a missing crop leaves it visible.
        private Unit handleMedia(LocalMedia media) {
            String cropPath = media.getCutPath();
            File file = new File(cropPath);
            if (file.exists()) {
                imagePath = file.getAbsolutePath();
                Uri uri = Uri.parse("file://" + cropPath);
                cameraOne.setVisibility(View.GONE);
                cameraTwo.setVisibility(View.GONE);
                Glide.with(context)
                        .load(uri)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).transform(new RoundedCorners(CommonUtils.dpToPx(5.0F))))
                        .into(ivProve);
            }

            if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(imagePath)) {
                redtipProve.setVisibility(View.VISIBLE);
            } else {
                redtipProve.setVisibility(View.INVISIBLE);
            }

            // Returns null to satisfy the Unit return type the picker callback expects; nothing
            // reads the value.
            return null;
        }
    };

    /**
     * Shows the rejected panel; its retry button hides the panel and opens the form again, whose
     * fields keep any values already entered because the same views are reused.
     */
    private void showFailState() {
        containerMask.setVisibility(View.GONE);
        containerFail.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(failMessage)) {
            tvAuthFail.setText(failMessage);
        }
        // The retry listener is attached each time this panel is shown, replacing the earlier one
        // on the same button.
        TextView tvAgain = findViewById(R.id.btn_fail_again);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerFail.setVisibility(View.GONE);
                showForm();
            }
        });
    }

    private void showPendingState() {
        containerMask.setVisibility(View.GONE);
        containerIng.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(pendingMessage)) {
            tvAuthIng.setText(pendingMessage);
        }
    }

    /**
     * Binds all form views and listeners only when the form is first needed. Views are found by id
     * in the activity layout, so the form panel must be part of acy_authentication.
     */
    private void showForm() {
        containerMask.setVisibility(View.GONE);
        containerMain.setVisibility(View.VISIBLE);

        etName = (EditText) findViewById(R.id.et_name);
        redtipName = (TextView) findViewById(R.id.redtip_name);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the name hint in step with the text on every edit, including clearing the
                // field back to empty.
                if (s.length() == 0) {
                    redtipName.setVisibility(View.VISIBLE);
                } else {
                    redtipName.setVisibility(View.INVISIBLE);
                }
            }
        });
        etMajor = (EditText) findViewById(R.id.et_dir);
        redtipDir = (TextView) findViewById(R.id.redtip_dir);
        etMajor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    redtipDir.setVisibility(View.VISIBLE);
                } else {
                    redtipDir.setVisibility(View.INVISIBLE);
                }
            }
        });

        llSchool = (LinearLayout) findViewById(R.id.ll_school);
        llSchool.setOnClickListener(clickListener);
        tvSchool = (TextView) findViewById(R.id.tv_school2);
        redtipSchool = findViewById(R.id.redtip_school);

        llDir = (LinearLayout) findViewById(R.id.ll_dir);
        llDir.setOnClickListener(clickListener);
        tvDir = (TextView) findViewById(R.id.tv_dir22);
        redtipDirTwo = findViewById(R.id.redtip_dir2);

        llProve = (LinearLayout) findViewById(R.id.ll_prove);
        llProve.setOnClickListener(clickListener);
        tvProve = (TextView) findViewById(R.id.tv_prove2);
        ivProve = (ImageView) findViewById(R.id.iv_prove);
        redtipProve = findViewById(R.id.redtip_prove);

        btnExample = (TextView) findViewById(R.id.btn_example);
        btnExample.setOnClickListener(clickListener);

        btnCamera = findViewById(R.id.btn_camera);
        cameraOne = findViewById(R.id.camera_one);
        cameraTwo = findViewById(R.id.camera_two);
        btnCamera.setOnClickListener(clickListener);

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(clickListener);
    }

    /**
     * Checks fields in a fixed order (name, school, major, direction, proof type, proof image) and
     * stops at the first empty one with its own toast, so the user fixes one problem at a time.
     * Only valid after showForm, since it reads form views directly.
     */
    private void submitAuth() {
        String name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入姓名");
            return;
        }

        // The school is the display text set from the picker result, not an id field.
        String school = tvSchool.getText().toString();
        if (TextUtils.isEmpty(school)) {
            ToastUtils.show("请选择学校");
            return;
        }

        String major = etMajor.getText().toString();
        if (TextUtils.isEmpty(major)) {
            ToastUtils.show("请输入专业");
            return;
        }

        if (TextUtils.isEmpty(direction)) {
            ToastUtils.show("请选择艺考方向");
            return;
        }

        if (TextUtils.isEmpty(imageType)) {
            ToastUtils.show("请选择资质证明");
            return;
        }

        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.show("请选择资质证明图片");
            return;
        }

        // The loading dialog is hidden in both callbacks, so every outcome dismisses it.
        loadingDialog.show();

        HttpUtils.RequestParams params = HttpUtils.createParams();
        params.put("name", name);
        params.put("school", school);
        params.put("specialty", major);
        params.put("direction", direction);
        params.put("image_type", imageType);

        // Sends the text fields and the image file at imagePath in a single upload.
        HttpUtils.uploadFile(AppConfig.API_URL, "user_brother_update", params.build(), imagePath, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                loadingDialog.hide();

                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);

                if (response.code == 200) {
                    // On success the form is hidden before the state is read, so one of the three
                    // panels below always replaces it.
                    containerMain.setVisibility(View.GONE);
                    String state = response.dataObject.optString("state");

                    // When the response carries info, its non-empty type is stored on the user and
                    // the refresh broadcast is sent whether or not type was empty.
                    JSONObject info = response.dataObject.optJSONObject("info");
                    if (info != null) {
                        String type = info.optString("type");
                        if (!TextUtils.isEmpty(type)) {
                            user.type = type;
                            user.saveData(type);
                        }
                        context.sendBroadcast(new Intent("action_fgme_list_refresh"));
                    }

                    // Same mapping as loadAuthState except that "-1" has no case here and shows
                    // the rejected panel. The panel messages are not refreshed from this response,
                    // so any text from the first load stays.
                    if (TextUtils.equals(state, "0")) {
                        showPendingState();
                    } else if (TextUtils.equals(state, "10")) {
                        showSuccessState();
                    } else {
                        showFailState();
                    }
                } else {
                    // On a non-200 code the form stays visible with its values so the user can
                    // retry.
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.hide();
                ToastUtils.show(errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String schoolId = data.getStringExtra("school");
                    tvSchool.setText(schoolId);
                    redtipSchool.setVisibility(View.INVISIBLE);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String path = data.getStringExtra("CROP_RESULT");

                    File file = new File(path);
                    if (file.exists()) {
                        imagePath = file.getAbsolutePath();
                        Uri uri = Uri.parse("file://" + path);
                        cameraOne.setVisibility(View.GONE);
                        cameraTwo.setVisibility(View.GONE);
                        Glide.with(context)
                                .load(uri)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).transform(new RoundedCorners(CommonUtils.dpToPx(5.0F))))
                                .into(ivProve);
                    }

                    // As in handleMedia, the proof hint depends on both the proof type and a
                    // stored image path.
                    if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(imagePath)) {
                        redtipProve.setVisibility(View.VISIBLE);
                    } else {
                        redtipProve.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Three fixed example pages; each instantiateItem builds a new ImageView and adds it to the
     * pager. Position 0 and 1 pick their own drawables, and every other position falls to the
     * third, matching getCount of 3.
     */
    private class ExamplePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView iv = new ImageView(context);
            if (position == 0) {
                iv.setImageResource(R.drawable.credentials_one);
            } else if (position == 1) {
                iv.setImageResource(R.drawable.credentials_two);
            } else {
                iv.setImageResource(R.drawable.credentials_three);
            }
            container.addView(iv);
            return iv;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so a page matches its key by identity.
            return view == object;
        }
    }

    /**
     * A row of the direction grid. It keeps its adapter so a tap can redraw the grid, and it holds
     * the entry last passed to bind so the listener toggles that entry.
     */
    private class DirectionViewHolder extends RecyclerView.ViewHolder {
        private DirectionAdapter adapter;

        private LinearLayout container;
        private TextView nameText;
        private View iconSelect;

        private Direction direction;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the dialog's copy, never on the stored list, then rebinds
                // every row so backgrounds, text color and radio icon match the new state.
                direction.selected = !direction.selected;
                adapter.notifyDataSetChanged();
            }
        };

        public DirectionViewHolder(@NonNull View itemView, DirectionAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            iconSelect = itemView.findViewById(R.id.icon_select);
            itemView.setOnClickListener(clickListener);
        }

        /**
         * Must run before any tap, since the listener reads the direction it stores here; selected
         * and unselected rows differ in background, text color and icon.
         */
        public void bind(Direction dir) {
            this.direction = dir;
            nameText.setText(dir.name);

            if (direction.selected) {
                container.setBackgroundResource(R.drawable.acy_authentication_dir_bg_select);
                nameText.setTextColor(0xFF2B81FF);
                iconSelect.setBackgroundResource(R.drawable.auth_radio_select);
            } else {
                container.setBackgroundResource(R.drawable.acy_authentication_dir_bg_normal);
                nameText.setTextColor(0xFF999999);
                iconSelect.setBackgroundResource(R.drawable.auth_radio_normal1);
            }
        }
    }

    /**
     * Adapter over the list passed in, which is the dialog's copy list; a null list shows no rows.
     */
    private class DirectionAdapter extends RecyclerView.Adapter<DirectionViewHolder> {
        private ArrayList<Direction> directions;

        public DirectionAdapter(ArrayList<Direction> directions) {
            this.directions = directions;
        }

        @Override
        public void onBindViewHolder(@NonNull DirectionViewHolder holder, int position) {
            holder.bind(directions.get(position));
        }

        @NonNull
        @Override
        public DirectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DirectionViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.acy_choose_school_dir_item, parent, false),
                    this);
        }

        @Override
        public int getItemCount() {
            if (directions == null) {
                return 0;
            }
            return directions.size();
        }
    }

    /**
     * One direction option: id and name come from the config JSON, while selected exists only on
     * the client and starts false.
     */
    private class Direction {
        public String name;
        public String id;
        public boolean selected;
    }

}
