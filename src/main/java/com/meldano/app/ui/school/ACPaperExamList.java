/*
 * Pages through exam questions in a ViewPager. Questions are fetched from a server according to
 * the "from" intent extra ("normal", "practice", "error" or "broadcast"). Each response is
 * decrypted with CipherUtils and turned into ExamData items, and ExamPagerAdapter builds a holder
 * view for each item by its type. Selecting a page refreshes the header (type name,
 * position/total, collection icon). For types 1 and 2 with an "mp3=" attachment, selecting a page
 * also prepares the shared MediaPlayer, whose prepared and completion callbacks drive play and
 * pause. Holders report answers back to update the right/wrong counters and the server error list,
 * and "normal" exams save and restore progress through ExamLocalSerializer.
 */
package com.meldano.app.ui.school;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.ExamData;
import com.meldano.app.bean.ExamDataLocal;
import com.meldano.app.bean.SchoolData;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.listener.SwitchListener;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseFragmentActivity;
import com.meldano.app.utils.AppActions;
import com.meldano.app.utils.CipherUtils;
import com.meldano.app.utils.CommonUtils;
import com.evvelio.alibx.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACPaperExamList extends BaseFragmentActivity implements ViewPager.OnPageChangeListener , MediaPlayer.OnPreparedListener , MediaPlayer.OnCompletionListener{
	private View topLine;
	private View storeBigView;
    private View bottomLine;
    private View emptyView;

	private ExamPagerAdapter pagerAdapter;
	private TextView typeText;
	private TextView numText;
	private TextView storeText;
	private TextView rightText;
	private TextView wrongText;
	private TextView playText;
	private ViewPager viewPager;
	private TitleViewNormal titleView;
	private LoadingDialog loadingDialog;
	private List<ExamData> examDatas = new ArrayList<>();
	
	private String examType,fromSource;
    private SchoolData.Share share;
    /**
     * 1-based page number sent as page_index. handleExamResponse sets it to the server's
     * next_index after each page, or to -1 once no further page exists, which stops onPageSelected
     * from fetching more.
     */
    private int pageIndex = 1;
	/**
	 * selectIndex mirrors the selected ViewPager position and indexes examDatas for the header,
	 * answers, collection and audio. The counters only grow and are shown in rightText/wrongText.
	 */
	private int selectIndex = 0,wrongCount = 0,rightCount = 0;
    /**
     * False from the moment a new audio source starts async preparation until onPrepared fires.
     * The play button checks it before starting.
     */
    private boolean prepared = false;
	private String examId;
	/**
	 * Total question count reported by the server's page object; it is the denominator of the
	 * "n/total" label.
	 */
	private int total;
    private String focus;
    /**
     * focus and courses come from the first response that carries them and are pushed to every
     * holder through bindCourses.
     */
    private ArrayList<ExamData.ExamCourses> courses;
    private MediaPlayer mediaPlayer;
    private View subTitleView;
    private AudioManager audioManager;

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateQuestionView();
                updateEmptyView();
				break;
			case 2:
				updateEmptyView();
				break;
                // Used when the last page has been reached; notifyDataSetChanged recreates every
                // page because the adapter returns POSITION_NONE.
                case 3:
                    updateQuestionView();
                    if (pagerAdapter!=null)
                        pagerAdapter.notifyDataSetChanged();
                    updateEmptyView();
            default:
				break;
			}
		}
	};

    /**
     * Only logs focus changes; playback does not react to losing focus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener(){
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger2.log("onAudioFocusChange："+focusChange);
        }
    };

    /**
     * Nulling the manager makes requestAudioFocus fetch the service again if playback is restarted
     * later.
     */
    private void releaseAudioFocus() {
        if (audioManager!=null) {
            Logger2.log("Abandon audio focus");
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
    }

    /**
     * Reports a wrongly answered question id to the server; a toast appears only when the response
     * code is not 200.
     */
    private void updateErrorIds(final String ids){
			HttpUtils.postRequest(AppConfig.baseUrl, "reference_question_error_update", HttpUtils.createParams()
                    .put("ids",ids).build(), new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(byte[] bytes) {
                    HttpUtils.ApiResponse res = HttpUtils.createResponse(bytes);
                    if (res.code != 200){
                        ToastUtils.show(res.msg);
                    }
                }

                @Override
                public void onError(String e) {
                    ToastUtils.show(e);
                }
            });
	}
	
	/**
	 * Removes a question id from the server's error list; the server message is toasted on every
	 * response, success included.
	 */
	private void deleteErrorIds(final String ids){
			HttpUtils.postRequest(AppConfig.baseUrl, "reference_question_error_delete", HttpUtils.createParams()
                    .put("ids",ids).build(), new HttpUtils.ResponseCallback() {
                @Override
                public void onResponse(byte[] bytes) {
                    HttpUtils.ApiResponse res = HttpUtils.createResponse(bytes);
                    ToastUtils.show(res.msg);
                }

                @Override
                public void onError(String e) {
                    ToastUtils.show(e);
                }
            });
	}

    /**
     * Used only after local progress was restored. It re-fetches the first details page just to
     * read focus and courses, ignoring the question content, because the questions already came
     * from the cache. Holders are updated only when the course list is non-empty.
     */
    private void loadQuestionDetails(){

        HttpUtils.postRequest(AppConfig.baseUrl, "reference_question_details", HttpUtils.createParams().put("id",examId)
                .put("page_size",5).put("page_index",pageIndex).build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                if(response.code == 200){
                    if(response.dataObject != null){
                        focus = response.dataObject.optString("focus");
                        courses = ExamData.ExamCourses.ParseCourses(response.dataObject.optJSONArray("courses"));
                        if (courses == null || courses.isEmpty())return;
                        updateFocusCourses();
                    }
                    
                }else {
                    ToastUtils.show(response.msg);
                }
            }

            @Override
            public void onError(String e) {
                ToastUtils.show(e);
            }
        });
    }
	
	/**
	 * Returns true only when a cached exam exists with at least one question. A cached entry with
	 * zero questions is overwritten with an empty string and false is returned, so onCreate falls
	 * back to a network load.
	 */
	private boolean restoreLocalProgress(){
	    String cache = ExamLocalSerializer.loadExam(context,examId);
        ExamDataLocal data = ExamLocalSerializer.deserialize(cache);
        if (data!=null){
            if (data.examDatas.size()==0) {
                ExamLocalSerializer.saveExam(context,examId,"");
                return false;
            }
            share = data.share;
            rightCount = data.right;
            wrongCount = data.wrong;
            pageIndex = data.index;
            selectIndex = data.selectIndex;
            examDatas = data.examDatas;
            total = data.total;

            // The restored selectIndex is applied to the pager and the adapter is told the list
            // was replaced, so pages rebuild from the cached items.
            viewPager.setCurrentItem(selectIndex);
            pagerAdapter.notifyDataSetChanged();
            rightText.setText(rightCount + "");
            wrongText.setText(wrongCount + "");
            // Message 1 refreshes the header and audio for the restored selectIndex.
            handler.sendMessage(handler.obtainMessage(1));
            return true;
        }
        return false;
    }

    /**
     * Shared request path for all four sources. The loading dialog is dismissed on every outcome.
     * A 200 response goes to handleExamResponse with the ref flag, and any failure sends message 2
     * so the empty view matches the current list.
     */
    private void requestExamData(String function, JSONObject jsonObject, boolean ref){
        HttpUtils.postRequest(AppConfig.baseUrl, function, jsonObject, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] bytes) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse response = HttpUtils.createResponse(bytes);
                if(response.code == 200){
                    handleExamResponse(response.dataObject,ref);
                }else {
                    ToastUtils.show(response.msg);
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }

            @Override
            public void onError(String e) {
                loadingDialog.dismiss();
                ToastUtils.show(e);
                handler.sendMessage(handler.obtainMessage(2));
            }
        });
    }

	/**
	 * Broadcast details are requested by exam id only, with no paging fields.
	 */
	private void requestBroadcastDetails(boolean showLoading, boolean ref){
		if(showLoading){
			loadingDialog.show();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id",examId);

			requestExamData("reference_question_broadcast_details",jsonObject,ref);
			
		} catch (JSONException e) {
			loadingDialog.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on fromSource. ref=true replaces the list (first load) and ref=false appends the
	 * next page. An unknown source only logs, so no dialog is shown and no request is made.
	 */
	private void loadData(boolean showLoading, boolean ref){
		Logger2.log(fromSource+"-->initData:"+showLoading+"-->"+ref);
		if("normal".equals(fromSource)){
			requestNormalQuestions(showLoading,ref);
		}else if("practice".equals(fromSource)){
			requestPracticeQuestions(showLoading,ref);
		}else if("error".equals(fromSource)){
			requestErrorQuestions(showLoading,ref);
		}else if("broadcast".equals(fromSource)){
			requestBroadcastDetails(showLoading,ref);
		}else{
			Logger2.log("未知题目类型");
		}
	}
	
	/**
	 * The error list is requested with paging fields only, without an exam id.
	 */
	private void requestErrorQuestions(boolean showLoading,boolean ref){
		if(showLoading)loadingDialog.show();

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page_size",5);
			jsonObject.put("page_index",pageIndex);
			requestExamData("reference_question_error",jsonObject,ref);
		} catch (JSONException e) {
			loadingDialog.dismiss();
			e.printStackTrace();
		}
	}

	/**
	 * Normal exams page through the details function five questions at a time, starting at
	 * pageIndex.
	 */
	private void requestNormalQuestions(boolean showLoading,boolean ref){
		if(showLoading)loadingDialog.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id",examId);
			jsonObject.put("page_size",5);
			jsonObject.put("page_index",pageIndex);
			requestExamData("reference_question_details",jsonObject,ref);
		} catch (JSONException e) {
			loadingDialog.dismiss();
			e.printStackTrace();
		}
	}

    /**
     * Must run before loadData or restoreLocalProgress, because those use loadingDialog,
     * viewPager, pagerAdapter and the counter views created here. The title falls back to a fixed
     * string when the "name" extra is empty.
     */
    private void initView() {
		loadingDialog = new LoadingDialog(context);
        titleView = findViewById(R.id.ac_paper_exam_list_title);
        titleView.setTitle(TextUtils.isEmpty(getIntent().getStringExtra("name")) ? "试卷详情" : getIntent().getStringExtra("name"));
		TextView right = titleView.getmRight();
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		right.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_bbs_share,0);
		
		emptyView = findViewById(R.id.empty);
		subTitleView = findViewById(R.id.ac_paper_exam_list_title_sub);
		topLine = findViewById(R.id.fragment_comment_line_top);
		storeBigView = findViewById(R.id.ac_paper_exam_list_store_big);
		bottomLine = findViewById(R.id.fragment_comment_line_buttom);

		typeText = (TextView) findViewById(R.id.ac_paper_exam_list_type);
		numText = (TextView) findViewById(R.id.ac_paper_exam_list_num);
		storeText = (TextView) findViewById(R.id.ac_paper_exam_list_store);
		storeText.setOnClickListener(this);

		playText = (TextView) findViewById(R.id.ac_paper_exam_list_play);
		playText.setOnClickListener(this);
		
		rightText = (TextView) findViewById(R.id.ac_paper_exam_list_right);
		wrongText = (TextView) findViewById(R.id.ac_paper_exam_list_wrong);
		
		viewPager = (ViewPager) findViewById(R.id.ac_mian_store_viewpager);
		pagerAdapter = new ExamPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Keeps up to three pages on each side attached, so their holders keep state;
		// updateFocusCourses walks exactly these attached children.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(selectIndex);

		// One MediaPlayer serves every question; updateQuestionView resets it before loading a new
		// source.
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

    /**
     * Practice questions are requested by examType, so an empty type shows a toast and returns
     * before the dialog is shown.
     */
    private void requestPracticeQuestions(boolean showLoading, boolean ref) {
		if(TextUtils.isEmpty(examType)){
			ToastUtils.show("未知类型，收藏出错");
			return;
		}

		if (showLoading) {
			loadingDialog.show();
		}
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type",examType);
			jsonObject.put("page_size",5);
			jsonObject.put("page_index",pageIndex);
			requestExamData("collection_v2",jsonObject,ref);
			
		} catch (JSONException e) {
		    loadingDialog.dismiss();
			e.printStackTrace();
		}
	}
	
    /**
     * Finds each attached page's holder through the view tag set in instantiateItem and rebinds
     * focus and courses. Pages created later receive them in instantiateItem instead. Nothing is
     * done once the activity is finishing.
     */
    private void updateFocusCourses() {
        try {
            if (isFinishing())return;
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewPager.getChildAt(i);
                Object tag = child.getTag();
                if (tag == null || !(tag instanceof SchoolItemBase))continue;
                ((SchoolItemBase)tag).bindCourses(focus,courses);
            }
        }catch (Exception e){

        }

    }

    /**
     * True only when the current item's collection_id is neither "0" nor empty. For example, "0"
     * gives false, "" gives false, and "57" gives true.
     */
    private boolean isCollected() {
        return !"0".equals(examDatas.get(selectIndex).collection_id) && !TextUtils.isEmpty(examDatas.get(selectIndex).collection_id);
    }

    /**
     * The empty view shows only for a non-null list with no items; any other case hides it.
     */
    private void updateEmptyView() {
        if (examDatas != null && examDatas.size()<=0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Also clears the keep-screen-on flag that startPlayback set. onCompletion uses this to reset
     * the button when a track ends.
     */
    private void pausePlayback() {
        playText.setText("播放");
        mediaPlayer.pause();
        playText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exam_play_play),null,null,null);
        playText.setCompoundDrawablePadding(CommonUtils.dpToPx(5));

        Window window = ((Activity)context).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Audio focus is requested before starting, and the screen is kept on for the duration of
     * playback.
     */
    private void startPlayback() {
        playText.setText("暂停");
        requestAudioFocus();
        mediaPlayer.start();
        playText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exam_play_pause),null,null,null);
        playText.setCompoundDrawablePadding(CommonUtils.dpToPx(5));

        Window window = ((Activity)context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The share object is replaced only when present. Missing key or content sends message 2 and
     * stops. courses are parsed only while still null, so later pages do not overwrite them. The
     * decrypted text holds either a "content" array, which is appended (after clearing when ref is
     * true), or an "lrc" object, which becomes the single item.
     */
    private void handleExamResponse(JSONObject object, Boolean ref) {
        JSONObject shareObj = object.optJSONObject("share");
        if (shareObj!=null)
            share = new SchoolData.Share(shareObj);
        String key = object.optString("key");
        String value = object.optString("content");
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            handler.sendMessage(handler.obtainMessage(2));
            return;
        }
        if (courses == null) {
            focus = object.optString("focus");
            courses = ExamData.ExamCourses.ParseCourses(object.optJSONArray("courses"));
        }
        
        String info = CipherUtils.decode(key, value);
        if(TextUtils.isEmpty(info)){
            handler.sendMessage(handler.obtainMessage(2));
            return;
        }else {
            Logger2.log("Exam list:"+info);
            try {
                JSONObject jsonObject = new JSONObject(info);
                if(ref){
                    examDatas.clear();
                }
                JSONArray jsonArray = jsonObject.optJSONArray("content");
                if (jsonArray!=null&&jsonArray.length()>0){
                    JSONObject exam = null;
                    ExamData examData = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        exam = jsonArray.optJSONObject(i);
                        examData = new ExamData(exam);
                        examDatas.add(examData);
                    }
                    if (pagerAdapter!=null)
                        pagerAdapter.notifyDataSetChanged();
                    Logger2.log(examDatas.size() + "");
                }else if (jsonObject.has("lrc")){
                    examDatas.clear();
                    examDatas.add(new ExamData(jsonObject));
                    if (pagerAdapter!=null)
                        pagerAdapter.notifyDataSetChanged();

                    handler.sendMessage(handler.obtainMessage(1));
                    return;
                }
                JSONObject pageObject = jsonObject.optJSONObject("page");
                // Without a page object, pageIndex returns to 1 and only the header is refreshed.
                if (pageObject==null){
                    pageIndex = 1;
                    handler.sendMessage(handler.obtainMessage(1));
                    return;
                }
                total = pageObject.optInt("total");
                int next_index = pageObject.optInt("next_index");
                int last_index = pageObject.optInt("last_index");

                Logger2.log("lastIndex:"+last_index + "  nextIndex:"+next_index+"  mIndex:"+pageIndex);
                // This marks paging finished when next_index is 0 (which optInt also gives for a
                // missing field), beyond last_index, or not ahead of pageIndex. Example:
                // pageIndex=1, next_index=2, last_index=3 takes the else branch and sets
                // pageIndex=2. pageIndex=3 with next_index=3 sets -1 and sends message 3.
                if (next_index==0 || next_index>last_index || pageIndex==next_index||pageIndex>next_index){
                    pageIndex = -1;
                    handler.sendMessage(handler.obtainMessage(3));
                }else {
                    pageIndex = next_index;
                    handler.sendMessage(handler.obtainMessage(1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * getCount follows examDatas directly, so every change to the list must be followed by
     * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, each notify destroys
     * and recreates every attached page with fresh holders.
     */
    private class ExamPagerAdapter extends PagerAdapter {
        /**
         * Holds only the most recently created holder. destroyItem releases the holder tagged on
         * the page being destroyed.
         */
        private SchoolItemBase currentHolder = null;
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
                Object tag = ((View) object).getTag();
                if (tag instanceof SchoolItemBase)
                    ((SchoolItemBase) tag).release();
            }
        }
        @Override
        public int getCount() {
            return examDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (examDatas!=null&&examDatas.size()>0){
                ExamData data = examDatas.get(position);
                if("1".equals(data.type)){
                    currentHolder = new ExamSelectView();
                    ((ExamSelectView)currentHolder).setListener(new SwitchListener() {
						
						@Override
						public void setEnabled(boolean isEnabled) {
							onAnswered(isEnabled);
						}
					});
                }else if("2".equals(data.type)){
                    currentHolder = new ExamMultiSelectItem();
                    ((ExamMultiSelectItem)currentHolder).setListener(new SwitchListener() {
						
						@Override
						public void setEnabled(boolean isEnabled) {
							onAnswered(isEnabled);
						}
					});
                }else if("3".equals(data.type)){
                    currentHolder = new ExamSelectView();
                    ((ExamSelectView)currentHolder).setListener(new SwitchListener() {
						
						@Override
						public void setEnabled(boolean isEnabled) {
							onAnswered(isEnabled);
						}
					});
                }else if("10".equals(data.type)){
                    currentHolder = new ExamSelectItem();
                }else if("20".equals(data.type)){
                    currentHolder = new ExamSelectItem();
                }else if("30".equals(data.type)){
                    currentHolder = new ExamSelectItem();
                }else if("100".equals(data.type)){
                    currentHolder = new ExamBroadcastHolder();
                }else if("120".equals(data.type)){
                    currentHolder = new ExamTextHolder();
                }else if("110".equals(data.type)){
                    currentHolder = new ExamAudioHolder();
                }else  if("40".equals(data.type)){
                    currentHolder = new ExamSelectItem();
                }else if("42".equals(data.type)){
                    currentHolder = new ExamSelectItem();
                }else if("41".equals(data.type)){
                    currentHolder = new ExamSelectItem();
                }else if("43".equals(data.type)){
                    currentHolder = new ExamSelectItem();
                }else{
                    currentHolder = new ExamSelectItem();
                    Logger2.log("error type:"+data.type);
                }
                if(currentHolder == null)return null;
                // The view is created, then bound to its data, position and current courses. The
                // holder is stored as the view tag so destroyItem and updateFocusCourses can reach
                // it.
                View view =  (currentHolder).createView(context,getLayoutInflater());
                (currentHolder).bind(examDatas.get(position),position);
                (currentHolder).bindCourses(focus,courses);
                view.setTag(currentHolder);
                container.addView(view);
                return view;
            }
            return null;
        }

    }


	//答题完成   答对时向服务器发修改表示，答错时向服务器更新数据
	private void onAnswered(boolean isRight){
		// The answer is attributed to selectIndex, the selected page, not to the holder's own
		// position. In the error source a wrong answer is not re-posted, and outside it a right
		// answer posts nothing.
		if(isRight){
			rightCount++;
			rightText.setText(rightCount+"");

			if("error".equals(fromSource)){
				deleteErrorIds(examDatas.get(selectIndex).id);
			}
		}else{
			wrongCount++;
			wrongText.setText(wrongCount + "");

			if(!"error".equals(fromSource)){
				updateErrorIds(examDatas.get(selectIndex).id);
			}
		}
	}
	

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


	/**
	 * Resets the button and screen flag when the track ends; pause on a completed player leaves it
	 * at the end.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
        pausePlayback();
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Reflects isCollected for the selected item; it is called after page changes and after
	 * collection requests succeed.
	 */
	private void updateStoreIcon(){
        if (!isCollected()){
            storeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exam_store_n),null,null,null);
            storeText.setCompoundDrawablePadding(CommonUtils.dpToPx(5));
        }else {
            Drawable storePress = context.getResources().getDrawable(R.drawable.exam_store_p);
            storeText.setCompoundDrawablesWithIntrinsicBounds(storePress,null,null,null);
            storeText.setCompoundDrawablePadding(CommonUtils.dpToPx(5));
        }
    }

    //更新题目界面数据
    private void updateQuestionView(){
		if(examDatas == null || examDatas.size() == 0)return;
		// Types 100, 120 and 110 hide the subtitle bar, both lines and the collection area; all
		// other types show the subtitle and collection area.
		if("100".equals(examDatas.get(selectIndex).type) || "120".equals(examDatas.get(selectIndex).type) || "110".equals(examDatas.get(selectIndex).type)){
			subTitleView.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
			storeBigView.setVisibility(View.GONE);
			bottomLine.setVisibility(View.GONE);
		}else{
            if(examDatas.size()<=0)return;
			subTitleView.setVisibility(View.VISIBLE);
			storeBigView.setVisibility(View.VISIBLE);
	        typeText.setText(examDatas.get(selectIndex).type_name);
			// Example: selectIndex=2 and total=40 gives "3/40". The "/" is at index 1, so only the
			// "3" is coloured.
			SpannableString spannableString = new SpannableString((selectIndex + 1) + "/" + total);
			int index = ((selectIndex + 1) + "/" + total).indexOf("/");
	        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_link_color)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        numText.setText(spannableString);
            updateStoreIcon();

			if("1".equals(examDatas.get(selectIndex).type)||"2".equals(examDatas.get(selectIndex).type)){
				String voice = examDatas.get(selectIndex).attachment;
				// Audio is loaded only for types 1 and 2. The URL is everything after "mp3="
				// except the final character, so "mp3=abc.mp3]" yields "abc.mp3".
				if(!TextUtils.isEmpty(voice)&&voice.contains("mp3=")){
					playText.setVisibility(View.VISIBLE);
					try {
						int index2 = voice.indexOf("mp3=");
						String path = voice.substring(index2+4, voice.length()-1);
						// The player is reset before a new source is set. prepareAsync leads to
						// onPrepared, which starts playback automatically, so prepared stays false
						// until then.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(path);
						mediaPlayer.prepareAsync();
						prepared = false;
						playText.setText("播放");
						playText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exam_play_play),null,null,null);
						playText.setCompoundDrawablePadding(CommonUtils.dpToPx(5));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Toggles collection for the selected item. A successful delete sets collection_id to
            // "0" so isCollected turns false; a successful collect stores the new id returned in
            // data.id.
            case R.id.ac_paper_exam_list_store://收藏或取消收藏
                if (isCollected()){
                    CollectionHelper.deleteCollection(context, examDatas.get(selectIndex).collection_id, new CollectionHelper.JsonCallback() {
                        @Override public void onSuccess(JSONObject json) {
                            examDatas.get(selectIndex).collection_id = "0";
                            updateStoreIcon();
                        }
                    });
                }else{
                    CollectionHelper.collectTarget(context, examDatas.get(selectIndex).id, new CollectionHelper.JsonCallback() {
                        @Override public void onSuccess(JSONObject json) {
                            JSONObject data = json.optJSONObject("data");
                            examDatas.get(selectIndex).collection_id = data.optString("id");
                            updateStoreIcon();
                        }
                    });
                }
                break;
            case R.id.ac_paper_exam_list_play:
                // The play button has three outcomes: pause while playing, show a loading label
                // while preparation is pending, or start once prepared.
                if (mediaPlayer.isPlaying()){
                    pausePlayback();
                }else if(!prepared){
                    playText.setText("加载中");
                } else {
                    startPlayback();
                }
                break;
            case R.id.ac_title_btn_right:
                // Sharing works only after some response or the cache supplied a share object.
                if (share!=null)
                    AppActions.share(context, share.title, share.describe, share.url, share.image);
                break;

        }
    }

    /**
     * Reads id, type and from from the intent. Practice and error sources without an id get fixed
     * ids. initView must come before any loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_paper_exam_list);
        Logger2.log("onCreate");
        if (getIntent()!=null){
            examId = getIntent().getStringExtra("id");
            examType = getIntent().getStringExtra("type");
            fromSource = getIntent().getStringExtra("from");
        }
        Logger2.log(examId+":"+examType+":"+fromSource);
        if(TextUtils.isEmpty(examId)){
            if("practice".equals(fromSource)){
                examId = "-100";
            }else if("error".equals(fromSource)){
                examId = "-101";
            }
        }
        initView();
        // Error, practice and broadcast always load fresh from the server. Other sources try the
        // local cache first and, on success, only fetch course data.
        if("error".equals(fromSource) || "practice".equals(fromSource)||"broadcast".equals(fromSource)){
            loadData(true,true);
        }else {
            if (restoreLocalProgress()){
                loadQuestionDetails();
            }else {
                loadData(true,true);
            }
        }
    }

	/**
	 * Progress for normal exams is saved before examDatas is cleared, since saving reads the list.
	 * Clearing and notifying destroys the pages, so each holder's release runs before the player
	 * is stopped and freed and audio focus is abandoned.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if("normal".equals(fromSource)){
            saveLocalProgress();
        }
        if (pagerAdapter!=null) {
            examDatas.clear();
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }

        mediaPlayer.stop();
        mediaPlayer.release();
		releaseAudioFocus();
        mediaPlayer = null;
	}

    /**
     * Selecting the last loaded question counts as finished, so the cache is emptied and the next
     * visit loads from the server. Example: with 5 items, selectIndex 4 clears the cache, while
     * selectIndex 2 serializes the current state.
     */
    private void saveLocalProgress() {
	    ExamDataLocal data = new ExamDataLocal();
	    data.share  = share;
	    data.right = rightCount;
	    data.wrong = wrongCount;
	    data.index = pageIndex;
	    data.selectIndex = selectIndex;
	    data.examDatas = examDatas;
	    data.total = total;
        if ((selectIndex==(examDatas.size()-1))){
            ExamLocalSerializer.saveExam(context,examId,"");
        }else {
            String saveCache = ExamLocalSerializer.serialize(data);
            ExamLocalSerializer.saveExam(context,examId,saveCache);
        }
    }

	@Override
	public void onPageSelected(int position) {
		// Updates selectIndex before refreshing the header, because updateQuestionView and later
		// answers read it.
		selectIndex = position;

		updateQuestionView();
		
		//查看到最后一个时，重新拉取服务器数据
		if(position == examDatas.size()-1 && pageIndex != -1){
			loadData(false,false);
		}
	}

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        startPlayback();
    }

    /**
     * Fetches the manager again if releaseAudioFocus cleared it. A refused request is only logged,
     * and playback still starts.
     */
    private void requestAudioFocus() {
        if(audioManager==null){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager!=null){
            int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger2.log("Request audio focus fail. "+result);
            }
        }
    }
}
