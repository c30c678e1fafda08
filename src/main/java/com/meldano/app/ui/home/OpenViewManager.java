package com.meldano.app.ui.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BrPush;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.Order;
import com.meldano.app.bean.Schedule;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.bean.User;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.db.DBManager;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.ACMainImageList;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.UIUtil;
import com.meldano.app.utils.Utils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转管理器
 */
public class OpenViewManager {
	/**
	 * Passes isOpenWebview true and isFromOut false, so a non-meldano link opens ACWebview. False
	 * comes back for an empty link, a meldano link that getIntentParams cannot parse (below API
	 * 11), the share and alipay routes, or a route with no matching activity.
	 */
	public static boolean openWebViewWithUrl(Context mContext, String url, String title){
		boolean b = true;//true 成功
		if(!openActivityViaUri(mContext, url, title, true, false)){
			LogUtil.showToast(mContext, "OpenWebViewWithUrl error URL: "+ url);
			b = false;
		}
		return b;
	}

	/**
	 *
	 * @param mContext
	 * @param ar
	 * @param i 从0开始
	 */
	public static void openImageDetailView(Context mContext,
										   ArrayList<Image> ar, int i) {
		// The list goes in as extra "data", and the starting index as "position", counted from 0.
		Intent intent = new Intent(mContext,ACImagePreNew.class);
		intent.putExtra("data",ar);
		intent.putExtra("position", i);
		// The context must be an Activity, because right after the start it is cast to apply
		// zoom_in as the enter animation, with no exit animation.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
	}

	/**
	 * 图片更多列表
	 * @param mContext
	 * @param member_id
	 * @param type
	 */
	public static void openImageMoreView(Context mContext, String member_id,
										 String type) {
		// The two values are nested in a Bundle stored under the extra "bundle", not put directly
		// on the intent, so ACMainImageList has to read them from that inner bundle.
		Intent intent = new Intent(mContext, ACMainImageList.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("member_id", member_id);
		mBundle.putString("type", type);
		intent.putExtra("bundle",mBundle);
		mContext.startActivity(intent);
	}

	/**
	 *
	 * @param mContext
	 * @param id
	 * @param title
	 * @param logoUrl
	 * @param type
	 */
	public static void openWebView(Context mContext, String id,
								   String title, String logoUrl, String type) {
		// ACWebview is given an id, logo and type here instead of a "url" (openActivityViaUri) or
		// "content" (openWebViewWithData), so each entry point fills a different set of extras.
		Intent intent = new Intent(mContext, ACWebview.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("logoUrl", logoUrl);
		intent.putExtra("type", type);
		mContext.startActivity(intent);
	}

	/**
	 * 以 html 内容打开网页
	 * @param mContext
	 * @param bundle 标题
	 * @param html5 内容
	 */
	public static void openWebViewWithData(Context mContext, String bundle,
										   String html5) {
		// The parameter named bundle is sent as the "title" extra, and html5 is sent as the page
		// "content".
		Intent intent = new Intent(mContext, ACWebview.class);
		intent.putExtra("content", html5);
		intent.putExtra("title", bundle);
		mContext.startActivity(intent);
	}

	/**
	 * 打开与 member 对应的 融云 聊天界面
	 * @param context
	 * @param member
	 */
	public static void openChat(Context context, TeacherInfo.Member member) {
		/**
		 * 融云IM是否连接,或者是否连接断开
		 */
		if ((RongIM.getInstance() != null && RongContext.getInstance() != null)
				|| (RongIM.getInstance().getRongIMClient()!=null)) {
			DBManager.insertData(context, member);  //添加到数据库
			Uri uri = Uri.parse("rong://"
					+ context.getApplicationInfo().packageName).
					buildUpon().
					appendPath("conversation").
					appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).
					appendQueryParameter("targetId", member.id).
					appendQueryParameter("title",member.name).
					appendQueryParameter("gender_code",member.gender_code).build();

			// If no activity handles this URI, ActivityNotFoundException is thrown here. When the
			// call comes from openMeldanoScheme, that method catches it and reports the route as
			// failed.
			context.startActivity(new Intent("android.intent.action.VIEW", uri));
		}
	}

	/**
	 * 打开与 member 对应的 融云 聊天界面
	 * @param context
	 * @param member
	 * @param hideStudentIntroduce 是否隐藏学员简介
	 */
	public static void openChat(Context context, TeacherInfo.Member member, String hideStudentIntroduce) {
		/**
		 * 融云IM是否连接,或者是否连接断开
		 */
		if ((RongIM.getInstance() != null && RongContext.getInstance() != null)
				|| (RongIM.getInstance().getRongIMClient()!=null)) {
			// Same flow as the two-argument overload, but hideStudentIntroduce is also added to
			// the URI exactly as given, for the conversation screen to read.
			DBManager.insertData(context, member);  //添加到数据库
			Uri uri = Uri.parse("rong://"
					+ context.getApplicationInfo().packageName).
					buildUpon().
					appendPath("conversation").
					appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).
					appendQueryParameter("targetId", member.id).
					appendQueryParameter("title",member.name).
					appendQueryParameter("hideStudentIntroduce",hideStudentIntroduce).
					appendQueryParameter("gender_code",member.gender_code).build();

			context.startActivity(new Intent("android.intent.action.VIEW", uri));
		}
	}

