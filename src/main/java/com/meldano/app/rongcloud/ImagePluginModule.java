/*
 * Adds an image button to the chat input panel that lets the user pick one picture and send it to
 * the current conversation. onClick stores the extension and opens the picker with a
 * MediaSelectCallback. The pick comes back through onMediaSelected, which starts SendImagesTask on
 * the kit's background executor. That task inserts each image as an outgoing message and then
 * hands the messages to SendImageTask one at a time. Both tasks share the extension and
 * pendingMessages fields, so an upload must be started only after onClick has stored the
 * extension.
 */
package com.meldano.app.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.meldano.app.R;
import com.meldano.app.utils.PictureSelectorUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class ImagePluginModule implements IPluginModule, IPluginRequestPermissionResultCallback {
    /**
     * Set by onClick; the background tasks read the conversation type and target id from it when
     * they insert messages.
     */
    private RongExtension extension;
    /**
     * Holds the inserted messages that are waiting to upload. SendImagesTask fills it, and each
     * SendImageTask callback removes the head to continue the chain.
     */
    private ArrayList<Message> pendingMessages;

    public ImagePluginModule() {
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        this.extension = extension;

        // The picker starts with an empty preselection and false as its second argument. The
        // selected item comes back through MediaSelectCallback.invoke.
        PictureSelectorUtil.pickImage(fragment.getActivity(), false, new ArrayList<LocalMedia>(), new MediaSelectCallback(this));
    }

    private Unit queueMedia(LocalMedia selected) {
        // The picker returns a single item, so the task gets a one-element list.
        List<LocalMedia> tmp = Collections.singletonList(selected);
        // A fresh list is made per selection, so messages left from an earlier pick are not sent
        // with this one.
        pendingMessages = new ArrayList<>();
        RongContext.getInstance().executorBackground(new SendImagesTask(tmp));
        return null;
    }

    public Unit onMediaSelected(LocalMedia media) {
        queueMedia(media);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        return true;
    }

    private class SendImagesTask implements Runnable {
        private List<LocalMedia> media;

        public SendImagesTask(List<LocalMedia> media) {
            this.media = media;
        }

        @Override
        public void run() {
            for (int i = 0; i < media.size(); i++) {
                // The real path is turned into a file URI, and that one URI is passed as both
                // image URIs of the message.
                Uri localUri = Uri.parse("file://" + media.get(i).getRealPath());
                final ImageMessage imgMessage = ImageMessage.obtain(localUri, localUri);
                if (RongIM.getInstance() != null) {
                    // The message is inserted into the local conversation first, so it shows in
                    // the chat before the upload starts.
                    RongIM.getInstance().insertOutgoingMessage(extension.getConversationType(), extension.getTargetId(), null, imgMessage, new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(final Message message) {
                            message.setSentStatus(Message.SentStatus.SENDING);
                            // A bare Message carrying only the id is enough to update the stored
                            // status to SENDING, which matches the status set on the in-memory
                            // copy above.
                            Message message1 = new Message();
                            message1.setMessageId(message.getMessageId());
                            message1.setSentStatus(Message.SentStatus.SENDING);
                            RongIM.getInstance().setMessageSentStatus(message1, null);
                            pendingMessages.add(message);
                            // Uploading waits until every item in media has been inserted. With a
                            // single pick, that happens as soon as the one insert succeeds.
                            if (pendingMessages.size() == media.size()) {
                                if (!pendingMessages.isEmpty()) {
                                    // Only the first message is started here; each later one is
                                    // started from the previous upload's callback.
                                    RongContext.getInstance().executorBackground(new SendImageTask(pendingMessages.remove(0)));
                                }
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Uploads one inserted message. Its success and error callbacks both start the next pending
     * message, so uploads run strictly one after another, and a failed upload does not stop the
     * rest.
     */
    private class SendImageTask implements Runnable {
        private Message message;

        public SendImageTask(Message message) {
            this.message = message;
        }

        @Override
        public void run() {
            RongIM.getInstance().sendImageMessage(message, null, null, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message m) {
                }

                @Override
                public void onError(Message m, RongIMClient.ErrorCode e) {
                    if (!pendingMessages.isEmpty()) {
                        RongContext.getInstance().executorBackground(new SendImageTask(pendingMessages.remove(0)));
                    }
                }

                @Override
                public void onSuccess(Message m) {
                    if (!pendingMessages.isEmpty()) {
                        RongContext.getInstance().executorBackground(new SendImageTask(pendingMessages.remove(0)));
                    }
                }

                @Override
                public void onProgress(Message m, int progress) {
                }
            });
        }
    }
}
