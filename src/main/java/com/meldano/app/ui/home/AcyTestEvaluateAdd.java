/*
 * Runs a screen where the user rates one evaluation target, named by a "target_id" intent extra.
 * The user picks one of three rating groups and toggles up to four option buttons inside it, then
 * submits the picked option texts. onCreate reads the id and inflates the layout; init looks up
 * the views and attaches the single shared click listener; loadDetails then fetches the data.
 * bindDetails parses the response into teacherInfo and the three group fields, then calls
 * renderDetails to fill the views. selectGroup and toggleOption change the shared selectedGroup
 * and each option's "0"/"1" flag, which the submit branch reads to build the content it posts.
 * Deletion from the menu and a successful submit both post to LiveEventBus and then finish the
 * activity.
 */
package com.meldano.app.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.binding.EvaluateDetailBinding;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.pop.PopBottomItem;
import com.meldano.app.utils.ImageLoader;
import com.meldano.widget.WidgetHelper;
import com.meldano.widget.lesson.course.PayAction;
import com.meldano.widget.evvelio.ItemData;
import com.meldano.widget.evvelio.MenuHelper;
import com.meldano.widget.evvelio.EvvelioEvent;

import java.util.ArrayList;
import java.util.List;

import com.meldano.widget.evvelio.WidgetEvent;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcyTestEvaluateAdd extends BaseActivity {
    /**
     * Required; onCreate finishes the screen when it is empty. It is sent with both requests and
     * is the payload of the success event.
     */
    private String targetId;
    /**
     * Supplies the content root and the toolbar. Every other view is fetched with findViewById in
     * init.
     */
    private EvaluateDetailBinding binding;
    private View errorView;
    private View errorButton;
    private View container;
    private View iconContainer;
    private TextView titleView;
    private ImageView portraitView;
    private TextView nameView;
    private TextView descView;
    private TextView dateView;
    private View badButton;
    private View badIcon;
    private View normalButton;
    private View normalIcon;
    private View goodButton;
    private View goodIcon;
    private View badContainer;
    private TextView badOneButton;
    private TextView badTwoButton;
    private TextView badThreeButton;
    private TextView badFourButton;
    private View normalContainer;
    private TextView normalOneButton;
    private TextView normalTwoButton;
    private TextView normalThreeButton;
    private TextView normalFourButton;
    private View goodContainer;
    private TextView goodOneButton;
    private TextView goodTwoButton;
    private TextView goodThreeButton;
    private TextView goodFourButton;
    private TextView submitButton;
    /**
     * Set while a details request is in flight, so repeated taps on the error button cannot start
     * overlapping requests. Both callbacks clear it.
     */
    private boolean loading;

    /**
     * Rebuilt on every successful load. Its evaluateStatus value "2" blocks group and option
     * changes in selectGroup and toggleOption.
     */
    private EvaluateTeacherInfo teacherInfo;
    private EvaluateGroup badGroup;
    private EvaluateGroup normalGroup;
    private EvaluateGroup goodGroup;
    /**
     * Refers by identity to one of badGroup, normalGroup or goodGroup, or is null. selectGroup
     * sets it, and so does renderDetails when a group arrives marked "1".
     */
    private EvaluateGroup selectedGroup;

    /**
     * One listener serves every clickable view and dispatches by reference comparison, so a view
     * only responds if init registered it here and a branch below names it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == errorButton) {
                loadDetails();
            }
            else if (v == submitButton) {
                if (selectedGroup != null) {
                    // Joins the texts of the options flagged "1" in the selected group, each
                    // followed by a comma. For example, with "A" on, "B" off and "C" on, the
                    // builder holds "A,C,".
                    StringBuilder selectedTexts = new StringBuilder();
                    for (int i = 0; selectedGroup.options != null && i < selectedGroup.options.size(); ++i) {
                        EvaluateOption option = selectedGroup.options.get(i);
                        if (option.selected.equals("1")) {
                            selectedTexts.append(option.text);
                            selectedTexts.append(",");
                        }
                    }
                    // Nothing is sent when no option is on. Cutting the last character turns
                    // "A,C," into "A,C".
                    if (selectedTexts.length() > 0) {
                        submitEvaluate(selectedTexts.substring(0, selectedTexts.length() - 1));
                    }
                }
            }
            else if (v == badButton) {
                selectGroup(badButton);
            }
            else if (v == normalButton) {
                selectGroup(normalButton);
            }
            else if (v == goodButton) {
                selectGroup(goodButton);
            }
            else if (v == badOneButton) {
                toggleOption(badGroup, badOneButton);
            }
            else if (v == badTwoButton) {
                toggleOption(badGroup, badTwoButton);
            }
            else if (v == badThreeButton) {
                toggleOption(badGroup, badThreeButton);
            }
            else if (v == badFourButton) {
                toggleOption(badGroup, badFourButton);
            }
            else if (v == normalOneButton) {
                toggleOption(normalGroup, normalOneButton);
            }
            else if (v == normalTwoButton) {
                toggleOption(normalGroup, normalTwoButton);
            }
            else if (v == normalThreeButton) {
                toggleOption(normalGroup, normalThreeButton);
            }
            else if (v == normalFourButton) {
                toggleOption(normalGroup, normalFourButton);
            }
            else if (v == goodOneButton) {
                toggleOption(goodGroup, goodOneButton);
            }
            else if (v == goodTwoButton) {
                toggleOption(goodGroup, goodTwoButton);
            }
            else if (v == goodThreeButton) {
                toggleOption(goodGroup, goodThreeButton);
            }
            else if (v == goodFourButton) {
                toggleOption(goodGroup, goodFourButton);
            }
        }
    };

    private void loadDetails() {
        if (loading) {
            return;
        }
        loading = true;
        // Asks the "test_evaluate_details" endpoint for the one target. The response feeds
        // bindDetails.
        HttpUtils.postRequest(AppConfig.API_URL, "test_evaluate_details",
                HttpUtils.createParams()
                        .put("target_id", targetId)
                        .build(),
                new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loading = false;
                // The content container appears on any response, success or not. onError does not
                // touch it, so after a network error it keeps its previous visibility.
                if (container.getVisibility() == View.GONE) {
                    container.setVisibility(View.VISIBLE);
                }
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                // Only code 200 counts as success. Any other code shows the error view with the
                // server's message.
                if (apiResponse.code == 200) {
                    errorView.setVisibility(View.GONE);
                    bindDetails(apiResponse.dataObject);
                    List<PayAction> payActions = ItemData.optJSONArray2(apiResponse.dataObject, "right_buttons", PayAction::new);
                    // The findItem(1) check keeps a reload through the error button from adding a
                    // second settings item. The item is only added when the response carries
                    // "right_buttons".
                    if (payActions != null && binding.toolbar.getMenu().findItem(1) == null) {
                        MenuHelper.addMenuItem(binding.toolbar, 1, R.drawable.icon_more3, "设置",
                                event -> onSettingsResult(payActions, event));
                    }
                }
                else {
                    errorView.setVisibility(View.VISIBLE);
                    ToastUtils.show(apiResponse.msg);
                }
            }

            // Opens a bottom popup listing the pay actions. It returns null as the Unit result the
            // menu callback's type requires.
            private Unit onSettingsResult(List<PayAction> payActions, EvvelioEvent event) {
                PopBottomItem pop = new PopBottomItem(AcyTestEvaluateAdd.this, payActions, string -> onDeleteResult(string));
                pop.showPopupWindow();
                return null;
            }

            // Posts the chosen string on "FmTestEvaluate_del" and closes the screen.
            private Unit onDeleteResult(String string) {
                LiveEventBus.get("FmTestEvaluate_del").post(string);
                finish();
                return null;
            }

            @Override
            public void onError(String error) {
                // Clears the guard so the error button can retry.
                loading = false;
                ToastUtils.show(error);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds teacherInfo from "title" and the "info" object. If "info" is missing, the info fields
     * stay null. Each group in "evaluates" is then routed into a field by its title.
     */
    private void bindDetails(JSONObject jsonObject) {
        teacherInfo = new EvaluateTeacherInfo();
        teacherInfo.headline = jsonObject.optString("title");
        JSONObject infoJsonObject = jsonObject.optJSONObject("info");
        if (infoJsonObject != null) {
            teacherInfo.teacherId = infoJsonObject.optString("id");
            teacherInfo.avatarUrl = infoJsonObject.optString("avatar");
            teacherInfo.createDate = infoJsonObject.optString("create_date");
            teacherInfo.teacherName = infoJsonObject.optString("name");
            teacherInfo.evaluateStatus = infoJsonObject.optString("is_evaluate");
            teacherInfo.subtitle = infoJsonObject.optString("title");
        }
        JSONArray evaluatesJsonArray = jsonObject.optJSONArray("evaluates");
        if (evaluatesJsonArray != null && evaluatesJsonArray.length() > 0) {
            for (int i = 0; i < evaluatesJsonArray.length(); ++i) {
                JSONObject itemJsonObject = evaluatesJsonArray.optJSONObject(i);
                if (itemJsonObject != null) {
                    EvaluateGroup group = new EvaluateGroup();
                    group.score = itemJsonObject.optString("score");
                    group.title = itemJsonObject.optString("title");
                    group.isEvaluated = itemJsonObject.optString("is_evaluate");
                    JSONArray itemsJsonArray = itemJsonObject.optJSONArray("items");
                    // A group with no "items" keeps options null. renderDetails, the group switch
                    // and submit check for null; such a group has no option to toggle.
                    if (itemsJsonArray != null && itemsJsonArray.length() > 0) {
                        group.options = new ArrayList<>();
                        for (int j = 0; j < itemsJsonArray.length(); ++j) {
                            JSONObject jsonObjectX = itemsJsonArray.optJSONObject(j);
                            if (jsonObjectX != null) {
                                EvaluateOption option = new EvaluateOption();
                                option.text = jsonObjectX.optString("title");
                                // An option missing "is_evaluate" starts unselected ("0"), so
                                // toggleOption's first tap turns it on.
                                option.selected = jsonObjectX.optString("is_evaluate", "0");
                                group.options.add(option);
                            }
                        }
                    }
                    // The group's title decides which field it fills; a group with any other title
                    // is dropped. If two groups share a title, the later one replaces the earlier.
                    // A group missing from this response keeps the object from any previous load.
                    if (TextUtils.equals(group.title, "差评")) {
                        badGroup = group;
                    }
                    else if (TextUtils.equals(group.title, "一般")) {
                        normalGroup = group;
                    }
                    else if (TextUtils.equals(group.title, "满意")) {
                        goodGroup = group;
                    }
                }
            }
        }

        // renderDetails draws nothing unless all three group fields are set.
        renderDetails();
    }

    /**
     * Posts the rating with the fixed "type" value "20", the selected group's score and the
     * comma-joined texts. No guard stops a second tap while this request is pending.
     */
    private void submitEvaluate(String contents) {
        HttpUtils.postRequest(AppConfig.API_URL, "evaluate_update",
                HttpUtils.createParams()
                        .put("type", "20")
                        .put("target_id", targetId)
                        .put("score", selectedGroup.score)
                        .put("content", contents)
                        .build(),
                new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                // The server message is shown for every response. Only code 200 announces the
                // target id on "FmTestEvaluate_EvaSuc" and closes the screen.
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200) {
                    LiveEventBus.get("FmTestEvaluate_EvaSuc").post(targetId);
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    private void init() {
        WidgetHelper.createToolbarTitle(binding.toolbar, "对老师评价");

        errorView = findViewById(R.id.error);
        // The retry button is looked up inside the error view, not from the activity root.
        errorButton = errorView.findViewById(R.id.error_btn);
        errorButton.setOnClickListener(clickListener);

        container = findViewById(R.id.container);
        iconContainer = findViewById(R.id.container_icon);
        titleView = (TextView) findViewById(R.id.tv_title_main);
        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        dateView = (TextView) findViewById(R.id.tv_time);

        badButton = findViewById(R.id.btn_bad);
        badIcon = findViewById(R.id.btn_bad_icon);
        normalButton = findViewById(R.id.btn_normal);
        normalIcon = findViewById(R.id.btn_normal_icon);
        goodButton = findViewById(R.id.btn_good);
        goodIcon = findViewById(R.id.btn_good_icon);

        badButton.setOnClickListener(clickListener);
        normalButton.setOnClickListener(clickListener);
        goodButton.setOnClickListener(clickListener);

        badContainer = findViewById(R.id.container_bad);
        badOneButton = (TextView) findViewById(R.id.btn_bad_one);
        badTwoButton = (TextView) findViewById(R.id.btn_bad_two);
        badThreeButton = (TextView) findViewById(R.id.btn_bad_three);
        badFourButton = (TextView) findViewById(R.id.btn_bad_four);

        badOneButton.setOnClickListener(clickListener);
        badTwoButton.setOnClickListener(clickListener);
        badThreeButton.setOnClickListener(clickListener);
        badFourButton.setOnClickListener(clickListener);

        normalContainer = findViewById(R.id.container_normal);
        normalOneButton = (TextView) findViewById(R.id.btn_normal_one);
        normalTwoButton = (TextView) findViewById(R.id.btn_normal_two);
        normalThreeButton = (TextView) findViewById(R.id.btn_normal_three);
        normalFourButton = (TextView) findViewById(R.id.btn_normal_four);

        normalOneButton.setOnClickListener(clickListener);
        normalTwoButton.setOnClickListener(clickListener);
        normalThreeButton.setOnClickListener(clickListener);
        normalFourButton.setOnClickListener(clickListener);

        goodContainer = findViewById(R.id.container_good);
        goodOneButton = (TextView) findViewById(R.id.btn_good_one);
        goodTwoButton = (TextView) findViewById(R.id.btn_good_two);
        goodThreeButton = (TextView) findViewById(R.id.btn_good_three);
        goodFourButton = (TextView) findViewById(R.id.btn_good_four);

        goodOneButton.setOnClickListener(clickListener);
        goodTwoButton.setOnClickListener(clickListener);
        goodThreeButton.setOnClickListener(clickListener);
        goodFourButton.setOnClickListener(clickListener);

        submitButton = (TextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Switches the visible rating group. It does nothing when the status is "2", and tapping the
     * group that is already selected changes nothing.
     */
    private void selectGroup(View v) {
        if (TextUtils.equals(teacherInfo.evaluateStatus, "2")) {
            return;
        }
        // The old selection is kept so that its option flags and button styles can be reset after
        // the switch.
        EvaluateGroup previousGroup = selectedGroup;
        boolean selected = false;
        if (v == badButton) {
            if (previousGroup == null || previousGroup != badGroup) {
                selected = true;
                selectedGroup = badGroup;
            }
        }
        else if (v == normalButton) {
            if (previousGroup == null || previousGroup != normalGroup) {
                selected = true;
                selectedGroup = normalGroup;
            }
        }
        else if (v == goodButton) {
            if (previousGroup == null || previousGroup != goodGroup) {
                selected = true;
                selectedGroup = goodGroup;
            }
        }

        // Reached only when the tap matched no branch or repeated the current group. The UI is
        // left untouched in both cases.
        if (!selected) {
            return;
        }

        // 重置之前的设置
        if (previousGroup != null) {
            for (int i = 0; previousGroup.options != null && i < previousGroup.options.size(); ++i) {
                EvaluateOption option = previousGroup.options.get(i);
                option.selected = "0";
            }
            if (previousGroup == badGroup) {
                badOneButton.setTextColor(0xff999999);
                badOneButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                badTwoButton.setTextColor(0xff999999);
                badTwoButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                badThreeButton.setTextColor(0xff999999);
                badThreeButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                badFourButton.setTextColor(0xff999999);
                badFourButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
            }
            else if (previousGroup == normalGroup) {
                normalOneButton.setTextColor(0xff999999);
                normalOneButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                normalTwoButton.setTextColor(0xff999999);
                normalTwoButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                normalThreeButton.setTextColor(0xff999999);
                normalThreeButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                normalFourButton.setTextColor(0xff999999);
                normalFourButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
            }
            else if (previousGroup == goodGroup) {
                goodOneButton.setTextColor(0xff999999);
                goodOneButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                goodTwoButton.setTextColor(0xff999999);
                goodTwoButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                goodThreeButton.setTextColor(0xff999999);
                goodThreeButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
                goodFourButton.setTextColor(0xff999999);
                goodFourButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
            }
        }

        // 显示提交
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_submit_bg2);

        // Every icon is reset to its plain drawable and every option row is hidden. Only the
        // selected group then gets the highlighted icon and a visible row.
        badIcon.setBackgroundResource(R.drawable.icon_evaluate_bad);
        normalIcon.setBackgroundResource(R.drawable.icon_evaluate_normal);
        goodIcon.setBackgroundResource(R.drawable.icon_evaluate_good);
        badContainer.setVisibility(View.GONE);
        normalContainer.setVisibility(View.GONE);
        goodContainer.setVisibility(View.GONE);
        // 切换图标
        if (selectedGroup == badGroup) {
            badIcon.setBackgroundResource(R.drawable.icon_evaluate_bad2);
            badContainer.setVisibility(View.VISIBLE);
        }
        else if (selectedGroup == normalGroup) {
            normalIcon.setBackgroundResource(R.drawable.icon_evaluate_normal2);
            normalContainer.setVisibility(View.VISIBLE);
        }
        else if (selectedGroup == goodGroup) {
            goodIcon.setBackgroundResource(R.drawable.icon_evaluate_good2);
            goodContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the tapped button to option index 0 to 3 of its group by comparing references, then
     * flips that option's flag and style.
     */
    private void toggleOption(EvaluateGroup group, TextView option) {
        if (TextUtils.equals(teacherInfo.evaluateStatus, "2")) {
            return;
        }
        EvaluateOption optionX = null;
        if (group == badGroup) {
            if (option == badOneButton) {
                optionX = group.options.get(0);
            }
            else if (option == badTwoButton) {
                optionX = group.options.get(1);
            }
            else if (option == badThreeButton) {
                optionX = group.options.get(2);
            }
            else if (option == badFourButton) {
                optionX = group.options.get(3);
            }
        }
        else if (group == normalGroup) {
            if (option == normalOneButton) {
                optionX = group.options.get(0);
            }
            else if (option == normalTwoButton) {
                optionX = group.options.get(1);
            }
            else if (option == normalThreeButton) {
                optionX = group.options.get(2);
            }
            else if (option == normalFourButton) {
                optionX = group.options.get(3);
            }
        }
        else if (group == goodGroup) {
            if (option == goodOneButton) {
                optionX = group.options.get(0);
            }
            else if (option == goodTwoButton) {
                optionX = group.options.get(1);
            }
            else if (option == goodThreeButton) {
                optionX = group.options.get(2);
            }
            else if (option == goodFourButton) {
                optionX = group.options.get(3);
            }
        }
        // Only "0" counts as off. Any other stored value, including "1", is treated as on and is
        // switched to "0".
        if (optionX.selected.equals("0")) {
            optionX.selected = "1";
            option.setTextColor(0xff0a84ff);
            option.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg2);
        }
        else {
            optionX.selected = "0";
            option.setTextColor(0xff999999);
            option.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg);
        }
        // Recounts every option in the group rather than tracking a running total. For example,
        // with two options on, turning one off gives count 1 and submit stays enabled; turning off
        // the last gives 0 and disables it.
        int count = 0;
        for (int i = 0; i < group.options.size(); ++i) {
            EvaluateOption optionXX = group.options.get(i);
            if (optionXX.selected.equals("1")) {
                count += 1;
            }
        }
        if (count == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_submit_bg2);
        }
        else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.acy_test_evaluate_detail_submit_bg);
        }
    }

    /**
     * Applies only the highlighted look, and only when the flag is "1". A button whose option is
     * off keeps whatever style it already had.
     */
    private void applySelectedStyle(EvaluateOption option, TextView view) {
        if (TextUtils.equals(option.selected, "1")) {
            view.setTextColor(0xff0a84ff);
            view.setBackgroundResource(R.drawable.acy_test_evaluate_detail_btn_bg2);
        }
    }

    /**
     * Needs teacherInfo and all three groups. Otherwise it returns before touching any view.
     */
    private void renderDetails() {
        if (teacherInfo == null || badGroup == null || normalGroup == null || goodGroup == null) {
            return;
        }
        if (!TextUtils.isEmpty(teacherInfo.avatarUrl)) {
            ImageLoader.loadCircle(context, teacherInfo.avatarUrl, portraitView);
        }
        nameView.setText(teacherInfo.teacherName);
        descView.setText(teacherInfo.subtitle);
        // The create date is shown with a fixed suffix appended.
        dateView.setText(teacherInfo.createDate + " 预约了该老师测评");
        titleView.setText(teacherInfo.headline);
        // All twelve option buttons are made INVISIBLE, which keeps their layout space. Only the
        // first four options of each group are then given text and shown; any further options are
        // not displayed.
        badOneButton.setVisibility(View.INVISIBLE);
        badTwoButton.setVisibility(View.INVISIBLE);
        badThreeButton.setVisibility(View.INVISIBLE);
        badFourButton.setVisibility(View.INVISIBLE);
        normalOneButton.setVisibility(View.INVISIBLE);
        normalTwoButton.setVisibility(View.INVISIBLE);
        normalThreeButton.setVisibility(View.INVISIBLE);
        normalFourButton.setVisibility(View.INVISIBLE);
        goodOneButton.setVisibility(View.INVISIBLE);
        goodTwoButton.setVisibility(View.INVISIBLE);
        goodThreeButton.setVisibility(View.INVISIBLE);
        goodFourButton.setVisibility(View.INVISIBLE);
        // Walks the groups in the fixed order bad, normal, good. If more than one is marked "1",
        // the last one wins as selectedGroup.
        for (int i = 0; i < 3; ++i) {
            EvaluateGroup group = badGroup;
            if (i == 1) {
                group = normalGroup;
            }
            else if (i == 2) {
                group = goodGroup;
            }
            if (TextUtils.equals(group.isEvaluated, "1")) {
                selectedGroup = group;
            }
            // Because bindDetails filled each field from a matching title, each pass of the loop
            // lands in the branch that belongs to its own group.
            if (TextUtils.equals(group.title, "差评")) {
                if (group.options != null) {
                    for (int j = 0; j < group.options.size(); ++j) {
                        EvaluateOption option = group.options.get(j);
                        if (j == 0) {
                            badOneButton.setText(option.text);
                            applySelectedStyle(option, badOneButton);
                            badOneButton.setVisibility(View.VISIBLE);
                        }
                        else if (j == 1) {
                            badTwoButton.setText(option.text);
                            applySelectedStyle(option, badTwoButton);
                            badTwoButton.setVisibility(View.VISIBLE);
                        }
                        else if (j == 2) {
                            badThreeButton.setText(option.text);
                            applySelectedStyle(option, badThreeButton);
                            badThreeButton.setVisibility(View.VISIBLE);
                        }
                        else if (j == 3) {
                            badFourButton.setText(option.text);
                            applySelectedStyle(option, badFourButton);
                            badFourButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else if (TextUtils.equals(group.title, "一般")) {
                if (group.options != null) {
                    for (int j = 0; j < group.options.size(); ++j) {
                        EvaluateOption option = group.options.get(j);
                        if (j == 0) {
                            normalOneButton.setText(option.text);
                            applySelectedStyle(option, normalOneButton);
                            normalOneButton.setVisibility(View.VISIBLE);
                        } else if (j == 1) {
                            normalTwoButton.setText(option.text);
                            applySelectedStyle(option, normalTwoButton);
                            normalTwoButton.setVisibility(View.VISIBLE);
                        } else if (j == 2) {
                            normalThreeButton.setText(option.text);
                            applySelectedStyle(option, normalThreeButton);
                            normalThreeButton.setVisibility(View.VISIBLE);
                        } else if (j == 3) {
                            normalFourButton.setText(option.text);
                            applySelectedStyle(option, normalFourButton);
                            normalFourButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else if (TextUtils.equals(group.title, "满意")) {
                if (group.options != null) {
                    for (int j = 0; j < group.options.size(); ++j) {
                        EvaluateOption option = group.options.get(j);
                        if (j == 0) {
                            goodOneButton.setText(option.text);
                            applySelectedStyle(option, goodOneButton);
                            goodOneButton.setVisibility(View.VISIBLE);
                        } else if (j == 1) {
                            goodTwoButton.setText(option.text);
                            applySelectedStyle(option, goodTwoButton);
                            goodTwoButton.setVisibility(View.VISIBLE);
                        } else if (j == 2) {
                            goodThreeButton.setText(option.text);
                            applySelectedStyle(option, goodThreeButton);
                            goodThreeButton.setVisibility(View.VISIBLE);
                        } else if (j == 3) {
                            goodFourButton.setText(option.text);
                            applySelectedStyle(option, goodFourButton);
                            goodFourButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Status "0" hides the title and the icon row. Status "2" highlights the group that was
        // already evaluated. Any other status leaves the icons plain and every option row hidden
        // until the user taps a group.
        if (TextUtils.equals(teacherInfo.evaluateStatus, "0")) {
            titleView.setVisibility(View.GONE);
            iconContainer.setVisibility(View.GONE);
        }
        else if (TextUtils.equals(teacherInfo.evaluateStatus, "2")) {
            // When no group arrived marked "1", selectedGroup is still null here and nothing is
            // highlighted.
            if (selectedGroup != null) {
                if (TextUtils.equals(selectedGroup.title, "差评")) {
                    badIcon.setBackgroundResource(R.drawable.icon_evaluate_bad2);
                    badContainer.setVisibility(View.VISIBLE);
                }
                else if (TextUtils.equals(selectedGroup.title, "一般")) {
                    normalIcon.setBackgroundResource(R.drawable.icon_evaluate_normal2);
                    normalContainer.setVisibility(View.VISIBLE);
                }
                else if (TextUtils.equals(selectedGroup.title, "满意")) {
                    goodIcon.setBackgroundResource(R.drawable.icon_evaluate_good2);
                    goodContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes only from the intent. When it is missing or empty, the screen shows a toast
        // and closes before any layout is inflated.
        targetId = getIntent().getStringExtra("target_id");
        if (TextUtils.isEmpty(targetId)) {
            ToastUtils.show("target_id不能为空");
            finish();
            return;
        }
        binding = EvaluateDetailBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // init has to run before loadDetails, because the response callbacks write to the views it
        // looks up.
        init();
        loadDetails();
    }

    /** Menu and popup results of the details screen (EvaluateItemsCallback, StringCallbackAdapter). */
    interface EvaluateCallback {
        void handleEvent(List items, WidgetEvent event);

        void onResult(String result);
    }

    /**
     * Holds the parsed "info" fields plus the page headline. Only evaluateStatus changes behavior;
     * the rest is shown as text or loaded as the avatar.
     */
    private class EvaluateTeacherInfo {
        public String teacherId;
        public String avatarUrl;
        public String createDate;
        public String teacherName;
        public String subtitle;
        public String evaluateStatus;
        public String headline;
    }

    /**
     * One rating group. score is sent as the "score" parameter on submit, isEvaluated equal to "1"
     * marks it as the preselected group, and options stays null when the server sent no items.
     */
    private class EvaluateGroup {
        public String score;
        public String title;
        public String isEvaluated;
        public ArrayList<EvaluateOption> options;
    }

    /**
     * One toggleable choice. selected holds the string "0" or "1" rather than a boolean, because
     * it is read straight from the JSON and compared as text throughout.
     */
    private class EvaluateOption {
        public String text;
        public String selected;
    }
}
