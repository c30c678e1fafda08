package com.meldano.app.ui.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BrPush;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.Order;
import com.meldano.app.bean.Schedule;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.bean.User;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.bbs.SyncBroadcastHelper;
import com.meldano.app.ui.course.AcACEvaDe;
import com.meldano.app.ui.course.AcACReason1;
import com.meldano.app.ui.course.AcACRecommend1;
import com.meldano.app.ui.course.AcAuditionCourse;
import com.meldano.app.ui.huodong.AcHuolande;
import com.meldano.app.ui.huodong.AcHuolandeRecomm;
import com.meldano.app.ui.mingshishuo.AcMingShiShuoDe;
import com.meldano.app.ui.mingshishuo.AcMingShiShuoList;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.ACMainImageList;
import com.meldano.app.ui.more.ACMyInfoStudent;
import com.meldano.app.ui.more.AcSafe;
import com.meldano.app.ui.more.AcTestLevel;
import com.meldano.app.ui.more.AcyAuthentication;
import com.meldano.app.ui.order.AcOrderTuangouDe;
import com.meldano.app.ui.order.AcShopDes;
import com.meldano.app.ui.organ.AcArticleList;
import com.meldano.app.ui.organ.AcEnroll;
import com.meldano.app.ui.organ.AcEvaluateList;
import com.meldano.app.ui.organ.AcOneClickFindOrgan2;
import com.meldano.app.ui.organ.AcTeacherTop;
import com.meldano.app.ui.organ.AcTuanGou;
import com.meldano.app.ui.organ.AcTuanGouDesc;
import com.meldano.app.ui.personal.AcyOrganizationTeacherList;
import com.meldano.app.ui.personal.AcyPersonalIntroduction;
import com.meldano.app.ui.personal.AcyServiceList;
import com.meldano.app.ui.personal.TestAlertDialog;
import com.meldano.app.ui.pop.PopAuditionCourseConfirm;
import com.meldano.app.ui.pop.PopAuditionCourseConfirm2;
import com.meldano.app.ui.pop.PopCallPhone;
import com.meldano.app.ui.pop.PopPay;
import com.meldano.app.ui.pop.PopTestTips;
import com.meldano.app.ui.pop.PopTuangouPay;
import com.meldano.app.ui.video.AcDyVideo;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.UtilsK;
import com.evvelio.alibx.Logger2;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 统一处理推送消息和 WebView 内 meldano:// 链接的路由解析。
 */
public class DeepLinkRouter {

