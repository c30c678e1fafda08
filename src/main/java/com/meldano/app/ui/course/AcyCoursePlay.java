/*
 * Runs a course video screen: a player in a 16:9 strip above two tabbed pages, a chapter list and
 * a homework panel. onCreate binds the download service, builds the views and starts
 * CoursePlayLoader. Its callback picks a starting chapter, binds it to both pages, and stores that
 * chapter, its URL and its saved progress in shared fields. Chapter selection, the play button and
 * progress updates then read and write those same fields. Progress is reported when rendering
 * starts, on completion, on a chapter switch and on destroy, and the serviceConnection object is
 * also the lock a background load waits on.
 */
package com.meldano.app.ui.course;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.BarHide;
import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.User;
import com.meldano.app.cldownload.SveDownload;
import com.meldano.app.clplayer.VideoPlayer;
import com.meldano.app.clplayer.VideoPlayerView;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.course.layer.CoursePlayDirLayer;
import com.meldano.app.ui.course.layer.HomeworkLayer;
import com.meldano.app.ui.course.layer.QuestionDialog;
import com.meldano.app.ui.course.mode.CoursePlayData;
import com.meldano.app.ui.course.mode.CoursePlayLoader;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 课程播放
 */
public class AcyCoursePlay extends BaseActivity {

    private FrameLayout rootLayout;

    /**
     * Created in code in onCreate and added to playerContainer instead of being inflated from the
     * layout.
     */
    private VideoPlayerView player;

    /**
     * Its height is set to the 16:9 strip in onCreate and swapped with MATCH_PARENT while
     * fullscreen.
     */
    private FrameLayout playerContainer;
    /**
     * Package-visible because CourseTabAdapter switches pages through it when a tab title is
     * tapped.
     */
    ViewPager pager;

    private MagicIndicator tabIndicator;

    private CoursePagerAdapter pagerAdapter;

    /**
     * Page 0 of the pager; it reports taps through chapterSelectListener.
     */
    private CoursePlayDirLayer chapterLayer;
    /**
     * Page 1 of the pager; it shows the current chapter and its tasks.
     */
    private HomeworkLayer infoLayer;

    private CoursePlayLoader courseLoader;
    /**
     * Kept from the last successful load, and read by onShareClicked.
     */
    private CoursePlayData currentCourse;

    /**
     * Stays null until onServiceConnected runs.
     */
    private SveDownload downloadService;

    /**
     * These four are filled from the "id", "tab", "chapter_id" and "title" intent extras in
     * onCreate.
     */
    private String courseId;
    private String tabName;
    private String chapterId;
    private String title;

    /**
     * Its progress field is written by onProgressUpdate and reported to the server. It stays null
     * until a load with at least one chapter succeeds.
     */
    private CoursePlayData.ChapterStyle currentChapter;

    //用于播放的地址
    private String currentUrl;

    //开始播放的进度
    private float startProgress;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Set to true once the user confirms the cellular download dialog, so later taps skip it. It
     * is reset to false each time a chapter is bound.
     */
    private boolean wifiAllowed = false;

