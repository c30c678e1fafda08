/*
 * Shows a listening item whose audio plays while a list of lyric lines highlights and scrolls in
 * step with playback, plus a favourite toggle. create builds the views, adapter and MediaPlayer.
 * bind hands the lyric lines to the adapter and prepares the audio asynchronously. Pressing play
 * starts the player and a DelayThread that, about once a second while audio plays, posts message
 * 100 to MyHandler. MyHandler calls updateTxtColor, which marks the current line's isPlaying flag,
 * scrolls to it, and makes the adapter redraw. recyle stops and releases the player and nulls it,
 * which also ends the polling thread.
 */
package com.meldano.app.ui.school;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.bean.BaseData;
import com.meldano.app.bean.ExamData;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewHolderBroadcast extends BaseViewHolder implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener {

	private TextView mPlay;
	private ImageView mStore;
	private ExamData mExamData;
	private MediaPlayer mediaPlayer;
	/**
	 * Set only by onPrepared; until then the play button shows a loading label instead of starting
	 * playback.
	 */
	private boolean isPrepared = false;
	private ListView mListView;
	/**
	 * Starts as an empty list so the adapter can be attached before bind; bind swaps it for the
	 * ExamData's list, so isPlaying flags set here are written into that shared data.
	 */
	private List<ExamData.LrcContent> mData;
	private AdapterForBroadcast mAdapter;
	private ImageView mPlayImg;
	/**
	 * Can be nulled by abandonAudioFocus, so requestAudioFocus re-fetches it before use.
	 */
	private AudioManager mAudioManager;

	@Override
	public View create(Context context, LayoutInflater inflater) {
		mContext = context;
		mRoot = inflater.inflate(R.layout.exam_broadcast, null);
		View layoutParent = mRoot.findViewById(R.id.ac_paper_exam_list_play_store_big);
		mStore = (ImageView) mRoot.findViewById(R.id.ac_paper_exam_list_play_store_img);
		View btnLayoutParent = mRoot.findViewById(R.id.ac_paper_exam_list_play_btn_big);
		mPlay = (TextView) mRoot.findViewById(R.id.ac_paper_exam_list_play_btn);
		mPlayImg = (ImageView) mRoot.findViewById(R.id.ac_paper_exam_list_play_btn_img);
		mInflater = inflater;
		layoutParent.setOnClickListener(this);
		btnLayoutParent.setOnClickListener(this);
		
		mData = new ArrayList<ExamData.LrcContent>();
		mAdapter = new AdapterForBroadcast();
		mListView = (ListView) mRoot.findViewById(R.id.fg_home_lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		LogUtil.e("create");
		mediaPlayer = new MediaPlayer();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		return mRoot;
	}
	
	private void requestAudioFocus() {
        // Audio focus calls exist only above API level 7, hence the version guard.
        if (Build.VERSION.SDK_INT > 7) {
            if (mAudioManager == null) {
            	mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }
            if (mAudioManager != null) {             	
                // Failure to get focus is only logged; playback still starts in onPlay.
                int ret = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                		LogUtil.e("Request audio focus fail. " + ret);
                }
            }
        }
    }
    
 // Audio focus change listener
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		
		@Override
		public void onAudioFocusChange(int focusChange) {
			LogUtil.e("onAudioFocusChange：" + focusChange);
		}
		
	};
	
	
	private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT > 7) {
            if (mAudioManager != null) {
            		LogUtil.d("Abandon audio focus");
                mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                // Nulled so the next requestAudioFocus fetches a fresh manager.
                mAudioManager = null;
            }
        }
    }

	/**
	 * Renders lyric rows in two layouts: a single-text row, and a four-slot row of pinyin above
	 * text.
	 */
	class AdapterForBroadcast extends BaseAdapter {

		private static final int TYPE_1 = 0;
		private static final int TYPE_2 =  1;
		private static final int ITEM_COUNT = 2;

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 101 picks the four-slot layout; 100 and any other value fall back to the
			// single-text layout.
			return mData.get(position).type == 100 ? TYPE_1
					: mData.get(position).type == 101 ? TYPE_2
							: TYPE_1;
		}

		@Override
		public ExamData.LrcContent getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderOne vHolderOne = null;
			ViewHolderTwo vHolderTwo = null;
			ExamData.LrcContent item = mData.get(position);
			int type = getItemViewType(position);
			// A recycled convertView always carries the holder of the same type, because
			// getViewTypeCount and getItemViewType let the ListView keep separate recycle pools.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					vHolderOne = new ViewHolderOne();
					convertView = mInflater.inflate(R.layout.ac_paper_exam_list_grid_item_broadcase, parent, false);
					vHolderOne.pinyin = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin);
					vHolderOne.txt = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt);
					convertView.setTag(vHolderOne);
					break;
				case TYPE_2:
					vHolderTwo = new ViewHolderTwo();
					convertView = mInflater.inflate(R.layout.ac_paper_exam_list_grid_item_broadcase_four, parent, false);
					vHolderTwo.pinyin0 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin0);
					vHolderTwo.txt0 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt0);
					vHolderTwo.pinyin1 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin1);
					vHolderTwo.txt1 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt1);
					vHolderTwo.pinyin2 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin2);
					vHolderTwo.txt2 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt2);
					vHolderTwo.pinyin3 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_pinyin3);
					vHolderTwo.txt3 = (TextView) convertView.findViewById(R.id.ac_paper_exam_list_play_txt3);
					convertView.setTag(vHolderTwo);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					vHolderOne = (ViewHolderOne) convertView.getTag();
					break;
				case TYPE_2:
					vHolderTwo = (ViewHolderTwo) convertView.getTag();
					break;
				default:
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				// Shows only the first entry's title and hides the pinyin view, so further entries
				// in mLrcList are not displayed in this layout.
				vHolderOne.txt.setText(item.mLrcList.get(0).title);
				vHolderOne.pinyin.setVisibility(View.GONE);
				break;
			case TYPE_2:
				updateView(convertView, item, vHolderTwo);
				break;
			default:
				break;
			}
			return convertView;
		}

		private void updateView(View convertView, ExamData.LrcContent item, ViewHolderTwo vHolderTwo) {
			// 改变选中元素的文字颜色
			LinearLayout v = (LinearLayout) convertView.findViewById(R.id.broadcase_four_parent);
			// Recolours every TextView in each child row of the parent layout, highlighted when
			// the line is playing; each child is cast to LinearLayout and each grandchild to
			// TextView, so the layout must keep that two-level shape.
			int count =  v.getChildCount();
			for (int i = 0; i < count; i++) {
				LinearLayout child = (LinearLayout) v.getChildAt(i);
				int childCount = child.getChildCount();
				for(int j = 0; j < childCount; j++) {
					TextView childItemView = (TextView) child.getChildAt(j);
					if (item.isPlaying) {
						// 选中文字颜色
						childItemView.setTextColor(mContext.getResources().getColor(R.color.aff931f));
					} else {
						childItemView.setTextColor(mContext.getResources().getColor(R.color.a444444));
					}
				}	
			}
				
			// Fills slots 0 to size-1 and blanks the rest, because recycled rows may still hold an
			// earlier line's text; for example size 2 fills slots 0 and 1 and clears 2 and 3. Any
			// size outside 1 to 4 leaves all slot text untouched.
			if (item.mLrcList.size() == 4) {				
				for (int i = 0; i < item.mLrcList.size(); i++) {
					switch (i) {
					case 0:
						vHolderTwo.txt0.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin0.setText(item.mLrcList.get(i).pinyin);
						break;
					case 1:
						vHolderTwo.txt1.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin1.setText(item.mLrcList.get(i).pinyin);
						break;
					case 2:
						vHolderTwo.txt2.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin2.setText(item.mLrcList.get(i).pinyin);
						break;
					case 3:
						vHolderTwo.txt3.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin3.setText(item.mLrcList.get(i).pinyin);
						break;
					default:
						break;
					}
				}
			} else if (item.mLrcList.size() == 3) {
				for (int i = 0; i < item.mLrcList.size(); i++) {
					switch (i) {
					case 0:
						vHolderTwo.txt0.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin0.setText(item.mLrcList.get(i).pinyin);
						break;
					case 1:
						vHolderTwo.txt1.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin1.setText(item.mLrcList.get(i).pinyin);
						break;
					case 2:
						vHolderTwo.txt2.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin2.setText(item.mLrcList.get(i).pinyin);
						break;
					default:
						break;
					}
				}
				vHolderTwo.txt3.setText("");
				vHolderTwo.pinyin3.setText("");
			} else if (item.mLrcList.size() == 2) {
				for (int i = 0; i < item.mLrcList.size(); i++) {
					switch (i) {
					case 0:
						vHolderTwo.txt0.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin0.setText(item.mLrcList.get(i).pinyin);
						break;
					case 1:
						vHolderTwo.txt1.setText(item.mLrcList.get(i).title);
						vHolderTwo.pinyin1.setText(item.mLrcList.get(i).pinyin);
						break;
					default:
						break;
					}
				}
				vHolderTwo.txt2.setText("");
				vHolderTwo.pinyin2.setText("");
				vHolderTwo.txt3.setText("");
				vHolderTwo.pinyin3.setText("");
			} else if (item.mLrcList.size() == 1) {
				for (int i = 0; i < item.mLrcList.size(); i++) {
					switch (i) {
					case 0:
						vHolderTwo.txt0.setText(item.mLrcList.get(i).title);
						vHolderTwo. pinyin0.setText(item.mLrcList.get(i).pinyin);
						break;

					default:
						break;
					}
				}
				vHolderTwo.txt1.setText("");
				vHolderTwo.pinyin1.setText("");
				vHolderTwo.txt2.setText("");
				vHolderTwo.pinyin2.setText("");
				vHolderTwo.txt3.setText("");
				vHolderTwo.pinyin3.setText("");
			}
		}
	}

	@Override
	public void bind(BaseData baseData, int position) {
		LogUtil.e("bind");
		if (baseData instanceof ExamData) {
			mExamData = (ExamData) baseData;
			// A null or empty lyric list leaves the holder unbound: no audio source is set and the
			// favourite icon is not refreshed.
			if (mExamData.lrcContents != null && mExamData.lrcContents.size() > 0) {
				mData = mExamData.lrcContents;
				mAdapter.notifyDataSetChanged();
				try {					
					mediaPlayer.setDataSource(mExamData.file);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// Preparation finishes later on the player; onPrepared then sets isPrepared
					// and may auto-start playback.
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnCompletionListener(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
				updateStoreView();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ac_paper_exam_list_play_store_big:
			// A stored item is removed by its collection_id, and on success the id becomes "0" so
			// isStore reads false; otherwise the item's own id is stored with type "102".
			if (isStore()) {
				PaperExamUtils.unStore4Net(mContext, mExamData.collection_id, new PaperExamUtils.StoreCallback() {
					
					@Override
					public void onStore(JSONObject obj) {
						mExamData.collection_id = "" + 0;
						updateStoreView();
					}
				});
			} else {
				PaperExamUtils.store4Net(mContext, "102", mExamData.id, new PaperExamUtils.StoreCallback() {

					@Override
					public void onStore(JSONObject obj) {
						obj = obj.optJSONObject("data");
						// The new collection id comes from the response's "data.id"; the redrawn
						// icon then shows the stored state.
						mExamData.collection_id = "" + obj.optString("id");
						updateStoreView();
					}
				});
			}
			break;
		case R.id.ac_paper_exam_list_play_btn_big:
			if (mediaPlayer.isPlaying()) {
				onPause();
			} else {
				if (!isPrepared) {
					// This label doubles as a pending-play flag: onPrepared compares against the
					// same text and starts playback once loading finishes.
					mPlay.setText("音频文件加载中");
					mPlayImg.setImageDrawable(null);
				} else {
					onPlay();
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void recyle() {
		super.recyle();
		LogUtil.e("recyle");
		// The keep-screen-on flag is cleared before release, so the screen can sleep again.
		mediaPlayer.stop();
		((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mediaPlayer.release();
		abandonAudioFocus();
		// Nulling the player makes a running DelayThread see null on its next check and return,
		// and updateTxtColor returns early.
		mediaPlayer = null;
	}

	private boolean isStore() {
		// An empty or "0" collection_id means not stored; any other value is treated as a stored
		// entry.
		return !("0".equals(mExamData.collection_id) || TextUtils.isEmpty(mExamData.collection_id));
	}

	private void updateStoreView() {
		if (isStore()) {
			mStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_store_p));
		} else {
			mStore.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_store_n));
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		// Playback starts here only if the user pressed play while loading; otherwise the item
		// waits for a tap.
		if ("音频文件加载中".equals(mPlay.getText())) {
			onPlay();
		}
	}
	
	private void checkPlayProcess() {
		// Each call starts a new poller. It ends itself once the player stops playing, so a pause
		// stops the line updates until the next onPlay.
		Thread thread = new DelayThread(1000);
		thread.start();
	}
	
	public class DelayThread extends Thread{ 
	  	   int milliseconds; 
	  	   public DelayThread(int i){ 
	  	    milliseconds = i; 
	  	   } 
	  	      
	  	   public void run(){
	  	    try {
	  	     while(true){                  //实现循环每隔一秒钟更新一次列表的功能 
	  	          // Reads the field once into a local so the null check and isPlaying use the same
	  	          // player even if recyle nulls the field meanwhile.
	  	          MediaPlayer player = mediaPlayer;
	  	          if (player != null && player.isPlaying()) {
		  	              try { 
		  	                 sleep(milliseconds); 
		  	            } catch (InterruptedException e) { 
		  	                 e.printStackTrace(); 
		  	            } 
		  	       } else {
		  	    	  return;
		  	       }
  	    		// Posts after each sleep, so the first update arrives about one interval after
  	    		// playback starts. An IllegalStateException from the player ends the loop.
  	    		mHandler.sendEmptyMessage(100);
	  	     }
	  	    } catch (IllegalStateException e) {
	  	     e.printStackTrace();
	  	    }
   	   } 
	}
	
	private final MyHandler mHandler = new MyHandler(this);
	
	/**
	 * Static with a weak reference so queued messages do not keep the holder alive; messages are
	 * handled on the looper of the thread that created the holder, not on DelayThread.
	 */
	private static class MyHandler extends Handler {
        private final WeakReference<ViewHolderBroadcast> mWeakRef;

        public MyHandler(ViewHolderBroadcast m_this) {
            mWeakRef = new WeakReference<ViewHolderBroadcast>(m_this);
        }

        @Override
        public void handleMessage(Message msg) {
        		ViewHolderBroadcast m_this = mWeakRef.get();
            if (m_this != null) {
                switch (msg.what) {
                    case 100:
                 	     m_this.updateTxtColor();
                         break;
                    default:
                        break;
                }
            }
        }
    }
	
	private void updateTxtColor() {
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			return;
		}
		int playPosition = mediaPlayer.getCurrentPosition();
		boolean isUpdateView = false;
		for (int i = 0; i < mData.size(); i++) {
			ExamData.LrcContent lrcContent = mData.get(i);
			if ((i + 1) < mData.size()) {
				if (playPosition > lrcContent.lrcTime && playPosition < mData.get(i +1).lrcTime) {
					if (!lrcContent.isPlaying) {
						lrcContent.isPlaying = true;
						LogUtil.d("2==>" + i);
						// The offset places the row's top at half the screen height minus 100dp
						// from the list top. For example, with a 1920px screen and 100dp equal to
						// 300px, that is 660px.
						mListView.smoothScrollToPositionFromTop(i, Config.SCREEN_HEIGHT() /2 - Utils.dip2px(100));
						isUpdateView = true;
					}
					break;
				} else {
					lrcContent.isPlaying = false;
				}
			} else {
				// The last line has no upper bound and stays marked from its start time until
				// playback ends.
				if (playPosition > lrcContent.lrcTime ) {
					if (!lrcContent.isPlaying) {
						lrcContent.isPlaying = true;		
						LogUtil.d("1==>" + i);
						mListView.smoothScrollToPositionFromTop(i, Config.SCREEN_HEIGHT() /2 - Utils.dip2px(100));
						isUpdateView = true;					
					}
					break;
				} 
			}
		}
		// The list redraws only when a line newly becomes current, not on every tick.
		if (isUpdateView) {
			mAdapter.notifyDataSetChanged();
		}
	}
	static class ViewHolderOne {
		TextView pinyin;
		TextView txt;
	}
	static class ViewHolderTwo {
		TextView pinyin0;
		TextView txt0;
		TextView pinyin1;
		TextView txt1;
		TextView pinyin2;
		TextView txt2;
		TextView pinyin3;
		TextView txt3;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {		
		// onPause restores the play label and icon and lets the screen sleep. Clearing every
		// isPlaying flag removes the last highlight before the redraw.
		onPause();
		for (int i = 0; i < mData.size(); i++) {
			ExamData.LrcContent lrcContent = mData.get(i);
			lrcContent.isPlaying = false;
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void onPlay() {
		mPlay.setText("暂停");
		// Focus is requested before start; the poll thread must start after start so its first
		// isPlaying check sees true.
		requestAudioFocus();
		mediaPlayer.start();
		checkPlayProcess();
		mPlayImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_play_pause));
		((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void onPause() {
		mPlay.setText("播放");
		mediaPlayer.pause();
		mPlayImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.exam_play_play));
		((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
