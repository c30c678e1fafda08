// Stand-in for RongCloud IM (not served): the kit's picture viewer screen, which the app only
// tells apart by its class; it shows nothing here.
package io.rong.imkit.activity;

import android.app.Activity;

public class PicturePagerActivity extends Activity {
}
