// Stand-in for RongCloud IM (not served): a part of a conversation screen's input bar. The open
// ConversationFragment attaches the providers to itself and tells them its conversation. An
// ExtendProvider is a button of the "+" panel (registered with RongIM.resetInputExtensionProvider);
// the MainInputProvider is the text input (RongIM.setPrimaryInputProvider).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
    private final RongContext context;
    private Fragment currentFragment;
    private RongExtension extension;
    private Conversation currentConversation;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    public void setCurrentConversation(Conversation conversation) {
        currentConversation = conversation;
    }

    public void onAttached(Fragment fragment, RongExtension extension) {
        this.currentFragment = fragment;
        this.extension = extension;
    }

    public void onDetached() {
        currentFragment = null;
        extension = null;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    protected RongExtension getExtension() {
        return extension;
    }

    /**
     * Starts the activity from the conversation screen; its result comes back through the
     * screen's ConversationFragment.onActivityResult to this provider's onActivityResult.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (currentFragment != null && currentFragment.getActivity() != null) {
            currentFragment.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }

    public abstract static class MainInputProvider extends InputProvider {

        public MainInputProvider(RongContext context) {
            super(context);
        }
    }
}
