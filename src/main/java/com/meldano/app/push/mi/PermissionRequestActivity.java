/*
 * Short-lived screen that MiPushMessageReceiver launches with the SDK's permission list in the
 * permissions extra. If any entry is not granted it requests the whole list. Once the user
 * answers, it reinitializes Xiaomi push if at least one permission was granted, and then closes.
 */
package com.meldano.app.push.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            String[] manifestPermissions = intent.getStringArrayExtra("permissions");
            for (int i = 0; i < manifestPermissions.length; i++) {
                String per = manifestPermissions[i];
                if (checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                    // The whole array is requested, not just the missing entry, and the early
                    // return keeps the activity open until the result arrives.
                    requestPermissions(manifestPermissions, 1);
                    return;
                }
            }

        }
        // Nothing to ask for, so there is no result to wait for.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // One grant is enough: results of {DENIED, GRANTED} still set granted to true and
                // trigger MiPushHelper.init.
                boolean granted = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                }
                if (granted) {
                    MiPushHelper.init(this);
                }
                finish();
            }
        }
    }
}
