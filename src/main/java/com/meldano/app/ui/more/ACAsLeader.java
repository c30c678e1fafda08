/*
 * Lets a user fill in and submit the application to become a teacher (sent with type "2"), and
 * shows how far an earlier application has got. On create, the form is prefilled from the shared
 * user object. A worker thread then reads the cached app-init config and, back on the main thread,
 * turns its "teacher_state" and "direction" arrays into category lists plus parallel name arrays.
 * The state is picked from a dialog over those names, while directions go through ACItemSub under
 * request code 161 and come back as comma-joined ids and names. Submitting validates every field
 * and posts them; on success it saves the returned user data and sends message 1 so the status
 * panels are redrawn.
 */
package com.meldano.app.ui.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.control.imageselector.ImageItem;
import com.meldano.app.control.imageselector.ImageLoader;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACAsLeader extends BaseActivity {
    private EditText nameEdit, specialtyEdit,
            recommendNameEdit, descriptionEdit;
    private TextView directionView, stateView;
    private List<Category> stateCategories = new ArrayList<>();
    private String[] stateNames;
    private List<Category> directionCategories = new ArrayList<>();
    private String[] directionNames;
    private EditText schoolEdit;
    private List<Category> extraCategories1 = new ArrayList<>(), extraCategories2 = new ArrayList<>(), extraCategories3 = new ArrayList<>();
    private String directionCode, stateCode;
    private List<ImageItem> imageList = new ArrayList<>();
    private ImageLoader imageSelector = new ImageLoader();
    private LoadingDialog loadingDialog;

    /**
     * Created with the activity on the main thread, so posted runnables and message 1 both run
     * there; message 1 redraws the check-status panels.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshCheckStatus();
                    break;
            }
        }

    };

    /**
     * Shows or hides the form, submit and status panels based on user.isStudent() and
     * user.check_code. Students always get the editable form with no status panel. For other users
     * only the codes "0", "9" and "10" change anything, and any other code leaves the panels as
     * they were.
     */
    private void refreshCheckStatus() {
        View rl_info = findViewById(R.id.as_leader_info_root);
        View rl_submit = findViewById(R.id.as_leader_submit_root);
        View rl_check = findViewById(R.id.as_leader_check_root);
        TextView as_leader_check = (TextView) findViewById(R.id.as_leader_check);
        TextView as_leader_check_desc = (TextView) findViewById(R.id.as_leader_check_desc);
        if (user.isStudent()) {
            rl_check.setVisibility(View.GONE);
            as_leader_check.setText("...");
            as_leader_check_desc.setText("(...)");
            rl_info.setVisibility(View.VISIBLE);
            rl_submit.setVisibility(View.VISIBLE);
        } else {
//			教师审核状态：0审核中，9未通过，10程序出错
            if ("0".equals(user.check_code)) {
                rl_check.setVisibility(View.VISIBLE);
                as_leader_check.setText("你已提交申请，系统审核中");
                as_leader_check_desc.setText("(系统审核为两个工作日)");
                rl_info.setVisibility(View.GONE);
                rl_submit.setVisibility(View.GONE);
            } else if ("9".equals(user.check_code)) {
                rl_check.setVisibility(View.VISIBLE);
                as_leader_check.setText("未通过审核");
                as_leader_check_desc.setText("(个人介绍过于简单，请重新填写)");
                rl_info.setVisibility(View.VISIBLE);
                rl_submit.setVisibility(View.VISIBLE);
            } else if ("10".equals(user.check_code)) {
                rl_check.setVisibility(View.GONE);
                as_leader_check.setText("看见此条说明程序出错");
                as_leader_check_desc.setText("(...)");
                rl_info.setVisibility(View.VISIBLE);
                rl_submit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Queries dbUtil off the main thread, then hands the string to the main thread through
     * handler.post, because parsing fills fields that the dialog and click handlers read. An empty
     * or missing config returns early, leaving both lists empty and the name arrays unset.
     */
    private void loadAppInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String str = dbUtil.queryConfigStatus("key_app_init");
                if (TextUtils.isEmpty(str))
                    return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(str);
                            parseCategories(jsonObj.optJSONArray("teacher_state"), stateCategories, 0);
                            parseCategories(jsonObj.optJSONArray("direction"), directionCategories, 1);
                            // The panels are redrawn only after both arrays are parsed; a
                            // JSONException skips this.
                            handler.sendMessage(handler.obtainMessage(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Trims before testing, so input made only of spaces counts as empty. On empty it toasts the
     * given hint and returns true so the caller can stop.
     */
    private boolean isEditTextEmpty(EditText editText, String tips) {
        String stu = editText.getText().toString().trim();
        if (TextUtils.isEmpty(stu)) {
            ToastUtils.show(tips);
            return true;
        }
        return false;
    }

    private boolean isTextViewEmpty(TextView tv, String tips) {
        String stu = tv.getText().toString().trim();
        if (TextUtils.isEmpty(stu)) {
            ToastUtils.show(tips);
            return true;
        }
        return false;
    }

    /**
     * Type 0 fills stateNames and type 1 fills directionNames, each sized to the array. A null or
     * empty array leaves the name array and the list untouched.
     */
    private void parseCategories(JSONArray sa, List<Category> categories, int type) {
        if (sa == null || sa.length() <= 0)
            return;
        switch (type) {
            case 0:
                stateNames = new String[sa.length()];
                fillCategories(sa, categories, stateNames);
                break;
            case 1:
                directionNames = new String[sa.length()];
                fillCategories(sa, categories, directionNames);
                break;
        }
    }

    // 填充分类列表及名称数组，已选方向标记为选中
    private void fillCategories(JSONArray sa, List<Category> categories, String[] names) {
        // names[i] lines up with the i-th appended category only because the list starts empty;
        // showStateDialog relies on this and uses the dialog position as a list index.
        for (int i = 0; i < sa.length(); i++) {
            Category category2 = new Category();
            JSONObject object = sa.optJSONObject(i);
            category2.id = object.optString("id");
            // Comparing by reference with directionNames limits pre-selection to direction
            // entries. With user.direction_code "3,7", the entries with id "3" and "7" start
            // selected, so ACItemSub opens with the saved choices ticked.
            if (names == directionNames && !TextUtils.isEmpty(user.direction_code)) {
                if (Arrays.asList(user.direction_code.split(",")).contains(category2.id)) {
                    category2.isSelected = true;
                }
            }
            category2.name = object.optString("name");
            names[i] = category2.name;
            categories.add(category2);
        }
    }

    /**
     * The checks run in this order, and the first empty field stops the submit with its own hint.
     * The description must also have at least 20 characters after trimming.
     */
    private void submitInfo() {
        if (isEditTextEmpty(recommendNameEdit, "请输入推荐人"))
            return;
        if (isEditTextEmpty(nameEdit, "请输入姓名"))
            return;
        if (isEditTextEmpty(specialtyEdit, "请输入专业"))
            return;
        if (isTextViewEmpty(stateView, "请输入状态"))
            return;
        if (isEditTextEmpty(schoolEdit, "请输入学校"))
            return;
        if (isTextViewEmpty(directionView, "请输入教学方向"))
            return;
        if (isEditTextEmpty(descriptionEdit, "请输入自我介绍"))
            return;
        if (descriptionEdit.getText().toString().trim().length() < 20) {
            ToastUtils.show("自我介绍不少于20字符");
            return;
        }
        loadingDialog.show();
        // State and direction are sent as the stored codes, not the visible text. They start from
        // the user's saved codes and change only through a dialog pick or a returned direction
        // list.
        HttpUtils.postRequest(AppConfig.API_INFO_UPDATE, "info_update", HttpUtils.createParams()
                .put("terminal", "android")
                .put("recommend_name", recommendNameEdit.getText().toString().trim())
                .put("name", nameEdit.getText().toString().trim())
                .put("specialty", specialtyEdit.getText().toString().trim())
                .put("type", "2")
                .put("state", stateCode)
                .put("school", schoolEdit.getText().toString().trim())
                .put("direction", directionCode)
                .put("description", descriptionEdit.getText().toString().trim()).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBytes) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse response = HttpUtils.createResponse(responseBytes);
                ToastUtils.show(response.msg);
                // Only a 200 response that carries a data object updates the stored user and
                // triggers the panel refresh, which then reads the new check_code. The server
                // message is toasted in every case.
                if (response.code == 200) {
                    if (response.dataObject != null) {
                        JSONObject dataObj = response.dataObject;
                        user.saveData(dataObj);
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtils.show(error);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }

    /**
     * Passes the span 0 to 1 and the red colour resource to CommonUtils.highlightText for the
     * label.
     */
    private void setRequiredLabel(TextView textView, String text) {
        textView.setText(CommonUtils.highlightText(context, text, 0, 1, R.color.red));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_as_leader);

        initView();
        loadAppInit();
    }

    /**
     * Binds the seven inputs, fills them from the user object and seeds stateCode and
     * directionCode from it, so an unchanged form resubmits the saved codes. The status panels are
     * drawn here before the config loads, and again after.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(context);
        TitleViewNormal mTitle = (TitleViewNormal) findViewById(R.id.ac_my_info_student_title);

        recommendNameEdit = (EditText) findViewById(R.id.ac_as_leader_0);
        nameEdit = (EditText) findViewById(R.id.ac_as_leader_1);
        specialtyEdit = (EditText) findViewById(R.id.ac_as_leader_2);
        stateView = (TextView) findViewById(R.id.ac_as_leader_3);
        schoolEdit = (EditText) findViewById(R.id.ac_as_leader_4);
        directionView = (TextView) findViewById(R.id.ac_as_leader_5);
        descriptionEdit = (EditText) findViewById(R.id.ac_as_leader_6);
        stateView.setOnClickListener(this);
        directionView.setOnClickListener(this);

        recommendNameEdit.setText(user.recommend_name);
        nameEdit.setText(user.name);
        specialtyEdit.setText(user.specialty);
        stateView.setText(user.state);
        stateCode = user.state_code;
        schoolEdit.setText(user.school);
        directionView.setText(user.direction);
        directionCode = user.direction_code;
        descriptionEdit.setText(user.description);
        refreshCheckStatus();
        findViewById(R.id.as_leader_submit).setOnClickListener(this);
        setRequiredLabel((TextView) findViewById(R.id.ac_as_leader_00), getString(R.string.ac_as_leader_6));
        setRequiredLabel((TextView) findViewById(R.id.ac_as_leader_11), getString(R.string.ac_as_leader_0));
        setRequiredLabel((TextView) findViewById(R.id.ac_as_leader_22), getString(R.string.ac_as_leader_1));
        setRequiredLabel((TextView) findViewById(R.id.ac_as_leader_33), getString(R.string.ac_as_leader_2));
        setRequiredLabel((TextView) findViewById(R.id.ac_as_leader_44), getString(R.string.ac_as_leader_3));
        setRequiredLabel((TextView) findViewById(R.id.ac_as_leader_55), getString(R.string.ac_as_leader_4));
        setRequiredLabel((TextView) findViewById(R.id.ac_as_leader_66), getString(R.string.ac_as_leader_5));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before touching directionCategories, so the earlier selection
        // stays.
        if (resultCode == RESULT_CANCELED) {
            ToastUtils.show("取消");
            return;
        }
        if (requestCode == 161) {
            @SuppressWarnings("unchecked")
            List<Category> tempCategories = (List<Category>) data.getSerializableExtra("data");
            // The returned list replaces the stored one even when nothing in it is selected, so
            // the next time ACItemSub opens it shows these flags.
            directionCategories = tempCategories;
            if (tempCategories != null && tempCategories.size() > 0) {
                final StringBuilder nameBuilder = new StringBuilder();
                final StringBuilder codeBuilder = new StringBuilder();
                // Joins the selected names and ids in list order with a trailing comma: ids "2"
                // and "5" give "2,5,", and the last character is cut below to leave "2,5".
                for (int i = 0; i < tempCategories.size(); i++) {
                    Category category = tempCategories.get(i);
                    if (category.isSelected) {
                        nameBuilder.append(category.name + ",");
                        codeBuilder.append(category.id + ",");
                    }
                }

                // With no selection, the code and visible text keep their previous values; this
                // return also skips super.onActivityResult.
                if (nameBuilder.length() == 0) {
                    ToastUtils.show("至少选择一个艺考方向");
                    return;
                }
                directionCode = codeBuilder.substring(0, codeBuilder.length() - 1);
                directionView.setText(nameBuilder.substring(0, nameBuilder.length() - 1));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_as_leader_3:
                showStateDialog();
                break;
            case R.id.ac_as_leader_5:
                // No "single" extra is passed, so ACItemSub opens in multi-select mode with a save
                // button, and it receives the current isSelected flags.
                Intent intent = new Intent(context, ACItemSub.class);
                intent.putExtra("title", "艺考方向");
                intent.putExtra("data", (Serializable) directionCategories);
                startActivityForResult(intent, 161);
                break;
            case R.id.as_leader_submit:
                submitInfo();
                break;
        }
        super.onClick(v);
    }

    /**
     * The tapped position indexes stateCategories; this works because stateNames was filled from
     * the same array in the same order.
     */
    private void showStateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setItems(stateNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                stateCode = stateCategories.get(which).id;
                stateView.setText(stateCategories.get(which).name);
            }
        });

        builder.show();
    }
}
