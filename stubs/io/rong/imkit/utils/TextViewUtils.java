// Stand-in for RongCloud IM (not served): the callback that hands over message text styled in the
// background.
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;

public class TextViewUtils {

    public interface RegularCallBack {
        void finish(SpannableStringBuilder spannable);
    }
}
