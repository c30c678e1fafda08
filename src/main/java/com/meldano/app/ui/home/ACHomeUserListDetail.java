/*
 * Shows one user's profile page, whose id arrives as the intent extra "id", as a pull-to-zoom list
 * with a header of stats and a bottom action bar. initData posts user_index_v2, fills mTeacherInfo
 * and mUserData, and signals mHandler, which then fills the views in updateCommonView or shows the
 * error view. Scrolling drives both the title-bar fade and paging: getBbsData appends more post
 * rows using mIndex, mUpdateDate and mIsLoading. Follow, blacklist and report actions each post
 * their own request and update mTeacherInfo or mIsKill. The receiver BR is registered in onCreate
 * and unregistered in onDestroy, and its icon-refresh action reruns initData.
 */
package com.meldano.app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.bean.Category;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.control.ProgressDialog;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.control.scrollview.PullToZoomListViewEx;
import com.meldano.app.http.HttpCallback;
import com.meldano.app.http.HttpPool;
import com.meldano.app.ui.BaseSwipeAC;
import com.meldano.app.ui.more.ACLike;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.ACMyFans;
import com.meldano.app.ui.more.ACMyInfoStudent;
import com.meldano.app.ui.more.ACMyInfoTeacher;
import com.meldano.app.ui.order.ACEvaluateList;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.UIUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情页
 * 
 */
public class ACHomeUserListDetail extends BaseSwipeAC{

	private static final String TAG = "ACHomeDetail";
	/**
	 * Message codes that the network callbacks send to mHandler: success fills the page, failure
	 * shows the error view.
	 */
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILED = 2;

	/**
	 * Stays null until the first successful load. Click handlers, paging and the follow request
	 * dereference it, so they depend on that load having finished.
	 */
	private TeacherInfo mTeacherInfo;
	/**
	 * Sent as "id" in user_index_v2 and compared with mUser.id to choose between the "my" and "TA"
	 * follower and following screens.
	 */
	private String mId;

	private View mRootView;
	private BR mBr;

	//通用
	private TextView mChatName;
	private TextView mTitle;
	private TextView mFollow;
	private ImageView mFollowImg;
	private View mAskRoot;
	private View mFollowRoot;
	private TextView mAsk;
	/**
	 * Hidden in initCommonView and shown only once the profile has loaded, so its menu always has
	 * mTeacherInfo available.
	 */
	private View mShare;

	private ImageView mBg;
	/**
	 * Shown around the initial load and the blacklist and report requests; clickFollow and
	 * getBbsData run without it.
	 */
	private ProgressDialog mCustomHalfProgressDialog;

	//下拉列表获取相关
	private static final int INDEX_SIZE = 20;
	private View mErrorView;
	/**
	 * Post total taken from subjects.page in the initial response; it stays 0 if that object is
	 * absent, which blocks paging.
	 */
	private int mFirstTotal;
	/**
	 * Next page number for getBbsData. It starts at 2 because the initial load already supplies
	 * the first rows, and the value 1 means there are no more pages (see parseData).
	 */
	private int mIndex = 2;
	/**
	 * Server value sent back with every page request and replaced by the update_date in each page
	 * response.
	 */
	private String mUpdateDate;
	/**
	 * Set before getBbsData starts and cleared on every callback path, so the scroll listener
	 * cannot start a second page request while one is pending.
	 */
	private boolean mIsLoading;
	private ArrayList<BbsDetail> mBbsDetailList;
	private AdapterForUserDetailList mAdapterForUser;
	/**
	 * The same list instance backs mAdapterForUser, so changes only appear after
	 * notifyDataSetChanged. initData replaces its contents and parseData appends "bbs" rows.
	 */
	private List<TeacherInfo.UserList> mUserData = new ArrayList<>();
	/**
	 * True when the viewed user is blacklisted. It is seeded from mTeacherInfo.mBlack, flipped by
	 * Kill and unKill, and selects both the menu array and the confirm dialog.
	 */
	private boolean mIsKill = false;
	/**
	 * Report reasons shown by showWhistleblowingDialog and filled asynchronously by
	 * initwhistleblowingData.
	 */
	private List<Category> whistleblowingList = new ArrayList<>();

