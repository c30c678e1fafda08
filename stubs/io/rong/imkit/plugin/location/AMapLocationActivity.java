// Stand-in for RongCloud IM (not served): the kit's location screen, which the app only tells
// apart by its class; there is no map here, so the screen shows nothing.
package io.rong.imkit.plugin.location;

import android.app.Activity;

public class AMapLocationActivity extends Activity {
}
