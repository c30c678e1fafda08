// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, not served): the SDK's terms web
// page; the app only tests for it with instanceof.
package com.mobile.auth.gatewayauth.activity;

import android.app.Activity;

public class AuthWebVeiwActivity extends Activity {
}