    /**
     * Besides receiving the binder, this instance is the monitor that onSuccess waits on.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // notifyAll needs this monitor to be held, and holding it keeps the assignment visible
            // to the thread that wakes up.
            synchronized (serviceConnection) {
                if (service != null) {
                    SveDownload.LocalBinder binder = (SveDownload.LocalBinder) service;
                    downloadService = binder.getService();
                    if (player != null && !TextUtils.isEmpty(currentUrl)) {
                        // When the service arrives after a chapter is already bound, this brings
                        // the download icon into line with that chapter's state.
                        player.setDownloadState(downloadService.isDownloaded(currentUrl));
                    }
                }
                // Runs even when service is null, so a waiting onSuccess wakes at once instead of
                // sitting out the full 3 seconds.
                serviceConnection.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While fullscreen, Back leaves fullscreen instead of closing the screen. A repeat count
        // of 0 ignores repeats from a held key, and returning true consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0 && player != null && player.isGestureEnabled()) {
            playerListener.onFullscreenClicked();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the system bars are hidden and system windows are not fitted, so the player
        // can cover the whole screen. Portrait restores both.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        initImmersionBar().fitsSystemWindows(!isLandscape)
                .hideBar(isLandscape ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar().keyboardEnable(true).init();

        // Binding is asynchronous, so downloadService stays null until onServiceConnected runs.
        // Off the main thread, onSuccess waits up to 3 seconds for it.
        bindService(new Intent(this, SveDownload.class), serviceConnection, Context.BIND_AUTO_CREATE);

        setContentView(R.layout.acy_course_play);
        rootLayout = findViewById(R.id.course_root);
        playerContainer = findViewById(R.id.course_player_container);
        pager = findViewById(R.id.course_viewpage);
        tabIndicator = findViewById(R.id.course_tab_indicators);

        player = new VideoPlayerView(this);
        player.setDownloadVisible(true);
        player.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        player.setMediator(new VideoPlayer());
        player.setEventListener(playerListener);
        playerContainer.addView(player);

        pagerAdapter = new CoursePagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator =
                new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CourseTabAdapter(this));
        tabIndicator.setNavigator(navigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(tabIndicator, pager);

        // Takes the shorter screen side, so the strip is the same if the screen opens in
        // landscape. For example, 1080x1920 gives 1080*9/16 = 607 px.
        float width = AppConfig.getScreenWidth();
        float height = AppConfig.getScreenHeight();
        int playerHeight = (int) ((width < height ? width : height) * 9 / 16);
        // All three views sit in one FrameLayout, so they are stacked by top margin: tabs directly
        // under the player, and the pager below a 44 dp tab strip.
        playerContainer.getLayoutParams().height = playerHeight;
        ((FrameLayout.LayoutParams) tabIndicator.getLayoutParams()).topMargin = playerHeight;
        ((FrameLayout.LayoutParams) pager.getLayoutParams()).topMargin = playerHeight + CommonUtils.dpToPx(44);

        // Both layers must exist before courseLoader.load(), because onSuccess binds into them and
        // the pager adapter adds their views.
        chapterLayer = new CoursePlayDirLayer(this, chapterSelectListener);
        infoLayer = new HomeworkLayer(this);
        infoLayer.setSubmitListener(new HomeworkLayer.OnSubmitListener() {
            @Override
            public void onSubmitted(String chapterId) {

            }
        });

        Intent intent = getIntent();
        courseId = intent.getStringExtra("id");
        tabName = intent.getStringExtra("tab");
        chapterId = intent.getStringExtra("chapter_id");
        title = intent.getStringExtra("title");

        // The callback may arrive off the main thread, and onSuccess handles that case by waiting
        // for the service.
        courseLoader = new CoursePlayLoader(this, courseId);
        courseLoader.setCallback(courseLoadListener);
        courseLoader.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the last known position before the player is torn down. unbindService pairs with
        // the bindService call in onCreate.
        if (currentChapter != null) {
            CoursePlayLoader.reportProgress(context, currentChapter.id, currentChapter.progress);
        }
        player.stopPlayback();
        unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The silent variants are used here. pauseByUser and resumeByUser are kept for the
        // question dialog.
        player.pauseSilently();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resumeSilently();
    }

    /**
     * Off the main thread, waits up to 3 seconds for the download service. A timeout or interrupt is ignored, and
     * loading goes on either way.
     */
    private CoursePlayLoader.CoursePlayCallback courseLoadListener = new CoursePlayLoader.CoursePlayCallback() {
        @Override
        public void onSuccess(CoursePlayData data) {
            //下载服务
            if (downloadService == null && Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    synchronized (serviceConnection) {
                        serviceConnection.wait(3000);
                    }
                } catch (Exception e) {

                }
            }

            // Stored before any chapter checks, so sharing still works for a course with no
            // chapters.
            currentCourse = data;
            if (chapterLayer != null) {

                // With tab "1", the homework page opens without animation. A chapter is bound
                // whenever there is one. If chapterId is missing or matches none, index 0 is used but
                // not marked selected.
                if (TextUtils.equals(tabName, "1")) {
                    // Page 1 is the homework panel.
                    pager.setCurrentItem(1, false);
                    if (data.chapters != null && data.chapters.size() > 0) {
                        int targetChapter = 0;
                        for (int i = 0; i < data.chapters.size(); i++) {
                            CoursePlayData.ChapterStyle chapter = data.chapters.get(i);
                            if (TextUtils.equals(chapter.id, chapterId)) {
                                chapter.selected = true;
                                targetChapter = i;
                                break;
                            }
                        }
                        chapterLayer.setCourse(data);
                        currentChapter = data.chapters.get(targetChapter);
                        currentUrl = currentChapter.videoUrl;
                        // Holds the chapter's saved progress, which is passed on as the starting
                        // point to setVideoPathWithProgress.
                        startProgress = currentChapter.progress;

                        infoLayer.bindData(currentChapter, currentChapter.tasks);
                        // Shows the chapter's image as the player cover until playback starts.
                        ImageUtils.ImageLoaderHelper.displayImage(data.chapters.get(targetChapter).image, player.cover);

                    }
                } else {
                    // Starting chapter by priority: the chapter_id extra, then lastLookChapterId,
                    // then the first chapter. A match is marked selected before setCourse so the
                    // list highlights it. If the given id matches nothing, index 0 is used
                    // unselected. Example: chapters a, b, c with no chapter_id and
                    // lastLookChapterId b give targetChapter 1 with b selected.
                    int targetChapter = 0;
                    if (data.chapters != null && !TextUtils.isEmpty(chapterId)) {
                        for (int i = 0; i < data.chapters.size(); i++) {
                            CoursePlayData.ChapterStyle chapter = data.chapters.get(i);
                            if (TextUtils.equals(chapter.id, chapterId)) {
                                chapter.selected = true;
                                targetChapter = i;
                                break;
                            }
                        }
                    } else if (data.chapters != null && !TextUtils.isEmpty(data.lastLookChapterId)) {
                        // Searched from the end, so if an id occurs twice the later entry wins.
                        for (int i = data.chapters.size() - 1; i >= 0; i--) {
                            CoursePlayData.ChapterStyle chapter = data.chapters.get(i);
                            if (TextUtils.equals(chapter.id, data.lastLookChapterId)) {
                                chapter.selected = true;
                                targetChapter = i;
                                break;
                            }
                        }
                    } else if (data.chapters != null && data.chapters.size() > 0) {
                        data.chapters.get(0).selected = true;
                    }
                    chapterLayer.setCourse(data);
                    // setCourse has already run, so an empty course still shows its list.
                    // currentChapter keeps its earlier value, which is null on the first load.
                    if (data.chapters == null || data.chapters.size() == 0) {
                        return;
                    }
                    currentChapter = data.chapters.get(targetChapter);
                    currentUrl = currentChapter.videoUrl;
                    startProgress = currentChapter.progress;

                    infoLayer.bindData(currentChapter, currentChapter.tasks);
                    ImageUtils.ImageLoaderHelper.displayImage(data.chapters.get(targetChapter).image, player.cover);
                }

                // onSuccess only prepares the chapter. Playback starts later, from onPlayClicked
                // or a chapter selection.
                if (player != null && currentChapter != null && !TextUtils.isEmpty(currentUrl)) {
                    if (downloadService != null) player.setDownloadState(downloadService.isDownloaded(currentUrl));

                    // A newly bound chapter needs a fresh confirmation before a cellular download.
                    wifiAllowed = false;
                }
            }
        }

