/*
 * A bottom popup for the chat screen that collects the user's region, intended major, target
 * school and expected score, prefilled from the stored User. On submit it sends them as one text
 * message to the chat target and posts them as a profile update. The region, major and school
 * fields open picker activities with request codes 4, 5 and 6. The host ACChat hands the results
 * back through the listener set in the constructor, and onResult writes the chosen names into the
 * views and the chosen ids into districtCode and directionCode. setTargetId should be called
 * before submitting, since the target starts as an empty string.
 */
package com.meldano.app.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.User;
import com.meldano.app.control.imageselector.ImageItem;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.more.ACItemSub;
import com.meldano.app.ui.msg.ACChat;
import com.meldano.app.ui.msg.ACSearch;
import com.meldano.app.utils.CategoryLoader;
import com.evvelio.alibx.ImageLoader;
import com.evvelio.alibx.Logger2;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatBottomPopup extends PopupWindow implements View.OnClickListener {
    
    private Context context;
    private ImageView logoView;
    private TextView nameView;
    private TextView nameDescView;
    private TextView areaView;
    private TextView directionView;
    private TextView schoolView;
    private EditText scoreEdit;
    private TextView submitButton;

    private User user;
    private String tutorName = "师哥";
    private String targetId = "";
    /**
     * Comma-joined ids of the chosen regions. It is null until it is prefilled from the user or
     * picked, and submitInfo sends it as it is.
     */
    private String districtCode;
    private String directionCode;

    /**
     * These category lists go to the picker activities and are replaced by the lists those
     * activities return, so selection flags carry over to the next time the picker opens.
     */
    private List<Category> majors = new ArrayList<>();
    private List<Category> districts = new ArrayList<>();

    public ChatBottomPopup(Context context, String tutorName) {
        super(context);
        this.context = context;
        this.tutorName = tutorName;
        user = User.getInstance(context);

        CategoryLoader.loadCategories(this.context, majors, "direction");
        CategoryLoader.loadCategories(this.context, districts, "district");

        // initPopup binds the views that onResult writes into. The cast below requires context to
        // be the ACChat activity, which then forwards its activity results to this popup.
        initPopup();
        ((ACChat) this.context).setResultListener(new ACChat.ActivityResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent dataIntent) {
                ChatBottomPopup.this.onResult(requestCode, resultCode, dataIntent);
            }
        });
    }

    /**
     * Reads the views at call time, so the message shows the latest picks and the trimmed score,
     * along with tutorName and the user's name.
     */
    private String buildResultText() {
        return context.getString(R.string.popupwindow_chat_buttom_result,
                tutorName, user.name, areaView.getText().toString().trim(), directionView.getText().toString().trim(),
                schoolView.getText().toString().trim(), scoreEdit.getText().toString().trim());
    }

    private void initPopup() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.popupwindow_chat_buttom, null);
        bindViews(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        // Returning false leaves every touch to the popup's normal handling.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The popup is focusable so the score field can take the keyboard, and resize mode lets
        // the window shrink above the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.Popwin_buttom_anim_style);
    }
    
    private void bindViews (View v) {
        logoView = (ImageView)v.findViewById(R.id.popwin_buttom_content_logo);
        scoreEdit = (EditText) v.findViewById(R.id.popwin_buttom_content_score);
        nameView = (TextView)v.findViewById(R.id.popwin_buttom_content_name);
        nameDescView = (TextView)v.findViewById(R.id.popwin_buttom_content_name_desc);
        areaView = (TextView)v.findViewById(R.id.popwin_buttom_content_area);
        areaView.setOnClickListener(this);
        directionView = (TextView)v.findViewById(R.id.popwin_buttom_content_special);
        directionView.setOnClickListener(this);
        schoolView = (TextView)v.findViewById(R.id.popwin_buttom_content_school);
        schoolView.setOnClickListener(this);
        submitButton = (TextView)v.findViewById(R.id.popwin_buttom_content_btn);
        submitButton.setOnClickListener(this);
        submitButton.requestFocus();
        submitButton.requestLayout();

        v.findViewById(R.id.popwin_buttom_content_exit).setOnClickListener(this);

        nameView.setText(context.getString(R.string.popupwindow_chat_buttom_name, tutorName, user.name));
        nameDescView.setText(context.getString(R.string.popupwindow_chat_buttom_desc, tutorName));

        // Each field is prefilled only when the stored value is non-empty. The region and major
        // codes are copied together with their names, so the text and the id stay matched until
        // the next pick.
        if (!TextUtils.isEmpty(user.district)) {
            areaView.setText(user.district);
            districtCode = user.district_code;
        }
        if (!TextUtils.isEmpty(user.direction)) {
            directionView.setText(user.direction);
            directionCode = user.direction_code;
        }
        if (!TextUtils.isEmpty(user.target_school)) {
            schoolView.setText(user.target_school);
        }
        if (!TextUtils.isEmpty(user.culture_points)) {
            scoreEdit.setText(user.culture_points);
        }

        // The avatar path is wrapped in an ImageItem only because loadLogo takes one.
        ImageItem item = new ImageItem();
        item.imagePath = user.avatar;
        loadLogo(item);
    }

    /**
     * Whitespace-only input counts as empty, because the text is trimmed first.
     */
    private boolean isEditEmpty (EditText edt) {
        return TextUtils.isEmpty(edt.getText().toString().trim());
    }

    private boolean isViewEmpty (TextView edt) {
        return TextUtils.isEmpty(edt.getText().toString().trim());
    }

    // 完善个人资料
    private void submitInfo () {
        // The request sends the current codes and field texts. On code 200 any returned data is
        // saved into the user, so a later popup prefills from it. Any other code shows the server
        // message, and a transport error shows its text.
        HttpUtils.postRequest(AppConfig.API_URL, "info_update", HttpUtils.createParams()
                .put("district", districtCode)
                .put("direction", directionCode)
                .put("target_school", schoolView.getText().toString().trim())
                .put("culture_points", scoreEdit.getText().toString().trim())
                .build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse rr = HttpUtils.createResponse(response);
                if (rr.code == 200) {
                    if (rr.dataObject != null) {
                        user.saveData(rr.dataObject);
                    }
                } else {
                    ToastUtils.show(rr.msg);
                }
            }
            @Override
            public void onError(String errmsg) {
                ToastUtils.show(errmsg);
            }
        });
    }
    
    private void sendMessage () {
        // Sends a private text message to targetId with empty push content and push data. The
        // callbacks only log the outcome.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                TextMessage.obtain(buildResultText()), "", "", new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        Logger2.log("onSuccess:" + message);
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Logger2.log(message.getTargetId() + "---" + errorCode.getMessage());
                    }
                });
    }
    
    private void loadLogo (ImageItem item) {
        Logger2.log("Path:" + item.imagePath);
        ImageLoader.instance.displayWithoutContext(logoView, item.imagePath, options -> null);
    }
    
    /**
     * Does nothing if the popup is not showing. Otherwise it closes the popup, sets the activity
     * window's alpha to 1 and clears its dim-behind flag.
     */
    public void dismissAndRestore () {
        if (isShowing()) {
            this.dismiss();
            ((Activity)context).getWindow().getAttributes().alpha = 1f;
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public boolean onResult(int requestCode, int resultCode, Intent dataIntent) {
        Logger2.log(requestCode + "");
        // A cancelled picker shows a toast and returns false before dataIntent is read.
        if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtils.show("取消");
            return false;
        }

        switch (requestCode) {
            case 4: {
                // Region result (code 4). The returned list replaces districts. Each selected item
                // adds its name and id, each followed by a comma, and the last comma is cut off.
                // For example, selected items with ids 3 and 7 give districtCode "3,7". If no item
                // is selected, the method shows a toast and returns true, with the old text and
                // code left as they were.
                List<Category> list = (List<Category>) dataIntent.getSerializableExtra("data");
                districts = list;
                if (districts == null || districts.size() <= 0) return false;

                StringBuilder sb = new StringBuilder();
                StringBuilder idsb = new StringBuilder();
                for (int i = 0; i < districts.size(); i++) {
                    Category c = districts.get(i);
                    if (c.isSelected) {
                        sb.append(c.name + ",");
                        idsb.append(c.id + ",");
                    }
                }
                if (sb.length() == 0) {
                    ToastUtils.show("选择错误");
                    return true;
                }
                districtCode = idsb.substring(0, idsb.length() -1);
                areaView.setText(sb.substring(0, sb.length() - 1));
                break;
            }

            case 5: {
                // Major result (code 5). It uses the same steps as the region case but fills
                // majors, directionCode and directionView.
                List<Category> list = (List<Category>) dataIntent.getSerializableExtra("data");
                majors = list;
                if (majors == null || majors.size() <= 0) return false;

                StringBuilder sb = new StringBuilder();
                StringBuilder idsb = new StringBuilder();
                for (int i = 0; i < majors.size(); i++) {
                    Category c = majors.get(i);
                    if (c.isSelected) {
                        sb.append(c.name + ",");
                        idsb.append(c.id + ",");
                    }
                }
                if (sb.length() == 0) {
                    ToastUtils.show("选择错误");
                    return true;
                }
                directionCode = idsb.substring(0, idsb.length() -1);
                directionView.setText(sb.substring(0, sb.length() - 1));
                break;
            }

            case 6: {
                // School result (code 6). It carries a single Category, and only its name is
                // shown. No code is stored.
                Category category = (Category)dataIntent.getSerializableExtra("data");
                if (category != null) schoolView.setText(category.name);
                break;
            }
        }
        return false;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    
    public void showAtBottom(View rootView) {
        this.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.popwin_buttom_content_school:
                // Each picker is opened on the activity with the request code that onResult
                // switches on: 6 for school, 5 for major, 4 for region.
                intent = new Intent(context, ACSearch.class);
                ((Activity)context).startActivityForResult(intent, 6);
                break;

            case R.id.popwin_buttom_content_btn:

                // 检测情况
                if (isViewEmpty(areaView)) {
                    // The fields are checked in the order region, major, school, score. The first
                    // blank one shows a prompt and stops the submit.
                    ToastUtils.show("你是哪个省的考生？");
                    return;
                }
                if (isViewEmpty(directionView)) {
                    ToastUtils.show("你想学的专业？");
                    return;
                }
                if (isViewEmpty(schoolView)) {
                    ToastUtils.show("你最想上的大学？");
                    return;
                }
                if (isEditEmpty(scoreEdit)) {
                    ToastUtils.show("估计能考到的分数？");
                    return;
                }

                // Reached only when all four fields are non-blank. The popup closes first, and the
                // message and the profile update are then built from the views' current text.
                dismissAndRestore();
                sendMessage();
                submitInfo();
                break;
                
            case R.id.popwin_buttom_content_special:
                intent = new Intent(context, ACItemSub.class);
                intent.putExtra("title", "我想学");
                // The current majors list goes to the picker, carrying any selection flags from
                // the last result.
                intent.putExtra("data", (Serializable) majors);
                ((Activity)context).startActivityForResult(intent, 5);
                break;

            case R.id.popwin_buttom_content_area:
                intent = new Intent(context, ACItemSub.class);
                intent.putExtra("title", "我的所在地");
                // Only the region picker gets the "single" extra.
                intent.putExtra("single", true);
                intent.putExtra("data", (Serializable) districts);
                ((Activity)context).startActivityForResult(intent, 4);
                break;

            case R.id.popwin_buttom_content_exit:
                dismissAndRestore();
                break;
        }
    }
}
