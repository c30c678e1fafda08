// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): up to three linked wheels of
// options (android.widget.NumberPicker), the second and third listing the children of the row chosen
// before them. Shown in a bottom dialog with cancel and submit, or inside the builder's decor view;
// submit hands the chosen rows to OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * The wheels here are plain NumberPickers: the divider colour from the options is never applied,
 * and below Android 10 the content text size is ignored too, whereas the library's own wheels draw
 * both.
 */
public class OptionsPickerView<T> {

    private final PickerOptions mPickerOptions;
    private final Context mContext;
    private final LinearLayout mRootView;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private View mSubmitView;
    private Dialog mDialog;

    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;
    private final int[] mSelected = new int[3];

    public OptionsPickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        mContext = pickerOptions.context;
        mRootView = new LinearLayout(mContext);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(pickerOptions.bgColorWheel);
        if (pickerOptions.layoutRes != 0) {
            View header = LayoutInflater.from(mContext).inflate(pickerOptions.layoutRes, mRootView, false);
            mRootView.addView(header);
            if (pickerOptions.customListener != null) {
                pickerOptions.customListener.customLayout(header);
            }
        } else {
            mRootView.addView(createTitleBar());
        }
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mWheels.length; i++) {
            final int column = i;
            NumberPicker wheel = new NumberPicker(mContext);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(sp(pickerOptions.textSizeContent));
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(column, newVal);
                }
            });
            wheel.setVisibility(View.GONE);
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        mRootView.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createTitleBar() {
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(mPickerOptions.bgColorTitle);
        TextView cancel = createButton("取消", mPickerOptions.textColorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(mContext);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = createButton("确定", mPickerOptions.textColorSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        mSubmitView = submit;
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(submit);
        return bar;
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeSubmitCancel);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        refill(0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = 0;
        refill(0);
    }

    public void show() {
        show(true);
    }

    /**
     * Nothing is animated here, so withAnim changes nothing.
     */
    public void show(boolean withAnim) {
        // Without a decor view this stub opens a Dialog at the bottom of the screen; the library
        // instead attaches the picker to the activity's own decor view unless it was set up as a
        // dialog.
        if (mPickerOptions.decorView != null) {
            if (mRootView.getParent() == null) {
                mPickerOptions.decorView.addView(mRootView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mRootView);
            mDialog.setCanceledOnTouchOutside(true);
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isShowing() {
        if (mPickerOptions.decorView != null) {
            return mRootView.getParent() != null;
        }
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mPickerOptions.decorView != null) {
            mPickerOptions.decorView.removeView(mRootView);
        } else if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Hands the rows now chosen to the select listener.
     */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], mSubmitView);
        }
    }

    private void onWheelChanged(int column, int value) {
        mSelected[column] = value;
        for (int i = column + 1; i < mSelected.length; i++) {
            mSelected[i] = 0;
        }
        refill(column + 1);
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(mSelected[0], mSelected[1], mSelected[2]);
        }
    }

    /** Fills the wheels from the given column on, each from the rows chosen before it. */
    private void refill(int fromColumn) {
        for (int column = fromColumn; column < mWheels.length; column++) {
            List<?> items = itemsOf(column);
            NumberPicker wheel = mWheels[column];
            if (items == null) {
                wheel.setVisibility(View.GONE);
                mSelected[column] = 0;
                continue;
            }
            String[] values = new String[Math.max(1, items.size())];
            values[0] = "";
            for (int i = 0; i < items.size(); i++) {
                values[i] = String.valueOf(items.get(i));
            }
            int selected = Math.max(0, Math.min(mSelected[column], values.length - 1));
            mSelected[column] = selected;
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(values.length - 1);
            wheel.setDisplayedValues(values);
            wheel.setWrapSelectorWheel(false);
            wheel.setValue(selected);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    private List<?> itemsOf(int column) {
        if (column == 0) {
            return mOptions1Items;
        }
        if (column == 1) {
            return mOptions2Items != null && mSelected[0] < mOptions2Items.size() ? mOptions2Items.get(mSelected[0]) : null;
        }
        if (mOptions3Items == null || mSelected[0] >= mOptions3Items.size()) {
            return null;
        }
        List<List<T>> children = mOptions3Items.get(mSelected[0]);
        return children != null && mSelected[1] < children.size() ? children.get(mSelected[1]) : null;
    }

    private float sp(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mContext.getResources().getDisplayMetrics());
    }
}
