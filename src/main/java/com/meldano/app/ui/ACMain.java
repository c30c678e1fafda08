/*
 * Main screen with five bottom tabs, each identified by one index into the parallel tag, button
 * and icon arrays and the createTab switch. Checking a radio button drives showTab, which adds
 * that tab's fragment under its tag on first use, shows it, hides the others, commits
 * synchronously and records the tag in MainTabRegistry. The "index" string extra picks the tab on
 * create and on later intents; a missing or unknown value means tab 0 on create. onCreate also
 * handles a scheme link stored in AcySchemeLaunch once the tabs are ready.
 */
package com.meldano.app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meldano.app.R;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.bbs.BbsIndexFragment;
import com.meldano.app.ui.home.HomeFragment;
import com.meldano.app.ui.more.FGMeList;
import com.meldano.app.ui.reference.ReferenceFragment;
import com.meldano.app.ui.school.JianzhangFragment;
import com.meldano.app.utils.ActivityStack;
import com.meldano.app.utils.MainTabRegistry;
import com.meldano.widget.ktx.DrawableKt;
import com.meldano.widget.ktx.StateBuilder;
import com.meldano.widget.ktx.StateColorBuilder;

/********************************************************************************
 * 主界面: 底部五个标签, 由 extra "index" 选择 (tab_teacher, tab_school, tab_info, tab_msg, tab_me)
 ********************************************************************************/
public class ACMain extends BaseActivity {
    /**
     * Index i ties TABS[i], TAB_IDS[i], ICONS[i], ICONS_CHECKED[i] and case i of createTab
     * together (0 is HomeFragment), so adding or moving a tab means changing all five.
     */
    public static final String[] TABS = {MainTabRegistry.teacherTag, MainTabRegistry.schoolTag,
            MainTabRegistry.practiceTag, MainTabRegistry.bbsTag, MainTabRegistry.meTag};
    private static final int[] TAB_IDS = {R.id.main_tab_teacher, R.id.main_tab_school,
            R.id.main_tab_info, R.id.main_tab_msg, R.id.main_tab_me};
    private static final int[] ICONS = {R.drawable.main_tab_teacher, R.drawable.main_tab_school,
            R.drawable.main_tab_info, R.drawable.main_tab_msg, R.drawable.main_tab_me};
    private static final int[] ICONS_CHECKED = {R.drawable.main_tab_teacher_checked, R.drawable.main_tab_school_checked,
            R.drawable.main_tab_info_checked, R.drawable.main_tab_msg_checked, R.drawable.main_tab_me_checked};

    /** 启动本界面的 Intent */
    public Intent mIntent;
    /** 最近一次送达的 Intent (onNewIntent 后更新) */
    public Intent currentIntent;
    /**
     * Stays -1 until the first showTab, so isHome is false before then.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        mIntent = getIntent();
        currentIntent = mIntent;
        ActivityStack.INSTANCE.finishAllExcept(this);

        RadioGroup tabBar = findViewById(R.id.main_tab_bar);
        for (int i = 0; i < TAB_IDS.length; i++) {
            RadioButton tab = findViewById(TAB_IDS[i]);
            tab.setTextColor(new StateColorBuilder(0xFF888888, new MainEventCallback(this)).build());
            tab.setCompoundDrawablesWithIntrinsicBounds(null,
                    DrawableKt.stateDrawable(new StateListDrawable(), this, ICONS[i], new MainIndexedCallback(this, i)),
                    null, null);
        }
        // Only a change of checked button reaches showTab, which is why selectTab calls showTab
        // itself when the button is already checked.
        tabBar.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId) showTab(i);
            }
        });
        // Runs after the listener is registered so that checking the button also shows the
        // fragment.
        selectTab(mIntent);

        // 外部唤醒 (AcySchemeLaunch) 在主界面就绪后再打开
        AcySchemeLaunch.ready = true;
        // Clearing the stored link before handling it means it is handled once.
        if (!TextUtils.isEmpty(AcySchemeLaunch.data)) {
            String data = AcySchemeLaunch.data;
            AcySchemeLaunch.data = null;
            AcySchemeLaunch.handleScheme(this, data);
        }
        new MainNoArgCallback(this).invoke();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        currentIntent = intent;
        mIntent = intent;
        // An intent without "index" leaves the current tab as it is, unlike onCreate, which falls
        // back to tab 0.
        if (intent.hasExtra("index")) selectTab(intent);
    }

    private void selectTab(Intent intent) {
        String index = intent == null ? null : intent.getStringExtra("index");
        int tab = 0;
        for (int i = 0; i < TABS.length; i++) {
            // No break, so the last match would win; with distinct tags only one can match. An
            // extra equal to TABS[2] gives tab 2, a null extra gives 0.
            if (TABS[i].equals(index)) tab = i;
        }
        RadioButton button = findViewById(TAB_IDS[tab]);
        // Checking a button that is already checked fires no change event, so showTab is called
        // directly, for example when onNewIntent names the visible tab.
        if (button.isChecked()) showTab(tab);
        else button.setChecked(true);
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case 1:
                return new JianzhangFragment();
            case 2:
                return new ReferenceFragment();
            case 3:
                return new BbsIndexFragment();
            case 4:
                return new FGMeList();
            default:
                return new HomeFragment();
        }
    }

    private void showTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            // Looking fragments up by tag reuses ones the FragmentManager restored after
            // recreation instead of adding them twice.
            Fragment fragment = fm.findFragmentByTag(TABS[i]);
            if (i == tab) {
                if (fragment == null) ft.add(R.id.main_container, createTab(i), TABS[i]);
                else ft.show(fragment);
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // commitNow applies the change before currentTab and the registry are updated; allowing
        // state loss lets it run after the state is saved, such as from onNewIntent, at the cost
        // of the change being lost on restore.
        ft.commitNowAllowingStateLoss();
        currentTab = tab;
        MainTabRegistry.setCurrentTag(TABS[tab]);
    }

    /** 当前是否在首页标签 */
    public boolean isHome() {
        return currentTab == 0;
    }

    /** 标签文字颜色: 选中时为主色 */
    public void tabColor(StateBuilder<Integer> builder) {
        // Sets only the checked state's colour on the builder passed in.
        builder.setChecked(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /** 标签图标: 选中时换成选中图标 */
    public void tabIcon(int index, StateBuilder<Integer> builder) {
        // index must be 0 to 4, the range of ICONS_CHECKED.
        builder.setChecked(ICONS_CHECKED[index]);
    }

    /** Android 13 起通知需要运行时权限 */
    public void notificationPermission() {
        // Asks only while the permission is not granted; the answer comes back through the
        // activity's permission result with request code 1.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }
}
