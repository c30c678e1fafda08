// Stand-in for RongCloud IM (not served): the IM kit's entry point. init (once, from the App)
// starts an empty in-memory IM on this device and registers the built-in text, picture and voice
// providers; connect takes the token from sign-in. Sending, inserting and reading messages go to
// RongIMClient, which keeps them in memory; the open conversation screens refresh from it. The
// send listener set here sees every message sent through RongIM and may stop it.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to send nothing. */
        Message onSend(Message message);

        /** sentMessageErrorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /**
     * The IMKit enum has more codes, such as not being in the group or being rejected by a
     * blacklist. This stub has only UNKNOWN, so afterSend reports every failed send as UNKNOWN,
     * whatever ErrorCode RongIMClient passed to onError.
     */
    public enum SentMessageErrorCode {
        UNKNOWN
    }

    private static final RongIM INSTANCE = new RongIM();

    final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> messageTemplates =
            new ConcurrentHashMap<>();
    final Map<Conversation.ConversationType, List<InputProvider.ExtendProvider>> extendProviders =
            new ConcurrentHashMap<>();
    final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();
    volatile UserInfoProvider userInfoProvider;
    volatile boolean cacheUserInfo;
    volatile InputProvider.MainInputProvider primaryInputProvider;
    private volatile OnSendMessageListener sendMessageListener;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Called once from the App: nothing is kept yet, and only the built-in providers are known. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RongIMClient.init(app);
        RongContext.init(app);
        RongExtensionManager.getInstance().clear();
        INSTANCE.messageTemplates.clear();
        INSTANCE.extendProviders.clear();
        INSTANCE.userInfoCache.clear();
        INSTANCE.userInfoProvider = null;
        INSTANCE.sendMessageListener = null;
        INSTANCE.primaryInputProvider = new TextInputProvider(RongContext.getInstance());
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider(app));
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
        return INSTANCE;
    }

    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        INSTANCE.primaryInputProvider = provider;
    }

    /** The provider draws the body class its ProviderTag names, in place of any earlier one. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException("ProviderTag missing on " + provider.getClass());
        INSTANCE.messageTemplates.put(tag.messageContent(), provider);
    }

    /** The "+" panel buttons of every conversation of this type. */
    public static void resetInputExtensionProvider(Conversation.ConversationType type,
                                                   InputProvider.ExtendProvider[] providers) {
        INSTANCE.extendProviders.put(type, Arrays.asList(providers != null ? providers : new InputProvider.ExtendProvider[0]));
    }

    /** Tells the conversation list the names of users; isCacheUserInfo keeps what it answers. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        INSTANCE.userInfoProvider = provider;
        INSTANCE.cacheUserInfo = isCacheUserInfo;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Opens rong://<package>/conversation/private?targetId=..&title=.. (the app's chat screen). */
    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.. with ACTION_VIEW. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) builder.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        Message message = beforeSend(Message.obtain(targetId, type, content));
        if (message == null) return;
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) callback.onAttached(message);
            }

            @Override
            public void onSuccess(Message message) {
                afterSend(message, null);
                if (callback != null) callback.onSuccess(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                afterSend(message, SentMessageErrorCode.UNKNOWN);
                if (callback != null) callback.onError(message, errorCode);
            }
        });
    }

    public void sendImageMessage(Message message, String pushContent, String pushData,
                                 final RongIMClient.SendImageMessageCallback callback) {
        message = beforeSend(message);
        if (message == null) return;
        RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) callback.onAttached(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                afterSend(message, SentMessageErrorCode.UNKNOWN);
                if (callback != null) callback.onError(message, errorCode);
            }

            @Override
            public void onSuccess(Message message) {
                afterSend(message, null);
                if (callback != null) callback.onSuccess(message);
            }

            @Override
            public void onProgress(Message message, int progress) {
                if (callback != null) callback.onProgress(message, progress);
            }
        });
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId,
                                      Message.SentStatus sentStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(type, targetId, sentStatus, content, callback);
    }

    /** Puts a message from the other side into the conversation (there is no server to send one). */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertIncomingMessage(type, targetId, senderUserId, receivedStatus, content, callback);
    }

    public void setMessageSentStatus(Message message, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(message, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count, callback);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) return;
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    private Message beforeSend(Message message) {
        OnSendMessageListener listener = sendMessageListener;
        return listener != null ? listener.onSend(message) : message;
    }

    private void afterSend(Message message, SentMessageErrorCode errorCode) {
        OnSendMessageListener listener = sendMessageListener;
        if (listener != null) listener.onSent(message, errorCode);
    }
}