	/**
	 * 从外部启动时打开融云聊天界面（新任务栈）
	 * @param context
	 * @param member
	 */
	public static void openChatThird(Context context, TeacherInfo.Member member) {
		/**
		 * 融云IM是否连接,或者是否连接断开
		 */
		if ((RongIM.getInstance() != null && RongContext.getInstance() != null)
				|| (RongIM.getInstance().getRongIMClient()!=null)) {
			DBManager.insertData(context, member);
			Uri uri = Uri.parse("rong://"
					+ context.getApplicationInfo().packageName).
					buildUpon().
					appendPath("conversation").
					appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).
					appendQueryParameter("targetId", member.id).
					appendQueryParameter("title",member.name).
					appendQueryParameter("gender_code",member.gender_code).build();
            Intent i = new Intent("android.intent.action.VIEW", uri);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, and this variant serves openMeldanoScheme when isFromOut is
            // true.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	/**
	 * 创建 member 对象并打开私聊
	 * @param context
	 * @param id
	 * @param name
	 * @param logo
	 */
	public static void openChat(Context context, String id, String name, String logo) {
		/**
		 * 融云IM是否连接,或者是否连接断开
		 */
		if (RongIM.getInstance() != null && !TextUtils.isEmpty(id)
				&& RongIM.getInstance().getRongIMClient()!=null) {
			// These two log lines only print URIs for diagnostics. Unlike the other overloads,
			// this one requires a non-empty id, and the stored member carries the avatar but no
			// gender_code.
			LogUtil.d(""+Utils.getDrawableUri(context, R.drawable.icon_default_user_system));
			LogUtil.d("" + Uri.parse(
					"file:///android_asset/" + "icon_default_user_system"));
			TeacherInfo.Member member = new TeacherInfo.Member();
			member.id = id;
			member.name = name;
			member.avatar = logo;

			DBManager.insertData(context, member);  //数据库
			RongIM.getInstance().startPrivateChat(context, id, name);
		}
	}

	/**
	 * 打开指定链接：meldano:// 链接打开应用内页面，其他链接按需用网页打开
	 * @param mContext
	 * @param url
	 * @param title
	 * @param isOpenWebview
	 * @param isFromOut
	 * @return
	 */
	public static boolean openActivityViaUri(Context mContext, String url,
			String title,boolean isOpenWebview, boolean isFromOut) {
		// The result is true only when a route was started or handled, or a web view was opened.
		// An empty or null link returns false without logging.
		boolean ret = false;
		if (!TextUtils.isEmpty(url)) {
			LogUtil.d("URL:"+url);
			if(!TextUtils.isEmpty(url)&&url.startsWith("meldano://")){
				// getIntentParams copies the query parameters and the full link into a BrPush. It
				// returns null below API 11, in which case nothing opens and false is returned.
				BrPush p = OpenViewManager.getIntentParams(url);
				if(null != p){
					Uri tmp = Uri.parse(p.url);
					p.url = tmp.getScheme() + "://" + tmp.getHost() + tmp.getPath();
					if (p.url.endsWith("/")) {
						p.url = p.url.substring(0, p.url.length() - 1);
					}
					LogUtil.d("scheme:"+tmp.getScheme()+"  host:"+tmp.getHost()+"  path:"+tmp.getPath());
					LogUtil.d("URI:"+p.url);
					if(!TextUtils.isEmpty(p.url)&&p.url.startsWith("meldano://")){
						ret = openMeldanoScheme(mContext, p, isFromOut);
					}
				}
			}else if(isOpenWebview){
				Intent intent = new Intent(mContext, ACWebview.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				mContext.startActivity(intent);
				ret = true;
			}
		}
		return ret;
	}

	/*
	 * 打开推送，从外部启动 , 需要跳转业务标识
	 */
	public static boolean openActivityForBr(Context mContext, BrPush p) {
		// Push payloads are always treated as coming from outside the app. Here p.url is not
		// reduced to scheme, host and path, so a meldano link that still carries a query matches
		// no route and starts with only the id extra.
		boolean ret = false;
		if(null != p){
			if(!TextUtils.isEmpty(p.url)&&p.url.startsWith("meldano://")){
				ret = openMeldanoScheme(mContext, p, true);
			}else{
				// Any link that is not meldano, including an empty or null one, opens ACWebview
				// and returns true.
				ret = true;
				Intent intent = new Intent(mContext, ACWebview.class);
				intent.putExtra("url", p.url);
				intent.putExtra("title", p.title);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", "from_external");
				mContext.startActivity(intent);
			}
		}
		return ret;
	}

	/**
	 * Returns true when the route's activity started or the route was handled in place (login
	 * redirect, chat, copy, share dialog, collection request). It returns false for share and
	 * alipay, and when no activity matches the data URI.
	 */
	private static boolean openMeldanoScheme(Context mContext, BrPush p, boolean isFromOut) {
		boolean ret = true;
		try {
			Intent intent = new Intent();
			if(isFromOut){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Later routes that put their own "from" extra, such as collection, reference
				// lists and broadcast, replace this marker on the same key.
				intent.putExtra("from", "from_external");
			}
			p.url = manualAddPath(p.url);
			LogUtil.d("URI:"+p.url);
			intent.setData(Uri.parse(p.url));
			// Every route gets p.id as "id", but several routes overwrite it. For example,
			// bbs/subject puts channel_id and bbs/reply puts subject_id under that same key.
			intent.putExtra("id", p.id);
			// 按链接补充打开界面所需的参数
			if("meldano://index".equals(p.url)){
				intent.putExtra("index", "tab_teacher");
			}else if("meldano://reference/index".equals(p.url)){
				intent.putExtra("index", "tab_info");
			}else if("meldano://bbs/subject".equals(p.url)){
				intent.putExtra("id", p.channel_id);
			}else if("meldano://bbs/reply".equals(p.url)){
				intent.putExtra("id", p.subject_id);
			}else if("meldano://message/index".equals(p.url)){
				intent.putExtra("index", "tab_msg");
			}else if("meldano://message/member".equals(p.url)){
				// Without login the user is sent to login and true is returned even though no chat
				// opened. With login, a chat opens for id and title, and the prepared intent is
				// never started.
				if(!User.getInstance(mContext).isLogin()){
					openClassNeedLogin(mContext, isFromOut);
					return true;
				}
				TeacherInfo.Member member = new TeacherInfo.Member();
				member.id = p.id;
				member.name = p.title;
				LogUtil.d(member.toString());
				if(isFromOut){
					openChatThird(mContext, member);
				}else{
					openChat(mContext, member);
				}
				return true;
			}else if("meldano://me/index".equals(p.url)){
				intent.putExtra("index", "tab_me");
			}else if("meldano://subscribe/main".equals(p.url)){
				// The subscribe routes start their screen only for a logged-in user. After login,
				// openClassNeedLogin continues to ACMain, not to the requested page.
				if(!User.getInstance(mContext).isLogin()){
					openClassNeedLogin(mContext, isFromOut);
					return true;
				}
			}else if("meldano://subscribe/details".equals(p.url)){
				if(!User.getInstance(mContext).isLogin()){
					openClassNeedLogin(mContext, isFromOut);
					return true;
				}
			}else if("meldano://bbs/subjectadd".equals(p.url)){
				if(!User.getInstance(mContext).isLogin()){
					openClassNeedLogin(mContext, isFromOut);
					return true;
				}else{
					intent.putExtra("channel_id", p.channel_id);
					intent.putExtra("content", p.content);
				}
			}else if("meldano://share".equals(p.url)){
				return false;
			}else if("meldano://collection".equals(p.url)){
				// Type "3" becomes int from 0 and type "1" becomes from 1. Any other type adds no
				// "from" extra.
				if("3".equals(p.type)){
					intent.putExtra("from", 0);
				}else if("1".equals(p.type)){
					intent.putExtra("from", 1);
				}
			}else if("meldano://collection/add".equals(p.url)){
				// This route sends a network request instead of opening a screen. True is returned
				// at once, and the outcome is shown later as a toast by store4Net.
				store4Net(mContext, p.type, p.id);
				return true;
			}else if("meldano://bbs/nice".equals(p.url)){
				intent.putExtra("id", p.subject_id);
				intent.putExtra("type", "3");
			}else if("meldano://help".equals(p.url)){
				intent.putExtra("id", p.member_id);
				intent.putExtra("type", "4");
			}else if("meldano://attention".equals(p.url)){
				intent.putExtra("id", p.member_id);
				intent.putExtra("type", p.type);
				intent.putExtra("title", p.title);
			}else if("meldano://evaluate".equals(p.url)){
				intent.putExtra("id", p.member_id);
			}else if("meldano://trip/add".equals(p.url)){
				// The schedule is prefilled from the link's query parameters and stamped with the
				// current clock.
				Schedule s = new Schedule();
				s.school_name = p.school_name;
				s.school_id =p.school_id;
				s.specialty_name = p.specialty_name;
				s.specialty_id = p.specialty_id;
				s.exam_name = p.exam_name;
				s.exam_id = p.exam_id;
				s.content = p.content;
				s.id = p.id;
				// Dropping the last three digits turns milliseconds into seconds. For example,
				// "1234567890123" becomes "1234567890".
				String dateTime = System.currentTimeMillis()+"";
				// 去掉毫秒，保留秒级时间戳
				s.datetime = dateTime.substring(0, dateTime.length() - 3);
				s.date = Utils.formatTime("yyyy年MM月dd日 E", System.currentTimeMillis());
				s.time = Utils.formatTime("HH:mm", System.currentTimeMillis());
				// A single default reminder with a fixed label and id is attached to the new
				// schedule.
				Category  f = new Category();
				f.name = "提前1天";
				f.id = "-86400";
				s.mRemindList.add(f);
				intent.putExtra("data", s);
			}else if("meldano://news/main".equals(p.url)){
				intent.putExtra("member_id", p.member_id);
			}else if("meldano://my/share".equals(p.url)){
				// The share content is the about-content string followed by the share end info
				// string. The share URL comes from resources, and nothing is started.
				UIUtil.Share(mContext,
						mContext.getResources().getString(R.string.share_about_title),
						mContext.getResources().getString(R.string.share_about_content) +
								mContext.getResources().getString(R.string.share_end_add_info),
						mContext.getResources().getString(R.string.share_about_url),
						"");
				return true;
			}else if("meldano://my/comments".equals(p.url)){
				// This route and the next three are handled by utility calls and return true
				// without starting the intent.
				Utils.startMarket(mContext);
				return true;
			}else if("meldano://action/copy".equals(p.url)) {
                Utils.setClip(mContext, p.content, p.message);
                return true;
			}else if("meldano://my/exit".equals(p.url)) {
                UIUtil.showExitDialog(mContext, isFromOut);
				return true;
			}else if("meldano://my/tel".equals(p.url)){
				Utils.makeCallDialog(mContext, p.tel);
				return true;
			}else if("meldano://fans".equals(p.url)){
				intent.putExtra("id",p.member_id);
				intent.putExtra("type",p.type);
				intent.putExtra("title",p.title);
			}else if ("meldano://bbs/circle".equals(p.url)){
			}else if ("meldano://alipay".equals(p.url)){
				Order order = new Order();
				order.id = p.id;  //ID
				order.notifyURL = p.notifyURL;
				order.title = p.name;
				order.price = p.price;
				order.description = p.description;
				intent.putExtra("order", order);
				LogUtil.v("不走透明Activity方式");
				return false;
			}else if ("meldano://bbs/my".equals(p.url)){
			}else if("meldano://user".equals(p.url)){
				intent.putExtra("type",p.type);
			}else if("meldano://weixin".equals(p.url)){
			}else if("meldano://school/index".equals(p.url)){
				intent.putExtra("index", "tab_school");
			}else if("meldano://reference/handbook/index".equals(p.url)){
				// The handbook index takes category and passes title under "name".
				intent.putExtra("category", p.category);
				intent.putExtra("name", p.title);
			}else if("meldano://reference/handbook/details".equals(p.url)){
				intent.putExtra("id", p.id);
			}else if("meldano://reference/question/details".equals(p.url)){
				intent.putExtra("id", p.id);
				intent.putExtra("name", p.title);
				intent.putExtra("from", "normal");   //普通练习入口
			}else if("meldano://bbs/index".equals(p.url)){
				intent.putExtra("index", "tab_info");
				intent.putExtra("type", 1);
			}else if("meldano://reference/news/index".equals(p.url)){
				intent.putExtra("id", p.id);
				intent.putExtra("name", p.title);
			}else if("meldano://reference/news/list".equals(p.url)){
				intent.putExtra("id", p.id);
				intent.putExtra("name", p.title);
			}else if("meldano://reference/question/index".equals(p.url)){
				intent.putExtra("id", p.id);
				intent.putExtra("name", p.title);
				intent.putExtra("from", "practice");
			}else if("meldano://reference/mapdepot/index".equals(p.url)){
				intent.putExtra("name", p.title);
			}else if("meldano://reference/mapdepot/details".equals(p.url)){
				intent.putExtra("id", p.id);
				intent.putExtra("name", p.title);
			}else if("meldano://reference/practise/collection".equals(p.url)){
				// The practice collection and error routes share one target pattern: a fixed
				// "code" string and a "from" value tell the lists apart.
				intent.putExtra("code", "-2");
				intent.putExtra("type", p.type);
				intent.putExtra("name", p.title);
				intent.putExtra("from", "practice");  //练习收藏
			}else if("meldano://reference/error".equals(p.url)){
				intent.putExtra("code", "-1");
				intent.putExtra("name", p.title);
				intent.putExtra("from", "error");
			}else if("meldano://reference/news/collection".equals(p.url)){
				intent.putExtra("type", p.type);
				intent.putExtra("name", p.title);
				intent.putExtra("from", "store");
			}else if("meldano://action/play/member/dredge".equals(p.url)){
				// Only the tab values "school" and "beikao" select a tab and set hideShow. Any
				// other tab starts with just the id extra.
				if("school".equals(p.tab)){
					intent.putExtra("index", "tab_school");
					intent.putExtra("hideShow", true);
				}else if("beikao".equals(p.tab)){
					intent.putExtra("index", "tab_info");
					intent.putExtra("hideShow", true);
				}

			} else if ("meldano://reference/broadcast/details".equals(p.url)) {
				intent.putExtra("id", p.id);
				intent.putExtra("type", p.type);
				intent.putExtra("name", p.title);
				intent.putExtra("from", "broadcast");  //广播
			}
			else if ("meldano://course/play".equals(p.url)){
				// Course play passes the id, the tab and chapter_id as they came in the link.
				intent.putExtra("id", p.id);
				intent.putExtra("tab", p.tab);
				intent.putExtra("chapter_id", p.chapter_id);
			}
			else if ("meldano://course/details".equals(p.url)){
				intent.putExtra("id", p.id);
				intent.putExtra("title", p.title);
			}

			// All routes that reach this line start here, including routes with no extra branch
			// such as bbs/circle. They get only the id extra, plus the external marker when set.
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The toast shows the mapped route string, not the original link with its query.
			ret = false;
			LogUtil.showToast(mContext, "ActivityNotFoundException:"+p.url);
		}
		return ret;
	}
	/**
	 * After login the user always lands on ACMain. A logged-in user goes to ACMain directly, and a
	 * logged-out user goes to ACLogin with the Class object as the serializable "next_activity"
	 * extra.
	 */
	public static void openClassNeedLogin(Context context, boolean isFromOut){
		// 登录后进入 ACMain
		Class<?> nextActivityClass = ACMain.class;
		Class<?> loginClass;
		Intent intent = new Intent();
		if (User.getInstance(context).isLogin()) {
			loginClass = nextActivityClass;
		} else {
			loginClass = ACLogin.class;
			intent.putExtra("next_activity", nextActivityClass);   //nextActivityClass 传的class
		}
		LogUtil.d("ACLogin","openClassNeedLogin nextActivityClass:"+nextActivityClass);
		intent.setClass(context, loginClass);
		if (isFromOut) {
			// A new task is required when the caller may be a context outside any activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Only three exact bare links are rewritten. Anything else, including a link with a trailing
	 * path or query, is returned unchanged.
	 */
	private static String manualAddPath(String path){
		String uri = path;
		if ("meldano://subscribe".equals(path)) {
			uri = "meldano://subscribe/main";
		}else if("meldano://trip".equals(path)){
			uri = "meldano://trip/main";
		}else if("meldano://news".equals(path)){  //报考信息
			uri = "meldano://news/main";
		}
		return uri;
	}

	/**
	 * 解析链接中的查询参数，填入 {@link BrPush} 对象；
	 * API 11 以下返回 null。
	 * @param url the original uri string
	 * @return a {@link BrPush} object, containing the query string items
	 */
	@TargetApi(11)
	public static BrPush getIntentParams(String url){
		BrPush push = null;
		// Uri.getQueryParameterNames exists only from API 11, so older systems get null and no
		// route is parsed.
		if(Utils.getAndroidSDKLevel() < 11){
			return push;
		}else{
			Uri uri = Uri.parse(url);
			push = new BrPush();

			Set<String> names = uri.getQueryParameterNames();
			Iterator<String> it = names.iterator();
			// The full link, including its query, is kept. openActivityViaUri reduces it to
			// scheme, host and path afterwards.
			push.url = url;
			while(it.hasNext()){
				String key = it.next().toString();
				// For a repeated key, getQueryParameter returns the first decoded value. Keys not
				// listed below are ignored, so "?subject_id=7&x=1" sets only subject_id to "7".
				String value = uri.getQueryParameter(key);
				LogUtil.d("key:"+key+"   value:"+value);
				if ("id".equals(key)) {
	                push.id = value;
	            }else if ("channel_id".equals(key)) {
	                push.channel_id = value;
	            }else if ("subject_id".equals(key)) {
	                push.subject_id = value;
	            }else if ("title".equals(key)) {
	                push.title = value;
	            }else if ("content".equals(key)) {
	                push.content = value;
	            }else if ("type".equals(key)) {
	                push.type = value;
	            }else if ("school_id".equals(key)) {
	                push.school_id = value;
	            }else if ("school_name".equals(key)) {
	                push.school_name = value;
	            }else if ("specialty_id".equals(key)) {
	                push.specialty_id = value;
	            }else if ("specialty_name".equals(key)) {
	                push.specialty_name = value;
	            }else if ("exam_id".equals(key)) {
	                push.exam_id = value;
	            }else if ("exam_name".equals(key)) {
	                push.exam_name = value;
	            }else if ("member_id".equals(key)) {
	                push.member_id = value;
	            }else if ("tel".equals(key)) {
	                push.tel = value;
	            }else if ("name".equals(key)) {
	                push.name = value;
	            }else if ("price".equals(key)) {
	                push.price = value;
	            }else if ("description".equals(key)) {
	                push.description = value;
	            }else if ("notifyURL".equals(key)) {
	                push.notifyURL = value;
	            }else if("category".equals(key)){
	            	push.category = value;
	            }else if("tab".equals(key)){
	            	push.tab = value;
	            }else if("message".equals(key)){
	            	push.message = value;
	            }else if ("chapter_id".equals(key)) {
					push.chapter_id = value;
				}
			}
		}
		return push;
	}

	private static void store4Net(final Context mContext, String type, String id) {
		// The request posts method "collection_update" to Config.HOST with the collection type and
		// the target id.
		String method = "collection_update";
		try {
			JSONObject params = new JSONObject();
			params.put("type", type);
			params.put("target_id", id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {
				@Override
				public void onload(JSONObject data) {
					// A null response shows nothing. Code 200 and any other code both toast the
					// server's msg.
					if (data != null) {
						int code = data.optInt("code");
						if (code == 200) {
							LogUtil.showToast(mContext, data.optString("msg"));
							data.optJSONObject("data");
						} else {
							LogUtil.showToast(mContext, data.optString("msg"));
						}
					}
				}

				@Override
				public void onFailed(String error) {
					// Network or transport failures toast the error text as received.
					LogUtil.showToast(mContext, error);
				}
			});
		} catch (JSONException e) {
			// Only JSONObject.put can throw here. When it does, the request is never sent and the
			// user sees nothing.
			e.printStackTrace();
		}
	}

	/**
	 * 打开 qq 消息联系客服
	 * @param mContext
	 */
	public static void openQQ(Context mContext) {
		try {
			// The mqqwpa link carries a fixed uin. If no installed app handles that scheme, the
			// toast asks the user to install one.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "123456789";
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			LogUtil.showToast(mContext, "未安装QQ,请安装后重试");
		}
	}

	/**
	 * 按包名启动第三方应用
	 * @param mContext
	 * @param param 包名
	 * @return 是否已启动
	 */
	public static boolean openThirdApp(Context mContext, String param) {
		boolean ret = false;
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity, which leaves the result false.
			Intent it = packageManager.getLaunchIntentForPackage(param);
			if (it != null) {
				mContext.startActivity(it);
				ret = true;
			}
		}catch(ActivityNotFoundException e) {
			LogUtil.e(e.toString());
		}
		return ret;
	}

	/**
	 * 用外部应用打开链接
	 * @param mContext
	 * @param url
	 */
	public static void openThirdUrl(Context mContext, String url) {
		try {
			// Any app that accepts a VIEW intent for the link may open it. A missing handler is
			// only logged, and the caller gets no result.
			mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}catch(ActivityNotFoundException e) {
			LogUtil.e(e.toString());
		}
	}
}
