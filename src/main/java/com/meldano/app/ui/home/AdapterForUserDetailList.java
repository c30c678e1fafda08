/*
 * Feeds a ListView on a user's profile page with seventeen kinds of row, built from a list of
 * UserList entries whose type string picks the row layout. getView asks getItemViewType for the
 * row kind. It then either builds a new holder, whose initView inflates the layout and stores
 * itself as the view's tag, or takes the holder back from a recycled view's tag, and finally calls
 * the matching bind method to fill it. Several binders and click handlers read the shared
 * TeacherInfo, so setmTeacherInfo has to run before those rows are shown or tapped. Two
 * adapter-wide flags keep the student-info and course rows from appending their child views again
 * when a row is bound a second time.
 */
package com.meldano.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.bean.Evaluate;
import com.meldano.app.bean.Image;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.bean.TeacherInfo.Member;
import com.meldano.app.bean.TeacherInfo.UserList;
import com.meldano.app.bean.ToutiaoData.Content;
import com.meldano.app.bean.User;
import com.meldano.app.control.HomeToutiaoView;
import com.meldano.app.control.IndexGridView;
import com.meldano.app.control.imagespre.ACImagePreNew;
import com.meldano.app.control.listviewitem.BbsListItem;
import com.meldano.app.control.listviewitem.EvaluateItem;
import com.meldano.app.control.listviewitem.HorizontalScrollView;
import com.meldano.app.ui.bbs.ACBbsDetail;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;
import com.meldano.app.utils.image.ImageTools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息详情页面
 */
public class AdapterForUserDetailList extends BaseAdapter implements OnClickListener {
	/**
	 * Values of UserList.type that getItemViewType compares to choose a row kind; TYPE_MEMBER is
	 * split further on the member's own type field.
	 */
	public  static final String TYPE_MEMBER              = "member";
	public  static final String TYPE_SERVICES              = "services";
	public  static final String TYPE_IMAGES              = "images";
	public  static final String TYPE_BBS              = "bbs";
	public  static final String TYPE_TEACHER_SCORE              = "teacher_score"; //评分，成果，工作经历
	public  static final String TYPE_TEACHER_EXPERIENCE              = "teacher_experience";
	public  static final String TYPE_TEACHER_AUTH              = "teacher_auth";
	public  static final String TYPE_TEACHER_EVALUATE              = "evaluate";
	public  static final String TYPE_TEACHER_TALK              = "teacher_talk";
	public  static final String TYPE_TEACHER_BUSINESS_IMAGE        = "teacher_images";
	public  static final String TYPE_TEACHER_BUSINESS_WAIT         = "business_wait";
	
	/**
	 * The first four keys here select titled rows of up to four thumbnails filled by
	 * update4SmallImg; TYPE_TOUTIAO selects the headline row bound with the list of Content items.
	 */
	public  static final String TYPE_TEACHER_ENVIRONMENT        = "environment_image";  //环境
	public  static final String TYPE_TEACHER_RESULTSIMG         = "results_image";		//成果
	public  static final String TYPE_TEACHER_TEAIMG             = "teachers_image";		//师资
	public  static final String TYPE_TEACHER_WORKSIMG           = "works_image";		//作品
	public  static final String TYPE_TOUTIAO                    = "toutiao";		    //头条
	

	// Item类型

	private static final int LIST_ITEM_MEMBER_STUDENT    = 1;//学生用户
	private static final int LIST_ITEM_STUDENT_BBS 		 = 2;//学生发贴
	private static final int LIST_ITEM_TEACHER_SERVICES  = 3;//辅导产品内容，服务
	private static final int LIST_ITEM_TEACHER_EVALUATE  = 4;//评价
	private static final int LIST_ITEM_TEACHER_TALK      = 5;//宣言
	private static final int LIST_ITEM_TEACHER_BUSINESS_IMAGES = 6;
	private static final int LIST_ITEM_TEACHER_SCORE     = 7; //分数和经验
	private static final int LIST_ITEM_TEACHER_IMAGE     = 8; //图片
	private static final int LIST_ITEM_TEACHER_EXPERIENCE= 9; //老师工作经历
	private static final int LIST_ITEM_TEACHER_AUTH      = 10; //认证
	private static final int LIST_ITEM_MEMBER_BUSINESS   = 11;//机构用户
	private static final int LIST_ITEM_TEACHER_RESULTSIMG= 12; //成果

	private static final int LIST_ITEM_TEACHER_ENVIRONMENT=13;//环境
	private static final int LIST_ITEM_TEACHER_TEAIMG    = 14; // 师资
	private static final int LIST_ITEM_TEACHER_WORKSIMG  = 15; // 作品
	private static final int LIST_ITEM_TEACHER_BUSINESS_WAIT  = 16;//入驻中。
	private static final int LIST_ITEM_TOUTIAO  = 17; // 头条
	/**
	 * Reported by getViewTypeCount. ListView expects every view type to be below this count, and
	 * the row kinds above run from 1 to 17, so 18 covers all of them.
	 */
	private static final int LIST_ITEM_TYPE_COUNT        = 18;



	/**
	 * Profile set through setmTeacherInfo. The toutiao, evaluate and business-wait binders,
	 * BusinessWaitView.initView, the "more images" tap and the auth click all read its mMember, so
	 * it must be set before those rows are bound or tapped.
	 */
	private TeacherInfo mTeacherInfo;
	/**
	 * Held exactly as passed to the constructor; the bbs delete callback removes entries from this
	 * list directly before notifying the ListView.
	 */
	private List<UserList> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Shared by every student-info row and every course row, not kept per row. Each flag is
	 * cleared when a new holder of its kind is created and set after binding, so only the first
	 * bind of a freshly inflated view appends child rows.
	 */
	private boolean isBindStudentInfoView = false;
	private boolean isBindTeacherCourseView = false;

	/**
	 * Must be called before any row that reads mTeacherInfo is created or bound; the adapter does
	 * not refresh itself here, so a later call needs notifyDataSetChanged to show up.
	 */
	public void setmTeacherInfo(TeacherInfo mTeacherInfo) {
		this.mTeacherInfo = mTeacherInfo;
	}

