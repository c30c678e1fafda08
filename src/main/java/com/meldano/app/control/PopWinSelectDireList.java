/*
 * Full-screen popup with a grid of categories the user can toggle, returning the chosen ones
 * through MyOnItemClickListener. The three-argument constructor builds the views and then starts
 * loading the list. The loader's callbacks post to mHandler. On success it marks categories whose
 * id appears in the passed-in selection and refreshes the grid; on failure it dismisses the popup.
 * Taps flip each Category's isSelected in place, and the confirm button gathers the selected ones
 * in list order. The attribute-set constructors skip all of this setup.
 */
package com.meldano.app.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldano.app.R;
import com.meldano.app.bean.Category;
import com.meldano.app.utils.ApiUtils;
import com.meldano.app.utils.LogUtil;

import java.util.ArrayList;

public class PopWinSelectDireList extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private AdapterForDirect mAdapterForCategory;
    private IndexGridView mListView;
    private View root;

    /**
     * Backing list shared by the adapter and the loader; the grid shows whatever it holds when
     * notifyDataSetChanged runs.
     */
    private ArrayList<Category> mData = new ArrayList<Category>();
    /**
     * Categories that should start selected. The constructor argument replaces this list and must
     * be non-null, because updateView iterates it.
     */
    private ArrayList<Category> mDataSelect = new ArrayList<Category>();

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * popup, so results posted here update the grid on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SUCCESS:
                    updateView();
                    break;
                case MSG_FAILED:
                    LogUtil.d("initData failed!");
                    dismissPopWin();
                    break;
                default:
                    break;
            }
        }
    };

    public PopWinSelectDireList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopWinSelectDireList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopWinSelectDireList(Context context, ArrayList<Category> selectData) {
        super(context);
        mContext = context;
        mDataSelect = selectData;
        initView();
        // Runs after initView so that the adapter and grid exist before any result arrives.
        initData();
    }

    private MyOnItemClickListener myOnItemClickListener;
    public void setMyOnItemClickListener(MyOnItemClickListener listener){
        this.myOnItemClickListener = listener;
    }

    public interface MyOnItemClickListener{
        void itemClickListener(ArrayList<Category> data);
    }

    private void initData(){
        // Hands mData to the loader with the key documents, and turns each reply into a message
        // instead of touching views from the callback.
        ApiUtils.initDataWidthCallback(mContext, mData, "documents", false, new ApiUtils.ApiCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(Thread.currentThread().getId()+"-->"+Thread.currentThread().hashCode());
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUCCESS));
                LogUtil.d(mData.toString());
            }

            @Override
            public void onFailed() {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FAILED));
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Flips the tapped category in place, so a second tap clears it; the choice is
            // reported only when the confirm button is pressed.
            if (mData != null && mData.size() > 0) {
                Category select = mData.get(position);
                select.isSelected = !select.isSelected;
                mAdapterForCategory.notifyDataSetChanged();
            }
        }
    };

    private void initView(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_select_dirc_list,null);
        contentView.findViewById(R.id.ac_home_toutiao_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismissPopWin();
                }
            }
        });
        initCommonView(contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable so the popup receives key events such as back, and the resize mode lets the
        // window shrink above a soft keyboard.
        setTouchable(true);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    private void initCommonView(View view) {
        mListView = (IndexGridView) view.findViewById(R.id.popwin_select_listview);
        view.findViewById(R.id.popwin_select_ok).setOnClickListener(this);
        root = view.findViewById(R.id.popwin_select_root);
        root.setOnClickListener(this);
        // Registered so that taps on the content area fall to the default case and do nothing,
        // instead of closing the popup.
        view.findViewById(R.id.popwin_select_content_root).setOnClickListener(this);
        mAdapterForCategory = new AdapterForDirect();
        mListView.setAdapter(mAdapterForCategory);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    private void updateView(){
        // Marks each loaded category whose id equals an id in mDataSelect; with ids 1, 2, 3 loaded
        // and 2 preselected, only the second becomes selected. It only sets flags and never clears
        // them, and each loaded id must be non-null for equals.
        for (int i=0; i<mData.size();i++){
            for (int j =0;j<mDataSelect.size();j++){
                if (mData.get(i).id.equals(mDataSelect.get(j).id)){
                    mData.get(i).isSelected = true;
                }
            }
        }
        mAdapterForCategory.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popwin_select_root:
                dismissPopWin();
                break;
            case R.id.popwin_select_ok:
                // Dismisses first, then builds the result from mData in list order: with A, B, C
                // loaded and B, C selected the listener gets [B, C]. Without a listener nothing is
                // built.
                dismissPopWin();
                if (myOnItemClickListener != null){
                    ArrayList<Category> select = new ArrayList<>();
                    for (Category category : mData){
                        if (category.isSelected){
                            select.add(category);
                        }
                    }
                    myOnItemClickListener.itemClickListener(select);
                }
                break;
            default:

                break;
        }
    }

    public void showPopWin(View view, int height){
        // Above API 23 the root's top margin is set to height before showing, pushing the root
        // down by that many pixels; on older versions the margin is left as laid out.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)root.getLayoutParams();
            lp.topMargin = height;
        }
        showAsDropDown(view);
    }

    public void dismissPopWin(){
        if (isShowing()) {
            LogUtil.d("dismissPopWin");
            dismiss();
        }
    }


    class AdapterForDirect extends BaseAdapter {

        public AdapterForDirect() {
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Category getItem(int position) {
            if (position >= 0 && position < mData.size()) {
                return mData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row's holder so that findViewById runs only when a row is first
            // inflated.
            ViewHolder vHolder;
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.ac_home_toutiao_textview, parent, false);
                vHolder.title = (TextView) convertView
                        .findViewById(R.id.fragment_comment_item_title);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }

            Category data = getItem(position);
            if (data != null) {
                // Names are cut to 5 characters for display only; the bean keeps its full name.
                // A name must be non-null here.
                String name = data.name;
                if(!TextUtils.isEmpty(name) && name.length()>5){
                    name = name.substring(0,5);
                }
                // Text size follows the shortened length: ABC gets 14, while ABCDEFG becomes ABCDE
                // and gets 10.
                if(name.length()<5){
                    vHolder.title.setTextSize(14);
                    LogUtil.d("14:"+name);
                }else {
                    vHolder.title.setTextSize(10);
                    LogUtil.d("10:"+name);
                }
                vHolder.title.setText(name);
            }
            // Selection is shown through the TextView's selected state, which a state-list
            // drawable or color can react to.
            if (data.isSelected) {
                vHolder.title.setSelected(true);
            } else {
                vHolder.title.setSelected(false);
            }

            // When isDisable is true the TextView is made clickable and loses its background, so
            // it takes the touch itself and the grid's item click, and with it the toggle, does
            // not run. Otherwise the touch is left to the grid.
            if (data.isDisable) {
                vHolder.title.setClickable(true);
                vHolder.title
                        .setBackgroundResource(0);
            } else {
                vHolder.title.setClickable(false);
                vHolder.title
                        .setBackgroundResource(R.drawable.button_transparent_blue_selector);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        TextView title;
    }

}
