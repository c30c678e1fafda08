/*
 * The screen is fixed when the dialog is made. Each show() builds and shows a new dialog. The
 * accept button copies all eight arguments, under their own keys, into the Intent that starts the
 * form. Null arguments are put in as null extras.
 */
package com.meldano.app.ui.personal;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.meldano.app.ui.more.ACTestInfo;

/**
 * The meldano://test/alert dialog: offers the free assessment and, when accepted, opens the
 * booking form (ACTestInfo) for the given test, organisation and teacher.
 */
public class TestAlertDialog {
    private final Activity activity;

    public TestAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String testId, String organId, String teacherId, String sourceType, String sourceId,
                     String sourceSite, String specialty, String fr) {
        // A screen that is closing gets no dialog. Showing one on a finishing activity would
        // attach a window to a screen that is going away.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("免费测评")
                .setMessage("填写你的信息，预约老师免费测评")
                .setPositiveButton("去预约", (dialog, which) -> {
                    // The lambda captures show()'s arguments, so the form gets the values from the
                    // time the dialog opened.
                    Intent intent = new Intent(activity, ACTestInfo.class);
                    intent.putExtra("test_id", testId);
                    intent.putExtra("organ_id", organId);
                    intent.putExtra("teacher_id", teacherId);
                    intent.putExtra("source_type", sourceType);
                    intent.putExtra("source_id", sourceId);
                    intent.putExtra("source_site", sourceSite);
                    intent.putExtra("specialty", specialty);
                    intent.putExtra("fr", fr);
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