	private PullToZoomListViewEx mPullToZoomListViewEx;
	private View mHeadView;
	private View zoomView;
	private ListView mListView;
	/**
	 * Kept as a field so clickFollow can write the new fan count without looking the view up
	 * again.
	 */
	private TextView mFansTitle3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mId must be read before initData, and initView must run before it, because the request
		// needs the id and its callbacks use the dialog and the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_home_detail_list);
		mBbsDetailList = new ArrayList<>();
		mBr = new BR();
		mBr.register(mContext);
		mId = getIntent().getStringExtra("id");
		initView();
		initData();
		Utils.StatOnEvent(mContext, "2_info");
	}

	@Override
	protected void onResume() {
		// Redraws the rows from the current mUserData each time the page returns to the
		// foreground.
		if (mAdapterForUser != null){
			mAdapterForUser.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// unregister also swallows the IllegalArgumentException thrown for a receiver that is not
		// registered.
		if (mBr != null) {
			mBr.unregister(mContext);
		}
		super.onDestroy();
	}

	private void initView() {
		mCustomHalfProgressDialog = new ProgressDialog(mContext);

		mRootView = findViewById(R.id.fg_home_detail_scrollView_root);
		initCommonView();
		mPullToZoomListViewEx = (PullToZoomListViewEx) findViewById(R.id.fg_home_detail_scrollView);
		zoomView = LayoutInflater.from(this).inflate(R.layout.ac_home_detail_two, null, false);
		mBg = (ImageView) zoomView.findViewById(R.id.fg_home_detail_article_icon);
		mHeadView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
		// Header height is 120dp plus width/75*48, with integer division. For a width of 1080:
		// 1080/75 = 14, and 14*48 = 672 px plus dip2px(120).
		final AbsListView.LayoutParams params = new AbsListView.LayoutParams(Config.SCREEN_WIDTH(), Utils.dip2px(120.0F) + Config.SCREEN_WIDTH() / 75 * 48);
		mPullToZoomListViewEx.setHeaderLayoutParams(params);
		mPullToZoomListViewEx.setParallex(false);
		mPullToZoomListViewEx.setHeaderView(mHeadView);
		mPullToZoomListViewEx.setZoomView(zoomView);
		// This inner ListView is what the scroll listener, getScrollY and clickBbs's setSelection
		// operate on.
		mListView = mPullToZoomListViewEx.getPullRootView();
		mListView.setDividerHeight(0);

		// The adapter receives mUserData itself, not a copy, so later clear, addAll and add calls
		// on that field reach it.
		mAdapterForUser = new AdapterForUserDetailList(mContext,mUserData);
		mPullToZoomListViewEx.setAdapter(mAdapterForUser);
		// Must come after mListView is assigned, because it installs the scroll listener on it.
		initTitleBgView();
	}

	private void initCommonView() {
		mChatName = (TextView) findViewById(R.id.fg_home_detail_chat_name);
		mChatName.setOnClickListener(this);
		mAskRoot = findViewById(R.id.fg_home_detail_chat_ask_root);
		mAsk = (TextView) findViewById(R.id.fg_home_detail_chat_ask);
		mAskRoot.setOnClickListener(this);
		mFollowRoot = findViewById(R.id.fg_home_detail_one_care_root);
		mFollow = (TextView) findViewById(R.id.fg_home_detail_one_care);
		mFollowImg = (ImageView) findViewById(R.id.fg_home_detail_one_care_img);
		mFollowRoot.setOnClickListener(this);

		findViewById(R.id.fg_home_detail_article_title_back).setOnClickListener(this);
		mShare = findViewById(R.id.fg_home_detail_article_title_share);
		mShare.setOnClickListener(this);
		mShare.setVisibility(View.INVISIBLE);
	}

	private void initTitleBgView() {
		//title 的背景
		final View titleRoot = findViewById(R.id.fg_home_detail_article_title_root);
		mTitle = (TextView) findViewById(R.id.fg_home_detail_article_title_name);
		// An empty listener makes the title view clickable without any action on tap.
		mTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// Starts fully transparent to match the list being at the top.
		mTitle.setTextColor(Color.argb((int) 0, 255, 255, 255));
		// Same zoom-area height as in the header size (width/75*48). The title reaches full
		// opacity once the scroll offset reaches this value.
		final int height = Config.SCREEN_WIDTH() / 75 * 48;
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int currentScrollState) {
				// Stored for onScroll, which loads more only while the list is not idle.
				mCurrentScrollState = currentScrollState;

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// Loads the next page only when all of these hold: the rows do not all fit on
				// screen, no request is pending, the last row is visible, the user is scrolling,
				// the first total exceeded one page of 20, and mIndex is not the end marker 1.
				if (visibleItemCount != totalItemCount && !mIsLoading
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& mCurrentScrollState != SCROLL_STATE_IDLE//滚动中
						&& mFirstTotal > INDEX_SIZE//第一次数量大于20时
						&& mIndex > 1) {//加载更多
					mIsLoading = true;
					getBbsData();
				}
				//title根据listView的滚动变色 （height ：当整个头全部滚动出去时）
				int a;
				// Alpha = scrollY*255/height, clamped to 0..255. With height 672, a scroll of 336
				// gives 127 (half opaque) and 700 gives 265, which clamps to 255. The same value
				// tints the title text.
				if ((a = getScrollY() * 255 / height) >= 0 && a <= 255) {
					titleRoot.getBackground().setAlpha(a);
					mTitle.setTextColor(Color.argb(a, 255, 255, 255));
				} else if (a < 0) {
					titleRoot.getBackground().setAlpha(0);
					mTitle.setTextColor(Color.argb((int) 0, 255, 255, 255));
				} else if (a > 255) {
					titleRoot.getBackground().setAlpha(255);
					mTitle.setTextColor(Color.argb((int) 255, 255, 255, 255));
				}
			}
		});
	}

	/**
	 * While list position 0 (the header) is first visible, returns how far its top has moved above
	 * the list. Once the header is scrolled past, returns the header's bottom instead.
	 */
	public int getScrollY() {
		View c = mListView.getChildAt(0);
		// An empty list has no child, so it reports no scroll.
		if (c == null) {
			return 0;
		}
		int i;
		if (mListView.getFirstVisiblePosition() >= 1) {
			i = mHeadView.getBottom();
		} else {
			i = -c.getTop();
		}
		return i;
	}

	private int mCurrentScrollState;
	private void initData() {
		// The dialog is dismissed on every callback path and on JSONException, but a null response
		// only dismisses it, with no error view.
		mCustomHalfProgressDialog.show();
		String method = "user_index_v2";
		try {
			JSONObject params = new JSONObject();
			params.put("id", mId);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params),
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							mCustomHalfProgressDialog.dismiss();
							if (data != null) {
								// A code other than 200 shows the server msg and the error view. A
								// 200 response without a "data" object dismisses the dialog and
								// shows nothing further.
								if (data.optInt("code") == 200) {
									JSONObject jsonObject = data.optJSONObject("data");
									if (jsonObject != null) {
										mTeacherInfo = new TeacherInfo(jsonObject);

										// The rows come from the static TeacherInfo.mListData and
										// replace the contents of mUserData, since initData can run
										// again from the retry button or the icon refresh broadcast.
										mUserData.clear();
										mUserData.addAll(TeacherInfo.mListData);
										mAdapterForUser.notifyDataSetChanged();
										mAdapterForUser.setmTeacherInfo(mTeacherInfo);

										// Sent before subjects is read below; mFirstTotal is only
										// consulted later, during scrolling.
										mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));

										JSONObject subjects = jsonObject.optJSONObject("subjects");
										if (subjects != null) {
											final JSONObject obj = subjects.optJSONObject("page");
											// Sets the threshold used by the scroll listener:
											// paging happens only when this total is above
											// INDEX_SIZE.
											mFirstTotal = obj.optInt("total");
											mUpdateDate = subjects.optString("update_date");
										}
										LogUtil.d(mFirstTotal + "-->" + mUpdateDate);
									}
								} else {
									LogUtil.showToast(mContext, data.optString("msg"));
									mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
								}
							}
						}

						@Override
						public void onFailed(String error) {
							mCustomHalfProgressDialog.dismiss();
							LogUtil.showToast(mContext, error);
							mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
						}
					});
		} catch (JSONException e) {
			mCustomHalfProgressDialog.dismiss();
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Routes network outcomes to view updates: success fills the page, failure shows the
			// retry view.
			switch (msg.what) {
			case MSG_SUCCESS: {
				updateCommonView();
				break;
			}
			case MSG_FAILED:
				updateFailView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the error view; its button reruns the full initData load.
	 */
	private void updateFailView() {
		mErrorView = findViewById(R.id.error);
		mErrorView.setVisibility(View.VISIBLE);
		mErrorView.findViewById(R.id.error_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	/**
	 * Requires mTeacherInfo and its mMember to be set, which holds only after a MSG_SUCCESS load.
	 * It also starts loading the report reasons, so they are ready before the share menu can be
	 * opened.
	 */
	private void updateCommonView() {
		initwhistleblowingData();
		mIsKill = mTeacherInfo.mBlack;
		mShare.setVisibility(View.VISIBLE);
		mRootView.setVisibility(View.VISIBLE);
		TeacherInfo.Member member = mTeacherInfo.mMember;
		mTitle.setText(member.name);

		//初始化关注数据
		updateFollowView();

		// Teacher or business profiles show their article image as the zoom background; all others
		// get the default student image.
		if (isCurrentUserTeacher() || isCurrentUserBusiness()) {
			if (mTeacherInfo != null && mTeacherInfo.mArticle != null) {
				ImageTools.setImageLoaderDefaultCenterCrop(mTeacherInfo.mArticle.image, mBg);
			}
		} else {
			mBg.setImageResource(R.drawable.home_user_student_default);
			mBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Runs after updateFollowView, so on one's own profile the edit label overwrites any
		// follow label. onClick later picks the chat button's action by matching these exact label
		// texts.
		if (member.id.equals(mUser.id)) {
			mAskRoot.setVisibility(View.GONE);
			mFollowRoot.setVisibility(View.GONE);
			findViewById(R.id.fg_home_detail_chat_ask_line).setVisibility(View.GONE);
			mChatName.setText("修改资料");
		} else {
			// Teacher or business profiles: check_code "11" hides ask and follow and leaves the
			// chat button, which updateFollowView labels as a follow toggle. "10" keeps the whole
			// bar, and any other code hides the bar.
			if ("2".equals(member.type) || "3".equals(member.type)) {
				if ("11".equals(member.check_code)) {
					mAskRoot.setVisibility(View.GONE);//隐藏
					mFollowRoot.setVisibility(View.GONE);
					findViewById(R.id.fg_home_detail_chat_ask_line).setVisibility(View.GONE);
				} else if ("10".equals(member.check_code)) {
					// 底部栏保持显示
				} else {
					findViewById(R.id.fg_home_detail_buttom_root).setVisibility(View.GONE);
				}
			} else {
				// Student profiles: a logged-in viewer gets the chat label in both branches, and a
				// viewer who is not logged in gets no bottom bar.
				if (mUser.isLogin()) {
					if (mUser.isStudent()) {
						mAskRoot.setVisibility(View.GONE);//隐藏
						mChatName.setText("开始聊天");
					} else {
						mAskRoot.setVisibility(View.GONE);
						mChatName.setText("开始聊天");
					}
				} else {
					findViewById(R.id.fg_home_detail_buttom_root).setVisibility(View.GONE);
				}
			}
		}

		final ImageView icon = (ImageView) mHeadView.findViewById(R.id.fg_home_detail_one_icon);
		icon.setOnClickListener(this);
		final TextView name = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_name);
		final ImageView vip = (ImageView) mHeadView.findViewById(R.id.fg_home_detail_one_vip);
		final TextView desc = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_desc);
		final ImageView sex = (ImageView) mHeadView.findViewById(R.id.fg_home_detail_one_sex);

		final TextView title1 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_1_title);
		final TextView desc1 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_1_desc);
		final TextView title2 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_2_title);
		final TextView desc2 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_2_desc);
		mFansTitle3 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_3_title);
		final TextView desc3 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_3_desc);
		final View root4 = mHeadView.findViewById(R.id.fg_home_detail_one_u_4_root);
		final View Line4 = mHeadView.findViewById(R.id.fg_home_detail_one_u_4_line);
		final TextView title4 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_4_title);
		final TextView desc4 = (TextView) mHeadView.findViewById(R.id.fg_home_detail_one_u_4_desc);

		// If the image loader throws IllegalStateException, it is initialised through
		// Utils.initImageLoad and the avatar is loaded once more.
		try {
			ImageTools.setImageLoaderUser(member.avatar, icon);
		} catch (IllegalStateException e) {
			Utils.initImageLoad(mContext);
			ImageTools.setImageLoaderUser(member.avatar, icon);
		}
		name.setText(member.name);
		if ("1".equals(member.member_is_vip)) {
			vip.setVisibility(View.VISIBLE);
		} else {
			vip.setVisibility(View.GONE);
		}
		//性别
		if ("3".equals(member.type)) {
			// Type "3" profiles hide the gender icon with INVISIBLE, which keeps its space.
			// Otherwise gender_code "1" shows the man icon and any other value shows the lady
			// icon.
			sex.setVisibility(View.INVISIBLE);
		} else {
			sex.setVisibility(View.VISIBLE);
			if ("1".equals(member.gender_code)) {
				sex.setImageResource(R.drawable.icon_man);
			} else {
				sex.setImageResource(R.drawable.icon_lady);
			}
		}

		// Teacher or business profiles show four cells (help, posts, fans, good rate). Others show
		// posts, following and fans, and the fourth cell and its divider are hidden.
		if (isCurrentUserTeacher() || isCurrentUserBusiness()) {
			title1.setText(member.service_number);
			title2.setText(member.bbs_number);
			mFansTitle3.setText(member.fans_number);

			// A "0" guard avoids a double division that would give NaN (0/0) or Infinity (n/0).
			if ("0".equals(member.evaluate_good) || "0".equals(member.evaluate_number)) {
				title4.setText("0");
			} else {
				// Good rate as a percentage, e.g. evaluate_good "45" over evaluate_number "50" =
				// 0.9, which the percent format shows as 90%.
				final double a = Double.parseDouble(member.evaluate_good) / Double.parseDouble(member.evaluate_number);
				NumberFormat nt = NumberFormat.getPercentInstance();
				nt.setMinimumFractionDigits(0);
				title4.setText(nt.format(a));
			}
			desc1.setText("帮助");
			desc1.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_user_help),
					null, null, null);
			desc2.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_user_bbs),
					null, null, null);
			desc2.setText("帖子");
			desc3.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_user_fans),
					null, null, null);
			desc3.setText("粉丝");
			desc4.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_user_good),
					null, null, null);
			desc4.setText("好评");
		} else {
			root4.setVisibility(View.GONE);
			Line4.setVisibility(View.GONE);
			title1.setText(member.bbs_number);
			title2.setText(member.attention_number);
			mFansTitle3.setText(member.fans_number);
		}

		if (isCurrentUserTeacher()) {
			if (TextUtils.isEmpty(member.specialty)) {
				desc.setText(member.school);
			} else {
				desc.setText(member.school + "/" + member.specialty);
			}
		} else if (isCurrentUserBusiness()) {
			desc.setText(member.district + "/" + member.direction);
		} else {
			// For other profiles the literal string "null" counts as no district: district "null"
			// plus a level shows only the level, and both missing shows an empty line.
			if (TextUtils.isEmpty(member.students_level)) {
				if ("null".equals(member.district)) {
					desc.setText("");
				} else {
					desc.setText(member.district);
				}
			} else {
				if ("null".equals(member.district)) {
					desc.setText(member.students_level);
				} else {
					desc.setText(member.district + "/" + member.students_level);
				}
			}
		}
	}

	private void updateFollowView() {
		// When check_code is "11" the follow button is hidden, so the chat button's label mirrors
		// the follow state and onClick then routes that button to clickFollow.
		if (mTeacherInfo.mAttention) {
			mFollow.setText("已关注");
			if ("11".equals(mTeacherInfo.mMember.check_code)) {
				mChatName.setText("已关注");
			}
			mFollow.setTextColor(getResources().getColor(R.color.a999999));
			mFollowImg.setImageResource(R.drawable.home_detail_care_exist);
			mTeacherInfo.mAttention = true;
		} else {
			mFollow.setText("关注");
			if ("11".equals(mTeacherInfo.mMember.check_code)) {
				mChatName.setText("关注");
			}
			mFollow.setTextColor(getResources().getColor(R.color.afe6903));
			mFollowImg.setImageResource(R.drawable.home_detail_care_add);
			mTeacherInfo.mAttention = false;
		}
	}

	/**
	 * These three checks test the viewed profile's mMember.type ("2", "3" or "1"), not the
	 * logged-in mUser, and return false while mTeacherInfo is null.
	 */
	private boolean isCurrentUserTeacher() {
		return mTeacherInfo != null && "2".equals(mTeacherInfo.mMember.type);
	}

	private boolean isCurrentUserBusiness() {
		return mTeacherInfo != null && "3".equals(mTeacherInfo.mMember.type);
	}

	private boolean isCurrentUserStudent() {
		return mTeacherInfo != null && "1".equals(mTeacherInfo.mMember.type);
	}

	/**
	 * An empty or "0" post count shows a toast and does not scroll.
	 */
	private void clickBbs() {
		if (TextUtils.isEmpty(mTeacherInfo.mMember.bbs_number) || "0".equals(mTeacherInfo.mMember.bbs_number)) {
			LogUtil.showToast(mContext, "暂无帖子");
			return;
		}
		int position = 0;
		for (int i = 0; i < mUserData.size(); i++){
			if ("bbs".equals(mUserData.get(i).type)){
				// The +1 skips the header row at list position 0. For example, the first "bbs" row
				// at data index 3 is selected as position 4. With no "bbs" row the list scrolls to
				// the top.
				position = i+1;
				break;
			}
		}
		mListView.setSelection(position);
	}

	@Override
	public void onClick(View v) {
		if (mContext == null) {
			return;
		}

		// The first two stat cells mean different things by profile type, so their ids are
		// dispatched here. Those cases then fall through the common switch below, which has no
		// case for them.
		if (isCurrentUserTeacher() || isCurrentUserBusiness()) {
			switch (v.getId()) {
				case R.id.fg_home_detail_one_u_1_root: //帮助
					Intent intent3 = null;
					if (TextUtils.isEmpty(mTeacherInfo.mMember.service_number) || "0".equals(mTeacherInfo.mMember.service_number)) {
						LogUtil.showToast(mContext, "暂无帮助");
						return;
					}
					intent3 = new Intent(mContext, ACLike.class);
					intent3.putExtra("id", mTeacherInfo.mMember.id);
					// For business profiles with check_code "10", the list screen is told not to
					// allow clicks through "notClick".
					if (isCurrentUserBusiness() &&"10".equals(mTeacherInfo.mMember.check_code))
						intent3.putExtra("notClick", true);
					intent3.putExtra("type", "4");
					startActivity(intent3);
					break;
				case R.id.fg_home_detail_one_u_2_root: //帖子
					clickBbs();
					break;
			}
		} else {
			switch (v.getId()) {
				case R.id.fg_home_detail_one_u_1_root: //帖子
					clickBbs();
					break;
				case R.id.fg_home_detail_one_u_2_root: //关注
					String title = "";
					Intent intent3 = null;
					if (TextUtils.isEmpty(mTeacherInfo.mMember.attention_number) || "0".equals(mTeacherInfo.mMember.attention_number)) {
						LogUtil.showToast(mContext, "暂无关注");
						return;
					}
					// Viewing one's own profile opens ACMyFans; anyone else's opens ACLike with a
					// "TA" title. The "type" extra tells the screen which list to show: "4" help,
					// "2" following, "1" fans.
					if (!mUser.id.equals(mId)) {
						intent3 = new Intent(mContext, ACLike.class);
						title = "TA关注的人";
					} else {
						intent3 = new Intent(mContext, ACMyFans.class);
						title = "我关注的人";
					}

					intent3.putExtra("title", title);
					intent3.putExtra("id", mTeacherInfo.mMember.id);
					intent3.putExtra("type", "2");
					startActivity(intent3);
					break;
			}
		}

		switch (v.getId()) {
			//评价
			case R.id.fg_home_detail_one_u_4_root: //点击查看评价
				if (TextUtils.isEmpty(mTeacherInfo.mMember.id)) {

					LogUtil.showToast(mContext, "打开出错，请稍后再试");
					return;
				}

				if (TextUtils.isEmpty(mTeacherInfo.mMember.evaluate_number) || "0".equals(mTeacherInfo.mMember.evaluate_number)) {
					LogUtil.showToast(mContext, "暂无评价");
					return;
				}

				Intent intent = new Intent(mContext, ACEvaluateList.class);
				intent.putExtra("id", mTeacherInfo.mMember.id);
				mContext.startActivity(intent);
				break;

			case R.id.fg_home_detail_chat_name:
				// The chat button's action is chosen from its current label text, which
				// updateCommonView and updateFollowView set. A label that matches none of these
				// four texts does nothing.
				if (mChatName.getText().equals("修改资料")) {
					Intent infoIntent = new Intent();
					if (mUser.isLogin()) {
						if (mUser.isStudent()) {
							infoIntent.setClass(mContext, ACMyInfoStudent.class);
							startActivity(infoIntent);
						} else {
							infoIntent.setClass(mContext, ACMyInfoTeacher.class)
									.putExtra("business", mUser.isBusiness());
							startActivity(infoIntent);

						}
					} else {
						infoIntent.setClass(mContext, ACLogin.class);
						startActivity(infoIntent);
					}
				} else if (mChatName.getText().equals("开始聊天")) {
					if (mUser.isStudent()) {
						OpenViewManager.openChat(mContext, mTeacherInfo.mMember, "true");
					} else {
						OpenViewManager.openChat(mContext, mTeacherInfo.mMember);
					}
				} else if (mChatName.getText().toString().equals("课程报名")) {
					Intent i = new Intent(mContext, ACHomeCourseSelect.class);
					i.putExtra("data", mTeacherInfo.mServiceList);
					startActivity(i);
				} else if (mChatName.getText().toString().equals("关注") || mChatName.getText().toString().equals("已关注")) {
					clickFollow();
				}
				break;
			case R.id.fg_home_detail_article_title_back:
				finish();
				break;
			case R.id.fg_home_detail_article_title_share:
				// The menu contents depend on the current blacklist state.
				showDialog(mIsKill);
				break;
			case R.id.fg_home_detail_one_care_root: //关注
				clickFollow();
				break;
			case R.id.fg_home_detail_chat_ask_root://我要问
				OpenViewManager.openChat(mContext, mTeacherInfo.mMember);
				break;
			case R.id.fg_home_detail_one_icon: //头像预览
				// Preview opens with a single-image list holding only the avatar, starting at
				// index 0, with a zoom-in transition.
				Intent intent1 = new Intent(mContext, ACImagePreNew.class);
				List<Image> list = new ArrayList<>();
				Image i = new Image();
				i.url = mTeacherInfo.mMember.avatar;
				list.add(i);
				intent1.putExtra("data", (Serializable)list);
				intent1.putExtra("position", 0);
				mContext.startActivity(intent1);
				((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
				break;
			case R.id.fg_home_detail_one_u_3_root: //粉丝
				String title2 = "";
				Intent intent4 = null;
				if (TextUtils.isEmpty(mTeacherInfo.mMember.fans_number) || "0".equals(mTeacherInfo.mMember.fans_number)) {
					LogUtil.showToast(mContext, "暂无粉丝");
					return;
				}
				if (!mUser.id.equals(mId)) {
					intent4 = new Intent(mContext, ACLike.class);
					title2 = "TA的粉丝";
				} else {
					intent4 = new Intent(mContext, ACMyFans.class);
					title2 = "我的粉丝";
				}

				intent4.putExtra("id", mTeacherInfo.mMember.id);
				if (isCurrentUserBusiness() &&"10".equals(mTeacherInfo.mMember.check_code))
					intent4.putExtra("notClick", true);
				intent4.putExtra("type", "1");
				intent4.putExtra("title", title2);
				startActivity(intent4);
				break;
		}
		// Every click also reaches BaseSwipeAC, after the handling above.
		super.onClick(v);
	}

	private void showDialog(boolean isKill) {
		int array;
		// Blacklisted users get the user_unkill array, others user_kill. Item 0 shares, 1 toggles
		// the blacklist, 2 opens the report list.
		if (isKill){
			array = R.array.user_unkill;
		}else{
			array = R.array.user_kill;
		}
		new AlertDialog.Builder(mContext).setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0://分享
					Utils.StatOnEvent(mContext, "2_share");
					// Sharing needs both the member and the article. The link is share_info_url
					// formatted with the member id, and the text is the article description plus
					// share_end_add_info.
					if (mContext != null && mTeacherInfo != null && mTeacherInfo.mArticle != null && mTeacherInfo.mMember != null) {
						UIUtil.Share(mContext,
								mTeacherInfo.mMember.name,
								mTeacherInfo.mArticle.description + getString(R.string.share_end_add_info),
								getString(R.string.share_info_url, mTeacherInfo.mMember.id),
								mTeacherInfo.mMember.avatar
								);
						break;
					}
					return;
				case 1://拉黑
					if (mIsKill){
						showUnKillDialog();
					}else{
						showKillDialog();
					}
					break;
				case 2://举报
					showWhistleblowingDialog();
					break;
				}
				LogUtil.d("-->" + which);
				dialog.dismiss();
			}
		}).show();
	}

	private void showWhistleblowingDialog() {
		// Reason names are followed by one "cancel" entry at index size. With 3 reasons the dialog
		// has 4 items, and tapping index 3 sends nothing. Before the reasons load, only cancel is
		// shown.
		final String[] array = new String[whistleblowingList.size() + 1];
		for (int i = 0; i < whistleblowingList.size(); i++) {
			array[i] = whistleblowingList.get(i).name;
		}
		array[whistleblowingList.size()] = "取消";
		new AlertDialog.Builder(mContext).setItems(array,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which != whistleblowingList.size()) {
							whistleblowing(whistleblowingList.get(which));
						}
						LogUtil.d(whistleblowingList.size() + "-->" + which);
						dialog.dismiss();
					}
				}).show();
	}

	private void showKillDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("同为艺考生，相煎何太急\n真的想让TA滚粗吗？");
		// The blacklist request is sent only after the positive button is pressed.
		builder.setPositiveButton("滚吧", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				Kill();
			}
		});
		builder.setNegativeButton("算了", null);
		builder.create().show();
	}

	private void showUnKillDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确定原谅TA了？");
		// Removing from the blacklist also waits for confirmation.
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				unKill();
			}
		});
		builder.setNegativeButton("算了", null);
		builder.create().show();
	}

	/**
	 * Posts black_update for the viewed member. Only a 200 response sets mIsKill, so the next menu
	 * offers removal; failures only show a toast.
	 */
	private void Kill() {
		mCustomHalfProgressDialog.show();
		String method = "black_update";
		try {
			JSONObject params = new JSONObject();
			params.put("user_id", mTeacherInfo.mMember.id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params),
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							mCustomHalfProgressDialog.dismiss();
							if (data != null) {
								if (data.optInt("code") == 200) {
									LogUtil.showToast(mContext, data.optString("msg"));
									mIsKill = true;
								} else {
									LogUtil.showToast(mContext, data.optString("msg"));
								}
							}
						}

						@Override
						public void onFailed(String error) {
							mCustomHalfProgressDialog.dismiss();
							LogUtil.showToast(mContext, error);
						}
					});
		} catch (JSONException e) {
			mCustomHalfProgressDialog.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * Posts black_delete. A 200 response clears mIsKill, so the next menu offers blacklisting
	 * again.
	 */
	private void unKill() {
		mCustomHalfProgressDialog.show();
		String method = "black_delete";
		try {
			JSONObject params = new JSONObject();
			params.put("user_id", mTeacherInfo.mMember.id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params),
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							mCustomHalfProgressDialog.dismiss();
							if (data != null) {
								if (data.optInt("code") == 200) {
									LogUtil.showToast(mContext, data.optString("msg"));
									mIsKill = false;

									JSONObject jsonObject = data.optJSONObject("data");

								} else {
									LogUtil.showToast(mContext, data.optString("msg"));
								}
							}
						}

						@Override
						public void onFailed(String error) {
							mCustomHalfProgressDialog.dismiss();
							LogUtil.showToast(mContext, error);
						}
					});
		} catch (JSONException e) {
			mCustomHalfProgressDialog.dismiss();
			e.printStackTrace();
		}
	}

	private void whistleblowing(final Category category) {
		mCustomHalfProgressDialog.show();
		String method = "whistleblowing_update";
		try {
			JSONObject params = new JSONObject();
			// Report request: type "1" with the member as target_id and the chosen reason's id as
			// content.
			params.put("type", "1");
			params.put("target_id", mTeacherInfo.mMember.id);
			params.put("content", category.id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params),
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							mCustomHalfProgressDialog.dismiss();
							if (data != null) {
								if (data.optInt("code") == 200) {
									LogUtil.showToast(mContext, data.optString("msg"));

									JSONObject jsonObject = data.optJSONObject("data");

								} else {
									LogUtil.showToast(mContext, data.optString("msg"));
								}
							}
						}

						@Override
						public void onFailed(String error) {
							mCustomHalfProgressDialog.dismiss();
							LogUtil.showToast(mContext, error);
						}
					});
		} catch (JSONException e) {
			mCustomHalfProgressDialog.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * The list is cleared here and refilled on the main thread once a background thread has parsed
	 * the cached app-init JSON. Until then, the report menu shows only the cancel entry.
	 */
	private void initwhistleblowingData() {
		whistleblowingList.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads the cached app-init JSON on the worker thread. Nothing is added when that
				// entry is empty or is not valid JSON.
				String str = mDBUtil.queryConfigStatus("key_app_init");
				if (!TextUtils.isEmpty(str)) {
					JSONObject obj;
					try {
						obj = new JSONObject(str);
						// Parsed into a separate list so whistleblowingList is changed only inside
						// the runnable posted to mHandler.
						final List<Category> parsed = new ArrayList<>();
						parseDataInit(obj.optJSONArray("whistleblowing"),parsed);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								whistleblowingList.clear();
								whistleblowingList.addAll(parsed);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}).start();
	}

	/**
	 * A null or empty array adds nothing. Entries that are not JSON objects are skipped, and each
	 * remaining entry becomes one Category.
	 */
	private void parseDataInit(JSONArray array,List<Category> list) {
		if(array != null && array.length() > 0) {
			for(int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if(obj != null) {
					Category category = new Category(obj);
					list.add(category);
				}
			}
		}
	}

	private void clickFollow() {
		String method;
		// The request chosen depends on the current follow state: following sends
		// attention_delete, otherwise attention_update.
		if (mTeacherInfo.mAttention) {
			method = "attention_delete";
		} else {
			method = "attention_update";
		}
		try {
			JSONObject params = new JSONObject();
			params.put("member_id", mTeacherInfo.mMember.id);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params),
					new HttpCallback() {

						@Override
						public void onload(JSONObject data) {
							if (data != null) {
								if (data.optInt("code") == 200) {
									LogUtil.showToast(mContext, data.optString("msg"));
									JSONObject jsonObject = data.optJSONObject("data");
									// The server's "number" becomes the new fan count, both in the
									// model and in the header cell. The state flips only on a 200
									// response, so a failed request leaves the button unchanged.
									String num = jsonObject.optString("number");

									mTeacherInfo.mMember.fans_number = num;
									mFansTitle3.setText(num);
									mTeacherInfo.mAttention = !mTeacherInfo.mAttention;

									updateFollowView();

								} else {
									LogUtil.showToast(mContext, data.optString("msg"));
								}

							}
						}

						@Override
						public void onFailed(String error) {
							LogUtil.showToast(mContext, error);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only logs the result code before passing it to the base class.
		LogUtil.d("onActivityResult:"+resultCode);
		switch (resultCode) {
		case Activity.RESULT_OK:
			LogUtil.d("onActivityResult ok");
			break;
		case Activity.RESULT_CANCELED:
			LogUtil.d("onActivityResult cancel【小米有点傻逼，坚定完毕！】");
			break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Listens for two app broadcasts. The icon-refresh action reruns the whole initData load,
	 * which replaces mUserData and refills the header.
	 */
	private class BR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("intent:"+intent);
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			LogUtil.d("BR:"+action);
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals("action_acbbslist_refresh")){
				BbsDetail bbsDetail = (BbsDetail) intent
						.getSerializableExtra("data");
				BbsDetail tmp = null;
				LogUtil.d("tmp:"+tmp);
				if (tmp != null) {
					mAdapterForUser.notifyDataSetChanged();
				}
			}else if (action.equals("action_ac_user_icon_refresh")){
				initData();
				LogUtil.v("xxxxxxxxxxxxxxx");
			}

		}
		/**
		 * Registered in onCreate with both actions in one filter; unregister below must be called
		 * to release it.
		 */
		public void register(Context mContext) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_acbbslist_refresh");
			filter.addAction("action_ac_user_icon_refresh");
			mContext.registerReceiver(this, filter);
		}

		public void unregister(Context mContext) {
			// Swallows the IllegalArgumentException from unregisterReceiver, so an unregister
			// without a matching register causes no crash.
			try {
				mContext.unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	//文章，帖子相关接口
	private void getBbsData(){
		// Requests page mIndex of 20 posts for the member, sending back the last update_date.
		// Every outcome clears mIsLoading so the scroll listener can page again.
		String method = null;
		method =  "bbs_subject_user_v2";
		try {
			JSONObject params = new JSONObject();
			params.put("page_size", INDEX_SIZE);
			params.put("page_index", mIndex);
			params.put("member_id", mTeacherInfo.mMember.id);
			params.put("update_date",mUpdateDate);
			HttpPool.getInstance(mContext).submitPost(Config.HOST, HttpPool.makePostParams(method, params), new HttpCallback() {

				@Override
				public void onload(JSONObject data) {
					mIsLoading = false;
					if (data != null) {
						if (data.optInt("code") == 200) {
							parseData(data);
						} else {
							LogUtil.showToast(mContext, data.optString("msg"));
						}
					}
				}
				@Override
				public void onFailed(String error) {
					mIsLoading = false;
					LogUtil.showToast(mContext, error);
				}
			});
		} catch (JSONException e) {
			mIsLoading = false;
			e.printStackTrace();
		}
	}

	private void parseData(JSONObject data) {
		JSONObject jsonObject = data.optJSONObject("data");
		if (jsonObject != null){
			// Each content item is appended to mUserData as a "bbs" row, after the rows already
			// there. The adapter is notified only when at least one item arrived.
			JSONArray array = jsonObject.optJSONArray("content");
			mBbsDetailList.clear();
			if (array != null && array.length() > 0){
				for (int i = 0; i< array.length();i++){
					JSONObject obj = array.optJSONObject(i);
					LogUtil.d(i + "==>content:"+ obj.optString("content"));
					BbsDetail data1 = new BbsDetail(obj);
					TeacherInfo.UserList userList = new TeacherInfo.UserList("bbs",data1);
					mUserData.add(userList);
				}
				LogUtil.d("data size:"+mUserData.size());
				mAdapterForUser.notifyDataSetChanged();
			}
		}
		mUpdateDate = jsonObject.optString("update_date");

		JSONObject obj = jsonObject.optJSONObject("page");
		int nextIndex = obj.optInt("next_index");
		int lastIndex = obj.optInt("last_index");
		int total = obj.optInt("total");
		LogUtil.d(TAG,"lastIndex:"+lastIndex + "  nextIndex:"+nextIndex + "  mIndex:"+mIndex + "  total:"+total);

		// Moves to next_index only if it is non-zero, no greater than last_index, and different
		// from the current page. For example, mIndex 2 with next 3 and last 5 becomes 3, while
		// next 0, or next 6 with last 5, sets 1, which stops paging.
		if (nextIndex != 0 && nextIndex <= lastIndex && mIndex != nextIndex) {
			mIndex = nextIndex;
			LogUtil.d("mIndex:"+mIndex);
		} else {
			LogUtil.d("end");
			mIndex = 1;
		}
	}

}