	/**
	 * Inflater is taken once from the given context; the nested holders use either it or a fresh
	 * LayoutInflater.from(mContext), which is the same source.
	 */
	public AdapterForUserDetailList(Context ctx, List<UserList> list) {
		this.mData = list;
		this.mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Row count is the backing list size, so the list passed in must not be null once the
		// ListView starts asking.
		return mData.size();
	}

	@Override
	public int getViewTypeCount() {
		return LIST_ITEM_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Student info is the default layout, used both when the list is missing and when the type
		// string matches none of the keys below.
		int type = LIST_ITEM_MEMBER_STUDENT;

		if(mData==null){
			return type;
		}

		UserList tmpData = getItem(position);
		// The type string on the row entry is the only input for the choice; the payload in object
		// is only cast when the row is a member.
		String dataType = tmpData.type;


		if (TYPE_MEMBER.equals(dataType)) {
			
			// A member payload whose own type is "3" gets the business layout, for example
			// address, phone and introduction; any other member type falls back to the student
			// layout.
			if(getItem(position)!=null && "3".equals(((Member)getItem(position).object).type)){//机构
				type=LIST_ITEM_MEMBER_BUSINESS;
			}else{//学生
				type = LIST_ITEM_MEMBER_STUDENT;
			}
		}else if (TYPE_SERVICES.equals(dataType)) {
			type = LIST_ITEM_TEACHER_SERVICES;
		}else if (TYPE_TEACHER_TALK.equals(dataType)) {
			type =LIST_ITEM_TEACHER_TALK;
		}else if (TYPE_IMAGES.equals(dataType)) {
			type =LIST_ITEM_TEACHER_IMAGE;
		}else if (TYPE_TEACHER_SCORE.equals(dataType)) {
			type =LIST_ITEM_TEACHER_SCORE;
		}else if (TYPE_TEACHER_BUSINESS_IMAGE.equals(dataType)) {
			type =LIST_ITEM_TEACHER_BUSINESS_IMAGES;
		}else if (TYPE_TEACHER_EXPERIENCE.equals(dataType)) {
			type =LIST_ITEM_TEACHER_EXPERIENCE;
		}else if (TYPE_BBS.equals(dataType)) {
			type =LIST_ITEM_STUDENT_BBS;
		}else if (TYPE_TEACHER_AUTH.equals(dataType)) {
			type =LIST_ITEM_TEACHER_AUTH;
		}else if (TYPE_TEACHER_EVALUATE.equals(dataType)) {
			type =LIST_ITEM_TEACHER_EVALUATE;
		}else if(TYPE_TEACHER_ENVIRONMENT.equals(dataType)){
			type = LIST_ITEM_TEACHER_ENVIRONMENT;
		}else if(TYPE_TEACHER_TEAIMG.equals(dataType)){
			type = LIST_ITEM_TEACHER_TEAIMG;
		}else if(TYPE_TEACHER_WORKSIMG.equals(dataType)){
			type = LIST_ITEM_TEACHER_WORKSIMG;
		}else if(TYPE_TEACHER_RESULTSIMG.equals(dataType)){
			type = LIST_ITEM_TEACHER_RESULTSIMG;
		}else if(TYPE_TEACHER_BUSINESS_WAIT.equals(dataType)){
			type = LIST_ITEM_TEACHER_BUSINESS_WAIT;
		}else if(TYPE_TOUTIAO.equals(dataType)){
			type = LIST_ITEM_TOUTIAO;
		}

		return type;
	}

