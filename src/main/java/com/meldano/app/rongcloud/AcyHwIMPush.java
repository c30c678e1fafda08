/*
 * Handles the tap on a chat push notification. When the launching link carries the push flag, it
 * reads the "options" extra as JSON, records the notification event by its id and opens a private
 * chat with the target user. It then closes itself. Both onCreate and onNewIntent call the same
 * handler, which reads the activity's current intent.
 */
package com.meldano.app.rongcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

import org.json.JSONObject;

/**
 * 推送通知点击后的跳转页
 */
public class AcyHwIMPush extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handlePushIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handlePushIntent(getIntent());
    }

    /**
     * Only a "meldano" link whose isFromPush query value is exactly "true" is handled. A
     * non-matching link, or a payload that fails to parse, still ends in finish(), so this page
     * never stays open.
     */
    private void handlePushIntent(Intent intent) {
        if (intent.getData().getScheme().equals("meldano")) {
            if (intent.getData().getQueryParameter("isFromPush") != null
                    && intent.getData().getQueryParameter("isFromPush").equals("true")) {
                Intent intent1 = getIntent();
                // "options" holds a JSON object, and only its "rc" member is used; that member is
                // parsed again to get "targetId" and "id".
                String data = intent1.getStringExtra("options");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.has("appData");
                    if (jsonObject.has("rc")) {
                        JSONObject rcJson = new JSONObject(jsonObject.getString("rc"));
                        // A missing targetId or id makes getString throw, so the catch below skips
                        // both the event record and the chat.
                        String targetId = rcJson.getString("targetId");
                        String id = rcJson.getString("id");
                        // An empty id only skips the event record; the chat still opens.
                        if (!TextUtils.isEmpty(id)) {
                            RongPushClient.recordNotificationEvent(id);
                        }

                        RongIM.getInstance().startPrivateChat(AcyHwIMPush.this, targetId, null);
                    }
                } catch (Exception e) {
                }
            }
        }
        finish();
    }
}
