/*
 * Combines a text field with a delete button that shows only while the field has text. Each edit
 * reaches afterTextChanged, which toggles the button and forwards the text to the
 * SearchTextChangeListener, and the button clears the field. setSearchHint builds the hint from a
 * category code, can preload a keyword, and puts the cursor at the end.
 */
package com.meldano.app.control;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.utils.KeyboardUtils;
import com.evvelio.alibx.Logger2;

public class EditTextDel extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText editText;
    private ImageView deleteButton;
    private Context context;
    private SearchTextChangeListener listener;

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_edittext, this);
        editText = (EditText) view.findViewById(R.id.ac_title_del_edittext);
        // The watcher is registered before any text is set, so every later change toggles the
        // button.
        editText.addTextChangedListener(this);
        deleteButton = (ImageView) view.findViewById(R.id.ac_title_del_del);
        deleteButton.setOnClickListener(this);
        // The field starts empty, so the button starts hidden.
        updateDeleteButton(0);
    }

    private void updateDeleteButton(int length) {
        Logger2.log("updateDrawable");
        if (length < 1) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs for typing, for setText and for the delete button alike, so the listener sees
        // every change, including clearing.
        updateDeleteButton(editable.length());
        if (listener != null) listener.onTextChange(editable);
    }

    public void setSearchHint(String keyword, String type) {
        Logger2.log(keyword + "---" + type);
        /**
         * 1.9:师哥师姐
         * 2:老师
         * 3:机构
         * 10:话题
         * 11:帖子
         * 19:帖子话题
         * 40:课程
         * 50:真题
         * 59:课程、真题、帖子、话题
         * 58:课程、真题
         */
        String s = "";
        // Type "0" picks a full debug or normal hint string according to AppConfig.isDebug. The
        // other codes pick a category label, and unknown codes leave it empty.
        if ("0".equals(type)) {
            s = AppConfig.isDebug ?
                    editText.getResources().getString(R.string.home_search_hint_debug) :
                    editText.getResources().getString(R.string.home_search_hint);
        } else if ("1.9".equals(type)) {
            s = "师哥师姐";
        } else if ("2".equals(type)) {
            s = "老师";
        } else if ("3".equals(type)) {
            s = "机构";
        } else if ("20".equals(type)) {
            s = "院校";
        } else if ("10".equals(type)) {
            s = "话题";
        } else if ("11".equals(type)) {
            s = "帖子";
        } else if ("30".equals(type)) {
            s = "文章";
        } else if ("19".equals(type)) {
            s = "帖子、话题";
        } else if ("59".equals(type)) {
            s = "课程、真题、帖子、话题";
        } else if ("40".equals(type)) {
            s = "课程";
        } else if ("50".equals(type)) {
            s = "真题";
        } else if ("58".equals(type)) {
            s = "课程、真题";
        }
        // The chosen text fills the home_search_hint_sub format, including for "0", while a null
        // type skips both the hint and the keyword. The keyword is set only when it is non-empty;
        // otherwise the field keeps its current text.
        if (type != null) {
            editText.setHint(editText.getResources().getString(R.string.home_search_hint_sub, s));
            if (!TextUtils.isEmpty(keyword)) editText.setText(keyword);
        }
        Editable text = editText.getText();
        // Moves the cursor to the end of any preloaded keyword, then matches the button to the
        // text length.
        if (text instanceof Spannable) {
            Selection.setSelection(text, text.length());
        }
        updateDeleteButton(text.length());
    }

    public void hideKeyboard() {
        // Closes the soft keyboard that is bound to the field's window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the view is garbage-collected.
        Logger2.log("finalize");
        super.finalize();
    }

    @Override
    public void onClick(View view) {
        Logger2.log("onClick");
        switch (view.getId()) {
            case R.id.ac_title_del_del: {
                // setText("") already triggers afterTextChanged, which hides the button and
                // notifies the listener with empty text.
                editText.setText("");
                updateDeleteButton(0);
            }
            break;
        }
    }

    public void setOnTextChange(SearchTextChangeListener listener) {
        this.listener = listener;
    }

    public interface SearchTextChangeListener {
        void onTextChange(Editable editable);
    }

}