    public static Intent buildIntentFromUrl(Context mContext, String url, boolean openFromMeldaNo) {
        if (TextUtils.isEmpty(url)) return null;
        // Trimming comes before the second empty check, so an input of only spaces becomes "" and
        // returns null instead of failing the prefix test.
        url = url.trim();
        if (TextUtils.isEmpty(url) || !url.startsWith("meldano://")) return null;
        // parsePushParams returns null on API levels below 11, so on those devices every link ends
        // here with null.
        BrPush b = parsePushParams(url);
        if (b == null) return null;
        Uri uri = Uri.parse(b.url);
        b.url = (uri.getScheme() + "://" + uri.getHost() + uri.getPath()) ;
        if (b.url.endsWith("/")) {
            b.url = b.url.substring(0, b.url.length() - 1);
        }
        // The rebuilt string is checked against the same prefix rule as the raw input before any
        // route matching.
        if (TextUtils.isEmpty(b.url) || !b.url.startsWith("meldano://")) return null;
        Intent mIntent = new Intent();
        // When the flag is set, the Intent gets FLAG_ACTIVITY_NEW_TASK so it can be started from a
        // non-Activity context, and it is marked with from=from_external. Branches further down
        // that put their own "from" extra overwrite this mark.
        if (openFromMeldaNo) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("from", "from_external");
        }
        b.url = appendMainSuffix(b.url);
        mIntent.setData(Uri.parse(b.url));
        // This default id is overwritten by several branches that reuse the "id" key for another
        // parameter, such as channel_id, subject_id or member_id.
        mIntent.putExtra("id", b.id);                                             //目前大部份跳转都会带着ID一起
        if ("meldano://index".equals(b.url)) {                                      //首页
            // The "index" extra names the tab for the screen that receives this URI; the home
            // route selects tab_teacher.
            mIntent.putExtra("index", "tab_teacher");
        } else if ("meldano://reference/index".equals(b.url)) {                     //首页
            mIntent.putExtra("index", "tab_info");
            mIntent.putExtra("type", b.type);
        } else if ("meldano://bbs/subject".equals(b.url)) {                         //帖子
            // For post links the "id" extra carries channel_id, not the link's own id parameter.
            mIntent.putExtra("id", b.channel_id);
        } else if ("meldano://bbs/reply".equals(b.url)) {                           //帖子评论
            mIntent.putExtra("id", b.subject_id);
        } else if ("meldano://member".equals(b.url)) {                              //会员,老师详情
            // Replaces the from_external mark set above with the link's own "from" value, which
            // may be null if the link has none; "fr" is passed as a separate extra.
            mIntent.putExtra("from", b.from);
            mIntent.putExtra("fr", b.fr);
        } else if ("meldano://message/index".equals(b.url)) {                       //消息中心 - 系统消息

        } else if ("meldano://message/member".equals(b.url)) {                      //消息中心 - 融云聊天
            // Chat needs a logged-in user. Without one, the login screen opens; with one, a Rong
            // conversation starts straight from here.
            if(!User.getInstance(mContext).isLogin()) {
                // 若是当前未登录状态则去登陆页登陆
                openLoginOrMain(mContext, openFromMeldaNo);

            } else {
                // The chat partner is built from the link: id is the target, title is the display
                // name, and the "program" parameter becomes robotMsg.
                TeacherInfo.Member mChatMember = new TeacherInfo.Member();
                mChatMember.id = b.id;
                mChatMember.name = b.title;
                mChatMember.robotMsg = b.program;
                // Without the flag the plain opener is used; with it, the NEW_TASK variant runs,
                // matching how this Intent was flagged above.
                if(!openFromMeldaNo) openRongConversation(mContext, mChatMember);
                else openRongConversationNewTask(mContext, mChatMember);

            }
            // Returns the Intent as built so far, with data and the id extra only, even though
            // login or chat has already been started here.
            return mIntent;
        } else if ("meldano://me/index".equals(b.url)) {                            //底部导航 - 我的页面
            mIntent.putExtra("index", "tab_me");

        } else if ("meldano://subscribe/main".equals(b.url)) {                      //我的订阅
            // The subscription routes require login. When the user is logged out they open login
            // and return early, so no further extras are added.
            if(!User.getInstance(mContext).isLogin()) {
                openLoginOrMain(mContext, openFromMeldaNo);
                return mIntent;
            }
        } else if ("meldano://subscribe/details".equals(b.url)) {                   //订阅专业详情
            if(!User.getInstance(mContext).isLogin()) {
                openLoginOrMain(mContext, openFromMeldaNo);
                return mIntent;
            }
        } else if ("meldano://bbs/subjectadd".equals(b.url)) {                      //发帖页面
            // Posting also requires login. Once logged in, the target channel and any prefilled
            // content are passed on.
            if(!User.getInstance(mContext).isLogin()) {
                openLoginOrMain(mContext, openFromMeldaNo);
                return mIntent;
            }
            mIntent.putExtra("channel_id", b.channel_id);
            mIntent.putExtra("content", b.content);
        } else if ("meldano://share".equals(b.url)) {                               //分享, 不在此处理
            // Share links return null here, so whatever called this method has to handle sharing
            // itself.
            return null;
        } else if ("meldano://collection".equals(b.url)) {                          //收藏夹
            // Type "3" puts int 0 and type "1" puts int 1 under "from", replacing any String
            // value. Any other type leaves "from" as it was.
            if ("3".equals(b.type)) {
                mIntent.putExtra("from", 0);
            } else if ("1".equals(b.type)) {
                mIntent.putExtra("from", 1);
            }
        } else if ("meldano://collection/add".equals(b.url)) {                      //收藏
            // Sends the collection request at once; the Intent returned is not needed for this
            // action, and the server reply only shows up as a toast.
            addCollection(mContext, b.type, b.id);
            return mIntent;
        } else if ("meldano://bbs/nice".equals(b.url)) {                            //点赞
            mIntent.putExtra("id", b.subject_id);
            // The like route reuses "id" for subject_id and fixes type to "3" instead of reading
            // it from the link.
            mIntent.putExtra("type", "3");
        } else if ("meldano://help".equals(b.url)) {                                //帮助
            mIntent.putExtra("id", b.member_id);
            // The help route puts member_id under "id" and fixes type to "4".
            mIntent.putExtra("type", "4");
        } else if ("meldano://attention".equals(b.url)) {                           //关注用户
            mIntent.putExtra("id", b.member_id);
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("title", b.title);
        } else if ("meldano://evaluate".equals(b.url)) {                            //评价
            mIntent.putExtra("id", b.member_id);
            mIntent.putExtra("target_id", b.target_id);
            mIntent.putExtra("category", b.category);
        } else if ("meldano://trip/add".equals(b.url)) {                            //添加行程
            // Builds a Schedule prefilled from the link's school, specialty and exam fields,
            // stamped with the current time, for the add-trip screen.
            Schedule mSchedule = new Schedule();
            mSchedule.school_name = b.school_name;
            mSchedule.school_id = b.school_id;
            mSchedule.specialty_name = b.specialty_name;
            mSchedule.specialty_id = b.specialty_id;
            mSchedule.exam_name = b.exam_name;
            mSchedule.exam_id = b.exam_id;
            mSchedule.content = b.content;
            mSchedule.id = b.id;
            String now = "" + System.currentTimeMillis();
            // Turns the millisecond timestamp into whole seconds by cutting the last three digits,
            // for example "1234567890123" becomes "1234567890". This assumes the string has at
            // least three characters, which holds for any current clock value.
            mSchedule.datetime = now.substring(0, now.length() - 3);
            // Date and time are formatted separately from the same clock source; the "E" pattern
            // adds the weekday name in the device locale.
            mSchedule.date = CommonUtils.formatTime("yyyy年MM月dd日 E", System.currentTimeMillis());
            mSchedule.time = CommonUtils.formatTime("HH:mm", System.currentTimeMillis());
            Category mCategory = new Category();
            mCategory.name = "提前1天";
            // The reminder offset is minus one day in seconds (86400), matching the label meaning
            // one day before; a single default reminder is added.
            mCategory.id = "-86400";
            mSchedule.mRemindList.add(mCategory);
            mIntent.putExtra("data", mSchedule);
        } else if ("meldano://news/main".equals(b.url)) {                           //情报信息列表
            mIntent.putExtra("member_id", b.member_id);
        } else if ("meldano://my/share".equals(b.url)) {                            //分享
            // Shares the app's fixed about text, built from string resources, then returns without
            // using the Intent.
            AppActions.share(mContext,
                    mContext.getResources().getString(R.string.share_about_title),
                    mContext.getResources().getString(R.string.share_about_content) + mContext.getResources().getString(R.string.share_end_add_info),
                    mContext.getResources().getString(R.string.share_about_url),
                    "");
            return mIntent;
        } else if ("meldano://my/comments".equals(b.url)) {                         //去商店评价
            // These action routes do their work immediately and return the bare Intent, which
            // carries only data and id.
            CommonUtils.openMyComments(mContext);
            return mIntent;
        } else if ("meldano://action/copy".equals(b.url)) {                         //复制
            CommonUtils.copyText(mContext, b.content, b.message);
            return mIntent;
        } else if ("meldano://my/exit".equals(b.url)) {                             //退出登陆
            AppActions.showLogoutDialog(mContext, openFromMeldaNo);
            return mIntent;
        } else if ("meldano://my/tel".equals(b.url)) {                              //拨打客服电话
            // Asks for CALL_PHONE only when the context is an Activity that lacks it. In that case
            // no call dialog appears, so the link has to be used again once permission is granted.
            // A non-Activity context goes straight to the dialog.
            if (mContext instanceof Activity && !CommonUtils.hasPermission(mContext, Manifest.permission.CALL_PHONE)) {
                CommonUtils.requestPermission(((Activity) mContext), Manifest.permission.CALL_PHONE, "需要开启电话权限，请开启!");
            } else {
                CommonUtils.showCallDialog(mContext, b.tel);
            }
            return mIntent;
        } else if ("meldano://fans".equals(b.url)) {                                //粉丝/关注列表
            // The fans list reuses "id" for member_id and passes type and title as given.
            mIntent.putExtra("id", b.member_id);
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("title", b.title);
        } else if ("meldano://bbs/circle".equals(b.url)) {                          //老师空间
        } else if ("meldano://alipay".equals(b.url)) {                              //支付宝支付
            Order mOrder = new Order();
            mOrder.id = b.id;
            mOrder.notifyURL = b.notifyURL;
            mOrder.title = b.name;
            mOrder.price = b.price;
            mOrder.description = b.description;
            mIntent.putExtra("order", mOrder);
            Logger2.log("不走透明Activity方式");
            return null;                                                              // 不走透明Activity方式
        } else if ("meldano://bbs/my".equals(b.url)) {                              //跳到我的帖子列表页
        } else if ("meldano://user".equals(b.url)) {                                // 选择考试
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("province", b.province);
            // direction is only added when present, so the receiver can tell "absent" from an
            // empty value.
            if (!TextUtils.isEmpty(b.direction)) mIntent.putExtra("direction", b.direction);
        } else if ("meldano://weixin".equals(b.url)) {                              //微信
        } else if ("meldano://school/index".equals(b.url)) {                        //首页
            // Switches to the school tab and passes the link's category.
            mIntent.putExtra("index", "tab_school");
            mIntent.putExtra("category", b.category);
        } else if ("meldano://reference/handbook/index".equals(b.url)) {            //历年真题册子列表
            mIntent.putExtra("category", b.category);
            mIntent.putExtra("name", b.title);
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("prefix", b.prefix);
        } else if ("meldano://reference/handbook/details".equals(b.url)) {          //历年真题册封面
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("direction", b.direction);
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("prefix", b.prefix);
        } else if ("meldano://reference/question/details".equals(b.url)) {          //历年真题详情
            mIntent.putExtra("code", b.code);
            mIntent.putExtra("name", b.title);
            // The question-detail route sets "from" to the fixed value "normal", overwriting
            // from_external.
            mIntent.putExtra("from", "normal");
        } else if ("meldano://bbs/index".equals(b.url)) {                           //帖子首页
            mIntent.putExtra("index", "tab_msg");
            mIntent.putExtra("type", "1");
        } else if ("meldano://reference/news/index".equals(b.url)) {                //资讯首页
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("name", b.title);
        } else if ("meldano://reference/news/list".equals(b.url)) {                 //资讯列表
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("name", b.title);
        } else if ("meldano://reference/question/index".equals(b.url)) {            //刷题中心
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("name", b.title);
            // The practice-center routes label their source through "from" ("practice", "error",
            // "store", "broadcast") so the shared receiving screen can tell them apart.
            mIntent.putExtra("from", "practice");
        } else if ("meldano://reference/mapdepot/index".equals(b.url)) {            //地图库
            mIntent.putExtra("name", b.title);
        } else if ("meldano://reference/mapdepot/details".equals(b.url)) {          //地图库标注
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("name", b.title);
        } else if ("meldano://reference/practise/collection".equals(b.url)) {       //刷题中心 - 收藏
            // The code extra is fixed here ("-2" for collection, "-1" for the error route) instead
            // of being read from the link.
            mIntent.putExtra("code", "-2");
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("name", b.title);
            mIntent.putExtra("from", "practice");
        } else if ("meldano://reference/error".equals(b.url)) {                     //刷题中心 - 错题
            mIntent.putExtra("code", "-1");
            mIntent.putExtra("name", b.title);
            mIntent.putExtra("from", "error");
        } else if ("meldano://reference/news/collection".equals(b.url)) {           //情报中心收藏
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("name", b.title);
            mIntent.putExtra("from", "store");
        } else if ("meldano://action/play/member/dredge".equals(b.url)) {           //学校 / 备考 - 点击立即开通
            // Only the tab values "school" and "beikao" set a tab and hideShow; any other value
            // leaves the Intent with data and id only.
            if ("school".equals(b.tab)) {
                mIntent.putExtra("index", "tab_school");
                mIntent.putExtra("hideShow", true);
            } else if ("beikao".equals(b.tab)) {
                mIntent.putExtra("index", "tab_info");
                mIntent.putExtra("hideShow", true);
            }
        } else if ("meldano://reference/broadcast/details".equals(b.url)) {         //情报中心广告
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("name", b.title);
            mIntent.putExtra("from", "broadcast");
        } else if ("meldano://course/play".equals(b.url)) {                         //点播
            mIntent.putExtra("id", b.id);
            // Playback passes course id, tab and chapter_id together; a link without chapter_id
            // passes null for that extra.
            mIntent.putExtra("tab", b.tab);
            mIntent.putExtra("chapter_id", b.chapter_id);
        } else if ("meldano://course/details".equals(b.url)) {                      //课程详情
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("title", b.title);
            // Course details send the link's "fr" value under the key "from".
            mIntent.putExtra("from", b.fr);
        } else if ("meldano://bbs/channel".equals(b.url)) {                         //帖子 - 广场 - 老师／备考／学校
            mIntent.putExtra("category_id", b.category_id);
            mIntent.putExtra("title", b.title);
            mIntent.putExtra("type", b.type);
        } else if ("meldano://bbs/questadd".equals(b.url)) {                        //发提问页面
            mIntent.putExtra("channel_id", b.channel_id);
            mIntent.putExtra("content", b.content);
            mIntent.putExtra("topics", b.topics);
        } else if ("meldano://webview".equals(b.url)) {                             //WebView
            // The web page address comes from the "url" query parameter, which parsePushParams
            // stores in url2 because url holds the link itself.
            mIntent.putExtra("url", b.url2);
        } else if ("meldano://sync".equals(b.url)) {                     //同步
            // Broadcasts a sync event with five parsed fields and returns null, so nothing is
            // launched.
            SyncBroadcastHelper.sendSyncBroadcast(mContext, b.type, b.action, b.id, b.motion, b.number);
            return null;
        } else if ("meldano://reference/list/index".equals(b.url)) {                //单考试真题年份列表
            mIntent.putExtra("id", b.id);
        } else if ("meldano://reference/question/cover".equals(b.url)) {            //真题封面
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("title", b.title);
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("prefix", b.prefix);
        } else if ("meldano://bbs/revert".equals(b.url)) {                          //跳转至评论详情
            mIntent.putExtra("reply_id", b.reply_id);
        } else if ("meldano://weixinapp".equals(b.url)) {                           //打开小程序
            // Starts the mini program straight away with userName and path from the link, then
            // returns null.
            launchWeChatMiniProgram(mContext, b.userName, b.path);
            return null;
        } else if ("meldano://school/synergy/list".equals(b.url)) {                 //跳到院校列表
            mIntent.putExtra("type", b.type);
        } else if ("meldano://user/brother/apply".equals(b.url)) {                  //学霸认证
            // Replacing the Intent here drops the NEW_TASK flag, the from_external mark, the data
            // URI and the id extra set above. Only queryMap is added to it afterward.
            mIntent = new Intent(mContext, AcyAuthentication.class);
        } else if ("meldano://member/introduction".equals(b.url)) {                 //老师介绍
            mIntent = new Intent(mContext, AcyPersonalIntroduction.class);
            mIntent.putExtra("id", b.id);
        } else if ("meldano://member/imageslist".equals(b.url)) {                   //老师照片列表
            // Type "101" opens the member's video list; any other type, including null, opens the
            // image list with that type. Both return null.
            if (TextUtils.equals(b.type, "101")) {
                openMemberVideos(mContext, b.id);
            } else {
                openMemberImages(mContext, b.id, b.type);
            }
            return null;
        } else if ("meldano://member/teacherlist".equals(b.url)) {                  //机构老师列表
            // Explicit-class routes like this one re-add just the extras they need, since the
            // earlier ones were lost with the old Intent.
            mIntent = new Intent(mContext, AcyOrganizationTeacherList.class);
            mIntent.putExtra("id", b.id);
            mIntent.putExtra("fr", b.fr);
        } else if ("meldano://teacher/servicelist".equals(b.url)) {                 //服务列表
            mIntent = new Intent(mContext, AcyServiceList.class);
            mIntent.putExtra("id", b.id);
        } else if ("meldano://teacher/service".equals(b.url)) {                     //服务详情
            // ACHomeArticleDetail is not imported, so it resolves within this package.
            mIntent = new Intent(mContext, ACHomeArticleDetail.class);
            mIntent.putExtra("id", b.id);
        } else if ("meldano://test/update".equals(b.url)) {                         //更新测评信息
            // The test-update routes copy the whole evaluation context (organ, teacher, source
            // triple, test id, fr); the 2.0 and oneStep routes add question and direction_id as
            // well.
            mIntent.putExtra("organ_id", b.organ_id);
            mIntent.putExtra("teacher_id", b.teacher_id);
            mIntent.putExtra("source_type", b.source_type);
            mIntent.putExtra("source_id", b.source_id);
            mIntent.putExtra("source_site", b.source_site);
            mIntent.putExtra("test_id", b.test_id);
            mIntent.putExtra("fr", b.fr);
        } else if ("meldano://test/update2.0".equals(b.url)) {                      //更新测评信息2.0
            mIntent.putExtra("organ_id", b.organ_id);
            mIntent.putExtra("teacher_id", b.teacher_id);
            mIntent.putExtra("source_type", b.source_type);
            mIntent.putExtra("source_id", b.source_id);
            mIntent.putExtra("source_site", b.source_site);
            mIntent.putExtra("test_id", b.test_id);
            mIntent.putExtra("fr", b.fr);
            mIntent.putExtra("question", b.question);
            mIntent.putExtra("direction_id", b.direction_id);
        } else if ("meldano://test/oneStep".equals(b.url)) {                      //一键找机构
            mIntent.putExtra("organ_id", b.organ_id);
            mIntent.putExtra("teacher_id", b.teacher_id);
            mIntent.putExtra("source_type", b.source_type);
            mIntent.putExtra("source_id", b.source_id);
            mIntent.putExtra("source_site", b.source_site);
            mIntent.putExtra("test_id", b.test_id);
            mIntent.putExtra("fr", b.fr);
            mIntent.putExtra("question", b.question);
            mIntent.putExtra("direction_id", b.direction_id);
        } else if ("meldano://course/trialClass".equals(b.url)) {                   //1对1试听课列表
            // These routes only set the target class; the receiving screens get their parameters
            // solely through queryMap, which is added below.
            mIntent = new Intent(mContext, AcAuditionCourse.class);
        } else if ("meldano://course/recommend".equals(b.url)) {                   //好的课推荐列表
            mIntent = new Intent(mContext, AcACRecommend1.class);
        } else if ("meldano://course/reason".equals(b.url)) {           //好的课推荐理由
            mIntent = new Intent(mContext, AcACReason1.class);
        } else if ("meldano://test/oneStep2.0".equals(b.url)) {             //一键找机构匹配第二步结果
            mIntent = new Intent(mContext, AcOneClickFindOrgan2.class);
        } else if ("meldano://user/update".equals(b.url)) {             //修改用户信息
            mIntent = new Intent(mContext, ACMyInfoStudent.class);
        } else if ("meldano://course/enroll/detail".equals(b.url)) {             //报名详情
            mIntent = new Intent(mContext, AcACEvaDe.class);
        } else if ("meldano://course/enroll".equals(b.url)) {             //报名
            mIntent = new Intent(mContext, AcEnroll.class);
        } else if ("meldano://teacher/quality".equals(b.url)) {             //老师优质活动
            mIntent = new Intent(mContext, AcTeacherTop.class);
        } else if ("meldano://test/holland".equals(b.url)) {             //霍兰德测试
            mIntent = new Intent(mContext, AcHuolande.class);
        } else if ("meldano://test/recommend".equals(b.url)) {             //霍兰德测试推荐
            mIntent = new Intent(mContext, AcHuolandeRecomm.class);
        } else if ("meldano://shop/detail".equals(b.url)) {             //店铺详情
            mIntent = new Intent(mContext, AcShopDes.class);
        } else if ("meldano://user/groupCourse".equals(b.url)) {             //我的团购列表
            mIntent = new Intent(mContext, AcTuanGou.class);
        } else if ("meldano://user/groupCourseDetail".equals(b.url)) {             //团购详情
            mIntent = new Intent(mContext, AcTuanGouDesc.class);
        } else if ("meldano://user/order/detail_v2".equals(b.url)) {             //团购订单详情
            mIntent = new Intent(mContext, AcOrderTuangouDe.class);
        } else if ("meldano://test/scanning".equals(b.url)) {             //智能扫描组卷
            mIntent = new Intent(mContext, AcTestLevel.class);
        } else if ("meldano://shortVideo/detail".equals(b.url)) {             //短视频
            mIntent = new Intent(mContext, AcDyVideo.class);
        } else if ("meldano://evaluate/list2".equals(b.url)) {             //评论列表
            mIntent = new Intent(mContext, AcEvaluateList.class);
        } else if ("meldano://article/list".equals(b.url)) {             //文章列表
            mIntent = new Intent(mContext, AcArticleList.class);
        } else if ("meldano://meldano_third_live/list".equals(b.url)) {             //直播列表
            // AcLiveList and AcyZXQuan are not imported, so they resolve within this package.
            mIntent = new Intent(mContext, AcLiveList.class);
        } else if ("meldano://cash_invite/my".equals(b.url)) {                  //助学券
            mIntent = new Intent(mContext, AcyZXQuan.class);
        } else if ("meldano://pay/popup".equals(b.url)) {                         //订单支付,弹层显示
            // Payment and confirmation routes show a popup on the given context and return null
            // instead of an Intent.
            new PopPay(mContext, b.id, b.type, b.fr).showPopup();
            return null;
        } else if ("meldano://user/groupCourseDetail/confirm".equals(b.url)) {    //团购确认支付
            // The group-buy payment popup receives the whole query map, not individual fields.
            new PopTuangouPay(mContext, b.queryMap).showPopup();
            return null;
        } else if ("meldano://xianshangkao".equals(b.url)) {                     //线上考课程
            // Builds a new link from the parsed fields with UtilsK.buildPushUrl and views it
            // directly. An unhandled URI throws here, because this method catches nothing.
            Uri dataUri = Uri.parse(UtilsK.buildPushUrl(b));
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, dataUri));
            return null;
        } else if ("meldano://course/auditionClass".equals(b.url)) {               //试听课弹层
            new PopAuditionCourseConfirm(mContext, b.id, b.fr).showPopup();
            return null;
        } else if ("meldano://course/auditionClass_v2".equals(b.url)) {               //试听课弹层
            new PopAuditionCourseConfirm2(mContext, b.queryMap).showPopup();
            return null;
        } else if ("meldano://call".equals(b.url)) {                               //直接拨打电话
            // Shows the call popup with the link's title and phone parameters.
            new PopCallPhone(mContext, b.title, b.phone).showPopup();
            return null;
        } else if ("meldano://test/info".equals(b.url)) {                                   //获取测评信息
            // test/info and test/teacher pass the same four extras; the two differ only in the
            // data URI.
            mIntent.putExtra("source_type", b.source_type);
            mIntent.putExtra("source_id", b.source_id);
            mIntent.putExtra("source_site", b.source_site);
            mIntent.putExtra("specialty", b.specialty);
        } else if ("meldano://test/teacher".equals(b.url)) {                                //获取老师测评信息
            mIntent.putExtra("source_type", b.source_type);
            mIntent.putExtra("source_id", b.source_id);
            mIntent.putExtra("source_site", b.source_site);
            mIntent.putExtra("specialty", b.specialty);
        } else if ("meldano://test/alert".equals(b.url)) {                         //测评弹窗
            // The dialog needs an Activity. Any other context shows nothing, but null is still
            // returned.
            if (mContext instanceof Activity) {
                new TestAlertDialog(((Activity) mContext)).show(
                        null, b.organ_id, b.teacher_id, b.source_type, b.source_id, b.source_site, b.specialty, b.fr);
            }
            return null;
        } else if ("meldano://reference/wenchang/list".equals(b.url) || "meldano://reference/wenchang/index".equals(b.url)) {     //文昌信息
        } else if ("meldano://user/nearby".equals(b.url)) {                                 //附近的机构
            // setClass, unlike creating a new Intent, keeps the data URI, flags and extras already
            // set, so these routes still carry id and from_external.
            mIntent.setClass(mContext,AcyNearbyOrganization.class);
            mIntent.putExtra("type", b.type);
        } else if ("meldano://test/evaluate/list".equals(b.url)) {                                 //测评列表
        } else if ("meldano://test/evaluate/add".equals(b.url)) {                                 //测评
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("target_id", b.target_id);
        } else if ("meldano://user/student/list".equals(b.url)) {                                 //师生列表
            mIntent.setClass(mContext,AcyStudentList.class);
            mIntent.putExtra("category", b.category);
            mIntent.putExtra("user_id", b.user_id);
            mIntent.putExtra("school_id", b.school_id);
        } else if ("meldano://user/student/details".equals(b.url)) {                                 //学生详情
            mIntent.setClass(mContext,AcyStudentDetail.class);
        } else if ("meldano://user/saidTeacher/detail".equals(b.url)) {                                 //名师堂详情
            mIntent.putExtra("id", b.id);
            mIntent.setClass(mContext, AcMingShiShuoDe.class);
        } else if ("meldano://user/saidTeacher/list".equals(b.url)) {                                 //名师堂列表
            mIntent.putExtra("type", b.type);
            mIntent.putExtra("id", b.id);
            mIntent.setClass(mContext, AcMingShiShuoList.class);
        } else if ("meldano://user/account/safe".equals(b.url)) {                                 //帐号与安全
            mIntent.setClass(mContext, AcSafe.class);
        } else if ("meldano://test/updateAlert".equals(b.url)) {                                 //测评完善信息
            // The tips popup receives the whole parsed BrPush and reads what it needs from it.
            new PopTestTips(mContext, b).show();
            return null;
        } else if ("meldano://bk_vip/course".equals(b.url)) {                                 // 直播课
            mIntent.putExtra("free_type", b.free_type);
            mIntent.putExtra("direction_id", b.direction_id);
        }

        // Attaches every raw query parameter when there is at least one, so receivers can read
        // keys that have no named field. The HashMap goes in as a Serializable extra.
        if (b.queryMap != null && b.queryMap.size() != 0) mIntent.putExtra("queryMap", (Serializable) b.queryMap);
        return mIntent;
    }

    /**
     * Opens url in the app whose package is checked below, using ACTION_VIEW. If the package isn't
     * installed, a toast is shown and nothing starts.
     */
    public static void openPinduoduo(Context context, String url) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing; the
            // exception is swallowed and leaves packageInfo null, which is the "not installed"
            // signal.
            packageInfo = context.getPackageManager().getPackageInfo("com.xunmeng.pinduoduo", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (packageInfo == null) {
            ToastUtils.show("您还没有安装拼多多客户端!");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // setFlags replaces any flags rather than adding to them; NEW_TASK lets a non-Activity
            // context start the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("打开拼多多客户端失败");
        }
    }

    // 打开淘宝app
    public static void openTaobao(Context context, String url) {
        // Same install-check-then-view flow as the method above, for a different package and with
        // different toast text.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.taobao.taobao", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (packageInfo == null) {
            ToastUtils.show("您还没有安装淘宝客户端!");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("打开淘宝客户端失败");
        }
    }

    /**
     * Same flow again, checking the WeChat package before viewing url.
     */
    public static void openWeChat(Context context, String url) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (packageInfo == null) {
            ToastUtils.show("您还没有安装微信客户端!");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("打开微信客户端失败");
        }
    }

    /**
     * 启动微信小程序
     * @param context
     * @param userName 原始ID
     * @param path 拉起小程序页面的路径
     */
    public static void launchWeChatMiniProgram(Context context, String userName, String path) {
        // The mini-program request is sent only after the WeChat package is found; when it is
        // missing, a toast appears and no SDK object is created.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (packageInfo == null) {
            ToastUtils.show("您还没有安装微信客户端!");
            return;
        }
        // Registers the API client with the app id string given here; the request below goes
        // through this client.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // Links can't carry a raw "?" or "&" inside one query value, so the path encodes them as
        // "*" and "$". For example "pages/a*x=1$y=2" becomes "pages/a?x=1&y=2"; a null path stays
        // null.
        req.path = path == null ? null : path.replace("*", "?").replace("$", "&");
        req.miniprogramType = 0;// 0 为正式版
        // sendReq hands the request to the WeChat SDK; this method ignores the result and reports
        // nothing back.
        api.sendReq(req);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static BrPush parsePushParams(String url) {
        int sdk = CommonUtils.getSdkVersion();
        if (sdk < 11) return null;
        Uri uri = Uri.parse(url);
        BrPush b = new BrPush();
        // The name set collapses repeated keys, and getQueryParameter returns the first value, so
        // "?id=1&id=2" yields id "1".
        Set<String> paramSet = uri.getQueryParameterNames();
        Logger2.log(uri.getQueryParameterNames().toString());
        Iterator<String> iter = paramSet.iterator();
        // url holds the full raw link including its query; callers rebuild it into the route key
        // afterwards.
        b.url = url;
        b.queryMap = new HashMap<>();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            // getQueryParameter returns the value already percent-decoded.
            String value = uri.getQueryParameter(key);
            Logger2.log("key:" + key + "   value:" + value);
            // Every key is stored here before the field match, including keys with no named field,
            // such as those read later by the popups.
            b.queryMap.put(key, value);
            // Keys are matched case-sensitively and exactly, so "ID" or "Id" only end up in
            // queryMap.
            if ("id".equals(key)) {
                b.id = value;
            } else if ("channel_id".equals(key)) {
                b.channel_id = value;
            } else if ("subject_id".equals(key)) {
                b.subject_id = value;
            } else if ("title".equals(key)) {
                b.title = value;
            } else if ("content".equals(key)) {
                b.content = value;
            } else if ("confirm".equals(key)) {
                b.confirm = value;
            }  else if ("direction_id".equals(key)) {
                b.direction_id = value;
            } else if ("question".equals(key)) {
                b.question = value;
            } else if ("cancel".equals(key)) {
                b.cancel = value;
            } else if ("type".equals(key)) {
                b.type = value;
            } else if ("prefix".equals(key)) {
                b.prefix = value;
            } else if ("province".equals(key)) {
                b.province = value;
            } else if ("school_id".equals(key)) {
                b.school_id = value;
            } else if ("school_name".equals(key)) {
                b.school_name = value;
            } else if ("specialty_id".equals(key)) {
                b.specialty_id = value;
            } else if ("specialty_name".equals(key)) {
                b.specialty_name = value;
            } else if ("exam_id".equals(key)) {
                b.exam_id = value;
            } else if ("exam_name".equals(key)) {
                b.exam_name = value;
            } else if ("member_id".equals(key)) {
                b.member_id = value;
            } else if ("tel".equals(key)) {
                b.tel = value;
            } else if ("name".equals(key)) {
                b.name = value;
            } else if ("price".equals(key)) {
                b.price = value;
            } else if ("description".equals(key)) {
                b.description = value;
            } else if ("notifyURL".equals(key)) {
                b.notifyURL = value;
            } else if ("category".equals(key)) {
                b.category = value;
            } else if ("tab".equals(key)) {
                b.tab = value;
            } else if ("message".equals(key)) {
                b.message = value;
            } else if ("chapter_id".equals(key)) {
                b.chapter_id = value;
            } else if ("target_id".equals(key)) {
                b.target_id = value;
            } else if ("fr".equals(key)) {
                b.fr = value;
            }  else if ("from".equals(key)) {
                b.from = value;
            } else if ("direction".equals(key)) {
                b.direction = value;
            } else if ("data".equals(key)) {
                b.data = value;
            } else if ("district".equals(key)) {
                b.district = value;
            } else if ("student_level".equals(key)) {
                b.student_level = value;
            } else if ("category_id".equals(key)) {
                b.category_id = value;
            } else if ("topics".equals(key)) {
                b.topics = value;
            } else if ("url".equals(key)) {
                // The "url" parameter goes to url2 because b.url already holds the link itself and
                // is later rewritten as the route key.
                b.url2 = value;
            } else if ("phone".equals(key)) {
                b.phone = value;
            } else if ("action".equals(key)) {
                b.action = value;
            } else if ("motion".equals(key)) {
                b.motion = value;
            } else if ("number".equals(key)) {
                b.number = value;
            } else if ("reply_id".equals(key)) {
                b.reply_id = value;
            } else if ("userName".equals(key)) {
                b.userName = value;
            } else if ("program".equals(key)) {
                b.program = value;
            } else if ("path".equals(key)) {
                b.path = value;
            } else if ("host".equals(key)) {
                // host is a query parameter here, unrelated to the link's own URI host.
                b.host = value;
            } else if ("teacher_id".equals(key)) {
                b.teacher_id = value;
            } else if ("organ_id".equals(key)) {
                b.organ_id = value;
            } else if ("source_type".equals(key)) {
                b.source_type = value;
            } else if ("source_id".equals(key)) {
                b.source_id = value;
            } else if ("source_site".equals(key)) {
                b.source_site = value;
            } else if ("test_id".equals(key)) {
                b.test_id = value;
            } else if ("code".equals(key)) {
                b.code = value;
            } else if ("user_id".equals(key)) {
                b.user_id = value;
            } else if ("specialty".equals(key)) {
                b.specialty = value;
            } else if ("free_type".equals(key)) {
                b.free_type = value;
            }
        }
        // A link with no query still returns a BrPush whose fields are all null and whose queryMap
        // is empty.
        return b;
    }

    private static String appendMainSuffix(String url) {
        if ("meldano://subscribe".equals(url)) {                  //我的订阅
            return url + "/main";
        } else if ("meldano://trip".equals(url)) {                //行程
            return url + "/main";
        } else if ("meldano://news".equals(url)) {                //情报信息
            return url + "/main";
        } else {
            return url;
        }
    }

    public static boolean openUrl(Context mContext, String strUrl, String title, boolean useLocalWebview, boolean openFromMeldaNo) {
        if (TextUtils.isEmpty(strUrl)) {
            return false;
        }
        strUrl = strUrl.trim();
        Logger2.log("URL:" + strUrl);
        if (!TextUtils.isEmpty(strUrl) && strUrl.startsWith("meldano://")) {                     //判断URL是否是一考的逻辑
            // Uses the same parse and normalisation steps as buildIntentFromUrl, but the route is
            // started by startPushIntent instead of being returned.
            BrPush b = parsePushParams(strUrl);
            if (b == null) {
                return false;
            }
            Uri uri = Uri.parse(b.url);
            b.url = (uri.getScheme() + "://" + uri.getHost() + uri.getPath()) ;
            if (b.url.endsWith("/")) {
                b.url = b.url.substring(0, b.url.length() - 1);
            }
            if (TextUtils.isEmpty(b.url) || !b.url.startsWith("meldano://")) {
                return false;
            }
            return startPushIntent(mContext, b, openFromMeldaNo);
        } else if (!TextUtils.isEmpty(strUrl) && strUrl.startsWith("scheme://")) {                //处理URL的Scheme的跳转
            Uri uri = Uri.parse(strUrl);
            try {
                Uri dataUri = Uri.parse(uri.getQueryParameter("uri"));
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, dataUri));
            } catch (Exception e) {
                String err = uri.getQueryParameter("err");
                ToastUtils.show(TextUtils.isEmpty(err) ? "open scheme fail !" : err);
            }
            // Returns true even when the launch failed, because the failure has already been
            // reported by a toast.
            return true;
        } else if (strUrl.startsWith("snssdk1128://")) {                                              //抖音Schema形式
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(strUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show("打开抖音失败");
            }
            return true;
        } else if (strUrl.startsWith("bilibili://")) {                                     //哔哩哔哩Schema形式
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(strUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show("打开哔哩哔哩失败");
            }
            return true;
        } else {
            // The local WebView receives the URL and title as extras. It has no NEW_TASK flag, so
            // the context should be an Activity.
            if (useLocalWebview) {
                Intent mIntent = new Intent(mContext, ACWebview.class);
                mIntent.putExtra("url", strUrl);
                mIntent.putExtra("title", title);
                mContext.startActivity(mIntent);
                return true;
            } else {
                // False tells the caller the URL was not handled here, so it may load or open it
                // in another way.
                return false;
            }
        }
    }

    public static void openRongConversation(Context mContext, TeacherInfo.Member member) {
        try {
            if (RongIM.getInstance() != null && RongContext.getInstance() != null) {
                // The member is saved before the chat Intent is started, so the record is in place
                // by the time the conversation screen opens.
                AppDataDao.saveUserInfo(mContext, member);
                Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", member.id).appendQueryParameter("title", member.name).appendQueryParameter("robot_msg", member.robotMsg).appendQueryParameter("gender_code", member.gender_code).build();
                mContext.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
        } catch (Exception e) {
            Logger2.log(e.toString());
            ToastUtils.show("打开聊天失败");
        }
    }

    /**
     * 构造TeacherInfo并暂存在AppDataDao中, 然后打开融云单聊
     * @param mContext
     * @param id
     * @param name
     * @param avatar
     */
    public static void startRongChat(Context mContext, String id, String name, String avatar) {
        // Saves a member built from id, name and avatar, then starts a private chat through the
        // Rong IM API instead of a VIEW Intent.
        try {
            if (RongIM.getInstance() != null && RongContext.getInstance() != null) {
                // These two log lines only record resource and asset URIs; they have no effect on
                // the chat.
                Logger2.log("" + CommonUtils.getResourceUri(mContext, R.drawable.icon_default_user_system));
                Logger2.log("" + Uri.parse("file:///android_asset/icon_default_user_system"));
                TeacherInfo.Member member = new TeacherInfo.Member();
                member.id = id;
                member.name = name;
                member.avatar = avatar;
                AppDataDao.saveUserInfo(mContext, member);
                // Exceptions from here on are caught and ignored, so a failed chat start gives the
                // user no message.
                RongIM.getInstance().startPrivateChat(mContext, id, name);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same URI as openRongConversation, but started with FLAG_ACTIVITY_NEW_TASK for non-Activity
     * contexts; failures are swallowed without a toast.
     */
    public static void openRongConversationNewTask(Context mContext, TeacherInfo.Member member) {
        try {
            if (RongIM.getInstance() != null && RongContext.getInstance() != null) {
                AppDataDao.saveUserInfo(mContext, member);
                Uri uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", member.id).appendQueryParameter("title", member.name).appendQueryParameter("robot_msg", member.robotMsg).appendQueryParameter("gender_code", member.gender_code).build();
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 未登录时打开登录页, 否则进入App主页
     * @param mContext
     * @param openFromMeldaNo
     */
    public static void openLoginOrMain(Context mContext, boolean openFromMeldaNo) {
        // Opens ACLogin when no user is logged in, otherwise ACMain. The login case also passes
        // ACMain as the screen to open afterwards.
        Class<?> mClassType = ACMain.class;
        Intent intent = new Intent();
        if (!User.getInstance(mContext).isLogin()) {
            // 若是当前未登录状态则去登陆页登陆
            intent.putExtra("next_activity", ACMain.class);
            mClassType = ACLogin.class;
        }
        intent.setClass(mContext, mClassType);
        // NEW_TASK is added only for external starts, matching the flag on the routed Intents.
        if(openFromMeldaNo) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Wraps a single URL in a one-item list and opens the previewer at index 0; an empty URL
     * returns without doing anything.
     */
    public static void openImagePreview(Context mContext, String imageUrl) {
        if(TextUtils.isEmpty(imageUrl)) return;
        ArrayList<Image> data = new ArrayList<>();
        Image mImage = new Image();
        mImage.url = imageUrl;
        data.add(mImage);
        Intent lookIntent = new Intent(mContext, ACImagePreNew.class);
        // The ArrayList goes in as a Serializable extra, so Image must be serializable for this to
        // work.
        lookIntent.putExtra("data", data);
        lookIntent.putExtra("position", 0);
        mContext.startActivity(lookIntent);
        ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Opens the previewer on the given list at selectPosition. The range isn't checked here, and
     * the same Activity-context requirement applies for the zoom animation.
     */
    public static void openImagePreviewList(Context mContext, ArrayList<Image> imageList, int selectPosition) {
        Intent lookIntent = new Intent(mContext, ACImagePreNew.class);
        lookIntent.putExtra("data", imageList);
        lookIntent.putExtra("position", selectPosition);
        mContext.startActivity(lookIntent);
        ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Passes member_id and type inside a nested Bundle under "bundle", not as top-level extras.
     */
    public static void openMemberImages(Context mContext, String member_id, String type) {
        Intent mIntent = new Intent(mContext, ACMainImageList.class);
        Bundle bundle = new Bundle();
        bundle.putString("member_id", member_id);
        bundle.putString("type", type);
        mIntent.putExtra("bundle", bundle);
        mContext.startActivity(mIntent);
    }

    /**
     * Views a fixed chat link; when no installed app handles that scheme, a toast asks the user to
     * install one.
     */
    public static void openQqChat(Context mContext) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未安装QQ,请安装后重试");
        }
    }

    /**
     * Starts the package's launcher activity. Returns false when the package has no launch Intent
     * or the start throws ActivityNotFoundException, and true otherwise.
     */
    public static boolean launchApp(Context mContext, String packegeName) {
        try {
            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(packegeName);
            if (launchIntent != null) {
                mContext.startActivity(launchIntent);
            } else {
                return false;
            }
        } catch (ActivityNotFoundException e) {
            Logger2.log(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Views httpUrl with the default handler. Only ActivityNotFoundException is caught, and it is
     * just logged, so the user sees nothing when no handler exists.
     */
    public static void openBrowser(Context mContext, String httpUrl) {
        try {
            Uri uri = Uri.parse(httpUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Logger2.log(e.toString());
        }
    }

    /**
     * Uses the same image-list screen as openMemberImages, but with type fixed to "2x" and video
     * set to true inside the Bundle.
     */
    public static void openMemberVideos(Context mContext, String member_id) {
        Intent mIntent = new Intent(mContext, ACMainImageList.class);
        Bundle bundle = new Bundle();
        bundle.putString("member_id", member_id);
        bundle.putString("type", "2x");
        bundle.putBoolean("video", true);
        mIntent.putExtra("bundle", bundle);
        mContext.startActivity(mIntent);
    }

    /** Same as openWebViewWithUrl (the name list items use). */
    public static boolean open(Context mContext, String url, String title) {
        // The title is forwarded unchanged, so this alias behaves exactly like openWebViewWithUrl.
        return openWebViewWithUrl(mContext, url, title);
    }

    /** Same as openWebViewWithUrl (the name the profile page uses). */
    public static boolean route(Context mContext, String url, String title) {
        return openWebViewWithUrl(mContext, url, title);
    }

    public static void openImage(Context mContext, String imageUrl) {
        // A thin alias for openImagePreview, with the same Activity-context requirement.
        openImagePreview(mContext, imageUrl);
    }

    public static void previewImages(Context mContext, ArrayList<Image> imageList, int selectPosition) {
        // A thin alias for openImagePreviewList.
        openImagePreviewList(mContext, imageList, selectPosition);
    }

    /**
     * Calls openUrl with the local WebView allowed and no external-start flag. Because any
     * non-empty non-meldano URL opens the WebView, false mostly comes from empty input or a
     * meldano link that is rejected.
     */
    public static boolean openWebViewWithUrl(Context mContext, String url, String title) {
        if (openUrl(mContext, url, title, true, false)) {
            return true;                                                //在内部WebView打开
        } else {
            // The failure toast shows the raw URL.
            ToastUtils.show("OpenWebViewWithUrl error URL: " + url);    //URL格式出错
            return false;
        }
    }

    /**
     * Same route table as buildIntentFromUrl, but it starts the Intent itself and reports with a
     * boolean. True means handled in place or started; false means a share or alipay link, or no
     * activity found for the Intent.
     */
    private static boolean startPushIntent(Context mContext, BrPush b, boolean openFromMeldaNo) {
        try {
            Intent mIntent = new Intent();
            if (openFromMeldaNo) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("from", "from_external");
            }
            // By this point openUrl has already stripped the query and trailing slash, so the
            // suffix match sees the bare route.
            b.url = appendMainSuffix(b.url);
            Logger2.log("URI:" + b.url);
            mIntent.setData(Uri.parse(b.url));
            mIntent.putExtra("id", b.id);                                             //目前大部份跳转都会带着ID一起
            if ("meldano://index".equals(b.url)) {                                      //首页
                mIntent.putExtra("index", "tab_teacher");
            } else if ("meldano://reference/index".equals(b.url)) {                     //首页
                mIntent.putExtra("index", "tab_info");
                mIntent.putExtra("type", b.type);
            } else if ("meldano://bbs/subject".equals(b.url)) {                     //帖子
                mIntent.putExtra("id", b.channel_id);
            } else if ("meldano://bbs/reply".equals(b.url)) {                       //帖子评论
                mIntent.putExtra("id", b.subject_id);
            } else if ("meldano://member".equals(b.url)) {                          //会员,老师详情
                mIntent.putExtra("from", b.from);
                mIntent.putExtra("fr", b.fr);
            } else if ("meldano://message/index".equals(b.url)) {                       //消息中心 - 系统消息
            } else if ("meldano://message/member".equals(b.url)) {                      //消息中心 - 融云聊天
                // The chat route either opens login or starts the conversation, then returns true
                // without launching the routed Intent.
                if(!User.getInstance(mContext).isLogin()) {    //未登录
                    // 若是当前未登录状态则去登陆页登陆
                    openLoginOrMain(mContext, openFromMeldaNo);
                } else {
                    TeacherInfo.Member mChatMember = new TeacherInfo.Member();
                    mChatMember.id = b.id;
                    mChatMember.name = b.title;
                    mChatMember.robotMsg = b.program;
                    if(!openFromMeldaNo) openRongConversation(mContext, mChatMember);
                        else openRongConversationNewTask(mContext, mChatMember);
                }
                return true;
            } else if ("meldano://me/index".equals(b.url)) {                            //底部导航 - 我的页面
                mIntent.putExtra("index", "tab_me");
            } else if ("meldano://subscribe/main".equals(b.url)) {                     //我的订阅
                // While logged out, the subscription and posting routes redirect to login and
                // report success.
                if(!User.getInstance(mContext).isLogin()) {
                    openLoginOrMain(mContext, openFromMeldaNo);
                    return true;
                }
            } else if ("meldano://subscribe/details".equals(b.url)) {                   //订阅专业详情
                if(!User.getInstance(mContext).isLogin()) {
                    openLoginOrMain(mContext, openFromMeldaNo);
                    return true;
                }
            } else if ("meldano://bbs/subjectadd".equals(b.url)) {                      //发帖页面
                if(!User.getInstance(mContext).isLogin()) {
                    openLoginOrMain(mContext, openFromMeldaNo);
                    return true;
                }
                mIntent.putExtra("channel_id", b.channel_id);
                mIntent.putExtra("content", b.content);
            } else if ("meldano://share".equals(b.url)) {                               //分享, 不在此处理
                // Share links return false so openUrl's caller knows the link wasn't handled.
                return false;
            } else if ("meldano://collection".equals(b.url)) {                          //收藏夹
                if ("3".equals(b.type)) {
                    mIntent.putExtra("from", 0);
                } else if ("1".equals(b.type)) {
                    mIntent.putExtra("from", 1);
                }
            } else if ("meldano://collection/add".equals(b.url)) {                      //收藏
                // The collection request is fire-and-forget; true is returned before the server
                // answers.
                addCollection(mContext, b.type, b.id);
                return true;
            } else if ("meldano://bbs/nice".equals(b.url)) {                            //点赞
                mIntent.putExtra("id", b.subject_id);
                mIntent.putExtra("type", "3");
            } else if ("meldano://help".equals(b.url)) {                                //帮助
                mIntent.putExtra("id", b.member_id);
                mIntent.putExtra("type", "4");
            } else if ("meldano://attention".equals(b.url)) {                           //关注用户
                mIntent.putExtra("id", b.member_id);
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("title", b.title);
            } else if ("meldano://evaluate".equals(b.url)) {                            //评价
                mIntent.putExtra("id", b.member_id);
                mIntent.putExtra("target_id", b.target_id);
                mIntent.putExtra("category", b.category);
            } else if ("meldano://trip/add".equals(b.url)) {                            //添加行程
                Schedule mSchedule = new Schedule();
                mSchedule.school_name = b.school_name;
                mSchedule.school_id = b.school_id;
                mSchedule.specialty_name = b.specialty_name;
                mSchedule.specialty_id = b.specialty_id;
                mSchedule.exam_name = b.exam_name;
                mSchedule.exam_id = b.exam_id;
                mSchedule.content = b.content;
                mSchedule.id = b.id;
                // Same seconds conversion as in buildIntentFromUrl: the last three digits of the
                // millisecond string are dropped.
                String now = "" + System.currentTimeMillis();
                mSchedule.datetime = now.substring(0, now.length() - 3);
                mSchedule.date = CommonUtils.formatTime("yyyy年MM月dd日 E", System.currentTimeMillis());
                mSchedule.time = CommonUtils.formatTime("HH:mm", System.currentTimeMillis());
                Category mCategory = new Category();
                mCategory.name = "提前1天";
                mCategory.id = "-86400";
                mSchedule.mRemindList.add(mCategory);
                mIntent.putExtra("data", mSchedule);
            } else if ("meldano://news/main".equals(b.url)) {                           //情报信息列表
                mIntent.putExtra("member_id", b.member_id);
            } else if ("meldano://my/share".equals(b.url)) {                            //分享
                AppActions.share(mContext,
                        mContext.getResources().getString(R.string.share_about_title),
                        mContext.getResources().getString(R.string.share_about_content) + mContext.getResources().getString(R.string.share_end_add_info),
                        mContext.getResources().getString(R.string.share_about_url),
                        "");
                return true;
            } else if ("meldano://my/comments".equals(b.url)) {                         //去商店评价
                CommonUtils.openMyComments(mContext);
                return true;
            } else if ("meldano://action/copy".equals(b.url)) {                         //复制
                CommonUtils.copyText(mContext, b.content, b.message);
                return true;
            } else if ("meldano://my/exit".equals(b.url)) {                             //退出登陆
                AppActions.showLogoutDialog(mContext, openFromMeldaNo);
                return true;
            } else if ("meldano://my/tel".equals(b.url)) {                              //拨打客服电话
                // Unlike buildIntentFromUrl, both outcomes here return true right away: a
                // permission request while the permission is missing, or the call dialog
                // otherwise.
                if (mContext instanceof Activity && !CommonUtils.hasPermission(mContext, Manifest.permission.CALL_PHONE)) {
                    CommonUtils.requestPermission(((Activity) mContext), Manifest.permission.CALL_PHONE, "需要开启电话权限，请开启!");
                    return true;
                } else {
                    CommonUtils.showCallDialog(mContext, b.tel);
                    return true;
                }
            } else if ("meldano://fans".equals(b.url)) {                                //粉丝/关注列表
                mIntent.putExtra("id", b.member_id);
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("title", b.title);
            } else if ("meldano://bbs/circle".equals(b.url)) {                              //老师空间
            } else if ("meldano://alipay".equals(b.url)) {                              //支付宝支付
                Order mOrder = new Order();
                mOrder.id = b.id;
                mOrder.notifyURL = b.notifyURL;
                mOrder.title = b.name;
                mOrder.price = b.price;
                mOrder.description = b.description;
                mIntent.putExtra("order", mOrder);
                Logger2.log("不走透明Activity方式");
                // Returning false leaves the order Intent unstarted and lets the caller treat the
                // link as unhandled.
                return false;                                                              // 不走透明Activity方式
            } else if ("meldano://bbs/my".equals(b.url)) {                              //跳到我的帖子列表页
            } else if ("meldano://user".equals(b.url)) {                                // 选择考试
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("province", b.province);
                if (!TextUtils.isEmpty(b.direction)) mIntent.putExtra("direction", b.direction);
            } else if ("meldano://weixin".equals(b.url)) {                              //微信
            } else if ("meldano://school/index".equals(b.url)) {                        //首页
                mIntent.putExtra("index", "tab_school");
                mIntent.putExtra("category", b.category);
            } else if ("meldano://reference/handbook/index".equals(b.url)) {            //历年真题册子列表
                mIntent.putExtra("category", b.category);
                mIntent.putExtra("name", b.title);
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("prefix", b.prefix);
            } else if ("meldano://reference/handbook/details".equals(b.url)) {          //历年真题册封面
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("direction", b.direction);
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("prefix", b.prefix);
            } else if ("meldano://reference/question/details".equals(b.url)) {          //历年真题详情
                mIntent.putExtra("code", b.code);
                mIntent.putExtra("name", b.title);
                mIntent.putExtra("from", "normal");
            } else if ("meldano://bbs/index".equals(b.url)) {                           //帖子首页
                mIntent.putExtra("index", "tab_msg");
                mIntent.putExtra("type", "1");
            } else if ("meldano://reference/news/index".equals(b.url)) {                //资讯首页
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("name", b.title);
            } else if ("meldano://reference/news/list".equals(b.url)) {              //资讯列表
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("name", b.title);
            } else if ("meldano://reference/question/index".equals(b.url)) {            //刷题中心
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("name", b.title);
                mIntent.putExtra("from", "practice");
            } else if ("meldano://reference/mapdepot/index".equals(b.url)) {            //地图库
                mIntent.putExtra("name", b.title);
            } else if ("meldano://reference/mapdepot/details".equals(b.url)) {          //地图库标注
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("name", b.title);
            } else if ("meldano://reference/practise/collection".equals(b.url)) {       //刷题中心 - 收藏
                mIntent.putExtra("code", "-2");
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("name", b.title);
                mIntent.putExtra("from", "practice");
            } else if ("meldano://reference/error".equals(b.url)) {                     //刷题中心 - 错题
                mIntent.putExtra("code", "-1");
                mIntent.putExtra("name", b.title);
                mIntent.putExtra("from", "error");
            } else if ("meldano://reference/news/collection".equals(b.url)) {           //情报中心收藏
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("name", b.title);
                mIntent.putExtra("from", "store");
            } else if ("meldano://action/play/member/dredge".equals(b.url)) {                      //学校 / 备考 - 点击立即开通
                if ("school".equals(b.tab)) {
                    mIntent.putExtra("index", "tab_school");
                    mIntent.putExtra("hideShow", true);
                } else if ("beikao".equals(b.tab)) {
                    mIntent.putExtra("index", "tab_info");
                    mIntent.putExtra("hideShow", true);
                }
            } else if ("meldano://reference/broadcast/details".equals(b.url)) {         //情报中心广告
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("name", b.title);
                mIntent.putExtra("from", "broadcast");
            } else if ("meldano://course/play".equals(b.url)) {                         //点播
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("tab", b.tab);
                mIntent.putExtra("chapter_id", b.chapter_id);
            } else if ("meldano://course/details".equals(b.url)) {                   //课程详情
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("title", b.title);
                mIntent.putExtra("from", b.fr);
            } else if ("meldano://bbs/channel".equals(b.url)) {                         //帖子 - 广场 - 老师／备考／学校
                mIntent.putExtra("category_id", b.category_id);
                mIntent.putExtra("title", b.title);
                mIntent.putExtra("type", b.type);
            } else if ("meldano://bbs/questadd".equals(b.url)) {                        //发提问页面
                mIntent.putExtra("channel_id", b.channel_id);
                mIntent.putExtra("content", b.content);
                mIntent.putExtra("topics", b.topics);
            } else if ("meldano://webview".equals(b.url)) {                             //WebView
                mIntent.putExtra("url", b.url2);
            } else if ("meldano://sync".equals(b.url)) {                     //同步
                // The sync broadcast replaces navigation; true signals it was handled.
                SyncBroadcastHelper.sendSyncBroadcast(mContext, b.type, b.action, b.id, b.motion, b.number);
                return true;
            } else if ("meldano://reference/list/index".equals(b.url)) {                //单考试真题年份列表
                mIntent.putExtra("id", b.id);
            } else if ("meldano://reference/question/cover".equals(b.url)) {            //真题封面
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("title", b.title);
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("prefix", b.prefix);
            } else if ("meldano://bbs/revert".equals(b.url)) {                          //跳转至评论详情
                mIntent.putExtra("reply_id", b.reply_id);
            } else if ("meldano://weixinapp".equals(b.url)) {                           //打开小程序
                // True is returned whether or not the WeChat client was found, since
                // launchWeChatMiniProgram reports that case itself with a toast.
                launchWeChatMiniProgram(mContext, b.userName, b.path);
                return true;
            } else if ("meldano://school/synergy/list".equals(b.url)) {                 //跳到院校列表
                 mIntent.putExtra("type", b.type);
            } else if ("meldano://user/brother/apply".equals(b.url)) {                  //学霸认证
                 // The new Intent loses the flags and extras set at the top; the block after the
                 // table puts NEW_TASK and from_external back for external starts.
                 mIntent = new Intent(mContext, AcyAuthentication.class);
            } else if ("meldano://member/introduction".equals(b.url)) {                 //老师介绍
                 mIntent = new Intent(mContext, AcyPersonalIntroduction.class);
                 mIntent.putExtra("id", b.id);
            } else if ("meldano://member/imageslist".equals(b.url)) {                   //老师照片列表
                // Type "101" opens the video list and anything else the image list; both start
                // their own screen and return true.
                if (TextUtils.equals(b.type, "101")) {
                    openMemberVideos(mContext, b.id);
                } else {
                    openMemberImages(mContext, b.id, b.type);
                }
                return true;
            } else if ("meldano://member/teacherlist".equals(b.url)) {                  //机构老师列表
                mIntent = new Intent(mContext, AcyOrganizationTeacherList.class);
                mIntent.putExtra("id", b.id);
                mIntent.putExtra("fr", b.fr);
            } else if ("meldano://teacher/servicelist".equals(b.url)) {                 //服务列表
                mIntent = new Intent(mContext, AcyServiceList.class);
                mIntent.putExtra("id", b.id);
            } else if ("meldano://teacher/service".equals(b.url)) {                     //服务详情
                mIntent = new Intent(mContext, ACHomeArticleDetail.class);
                mIntent.putExtra("id", b.id);
            } else if ("meldano://test/update".equals(b.url)) {                         //更新测评信息
                mIntent.putExtra("organ_id", b.organ_id);
                mIntent.putExtra("teacher_id", b.teacher_id);
                mIntent.putExtra("source_type", b.source_type);
                mIntent.putExtra("source_id", b.source_id);
                mIntent.putExtra("source_site", b.source_site);
                mIntent.putExtra("test_id", b.test_id);
                mIntent.putExtra("fr", b.fr);
            } else if ("meldano://test/update2.0".equals(b.url)) {                      //更新测评信息2.0
                mIntent.putExtra("organ_id", b.organ_id);
                mIntent.putExtra("teacher_id", b.teacher_id);
                mIntent.putExtra("source_type", b.source_type);
                mIntent.putExtra("source_id", b.source_id);
                mIntent.putExtra("source_site", b.source_site);
                mIntent.putExtra("test_id", b.test_id);
                mIntent.putExtra("fr", b.fr);
                mIntent.putExtra("question", b.question);
                mIntent.putExtra("direction_id", b.direction_id);
            } else if ("meldano://test/oneStep".equals(b.url)) {                      //一键找机构
                mIntent.putExtra("organ_id", b.organ_id);
                mIntent.putExtra("teacher_id", b.teacher_id);
                mIntent.putExtra("source_type", b.source_type);
                mIntent.putExtra("source_id", b.source_id);
                mIntent.putExtra("source_site", b.source_site);
                mIntent.putExtra("test_id", b.test_id);
                mIntent.putExtra("fr", b.fr);
                mIntent.putExtra("question", b.question);
                mIntent.putExtra("direction_id", b.direction_id);
            } else if ("meldano://course/trialClass".equals(b.url)) {                   //1对1试听课列表
                mIntent = new Intent(mContext, AcAuditionCourse.class);
            } else if ("meldano://course/recommend".equals(b.url)) {                   //好的课推荐列表
                mIntent = new Intent(mContext, AcACRecommend1.class);
            } else if ("meldano://course/reason".equals(b.url)) {           //好的课推荐理由
                mIntent = new Intent(mContext, AcACReason1.class);
            } else if ("meldano://test/oneStep2.0".equals(b.url)) {             //一键找机构匹配第二步结果
                mIntent = new Intent(mContext, AcOneClickFindOrgan2.class);
            } else if ("meldano://user/update".equals(b.url)) {             //修改用户信息
                mIntent = new Intent(mContext, ACMyInfoStudent.class);
            } else if ("meldano://course/enroll/detail".equals(b.url)) {             //报名详情
                mIntent = new Intent(mContext, AcACEvaDe.class);
            } else if ("meldano://course/enroll".equals(b.url)) {             //报名
                mIntent = new Intent(mContext, AcEnroll.class);
            } else if ("meldano://teacher/quality".equals(b.url)) {             //老师优质活动
                mIntent = new Intent(mContext, AcTeacherTop.class);
            } else if ("meldano://test/holland".equals(b.url)) {             //霍兰德测试
                mIntent = new Intent(mContext, AcHuolande.class);
            } else if ("meldano://test/recommend".equals(b.url)) {             //霍兰德测试推荐
                mIntent = new Intent(mContext, AcHuolandeRecomm.class);
            } else if ("meldano://shop/detail".equals(b.url)) {             //店铺详情
                mIntent = new Intent(mContext, AcShopDes.class);
            } else if ("meldano://user/groupCourse".equals(b.url)) {             //我的团购列表
                mIntent = new Intent(mContext, AcTuanGou.class);
            } else if ("meldano://user/groupCourseDetail".equals(b.url)) {             //团购详情
                mIntent = new Intent(mContext, AcTuanGouDesc.class);
            } else if ("meldano://user/order/detail_v2".equals(b.url)) {             //团购订单详情
                mIntent = new Intent(mContext, AcOrderTuangouDe.class);
            } else if ("meldano://test/scanning".equals(b.url)) {             //智能扫描组卷
                mIntent = new Intent(mContext, AcTestLevel.class);
            } else if ("meldano://shortVideo/detail".equals(b.url)) {             //短视频
                mIntent = new Intent(mContext, AcDyVideo.class);
            } else if ("meldano://evaluate/list2".equals(b.url)) {             //评论列表
                mIntent = new Intent(mContext, AcEvaluateList.class);
            } else if ("meldano://article/list".equals(b.url)) {             //文章列表
                mIntent = new Intent(mContext, AcArticleList.class);
            } else if ("meldano://meldano_third_live/list".equals(b.url)) {             //直播列表
                mIntent = new Intent(mContext, AcLiveList.class);
            } else if ("meldano://cash_invite/my".equals(b.url)) {             //助学券
                mIntent = new Intent(mContext, AcyZXQuan.class);
            } else if ("meldano://xianshangkao".equals(b.url)) {                 //线上考课程
                // Views the URL built by UtilsK.buildPushUrl. An ActivityNotFoundException here is
                // caught below and turned into a false result.
                Uri dataUri = Uri.parse(UtilsK.buildPushUrl(b));
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, dataUri));
                return true;
            } else if ("meldano://pay/popup".equals(b.url)) {                         //订单支付,弹层显示
                new PopPay(mContext, b.id, b.type, b.fr).showPopup();
                return true;
            } else if ("meldano://user/groupCourseDetail/confirm".equals(b.url)) {    //团购确认支付
                new PopTuangouPay(mContext, b.queryMap).showPopup();
                return true;
            } else if ("meldano://course/auditionClass".equals(b.url)) {               //试听课弹层
                new PopAuditionCourseConfirm(mContext, b.id, b.fr).showPopup();
                return true;
            } else if ("meldano://course/auditionClass_v2".equals(b.url)) {               //试听课弹层
                new PopAuditionCourseConfirm2(mContext, b.queryMap).showPopup();
                return true;
            } else if ("meldano://call".equals(b.url)) {           //直接拨打电话
                new PopCallPhone(mContext, b.title, b.phone).showPopup();
                return true;
            } else if ("meldano://test/info".equals(b.url)) {                                   //获取测评信息
                mIntent.putExtra("source_type", b.source_type);
                mIntent.putExtra("source_id", b.source_id);
                mIntent.putExtra("source_site", b.source_site);
                mIntent.putExtra("specialty", b.specialty);
            } else if ("meldano://test/teacher".equals(b.url)) {                                //获取老师测评信息
                mIntent.putExtra("source_type", b.source_type);
                mIntent.putExtra("source_id", b.source_id);
                mIntent.putExtra("source_site", b.source_site);
                mIntent.putExtra("specialty", b.specialty);
            } else if ("meldano://test/alert".equals(b.url)) {                         //测评弹窗
                // With a non-Activity context no dialog appears, yet true is still returned.
                if (mContext instanceof Activity) {
                    new TestAlertDialog(((Activity) mContext)).show(
                            null, b.organ_id, b.teacher_id, b.source_type, b.source_id, b.source_site, b.specialty, b.fr);
                }
                return true;
            } else if ("meldano://reference/wenchang/list".equals(b.url) || "meldano://reference/wenchang/index".equals(b.url)) {     //文昌信息
            } else if ("meldano://user/nearby".equals(b.url)) {                                 //附近的机构
                mIntent.setClass(mContext,AcyNearbyOrganization.class);
                mIntent.putExtra("type", b.type);
            } else if ("meldano://test/evaluate/list".equals(b.url)) {                                 //测评列表
            } else if ("meldano://test/evaluate/add".equals(b.url)) {                                 //测评
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("target_id", b.target_id);
            } else if ("meldano://user/student/list".equals(b.url)) {                                 //师生列表
                mIntent.setClass(mContext,AcyStudentList.class);
                mIntent.putExtra("category", b.category);
                mIntent.putExtra("user_id", b.user_id);
                mIntent.putExtra("school_id", b.school_id);
            } else if ("meldano://user/student/details".equals(b.url)) {                                 //学生详情
                mIntent.setClass(mContext,AcyStudentDetail.class);
            } else if("meldano://user/saidTeacher/detail".equals(b.url)){                                              //名师堂详情
                mIntent.putExtra("id", b.id);
                mIntent.setClass(mContext, AcMingShiShuoDe.class);
            } else if("meldano://user/saidTeacher/list".equals(b.url)){                                              //名师堂列表
                mIntent.putExtra("type", b.type);
                mIntent.putExtra("id", b.id);
                mIntent.setClass(mContext, AcMingShiShuoList.class);
            } else if("meldano://user/account/safe".equals(b.url)){                                              //账号与安全
                mIntent.setClass(mContext, AcSafe.class);
            }  else if("meldano://test/updateAlert".equals(b.url)){                                              //测评完善信息
                new PopTestTips(mContext, b).show();
                return true;
            } else if ("meldano://bk_vip/course".equals(b.url)) {              // 直播课
                mIntent.putExtra("free_type", b.free_type);
                mIntent.putExtra("direction_id", b.direction_id);
            }

            // Every raw query parameter is attached when any exist, the same as in
            // buildIntentFromUrl.
            if (b.queryMap != null && b.queryMap.size() != 0) mIntent.putExtra("queryMap", (Serializable) b.queryMap);
            // NEW_TASK is re-applied because explicit-class branches replaced the Intent. "from"
            // is set only if no branch put one, so a route-specific value survives.
            if (openFromMeldaNo) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!mIntent.hasExtra("from")) mIntent.putExtra("from", "from_external");
            }
            mContext.startActivity(mIntent);
            return true;                                            // 在App内部打开
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("ActivityNotFoundException:" + b.url);
            return false;
        }
    }

    /**
     * 添加收藏
     */
    private static void addCollection(Context mContext, String type, String target_id) {
        // Posts type and target_id to the collection_update endpoint at AppConfig.baseUrl. There
        // is no local state change; the result shows only as a toast.
        HttpUtils.postRequest(AppConfig.baseUrl,
                "collection_update",
                HttpUtils.createParams().put("type", type).put("target_id", target_id).build(),
                new HttpUtils.ResponseCallback() {
                    @Override
                    public void onResponse(byte[] data) {
                        // A successful response is decoded with HttpUtils.createResponse, and its
                        // msg text is shown as is.
                        ToastUtils.show(HttpUtils.createResponse(data).msg);
                    }

                    @Override
                    public void onError(String err) {
                        // On failure, the error string from HttpUtils is shown unchanged.
                        ToastUtils.show(err);
                    }
                });
    }

}
