/*
 * A chat fragment built on the library's ConversationFragment that can replace the click action of
 * the plugin toggle with a toast. The other overrides only call the parent.
 */
package com.meldano.app.ui.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.toast.ToastUtils;
import com.meldano.app.R;
import com.meldano.app.utils.EmptyUtils;

import io.rong.imkit.fragment.ConversationFragment;

public class ConversationFm  extends ConversationFragment {

    private String toastMessage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        super.onSendToggleClick(v, text);
    }

    /**
     * Shows whatever message the latest bindPluginToggle call stored.
     */
    private void showPluginToast(View v){
        ToastUtils.show(toastMessage);
    }
    /**
     * Needs the fragment's view to exist, because it looks up rc_plugin_toggle inside getView().
     * An empty or null message still replaces the stored value but leaves the toggle's listener
     * untouched.
     */
    public void bindPluginToggle(String toast){
        toastMessage = toast;
        if(EmptyUtils.isNotEmpty(toast)){
            View inputToggle = findViewById(getView(), R.id.rc_plugin_toggle);
            inputToggle.setOnClickListener(v->showPluginToast(v));
        }
    }
}
