// Stand-in for RongCloud IM (not served): the input bar at the bottom of a conversation screen,
// built in code: "+" (rc_plugin_toggle) opening the panel of plugin buttons, the text box and the
// send button. The panel shows the "+" providers registered for the conversation type and the
// plugins of the registered extension modules; the last one tapped gets the screen's activity
// result and permission result.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the IMKit RongExtension, which also offers voice input and an emoticon board, this stub
 * has only the "+" plugin panel, the text box and the send button.
 */
public class RongExtension extends LinearLayout {
    private final EditText editText;
    private final LinearLayout pluginPanel;
    private Fragment fragment;
    private IExtensionClickListener extensionClickListener;
    private Conversation.ConversationType conversationType;
    private String targetId;
    /** The plugin or "+" provider tapped last, waiting for an activity or permission result. */
    private Object pendingPlugin;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF7F7F7);
        int pad = dp(6);
        pluginPanel = new LinearLayout(context);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);

        TextView pluginToggle = new TextView(context);
        pluginToggle.setId(R.id.rc_plugin_toggle);
        pluginToggle.setText("+");
        pluginToggle.setTextSize(24);
        pluginToggle.setPadding(pad * 2, 0, pad * 2, 0);
        pluginToggle.setOnClickListener(v -> setExtendInputsVisibility(
                pluginPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        bar.addView(pluginToggle);

        editText = new EditText(context);
        editText.setMaxLines(4);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView sendToggle = new TextView(context);
        sendToggle.setText("发送");
        sendToggle.setTextColor(0xFF3E8EF7);
        sendToggle.setPadding(pad * 2, pad, pad * 2, pad);
        sendToggle.setOnClickListener(this::onSendClick);
        bar.addView(sendToggle);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pluginPanel.setOrientation(HORIZONTAL);
        pluginPanel.setPadding(pad, pad, pad, pad);
        pluginPanel.setVisibility(View.GONE);
        addView(pluginPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        extensionClickListener = listener;
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    /** Shows or hides the panel of plugin buttons. */
    public void setExtendInputsVisibility(int visibility) {
        if (visibility == View.VISIBLE) fillPluginPanel();
        pluginPanel.setVisibility(visibility);
    }

    /** Shows or hides the area under the text bar, which holds only the plugin panel here. */
    public void setExtendLayoutVisibility(int visibility) {
        setExtendInputsVisibility(visibility);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object plugin = pendingPlugin;
        pendingPlugin = null;
        if (plugin instanceof InputProvider) {
            ((InputProvider) plugin).onActivityResult(requestCode, resultCode, data);
        } else if (plugin instanceof IPluginModule) {
            ((IPluginModule) plugin).onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pendingPlugin instanceof IPluginRequestPermissionResultCallback) {
            return ((IPluginRequestPermissionResultCallback) pendingPlugin)
                    .onRequestPermissionResult(fragment, this, requestCode, permissions, grantResults);
        }
        return false;
    }

    private void onSendClick(View v) {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) return;
        editText.setText("");
        if (extensionClickListener != null) extensionClickListener.onSendToggleClick(v, text);
    }

    private void fillPluginPanel() {
        pluginPanel.removeAllViews();
        Context context = getContext();
        RongContext rongContext = RongContext.getInstance();
        if (rongContext != null && conversationType != null) {
            for (final InputProvider.ExtendProvider provider : rongContext.getRegisteredExtendProviderList(conversationType)) {
                addPluginButton(provider.obtainPluginDrawable(context), provider.obtainPluginTitle(context), v -> {
                    pendingPlugin = provider;
                    setExtendInputsVisibility(View.GONE);
                    provider.onPluginClick(v);
                });
            }
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> plugins = conversationType != null ? module.getPluginModules(conversationType) : null;
            for (final IPluginModule plugin : plugins != null ? plugins : new ArrayList<IPluginModule>()) {
                addPluginButton(plugin.obtainDrawable(context), plugin.obtainTitle(context), v -> {
                    pendingPlugin = plugin;
                    setExtendInputsVisibility(View.GONE);
                    plugin.onClick(fragment, this);
                });
            }
        }
    }

    private void addPluginButton(Drawable drawable, CharSequence title, View.OnClickListener listener) {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER_HORIZONTAL);
        button.setPadding(dp(10), dp(6), dp(10), dp(6));
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(drawable);
        button.addView(icon, new LayoutParams(dp(48), dp(48)));
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setGravity(Gravity.CENTER);
        button.addView(label);
        button.setOnClickListener(listener);
        pluginPanel.addView(button);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
