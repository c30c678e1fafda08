/*
 * Bottom popup on the chat screen that collects the user's province, wanted major, target school
 * and expected score, prefilled from the stored User. Province and major are chosen in ACItemSub
 * and the school in ACSearch. Their results come back through the listener registered on ACChat
 * and into onMyActivityResult, which writes the names into the views and the joined ids into the
 * code fields. On finish, once all four fields are filled, it dismisses, sends a formatted summary
 * as a private RongIM text message to mTargetId, and posts the values as "info_update", saving the
 * server's reply into the User.
 */
package com.meldano.app.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.User;
import com.meldano.app.control.imageselector.ImageItem;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.more.ACItemSub;
import com.meldano.app.ui.msg.ACChat;
import com.meldano.app.ui.msg.ACSearch;
import com.meldano.app.utils.ApiUtils;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.image.ImageTools;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopWindChat extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private ImageView mLogo;
    private TextView mName, mNameDesc;
    private TextView mDirection, mProvince, mSchool;//专业，地区,学校
    private EditText mScore;//分数
    private TextView mFinish;

    private User mUser = null;
    /**
     * Label substituted into the name, description and result strings; the two-argument
     * constructor replaces this default.
     */
    private String mMaster="师哥";
    /**
     * Recipient of the summary message; stays "" unless setTargetId is called before the finish
     * button is pressed.
     */
    private String mTargetId="";
    /*sub传值*/
    public final static int REQUEST_CODE_PROVINCE = 4;
    /**
     * Request codes passed to startActivityForResult and matched in onMyActivityResult to decide
     * which field a returned result fills.
     */
    public final static int REQUEST_CODE_DIREDCTION = 5;
    public final static int REQUEST_CODE_GOALSCHOOL = 6;

    /************数据*************/
    private List<Category> directionList = new ArrayList<>();
    /**
     * Option lists filled by ApiUtils.initData in the constructor and handed to the picker;
     * onMyActivityResult replaces each with the list that comes back, so the next opening starts
     * from the last selection flags.
     */
    private List<Category> districtList = new ArrayList<>();

    /**
     * Comma-joined ids of the selected entries, e.g. ids 3 and 7 give "3,7"; taken from the User
     * or the picker and sent by sendLogin instead of the displayed names.
     */
    private String mProvinceCode;
    private String mDirectionCode;

    /**
     * These constructors neither set mContext nor build the content view; only the (Context,
     * String) constructor does.
     */
    public PopWindChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopWindChat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mUser and both lists are set up before init because initview reads mUser to prefill the
     * form. The cast means the context must be an ACChat, since that activity relays its activity
     * results back here.
     */
    public PopWindChat(Context context,String master) {
        super(context);
        mContext = context;
        mMaster=master;
        mUser = User.getInstance(mContext);
        ApiUtils.initData(mContext, directionList, "direction");
        ApiUtils.initData(mContext, districtList, "district");
        init();
        ((ACChat)mContext).setResultListener(new ACChat.ActivityResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                onMyActivityResult(requestCode,resultCode,data);
            }
        });

    }

    private void init() {
        View mMenuView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_chat_buttom, null);
        initview(mMenuView);

        setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Touch interceptor returns false so every touch reaches the popup's own views.
        this.setTouchable(true);
        // Focusable so the score EditText can take keyboard input inside the popup.
        this.setFocusable(true);
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置软键盘不覆盖界面
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置弹出窗体动画效果
        this.setBackgroundDrawable(null);
        this.setAnimationStyle(R.style.Popwin_buttom_anim_style);
    }

    /**
     * Finds the views, wires the three pickers, the finish button and the exit button to onClick,
     * then prefills everything from mUser.
     */
    private void initview(View view) {
        mLogo = (ImageView) view.findViewById(R.id.popwin_buttom_content_logo);
        mScore = (EditText) view.findViewById(R.id.popwin_buttom_content_score);
        mName = (TextView) view.findViewById(R.id.popwin_buttom_content_name);
        mNameDesc = (TextView) view.findViewById(R.id.popwin_buttom_content_name_desc);
        mProvince = (TextView) view.findViewById(R.id.popwin_buttom_content_area);
        mProvince.setOnClickListener(this);
        mDirection = (TextView) view.findViewById(R.id.popwin_buttom_content_special);
        mDirection.setOnClickListener(this);
        mSchool = (TextView) view.findViewById(R.id.popwin_buttom_content_school);
        mSchool.setOnClickListener(this);
        mFinish = (TextView) view.findViewById(R.id.popwin_buttom_content_btn);
        mFinish.setOnClickListener(this);
        mFinish.requestFocus();
        mFinish.requestLayout();
        view.findViewById(R.id.popwin_buttom_content_exit).setOnClickListener(this);

        // Both texts are format resources filled with mMaster, and the name line also gets the
        // user's name.
        mName.setText(mContext.getString(R.string.popupwindow_chat_buttom_name,mMaster,mUser.name));
        mNameDesc.setText(mContext.getString(R.string.popupwindow_chat_buttom_desc, mMaster));

        // Only non-empty stored values are copied; the matching codes are copied too, so finish
        // can send them without reopening a picker.
        if (!TextUtils.isEmpty(mUser.district)) {
            mProvince.setText(mUser.district);
            mProvinceCode=mUser.district_code;
        }
        if (!TextUtils.isEmpty(mUser.direction)) {
            mDirection.setText(mUser.direction);
            mDirectionCode=mUser.direction_code;
        }
        if(!TextUtils.isEmpty(mUser.target_school)){
            mSchool.setText(mUser.target_school);
        }
        if(!TextUtils.isEmpty(mUser.culture_points)){
            mScore.setText(mUser.culture_points);
        }
        // Avatar path is wrapped in an ImageItem only to pass it to setImageLoader.
        ImageItem item=new ImageItem();
        item.imagePath=mUser.avatar;
        setImageLoader(item);
    }

    private void setImageLoader(ImageItem item) {
        LogUtil.d("Path:" + item.imagePath);
        ImageTools.setImageLoaderUser(item.imagePath, mLogo);
    }

    /**
     * Anchored to the screen bottom, centered horizontally, with zero offsets; the view argument
     * only supplies the window to attach to.
     */
    public void showPopWin(View view) {
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Does nothing when not showing. When showing, it also sets the host window's alpha back to 1
     * and clears the dim flag.
     */
    public void dismissPopWin() {
        if (this.isShowing()) {
            this.dismiss();
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(lp);
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setTargetId(String mTargetId) {
        this.mTargetId = mTargetId;
    }

    /**
     * Whitespace-only text counts as empty, so "  " fails validation just like "".
     */
    private boolean isEmpty(TextView view) {
       return  TextUtils.isEmpty(view.getText().toString().trim());
    }

    /**
     * EditText arguments resolve to this more specific overload; it applies the same
     * trim-and-check rule.
     */
    private boolean isEmpty(EditText view) {
        return  TextUtils.isEmpty(view.getText().toString().trim());
    }
    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; clicks on other views do nothing.
        switch (view.getId()) {
            case R.id.popwin_buttom_content_exit:
                dismissPopWin();
                break;
            // Province picker is opened with the "single" extra and the current districtList, so
            // earlier selections show up again.
            case R.id.popwin_buttom_content_area:{//省份
                Intent subIntent = new Intent(mContext, ACItemSub.class);
                subIntent.putExtra("title", "我的所在地");
                subIntent.putExtra("single", true);
                subIntent.putExtra("data", (Serializable) districtList);
                ((Activity)mContext).startActivityForResult(subIntent, REQUEST_CODE_PROVINCE);
            }
                break;
            // Major picker gets directionList but no "single" extra, unlike the province picker.
            case R.id.popwin_buttom_content_special: {//专业
                Intent subIntent = new Intent(mContext, ACItemSub.class);
                subIntent.putExtra("title", "我想学");
                subIntent.putExtra("data", (Serializable) directionList);
                ((Activity)mContext).startActivityForResult(subIntent, REQUEST_CODE_DIREDCTION);

            }
                break;
            // School search is started without extras; its result is a single Category.
            case R.id.popwin_buttom_content_school:{//学校
                Intent subIntent = new Intent(mContext, ACSearch.class);
                ((Activity)mContext).startActivityForResult(subIntent, REQUEST_CODE_GOALSCHOOL);
            }
                break;
            // Fields are checked in order province, major, school, score; the first empty one
            // shows its toast and stops before anything is sent.
            case R.id.popwin_buttom_content_btn:
                if(isEmpty(mProvince)){
                    LogUtil.showToast(mContext,"你是哪个省的考生？");
                    return;
                }
                if(isEmpty(mDirection)){
                    LogUtil.showToast(mContext,"你想学的专业？");
                    return;
                }
                if(isEmpty(mSchool)){
                    LogUtil.showToast(mContext,"你最想上的大学？");
                    return;
                }
                if(isEmpty(mScore)){
                    LogUtil.showToast(mContext,"估计能考到的分数？");
                    return;
                }
                // Dismissing leaves the view texts in place, so the message and the update below
                // still read the entered values.
                dismissPopWin();
                sengTextMsg();
                sendLogin();
                break;
        }

    }

    /**
     * RESULT_CANCELED is treated as cancel: toast, then return false. True is returned only when a
     * list came back with nothing selected; every other path returns false.
     */
    public boolean onMyActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the request code for debugging.
        LogUtil.d(requestCode+"");
        if (resultCode == Activity.RESULT_CANCELED) {// "取消"
            LogUtil.showToast(mContext, "取消");
            return false;
        }
        StringBuilder sb;
        StringBuilder sbID;
        List<Category> list=null;
        switch (requestCode) {
            case REQUEST_CODE_PROVINCE:
                // The returned list is stored even when null or empty, so the next province
                // opening receives exactly what came back.
                list = (List<Category>) data.getSerializableExtra("data");
                districtList =list;
                // A null or empty list leaves the shown text and mProvinceCode unchanged and
                // returns false.
                if (list == null || list.size() <= 0) break;
                sb = new StringBuilder();
                sbID = new StringBuilder();
                // Collects names and ids of selected entries, each followed by a comma, e.g.
                // "A,B," and "3,7,".
                for (int i = 0; i < list.size(); i++) {
                    Category e = list.get(i);
                    if (e.isSelected) {
                        sb.append(e.name + ",");
                        sbID.append(e.id + ",");
                    }
                }
                if (sb.length() == 0) {
                    LogUtil.showToast(mContext, "选择错误");
                    return true;
                }
                // Drops the trailing comma: "3,7," becomes "3,7" and "A,B," becomes "A,B".
                mProvinceCode=sbID.substring(0, sbID.length()-1);
                mProvince.setText(sb.substring(0, sb.length() - 1));
                break;
            case REQUEST_CODE_DIREDCTION:
                // Same handling as the province case, but for direction, with the result stored
                // into directionList.
                list = (List<Category>) data.getSerializableExtra("data");
                directionList = list;
                if (list == null || list.size() <= 0) break;

                sb = new StringBuilder();
                sbID = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    Category e = list.get(i);
                    if (e.isSelected) {
                        sb.append(e.name + ",");
                        sbID.append(e.id + ",");
                    }
                }
                if (sb.length() == 0) {
                    LogUtil.showToast(mContext, "选择错误");
                    return true;
                }
                mDirectionCode=sbID.substring(0, sbID.length()-1);
                mDirection.setText(sb.substring(0, sb.length() - 1));
                break;
            case REQUEST_CODE_GOALSCHOOL:
                // Only the school's name is kept; no id is recorded for it.
                Category category= (Category) data.getSerializableExtra("data");
                if(category!=null){
                    mSchool.setText(category.name);
                }
                break;
        }
        return false;
    }

    /**
     * Fills the result format resource with mMaster, the user's name and the trimmed texts of the
     * four fields, in that order.
     */
    private String getResultString(){
       return mContext.getString(R.string.popupwindow_chat_buttom_result,mMaster,
                mUser.name,mProvince.getText().toString().trim(),
                mDirection.getText().toString().trim(),
                mSchool.getText().toString().trim(),
                mScore.getText().toString().trim());
    }
    private void sengTextMsg(){
        // Private conversation with mTargetId, with push content and push data left as empty
        // strings; both outcomes are only logged, so a failed send is never shown to the user.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId, TextMessage.obtain(getResultString()), "", "", new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                LogUtil.d(integer+"---"+errorCode.getMessage());
            }

            @Override
            public void onSuccess(Integer integer) {
                LogUtil.d("onSuccess:"+integer);
            }
        });
    }


    private void sendLogin() {
        // Name of the server method the post is routed to by HttpPool.makePostParams.
        final String method = "info_update";
        try {
            JSONObject obj = new JSONObject();
            // District and direction are sent as codes, while school and score are sent as
            // displayed text.
            obj.put("district", mProvinceCode);
            obj.put("direction", mDirectionCode);
            obj.put("target_school", mSchool.getText().toString().trim());
            obj.put("culture_points", mScore.getText().toString().trim());
            HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, obj), new HttpCallback() {
                @Override
                public void onload(JSONObject obj) {
                    // A null response is ignored silently, with no toast.
                    if (obj == null)
                        return;
                    // On code 200 the returned data is saved into the User, so the next popup
                    // prefills the new values; any other code shows the server's "msg".
                    if (obj.optInt("code") == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            LogUtil.d(data.toString());
                            mUser.saveData(data);
                        }
                    } else {
                        LogUtil.showToast(mContext, obj.optString("msg"));
                    }
                }

                @Override
                public void onFailed(String msg) {
                    LogUtil.e(msg);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
