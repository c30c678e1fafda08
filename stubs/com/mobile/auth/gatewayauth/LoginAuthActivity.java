// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, not served): the SDK's sign-in
// screen; the app only tests for it with instanceof.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
