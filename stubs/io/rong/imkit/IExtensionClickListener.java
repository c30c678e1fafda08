// Stand-in for RongCloud IM (not served): told when the send button of the input bar is tapped.
package io.rong.imkit;

import android.view.View;

public interface IExtensionClickListener {

    void onSendToggleClick(View v, String text);
}
