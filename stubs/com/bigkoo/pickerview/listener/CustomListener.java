// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): lets the caller set up its own
// header layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