        @Override
        public void onError(String message) {
            // Any load failure closes the screen.
            finish();
        }
    };

    private CoursePlayDirLayer.ChapterSelectListener chapterSelectListener = new CoursePlayDirLayer.ChapterSelectListener() {
        @Override
        public void onChapterSelected(CoursePlayData.ChapterStyle chapter) {
            // The outgoing chapter's progress is reported before its fields are replaced by the
            // new chapter.
            if (currentChapter != null) {
                CoursePlayLoader.reportProgress(context, currentChapter.id, currentChapter.progress);
            }
            currentChapter = chapter;
            currentUrl = chapter.videoUrl;
            startProgress = chapter.progress;

            ImageUtils.ImageLoaderHelper.displayImage(chapter.image, player.cover);
            infoLayer.bindData(currentChapter, currentChapter.tasks);
            if (currentChapter != null && !TextUtils.isEmpty(currentUrl)) {
                // Fills the "$" placeholder in the non-WiFi tip with the chapter's videoSize.
                player.setWifiTips("\u975eWiFi\u73af\u5883\uff0c\u64ad\u653e\u5c06\u6d88\u8017$\u6d41\u91cf"
                        .replace("$", currentChapter.videoSize));

                // A non-empty local path means the file is downloaded, so it plays from disk and
                // the toast is shown. Otherwise the remote URL is streamed, starting from the
                // chapter's saved progress.
                String localPath = downloadService.getDownloadPath(currentUrl);
                player.setVideoPathWithProgress(TextUtils.isEmpty(localPath)
                        ? currentUrl : localPath, startProgress);
                if (!TextUtils.isEmpty(localPath)) {
                    ToastUtils.show("\u8bfe\u7a0b\u5df2\u4e0b\u8f7d\uff0c\u4e0d\u4f1a\u6d88\u8017\u6d41\u91cf");
                }

                if (player != null && currentChapter != null && !TextUtils.isEmpty(currentUrl)) {
                    boolean downloaded = downloadService.isDownloaded(currentUrl);
                    player.setDownloadState(downloaded);

                    wifiAllowed = false;
                }
            }
        }

    };

    private VideoPlayerView.PlayerEventListener playerListener = new VideoPlayerView.PlayerEventListener() {

        // Keeps the portrait container height between entering and leaving fullscreen.
        private int savedHeight;

        @Override
        public void onRenderingStart() {
            // Sends the progress stored on the chapter each time rendering begins.
            if (currentChapter != null) {
                CoursePlayLoader.reportProgress(context, currentChapter.id, currentChapter.progress);
            }
        }

        @Override
        public void onCompletion() {
            if (currentChapter != null) {
                // Reports 1.0 as finished. The chapter's own progress field is left as it is.
                CoursePlayLoader.reportProgress(context, currentChapter.id, 1.0f);
            }
        }

        @Override
        public void onBuyClicked() {

        }

        @Override
        public void onPauseClicked() {

        }

        @Override
        public void onProgressUpdate(int time, float progress) {
            // Copies the progress fraction into the chapter. It then takes the first question
            // whose timeMillis is within 1000 of time, skipping the one last shown. Example: a
            // question at 60000 matches any time from 59000 to 61000. The questions list is
            // expected to be non-null.
            CoursePlayData.QuestionStyle targetQuestion = null;
            if (currentChapter != null) {
                currentChapter.progress = progress;
                for (int i = 0; i < currentChapter.questions.size(); i++) {
                    CoursePlayData.QuestionStyle question = currentChapter.questions.get(i);
                    // lastQuestionTime remembers the timeMillis of the last shown question, so it is not
                    // shown again on every update inside its window.
                    if (currentChapter.lastQuestionTime != question.timeMillis) {
                        if (time >= question.timeMillis - 1000 && time <= question.timeMillis + 1000) {
                            targetQuestion = question;
                            break;
                        }
                    }
                }
                //跳出循环后，判断是否找到了可以弹出的
                if (targetQuestion != null) {
                    // Marked as shown even when the question has no options, so an option-less
                    // question opens no dialog and is not matched again in its window.
                    currentChapter.lastQuestionTime = targetQuestion.timeMillis;
                    ArrayList<CoursePlayData.OptionStyle> options = targetQuestion.options;
                    if (options != null && options.size() > 0) {
                        for (int i = 0; i < options.size(); i++) {
                            CoursePlayData.OptionStyle option = options.get(i);
                            // Every option is reset to the normal background each time the
                            // question is shown.
                            option.backgroundRes = R.drawable.question_bg_normal;
                        }
                        QuestionDialog questionDialog = new QuestionDialog();
                        questionDialog.show(getFragmentManager(), "question");
                        questionDialog.setQuestionInfo(targetQuestion);
                        questionDialog.setOnDismissCallback(new Runnable() {
                            @Override
                            public void run() {
                                player.resumeByUser();
                            }
                        });
                        // Playback stays paused with pauseByUser until the dialog's dismiss
                        // callback calls resumeByUser.
                        player.pauseByUser();
                    }
                }
            }
        }

        @Override
        public void onPlayClicked(boolean show) {
            // Playback begins only when show is true. It uses the same choice between local file
            // and stream as a chapter selection, starting at startProgress.
            if (show && currentChapter != null) {
                player.setWifiTips("\u975eWiFi\u73af\u5883\uff0c\u64ad\u653e\u5c06\u6d88\u8017$\u6d41\u91cf"
                        .replace("$", currentChapter.videoSize));
                if (!TextUtils.isEmpty(currentUrl)) {
                    String localPath = downloadService.getDownloadPath(currentUrl);
                    player.setVideoPathWithProgress(TextUtils.isEmpty(localPath)
                            ? currentUrl : localPath, startProgress);
                    if (!TextUtils.isEmpty(localPath)) {
                        ToastUtils.show("\u8bfe\u7a0b\u5df2\u4e0b\u8f7d\uff0c\u4e0d\u4f1a\u6d88\u8017\u6d41\u91cf");
                    }
                }
            }
        }

        @Override
        public void onDragStateChanged(boolean dragging) {
        }

        // The gesture-enabled state doubles as the fullscreen flag. Entering fullscreen raises the
        // container, fills the parent (MATCH_PARENT) and asks for landscape. Leaving restores the saved
        // height and portrait.
        @Override
        public void onFullscreenClicked() {
            if (!player.isGestureEnabled()) {
                player.setGestureEnabled(true);
                playerContainer.bringToFront();
                // Recorded before the height is overwritten, otherwise the restore would reuse MATCH_PARENT.
                savedHeight = playerContainer.getLayoutParams().height;
                playerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                player.setGestureEnabled(false);
                playerContainer.getLayoutParams().height = savedHeight;
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }

        @Override
        public void onShareClicked() {
            // Shares only when the loaded course carries share info, using its title, description,
            // URL and image.
            if (currentCourse != null && currentCourse.share != null) {
                AppActions.share(context, currentCourse.share.title, currentCourse.share.describe,
                        currentCourse.share.url, currentCourse.share.image);
            }
        }

        @Override
        public void onDownloadClicked() {
            if (downloadService != null && !TextUtils.isEmpty(currentUrl)
                    && !TextUtils.isEmpty(courseId) && currentChapter != null
                    && !TextUtils.isEmpty(currentUrl)) {
                // A chapter that is already downloaded only gets a toast.
                if (downloadService.isDownloaded(currentUrl)) {
                    ToastUtils.show("\u5df2\u4e0b\u8f7d\uff0c\u5728\u201c\u6211-\u4e91\u8bfe\u5802\u201d\u4e2d\u67e5\u770b");
                    return;
                }
                // On cellular without earlier consent, a confirm dialog comes first. Confirming
                // sets wifiAllowed and then runs the same task logic as the branch below.
                if (!wifiAllowed && CommonUtils.isCellularNetwork(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("\u63d0\u793a");
                    builder.setMessage("\u975eWiFi\u73af\u5883\uff0c\u7ee7\u7eed\u4e0b\u8f7d\u5c06\u6d88\u8017" + currentChapter.videoSize + "M\u6d41\u91cf");
                    builder.setNegativeButton("\u53d6\u6d88", null);
                    builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            wifiAllowed = true;
                            // A new task also logs the "class_dl" event with the user id and
                            // course id. An existing task gets addDownload again and a different
                            // toast, with no event.
                            if (!downloadService.hasTask(currentUrl)) {
                                downloadService.addDownload(courseId, currentChapter.id, currentChapter.name, currentUrl);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("u", User.getInstance(context).id);
                                map.put("t", courseId);
                                AnalyticsUtil.onEventWithParams("class_dl", map);


                                ToastUtils.show("\u5f00\u59cb\u4e0b\u8f7d\uff0c\u5728\u201c\u6211-\u4e91\u8bfe\u5802\u201d\u4e2d\u67e5\u770b");
                            } else {
                                downloadService.addDownload(courseId, currentChapter.id, currentChapter.name, currentUrl);
                                ToastUtils.show("\u6b63\u5728\u4e0b\u8f7d\uff0c\u5728\u201c\u6211-\u4e91\u8bfe\u5802\u201d\u4e2d\u67e5\u770b");
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Dims the content behind the dialog to 60% once it is showing.
                    lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    lp.dimAmount = 0.6f;
                    window.setAttributes(lp);
                } else {
                    if (!downloadService.hasTask(currentUrl)) {
                        downloadService.addDownload(courseId, currentChapter.id, currentChapter.name, currentUrl);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("u", User.getInstance(context).id);
                        map.put("t", courseId);
                        AnalyticsUtil.onEventWithParams("class_dl", map);

                        ToastUtils.show("\u5f00\u59cb\u4e0b\u8f7d\uff0c\u5728\u201c\u6211-\u4e91\u8bfe\u5802\u201d\u4e2d\u67e5\u770b");
                    } else {
                        downloadService.addDownload(courseId, currentChapter.id, currentChapter.name, currentUrl);
                        ToastUtils.show("\u6b63\u5728\u4e0b\u8f7d\uff0c\u5728\u201c\u6211-\u4e91\u8bfe\u5802\u201d\u4e2d\u67e5\u770b");
                    }
                }
            }
        }

        @Override
        public void onBackClicked() {
            // Mirrors the Back key: leave fullscreen first, otherwise close.
            if (player.isGestureEnabled()) {
                onFullscreenClicked();
            } else {
                finish();
            }
        }
    };

    /**
     * Fixed at two pages: position 0 is the chapter list, and any other position is the homework
     * panel. Each page's view doubles as its key object, which is what isViewFromObject compares.
     */
    private class CoursePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(chapterLayer.container);
                return chapterLayer.container;
            } else {
                container.addView(infoLayer.root);
                return infoLayer.root;
            }
        }
    }

    /**
     * Tab titles in pager order. CourseTabAdapter reads this array, so its length must match
     * CoursePagerAdapter's count of 2.
     */
    String[] tabTitles = {"\u76ee\u5f55", "\u4f5c\u4e1a"};
}