	@Override
	public UserList getItem(int location) {
		// Out-of-range positions give null instead of throwing, so callers that pass a stale
		// position have to handle a null row.
		if (location < 0 || location >= mData.size()) return null;
		return mData.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across removals such as the bbs delete
		// callback.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LogUtil.d("getView:" + position);
		StudentInfoView holderStudentInfo = null;
		StudentBbsView holderStudentBbs = null;
		BusinessInfoView holderBusinessInfo  =null;
		TeacherCourseView holderTeacherCourse  =null;
		TeacherTalkView holderTeacherTalk = null;
		TeacherScoreView holderTeacherScore = null;
		TeacherResultView holderTeacherResult = null;
		TeacherExperienceView holderTeacherExperience = null;
		TeacherAuthView holderTeacherAuth = null;
		TeacherImageView holderTeacherImage = null;
		TeacherEvaluateView holderTeacherEvaluate = null;
		EnvironmentImageView holderEnvironmentImage = null;
		TeachersImageView holderTeachersImage = null;
		WorksImageView holderWorksImage = null;
		ResultImageView holderResultImage = null;
		BusinessWaitView holderBusinessWait = null;
		ToutiaoView holderToutiao = null;

		// Computed once and used by both switches below, so the holder kind and the bind method
		// always agree for this position.
		final int type = getItemViewType(position);
		LogUtil.d("position:" + position + "  ViewType:" + type);

// No recycled view: build a fresh holder of the row's kind. Each initView stores the holder as the
// view's tag, which the else-branch relies on when the view comes back.
if (view == null) {
	switch (type) {
		case LIST_ITEM_MEMBER_STUDENT:
			// A new student view is empty, so the shared flag is cleared to let
			// updateStudentItemView append its label rows on the next bind.
			isBindStudentInfoView = false;
			holderStudentInfo = new StudentInfoView();
			view = holderStudentInfo.initView();
			break;
		case LIST_ITEM_STUDENT_BBS:
			holderStudentBbs = new StudentBbsView();
			view = holderStudentBbs.initView();
			break;
		case LIST_ITEM_TEACHER_SERVICES:
			// Same reasoning as the student row: a newly inflated course container is empty and
			// must receive one child per service.
			isBindTeacherCourseView = false;
			holderTeacherCourse = new TeacherCourseView();
			view = holderTeacherCourse.initView();
			break;
		case LIST_ITEM_TEACHER_EVALUATE:
			holderTeacherEvaluate = new TeacherEvaluateView();
			view = holderTeacherEvaluate.initView();
			break;
		case LIST_ITEM_TEACHER_TALK:
			holderTeacherTalk = new TeacherTalkView();
			view = holderTeacherTalk.initView();
			break;
		case LIST_ITEM_TEACHER_BUSINESS_IMAGES:
			holderTeacherResult = new TeacherResultView();
			view = holderTeacherResult.initView();
			break;
		case LIST_ITEM_TEACHER_SCORE:
			holderTeacherScore = new TeacherScoreView();
			view = holderTeacherScore.initView();
			break;
		case LIST_ITEM_TEACHER_IMAGE:
			holderTeacherImage = new TeacherImageView();
			view = holderTeacherImage.initView();
			break;
		case LIST_ITEM_TEACHER_EXPERIENCE:
			holderTeacherExperience = new TeacherExperienceView();
			view = holderTeacherExperience.initView();
			break;
		case LIST_ITEM_TEACHER_AUTH:
			holderTeacherAuth = new TeacherAuthView();
			view = holderTeacherAuth.initView();
			break;
		case LIST_ITEM_MEMBER_BUSINESS:
			holderBusinessInfo = new BusinessInfoView();
			view = holderBusinessInfo.initView();
			break;
		case LIST_ITEM_TEACHER_RESULTSIMG:
			holderResultImage = new ResultImageView();
			view = holderResultImage.initView();
			break;
		case LIST_ITEM_TEACHER_ENVIRONMENT:
			holderEnvironmentImage = new EnvironmentImageView();
			view = holderEnvironmentImage.initView();
			break;
		case LIST_ITEM_TEACHER_TEAIMG:
			holderTeachersImage = new TeachersImageView();
			view = holderTeachersImage.initView();
			break;
		case LIST_ITEM_TEACHER_WORKSIMG:
			holderWorksImage = new WorksImageView();
			view = holderWorksImage.initView();
			break;
		case LIST_ITEM_TEACHER_BUSINESS_WAIT:
			holderBusinessWait = new BusinessWaitView();
			view = holderBusinessWait.initView();
			break;
		case LIST_ITEM_TOUTIAO:
			holderToutiao = new ToutiaoView();
			view = holderToutiao.initView();
			break;
	}
} else {
	// ListView only hands back a view built for the same view type, so the tag holds the holder
	// class that matches this type and the casts below line up.
	LogUtil.d("get Tag:" + view.getTag());
	switch (type) {
		case LIST_ITEM_MEMBER_STUDENT:
			holderStudentInfo = (StudentInfoView)view.getTag();
			break;
		case LIST_ITEM_STUDENT_BBS:
			holderStudentBbs = (StudentBbsView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_SERVICES:
			holderTeacherCourse = (TeacherCourseView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_EVALUATE:
			holderTeacherEvaluate = (TeacherEvaluateView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_TALK:
			holderTeacherTalk = (TeacherTalkView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_BUSINESS_IMAGES:
			holderTeacherResult = (TeacherResultView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_SCORE:
			holderTeacherScore = (TeacherScoreView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_IMAGE:
			holderTeacherImage = (TeacherImageView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_EXPERIENCE:
			holderTeacherExperience = (TeacherExperienceView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_AUTH:
			holderTeacherAuth = (TeacherAuthView)view.getTag();
			break;
		case LIST_ITEM_MEMBER_BUSINESS:
			holderBusinessInfo = (BusinessInfoView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_RESULTSIMG:
			holderResultImage = (ResultImageView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_ENVIRONMENT:
			holderEnvironmentImage = (EnvironmentImageView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_TEAIMG:
			holderTeachersImage = (TeachersImageView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_WORKSIMG:
			holderWorksImage = (WorksImageView)view.getTag();
			break;
		case LIST_ITEM_TEACHER_BUSINESS_WAIT:
			holderBusinessWait = (BusinessWaitView)view.getTag();
			break;
		case LIST_ITEM_TOUTIAO:
			holderToutiao = (ToutiaoView)view.getTag();
			break;
	}
}

		LogUtil.d("-----update view-----" + type);
		// Binding runs on every call, for new and recycled views alike, so each binder has to
		// overwrite or reset whatever an earlier row left in the holder.
		UserList tmpData = getItem(position);
		switch (type) {
			case LIST_ITEM_MEMBER_STUDENT:
				bindStudentInfoView(holderStudentInfo, tmpData);
				// After the first bind this stays true until another student holder is created, so
				// rebinding a recycled student view appends nothing more.
				isBindStudentInfoView = true;
				break;
			case LIST_ITEM_STUDENT_BBS:
				bindStudentBbsView(holderStudentBbs, tmpData);
				break;
			case LIST_ITEM_TEACHER_SERVICES:
				bindTeacherCourseView(holderTeacherCourse, tmpData);
				isBindTeacherCourseView = true;
				break;
			case LIST_ITEM_TEACHER_EVALUATE:
				bindTeacherEvaluateView(holderTeacherEvaluate, tmpData);
				break;
			case LIST_ITEM_TEACHER_TALK:
				bindTeacherTalkView(holderTeacherTalk, tmpData);
				break;
			case LIST_ITEM_TEACHER_BUSINESS_IMAGES:
				bindTeacherResultView(holderTeacherResult, tmpData);
				break;
			case LIST_ITEM_TEACHER_SCORE:
				bindTeacherScoreView(holderTeacherScore, tmpData);
				break;
			case LIST_ITEM_TEACHER_IMAGE:
				bindTeacherImageView(holderTeacherImage, tmpData);
				break;
			case LIST_ITEM_TEACHER_EXPERIENCE:
				bindTeacherExperienceView(holderTeacherExperience, tmpData);
				break;
			case LIST_ITEM_TEACHER_AUTH:
				bindTeacherAuthView(holderTeacherAuth, tmpData);
				break;
			case LIST_ITEM_MEMBER_BUSINESS:
				bindBusinessInfoView(holderBusinessInfo, tmpData);
				break;
			case LIST_ITEM_TEACHER_RESULTSIMG:
				bindResultImageView(holderResultImage, tmpData);
				break;
			case LIST_ITEM_TEACHER_ENVIRONMENT:
				bindEnvironmentImageView(holderEnvironmentImage, tmpData);
				break;
			case LIST_ITEM_TEACHER_TEAIMG:
				bindTeachersImageView(holderTeachersImage, tmpData);
				break;
			case LIST_ITEM_TEACHER_WORKSIMG:
				bindWorksImageView(holderWorksImage, tmpData);
				break;
			case LIST_ITEM_TEACHER_BUSINESS_WAIT:
				bindBusinessWaitView(holderBusinessWait, tmpData);
				break;
			case LIST_ITEM_TOUTIAO:
				bindToutiaoView(holderToutiao, tmpData);
				break;
		}

		// BusinessWaitView.initView returns null when the profile or member is missing or the
		// check code is neither "12" nor "11"; a blank TextView is returned instead so the
		// ListView never receives null.
		if (view == null) {
			view = new TextView(mContext);
		}

		return view;
	}


	/**
	 * Contract for the row holders: initView inflates the row layout, looks up its children, tags
	 * the root with the holder and returns the root.
	 */
	public abstract static class BaseViewHolder{
		public abstract View initView();
	}


	/**
	 * Student rows are built as label/value pairs appended to a LinearLayout; fields with empty
	 * values are skipped inside updateStudentItemView.
	 */
	private void bindStudentInfoView(StudentInfoView holder, UserList tmpData) {
		if (!(tmpData.object instanceof Member)) return;

		Member member = (Member) tmpData.object;
		updateStudentItemView("艺考方向", member.direction, holder.mStudentAddView);
		// The three extra fields are shown when the viewer is not a student or is looking at their
		// own profile, for example a teacher viewer sees all five fields while another student
		// sees only direction and school.
		if (!User.getInstance(mContext).isStudent() || member.id.equals(User.getInstance(mContext).id)) {
			updateStudentItemView("目标院校",member.target_school, holder.mStudentAddView);
			updateStudentItemView("文化成绩",member.culture_points, holder.mStudentAddView);
			updateStudentItemView("培训经历",member.is_train, holder.mStudentAddView);
		}
		updateStudentItemView("就读学校", member.school, holder.mStudentAddView);
	}

	/**
	 * Fills the business row from the member, wires the phone tap, and hides each line whose value
	 * is empty.
	 */
	private void bindBusinessInfoView(BusinessInfoView holder, UserList tmpData) {
		if (!(tmpData.object instanceof Member)) return;

		final Member member = (Member) tmpData.object;
		holder.mDirection.setText(member.direction);
		holder.mAdd.setText(member.address);
		holder.mTel.setText(member.tel);
		holder.mTel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(member.tel)) {
					// A phone number containing "*" is treated as unverified and only produces a
					// toast; no call dialog is offered.
					if (member.tel.contains("*")) {
						LogUtil.showToast(mContext, "该机构尚未入驻,电话未经核实,无法拨打!");
					} else {
						// Hyphens are removed before dialing, so "010-1234-5678" is passed on as
						// "01012345678".
						if (member.tel.contains("-")) {
							Utils.makeCallDialog(mContext, member.tel.replaceAll("-", ""));
						} else {
							Utils.makeCallDialog(mContext, member.tel);
						}
					}
				}
			}
		});
		holder.mIntrduce.setText(member.teacher_introduction);
		// Member type "1", "2" or "3" picks the label; any other value leaves the label empty and
		// the format string is filled with an empty text.
		String auth="";
		if("1".equals(member.type)){
			auth="学生";
		}else if("2".equals(member.type)){
			auth="老师";
		}else if("3".equals(member.type)){
			auth="机构";
		}
		holder.mAuth.setText(mContext.getResources().getString(R.string.fg_home_user_list_auth,auth));
		// Each root wraps one field; an empty value hides the whole line. root5 is not toggled
		// here and keeps the auth click from initView.
		updateBusinessView(holder.root1, member.direction);
		updateBusinessView(holder.root2, member.address);
		updateBusinessView(holder.root3, member.tel);
		updateBusinessView(holder.root4, member.teacher_introduction);		
	}

	/**
	 * Non-BbsDetail payloads leave the recycled row as it was, since nothing is rebound.
	 */
	private void bindStudentBbsView(StudentBbsView holder, UserList tmpData) {
		if (tmpData.object instanceof BbsDetail) {
			final BbsDetail bbsDetail = (BbsDetail) tmpData.object;
			// Passes a fixed mode string to BbsListItem before filling it with data; the item
			// itself decides what this mode changes.
			holder.bbsListItem.setType("TYPE_BBS_USER");
			holder.bbsListItem.setDataAndUpdateView(bbsDetail);
			holder.bbsListItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bbsDetail != null) {
						Intent intent = new Intent(mContext, ACBbsDetail.class);
						LogUtil.d("hy", "id:" + bbsDetail.id);
						// The post id is the only extra the detail screen receives.
						intent.putExtra("id", bbsDetail.id);
						mContext.startActivity(intent);
					}
				}
			});
			// On a "delete" refresh the row entry itself is removed from the backing list and the
			// ListView is told to rebind, so the post disappears without reloading the page.
			holder.bbsListItem.setmIDeleteBbs(new BbsListItem.IBbsListItem() {
				@Override
				public void refresh(String type, BbsDetail b) {
					if ("delete".equals(type)) {
						mData.remove(tmpData);
						AdapterForUserDetailList.this.notifyDataSetChanged();
					}
				}
			});
		}		
	}
	
	/**
	 * Needs mTeacherInfo for the headline count and the member id, in addition to the list of
	 * Content items carried by the row.
	 */
	private void bindToutiaoView(ToutiaoView holder, UserList tmpData) {
		if (tmpData.object instanceof ArrayList) {
			ArrayList<Content> tc = (ArrayList<Content>) tmpData.object;
			holder.homeToutiaoView.setData(mTeacherInfo.mToutiaoCount,mTeacherInfo.mMember.id,tc);
		}
	}

	/**
	 * Appends one inflated child per service to the holder's container, but only while the shared
	 * course flag is false; later binds of the same container add nothing.
	 */
	private void bindTeacherCourseView(TeacherCourseView holder, UserList mData) {
		if (!isBindTeacherCourseView) {
			if (mData.object instanceof ArrayList) {
				for (int i = 0; i < ((ArrayList<TeacherInfo.Service>) mData.object).size(); i++) {
					final View v = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_service, null);

					TextView title = (TextView) v.findViewById(R.id.ac_home_detail_service_title);
					TextView desc = (TextView) v.findViewById(R.id.ac_home_detail_service_desc);
					TextView price = (TextView) v.findViewById(R.id.ac_home_detail_service_price);
					TextView unit = (TextView) v.findViewById(R.id.ac_home_detail_service_unit);
					View line = v.findViewById(R.id. ac_home_detail_service_line);
					View lineMargin = line.findViewById(R.id. line_margin_line);

					title.setText(((ArrayList<TeacherInfo.Service>) mData.object).get(i).name);
					// A service whose is_image is "1" gets an icon on the right of its title with
					// 5dp padding; others have any compound drawable cleared.
					if("1".equals(((ArrayList<TeacherInfo.Service>) mData.object).get(i).is_image)){
						title.setCompoundDrawablesWithIntrinsicBounds( null, null,mContext.getResources().getDrawable(R.drawable.home_detail_course_img),null);
						title.setCompoundDrawablePadding(Utils.dip2px(5));
					}else{
						title.setCompoundDrawablesWithIntrinsicBounds( null, null,null,null);
					}
					desc.setText(((ArrayList<TeacherInfo.Service>) mData.object).get(i).sketch);
					price.setText(((ArrayList<TeacherInfo.Service>) mData.object).get(i).price);
					unit.setText(((ArrayList<TeacherInfo.Service>) mData.object).get(i).price_unit);
					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) lineMargin.getLayoutParams();

					// The last service hides its divider, and every other divider is indented
					// 20dp. With three services, rows 0 and 1 show an indented line and row 2
					// shows none.
					if(i==((ArrayList<TeacherInfo.Service>) mData.object).size()-1){
						line.setVisibility(View.GONE);
					}else{
						line.setVisibility(View.VISIBLE);
						params.leftMargin=Utils.dip2px(20);
					}
					holder.mRootView.addView(v);
					// Each service row opens the detail screen with that service's own id,
					// captured when the listener is created.
					v.setOnClickListener(new TeacherCourseClickListener(((ArrayList<TeacherInfo.Service>) mData.object).get(i).id));
				}
			}
		}
	}
	
	/**
	 * Passes mTeacherInfo's member id along with the evaluation, so the profile must be set before
	 * this row is bound.
	 */
	private void bindTeacherEvaluateView(TeacherEvaluateView holder, UserList mData) {
		if (mData.object instanceof Evaluate) {
			final Evaluate evaluate = (Evaluate) mData.object;
			if (evaluate != null) {
				holder.evaluateItem.setData(evaluate, mTeacherInfo.mMember.id);
			}
		}		
	}	

	/**
	 * Shows direction and talk text, hides the line of whichever is empty; root3 keeps the auth
	 * click set up in initView.
	 */
	private void bindTeacherTalkView(TeacherTalkView holder, UserList tmpData) {
		if (!(tmpData.object instanceof Member)) return;

		final Member member = (Member) tmpData.object;
		holder.mDirection.setText(member.direction);
		holder.mSign.setText(member.teacher_talk);
		String auth="";
		if("1".equals(member.type)){
			auth="学生";
		}else if("2".equals(member.type)){
			auth="老师";
		}else if("3".equals(member.type)){
			auth="机构";
		}
		holder.mAuth.setText(mContext.getResources().getString(R.string.fg_home_user_list_auth,auth));
		updateBusinessView(holder.root1, member.direction);
		updateBusinessView(holder.root2, member.teacher_talk);	
	}

	/**
	 * Builds a fresh grid adapter on every bind, so recycled grids never keep images from another
	 * row.
	 */
	private void bindTeacherImageView(TeacherImageView holder, UserList mData) {
		LogUtil.d("bindTeacherImageView:" + mData.object);
		if (mData.object instanceof ArrayList) {
			ArrayList<Image> picList = new ArrayList<Image>();
			picList.clear();
			// 图片超过8张时只显示前8张，点击时仍使用全部图片
			if (((ArrayList<Image>) mData.object).size() > 8) {
				// More than eight images: the grid gets only the first eight, setShowNum receives
				// the full count and the tap listener gets the full list. With 12 images the grid
				// shows 8, the count passed is 12 and taps index into all 12.
				List<Image> max4 = new ArrayList<Image>();
				for (int i = 0; i < 8; i++) {
					Image image = ((ArrayList<Image>) mData.object).get(i);
					max4.add(image);
				}
				picList.addAll((ArrayList<Image>) mData.object);
				LogUtil.d("size:"+max4.size());
				AdapterForHomeDetail adapterForImage = new AdapterForHomeDetail(mContext, max4);
				adapterForImage.setShowNum(picList.size());
				holder.gridView.setAdapter(adapterForImage);
				holder.gridView.setOnItemClickListener(new ItemClickListener(1,picList));
			} else {
				// Eight or fewer images: grid and tap listener share the same full list and no
				// count is set.
				picList.addAll((ArrayList<Image>) mData.object);
				LogUtil.d("size:"+((ArrayList<Image>) mData.object).size());
				AdapterForHomeDetail adapterForImage = new AdapterForHomeDetail(mContext, picList);
				holder.gridView.setAdapter(adapterForImage);
				holder.gridView.setOnItemClickListener(new ItemClickListener(1,picList));
			}
		}
	}

	/**
	 * Only member types "1", "2" and "3" set the text; any other type leaves whatever a recycled
	 * view showed before.
	 */
	private void bindTeacherAuthView(TeacherAuthView holder, UserList mData) {
		if (!(mData.object instanceof Member)) return;
		Member member = (Member) mData.object;
		LogUtil.d(member.toString());
		if("1".equals(member.type)){
			holder.one.setText(mContext.getResources().getString(R.string.fg_home_user_list_auth,"学生"));
		}else if("2".equals(member.type)){
			holder.one.setText(mContext.getResources().getString(R.string.fg_home_user_list_auth,"老师"));
		}else if("3".equals(member.type)){
			holder.one.setText(mContext.getResources().getString(R.string.fg_home_user_list_auth,"机构"));
		}
	}	
	
	private void bindTeacherScoreView(TeacherScoreView holder, UserList mData) {
		if (!(mData.object instanceof Member)) return;

		// Fills all three texts first, then hides each line whose value is empty, so a recycled
		// row shows only the fields this member has.
		holder.score.setText(((Member)mData.object).teacher_score);
		holder.result.setText(((Member)mData.object).teacher_result);
		holder.experience.setText(((Member)mData.object).teacher_experience);
		if(TextUtils.isEmpty(((Member)mData.object).teacher_score)){
			holder.root1.setVisibility(View.GONE);
		}
		holder.root1.setVisibility(TextUtils.isEmpty(((Member)mData.object).teacher_score)?View.GONE:View.VISIBLE);
		holder.root2.setVisibility(TextUtils.isEmpty(((Member)mData.object).teacher_result)?View.GONE:View.VISIBLE);
		holder.root3.setVisibility(TextUtils.isEmpty(((Member)mData.object).teacher_experience)?View.GONE:View.VISIBLE);
	}	
	
	/**
	 * The horizontal strip gets the image list together with a fixed mode value of 1; non-list
	 * payloads leave the strip untouched.
	 */
	private void bindTeacherResultView(TeacherResultView holder, UserList mData) {
		if (mData.object instanceof ArrayList) {
			LogUtil.d("bindTeacherResultView:" + ((ArrayList) mData.object).size());
			holder.horizontalScrollView.setDataAndUpdateView(1,(ArrayList<Image>) mData.object);
		}
		LogUtil.d("bindTeacherResultView end");

	}

	/**
	 * Only a String payload is shown, under a fixed title; other payloads leave the row unchanged.
	 */
	private void bindTeacherExperienceView(TeacherExperienceView holder, UserList mData) {
		if(mData.object instanceof String){
			holder.title.setText("工作经历");
			holder.desc.setText((String)mData.object);
		}
	}


	/**
	 * 环境图片
	 * @param holder
	 * @param mData
	 */
	private void bindEnvironmentImageView(EnvironmentImageView holder, UserList mData){
		if (mData.object instanceof ArrayList) {
			final ArrayList<Image> list = (ArrayList<Image>)mData.object;
			// Shares update4SmallImg with the works, teachers and results rows; only the title
			// text differs between these four binders.
			update4SmallImg(holder.mRootView, list);
			holder.mTitle.setText("环境");
		}
	}

	/**
	 * 作品图片
	 * @param holder
	 * @param mData
	 */
	private void bindWorksImageView(WorksImageView holder, UserList mData){
		if (mData.object instanceof ArrayList) {
			final ArrayList<Image> list = (ArrayList<Image>)mData.object;
			update4SmallImg(holder.mRootView, list);
			holder.mTitle.setText("作品");
		}
	}

	/**
	 * 师资图片
	 * @param holder
	 * @param mData
	 */
	private void bindTeachersImageView(TeachersImageView holder, UserList mData) {
		if (mData.object instanceof ArrayList) {
			final ArrayList<Image> list = (ArrayList<Image>)mData.object;
			update4SmallImg(holder.mRootView, list);
			holder.mTitle.setText("师资");
		}
	}

	/**
	 * 成果图片
	 * @param holder
	 * @param mData
	 */
	private void bindResultImageView(ResultImageView holder, UserList mData) {
		if (mData.object instanceof ArrayList) {
			final ArrayList<Image> list = (ArrayList<Image>)mData.object;
			update4SmallImg(holder.mRootView, list);
			holder.mTitle.setText("成果");
		}
	}
	
	/**
	 * The submit button exists only for check codes "12" and "11", because those are the only
	 * layouts BusinessWaitView inflates.
	 */
	private void bindBusinessWaitView(BusinessWaitView holder, UserList tmpData) {
		if (!(tmpData.object instanceof Member)) return;
		final Member member = (Member) tmpData.object;
		// Checks the same codes as initView, and also that the button was found, before wiring the
		// tap.
		if(("12".equals(mTeacherInfo.mMember.check_code) || "11".equals(mTeacherInfo.mMember.check_code)) && holder.submit!=null){
			holder.submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The token is URL-encoded so characters such as & or = cannot break the query
					// string; the member id is appended as it is.
					OpenViewManager.openWebViewWithUrl(mContext, "https://www.artexam.example/about/joinorg.php?token="+URLEncoder.encode(User.getInstance(mContext).token)+"&id="+member.id,"我要入驻");
				}
			});
		}
	}	


	/**
	 * 更新学生信息文本
	 * @param label
	 * @param value
	 * @param mStudentAddView
	 */
	private void updateStudentItemView(String label,String value,LinearLayout mStudentAddView){
		// Empty values produce no row at all; otherwise one label/value child is appended, and
		// only while the shared student flag is still false.
		if(TextUtils.isEmpty(value))return;
		if (!isBindStudentInfoView) {
			final View v = LayoutInflater.from(mContext).inflate(R.layout.fragment_comment_item_text_double, null);
			TextView title = (TextView) v.findViewById(R.id.fragment_comment_item_title);
			TextView desc = (TextView) v.findViewById(R.id.fragment_comment_item_desc);
			title.setText(label);
			desc.setText(value);
			mStudentAddView.addView(v);
		}
	}
	/**
	 * Expects a container whose first three children are ImageViews and whose fourth child holds
	 * an image plus a count label. Every child is hidden first, so slots without an image stay
	 * invisible on recycled rows.
	 */
	private void update4SmallImg(LinearLayout linearLayout,ArrayList<Image> list){
		LogUtil.d("=====update4SmallImg====");
		for(int i=0;i<linearLayout.getChildCount();i++){
			View v=linearLayout.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
		}
		// At most four thumbnails are shown: seven images give length 4, and two images give
		// length 2 with the third and fourth slots left hidden.
		int length=list.size()>4?4:list.size();
		for (int i=0;i<length;i++) {
			ImageView v;
			// The fourth slot is a wrapper, so the wrapper is made visible and the image inside it
			// is used.
			if(i!=3){
				v=(ImageView) linearLayout.getChildAt(i);
			}else{
				linearLayout.getChildAt(3).setVisibility(View.VISIBLE);
				v=(ImageView) linearLayout.getChildAt(3).findViewById(R.id.fg_home_item_image_5);
			}
			v.setVisibility(View.VISIBLE);

			// When there are more than four images the total is written over the fourth slot, for
			// example "7"; otherwise the label is hidden.
			TextView tv=(TextView) linearLayout.getChildAt(3).findViewById(R.id.fg_home_item_image_5_num);
			if(list.size()>4){
				tv.setText(""+list.size());
				tv.setVisibility(View.VISIBLE);
			}else{
				tv.setVisibility(View.GONE);
			}
			
			ImageTools.setImageLoaderHomeSmall(list.get(i).url_min, v);
			// Each tap opens the preview on the full list at that thumbnail's index, not only at
			// the four shown.
			v.setOnClickListener(new ImgClick(list, i));
		}
	}
	private void setAuthView(TextView view,String is_auth) {
		if("1".equals(is_auth)){
			//认证
			view.setTextColor(mContext.getResources().getColor(R.color.a444444));
			view.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_auth_p),null, null, null);
		}else{
			view.setTextColor(mContext.getResources().getColor(R.color.custom_title_sub));
			view.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_auth_n),null, null, null);
		}
	}

	/**
	 * Used for every optional line: empty or null text hides the wrapper with GONE, so it takes no
	 * space.
	 */
	private void updateBusinessView(View v, String str) {
		if (TextUtils.isEmpty(str)) v.setVisibility(View.GONE);
		else v.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds only the container that bindTeacherCourseView appends service rows to.
	 */
	public class TeacherCourseView extends  BaseViewHolder{
		public LinearLayout mRootView;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_course, null);
			mRootView = (LinearLayout)convertView.findViewById(R.id.fg_home_detail_one_course_root);
			// Padding is cleared on every new container, overriding whatever the layout sets.
			mRootView.setPadding(0, 0, 0, 0);
			convertView.setTag(this);
			return convertView;
		}
	}

	public class TeacherEvaluateView extends BaseViewHolder {
		private EvaluateItem evaluateItem;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_evaluate, null);
			this.evaluateItem = (EvaluateItem)convertView.findViewById(R.id.ac_home_detail_evaluate);
			convertView.setTag(this);
			return convertView;
		}
	}

	public class TeacherImageView extends  BaseViewHolder{
		public IndexGridView gridView;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_image, null);
			gridView = (IndexGridView) convertView.findViewById(R.id.fg_home_detail_pic_gv);
			convertView.setTag(this);
			return convertView;
		}
	}

	/**
	 * Grid tap handler. Type 1 is the only mode acted on; other values do nothing.
	 */
	public class ItemClickListener implements OnItemClickListener {

		int type;
		ArrayList<Image> picList;
		public ItemClickListener(int type) {
			this.type = type;
		}

		public ItemClickListener(int type, ArrayList<Image> p) {
			this.type = type;
			this.picList = p;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			switch (type) {
			case 1:
				// With more than eight images the eighth cell, at position 7, opens the full
				// gallery for the member, passing one of two fixed codes chosen by whether the
				// member type is "3"; every other cell opens the detail view at that position.
				if(picList.size()>8 && position==7){
					//更多机构图片
					OpenViewManager.openImageMoreView(mContext, mTeacherInfo.mMember.id,"3".equals(mTeacherInfo.mMember.type)?"2x":"10");
				}else{
					OpenViewManager.openImageDetailView(mContext, picList, position);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Keeps the whole image list and the tapped index so the preview can page through all images
	 * from that point.
	 */
	public class ImgClick implements OnClickListener {

		private ArrayList<Image> list;
		private int position;

		public ImgClick(ArrayList<Image> images, int index) {
			this.list = images;
			this.position = index;
		}

		@Override
		public void onClick(View v) {
			// The list is sent as an intent extra, and mContext must be an Activity because the
			// transition call below casts it.
			Intent intent = new Intent(mContext, ACImagePreNew.class);
			intent.putExtra("data", list);
			intent.putExtra("position", position);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
		}
	}

	public class TeacherResultView extends  BaseViewHolder{
		public HorizontalScrollView horizontalScrollView;
		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_teacherimage, null);
			horizontalScrollView = (HorizontalScrollView)convertView.findViewById(R.id.ac_home_detail_evaluate);
			convertView.setTag(this);
			return convertView;
		}
	}

	/**
	 * Picks one of two layouts from the member's check code, and the button to wire is looked up
	 * under a different id in each.
	 */
	public class BusinessWaitView extends  BaseViewHolder{
		public TextView submit;
		@Override
		public View initView() {
			View convertView =null;
			// Returning null here sends getView to its blank TextView fallback.
			if(mTeacherInfo==null || mTeacherInfo.mMember==null)return null;

			if("12".equals(mTeacherInfo.mMember.check_code)){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_auth_not, null);
				submit = (TextView)convertView.findViewById(R.id.fg_home_detail_one_auth_two);
			}else if("11".equals(mTeacherInfo.mMember.check_code)){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_auth_seat, null);
				submit = (TextView)convertView.findViewById(R.id.ac_home_teainfo_teacher_desc);
			}

			if(convertView!=null){
				convertView.setTag(this);
				return convertView;
			}
			return null;
		}

	}

	public class ToutiaoView extends  BaseViewHolder{
		private HomeToutiaoView homeToutiaoView;

		@Override
		public View initView() {
			View convertView = mInflater.inflate(R.layout.ac_home_detail_list_toutiao, null);
			this.homeToutiaoView = (HomeToutiaoView)convertView.findViewById(R.id.ac_home_detail_toutiao);
			convertView.setTag(this);
			return convertView;
		}
	}

	public class StudentBbsView extends  BaseViewHolder{
		private BbsListItem bbsListItem;

		@Override
		public View initView() {
			View convertView = mInflater.inflate(R.layout.ac_home_detail_list_bbs, null);
			this.bbsListItem = (BbsListItem)convertView.findViewById(R.id.ac_home_detail_bbs);
			convertView.setTag(this);
			return convertView;
		}
	}

	/**
	 * Uses the same layout as TeacherExperienceView but looks up three wrapper lines and three
	 * value texts instead of a title and description.
	 */
	public class TeacherScoreView  extends  BaseViewHolder{
		public TextView score;
		public TextView result;
		public TextView experience;
		public View root1;
		public View root2;
		public View root3;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_talk, null);
			root1 = convertView.findViewById(R.id.ac_home_teainfo_teacher_root1);
			root2 = convertView.findViewById(R.id.ac_home_teainfo_teacher_root2);
			root3 = convertView.findViewById(R.id.ac_home_teainfo_teacher_root3);
			score = (TextView)convertView.findViewById(R.id.ac_home_teainfo_teacher_score);
			result = (TextView)convertView.findViewById(R.id.ac_home_teainfo_teacher_result);
			experience = (TextView)convertView.findViewById(R.id.ac_home_teainfo_teacher_experience);
			convertView.setTag(this);
			return convertView;
		}
	}

	/**
	 * Shares ac_home_detail_list_talk with TeacherScoreView, reading only the title and
	 * description texts from it.
	 */
	public class TeacherExperienceView  extends  BaseViewHolder{
			public TextView title;
			public TextView desc;

		@Override
		public View initView() {
			View convertView = mInflater.inflate(R.layout.ac_home_detail_list_talk, null);
			title = (TextView)convertView.findViewById(R.id.ac_home_teainfo_teacher_desc);
			desc = (TextView)convertView.findViewById(R.id.ac_home_teainfo_teacher);
			convertView.setTag(this);
			return convertView;
		}
	}
	public class TeacherTalkView  extends  BaseViewHolder{
		public TextView mDirection;
		public TextView mSign;
		public TextView mAuth;
		public View root1;
		public View root2;
		public View root3;

		@Override
		public View initView() {
			View convertView = mInflater.inflate(R.layout.ac_home_detail_item_teacher, null);
			mDirection = (TextView)convertView.findViewById(R.id.ac_order_detail_course_aa);
			mSign = (TextView)convertView.findViewById(R.id.ac_order_detail_course_bb);				
			mAuth = (TextView)convertView.findViewById(R.id.ac_order_detail_course_cc);	
			root1=convertView.findViewById(R.id.ac_order_detail_course_a_root);
			root2=convertView.findViewById(R.id.ac_order_detail_course_b_root);				
			root3=convertView.findViewById(R.id.ac_order_detail_course_c_root);	
			// Tapping this line reaches the adapter's onClick under the c_root id and opens the
			// auth screen.
			root3.setOnClickListener(AdapterForUserDetailList.this);
			convertView.setTag(this);
			return convertView;
		}
	}


	public class TeacherAuthView  extends  BaseViewHolder{
		public View root;
		public TextView one;
		public TextView two;
		public TextView three;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_auth, null);
			root=convertView.findViewById(R.id.ac_home_teainfo_teacher_auth_root);
			one=(TextView)convertView.findViewById(R.id.fg_home_detail_one_auth_one);
			// The whole auth block routes its tap to the adapter's onClick, which opens the auth
			// screen for mTeacherInfo's member.
			root.setOnClickListener(AdapterForUserDetailList.this);
			convertView.setTag(this);
			return convertView;
		}
	}


	public class TeachersImageView extends  BaseViewHolder{
		public TextView mTitle;
		public LinearLayout mRootView;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_envi, null);
			mRootView = (LinearLayout)convertView.findViewById(R.id.fg_home_item_image_root);
			mTitle = (TextView)convertView.findViewById(R.id.fg_home_item_image_title);
			convertView.setTag(this);
			return convertView;
		}
	}
	public class ResultImageView extends  BaseViewHolder{
		public TextView mTitle;
		public LinearLayout mRootView;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_envi, null);
			mRootView = (LinearLayout)convertView.findViewById(R.id.fg_home_item_image_root);
			mTitle = (TextView)convertView.findViewById(R.id.fg_home_item_image_title);
			convertView.setTag(this);
			return convertView;
		}
	}
	public class EnvironmentImageView  extends  BaseViewHolder{
		public TextView mTitle;
		public LinearLayout mRootView;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_envi, null);
			mRootView = (LinearLayout)convertView.findViewById(R.id.fg_home_item_image_root);
			mTitle = (TextView)convertView.findViewById(R.id.fg_home_item_image_title);
			convertView.setTag(this);
			return convertView;
		}
	}
	public class WorksImageView extends  BaseViewHolder{
		public TextView mTitle;
		public LinearLayout mRootView;

		@Override
		public View initView() {
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_home_detail_list_envi, null);
			mRootView = (LinearLayout)convertView.findViewById(R.id.fg_home_item_image_root);
			mTitle = (TextView)convertView.findViewById(R.id.fg_home_item_image_title);
			convertView.setTag(this);
			return convertView;
		}
	}

	public class StudentInfoView  extends  BaseViewHolder{
		public LinearLayout mStudentAddView;

		@Override
		public View initView() {
			View convertView = mInflater.inflate(R.layout.ac_home_detail_list_student_member, null);
			mStudentAddView = (LinearLayout) convertView.findViewById(R.id.ac_home_detail_one_student);
			convertView.setTag(this);
			return convertView;
		}
	}


	public class BusinessInfoView  extends  BaseViewHolder{
		public TextView mDirection;
		public TextView mAdd;
		public TextView mTel;
		public TextView mIntrduce;
		public TextView mAuth;
		public View root1;
		public View root2;
		public View root3;
		public View root4;
		public View root5;
		@Override
		public View initView() {
			View convertView = mInflater.inflate(R.layout.ac_home_detail_item_business, null);
			mDirection = (TextView)convertView.findViewById(R.id.ac_order_detail_course_aa);
			mAdd = (TextView)convertView.findViewById(R.id.ac_order_detail_course_bb);				
			mTel = (TextView)convertView.findViewById(R.id.ac_order_detail_course_cc);	
			mIntrduce = (TextView)convertView.findViewById(R.id.ac_order_detail_course_dd);
			mAuth = (TextView)convertView.findViewById(R.id.ac_order_detail_course_ee);
			root1=convertView.findViewById(R.id.ac_order_detail_course_a_root);
			root2=convertView.findViewById(R.id.ac_order_detail_course_b_root);
			root3=convertView.findViewById(R.id.ac_order_detail_course_c_root);
			root4=convertView.findViewById(R.id.ac_order_detail_course_d_root);
			root5=convertView.findViewById(R.id.ac_order_detail_course_e_root);
			// Like root3 in TeacherTalkView, this line routes its tap to the adapter's onClick;
			// here under the e_root id.
			root5.setOnClickListener(AdapterForUserDetailList.this);
			convertView.setTag(this);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// The three auth-related roots share one handler that opens the auth screen with
		// mTeacherInfo.mMember, so setmTeacherInfo must have run before any of them is tapped.
		switch (v.getId()) {
			case R.id.ac_order_detail_course_e_root://机构认证
			case R.id.ac_order_detail_course_c_root://老师认证
			case R.id.ac_home_teainfo_teacher_auth_root://认证信息
				Intent intent=new Intent(mContext,ACHomeAuth.class);
				intent.putExtra("member", mTeacherInfo.mMember);
				mContext.startActivity(intent);
				break;
			default:
				break;
		}
	}
	/**
	 * Carries one service id, captured when the course row is built, into the detail screen that
	 * opens on tap.
	 */
	private class TeacherCourseClickListener implements
			OnClickListener {

		String id;

		public TeacherCourseClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, ACHomeArticleDetail.class);
			intent.putExtra("id", id);
			mContext.startActivity(intent);
		}

	}
}
