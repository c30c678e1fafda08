/*
 * Adds or edits a single quick reply, choosing the mode from the intent's "type" extra, either
 * "add" or "edit". setupViews sets the title and, in edit mode, preloads the BbsDetail passed as
 * "content". The save button calls submitMsg, which posts the text to "answers_update" and on
 * success finishes with RESULT_OK. Leaving with non-blank text, through either the title back
 * button or the hardware back key, first asks for confirmation through showDiscardDialog.
 */
package com.meldano.app.ui.msg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.BbsDetail;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.base.BaseActivity;

public class ACEditMsg extends BaseActivity implements TextWatcher {
    private EditText contentEdit;
    private TitleViewNormal titleView;
    private TextView rightButton;
    private LoadingDialog loadingDialog;
    /**
     * Set only in edit mode. It holds the entry being changed and receives the saved text before
     * it is returned.
     */
    private BbsDetail editingDetail;

    private void setupViews() {
        loadingDialog = new LoadingDialog(context);
        contentEdit = findViewById(R.id.ac_feedback_et);
        contentEdit.addTextChangedListener(this);
        titleView = findViewById(R.id.ac_feedback_title);
        titleView.getmBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Whitespace-only text counts as empty, so the screen closes without asking.
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showDiscardDialog();
                } else
                    finish();
            }
        });

        rightButton = titleView.getmRight();
        rightButton.setClickable(false);
        rightButton.setVisibility(View.VISIBLE);
        // 添加
        if ("add".equals(this.getIntent().getStringExtra("type"))) {
            rightButton.setText("保存");
            titleView.getTitle().setText("添加快捷回复");
        } else if ("edit".equals(getIntent().getStringExtra("type"))) {
            rightButton.setText("保存");
            titleView.getTitle().setText("修改快捷回复");
            // Edit mode needs the "content" extra, because editingDetail is used right away. Its
            // text goes into the editor with the cursor at the end.
            editingDetail = (BbsDetail) getIntent().getSerializableExtra("content");
            if (!TextUtils.isEmpty(editingDetail.content)) {
                contentEdit.setText(editingDetail.content);
                contentEdit.setSelection(editingDetail.content.length());
            }
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加
                if ("add".equals(ACEditMsg.this.getIntent().getStringExtra("type"))) {
                    // An empty id means no "id" parameter is sent, unlike in edit mode.
                    submitMsg("");
                } else if ("edit".equals(ACEditMsg.this.getIntent().getStringExtra("type"))) {
                    if (editingDetail != null)
                        submitMsg(editingDetail.id);
                }
            }
        });
    }

    private void submitMsg(String id) {
        // Unlike the back checks, this check does not trim, so whitespace-only text is submitted.
        if (TextUtils.isEmpty(contentEdit.getText())) {
            ToastUtils.show("请输入内容");
            return;
        }
        loadingDialog.show();
        HttpUtils.RequestParams params = HttpUtils.createParams()
                .put("content", contentEdit.getText());
        // The id is included only for edits; adds send just the content to the same
        // "answers_update" action.
        if (!TextUtils.isEmpty(id))
            params.put("id", id);
        HttpUtils.postRequest(AppConfig.apiUrl, "answers_update", params.build(), new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                loadingDialog.dismiss();
                HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
                ToastUtils.show(apiResponse.msg);
                if (apiResponse.code == 200) {
                    Intent intent = new Intent();
                    // Only edits return the updated detail under "data". Adds return an empty
                    // intent, which ACCommonMsgList answers by reloading its list.
                    if ("edit".equals(getIntent().getStringExtra("type"))) {
                        editingDetail.content = contentEdit.getText().toString();
                        intent.putExtra("data", editingDetail);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            // A failure keeps the screen open with the typed text, so the user can try again.
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否放弃保存");
        // Discarding closes the screen without saving or setting a result.
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            //取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first down event of a back press is intercepted. Returning true consumes
            // it, so the activity stays open until the dialog is answered; any other case passes
            // the key on as usual.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showDiscardDialog();
                    return true;
                }

            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        super.onClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_feedback);

        setupViews();

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


    }
}
