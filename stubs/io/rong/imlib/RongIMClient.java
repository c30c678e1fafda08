// Stand-in for RongCloud IM (not served): the IM client. There is no IM server here: connect
// accepts any non-empty token, and conversations and messages are kept in memory on this device
// for as long as the app process lives. A sent message is stored and marked SENT (FAILED while
// not connected), so it shows in its conversation and in the conversation list. Nothing arrives
// from the other side except what the app itself inserts as an incoming message. Callbacks run on
// the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    /**
     * Only three codes exist in this stub; RongCloud's ErrorCode has many more, so a code the app
     * checks for may never occur here.
     */
    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "Not connected to the IM server."),
        RC_CONN_USER_BLOCKED(31009, "The user is blocked."),
        PARAMETER_ERROR(33003, "Wrong parameter.");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004),
        RC_CONN_USER_BLOCKED(31009);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public interface ConnectionStatusListener {

        /**
         * Three states only; RongCloud also reports states such as network unavailable or kicked
         * offline by another login, and tells a registered ConnectionStatusListener of changes,
         * which this stub never does.
         */
        enum ConnectionStatus {
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Both callback shapes the app uses are here: onError(ConnectionErrorCode) with
     * onDatabaseOpened, and onTokenIncorrect with onError(ErrorCode).
     */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public void onError(ConnectionErrorCode errorCode) {
        }

        public void onError(ErrorCode errorCode) {
        }

        public void onTokenIncorrect() {
        }

        public void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus) {
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /**
     * Stand-in only (no such member in the real SDK): told on the main thread when the messages of
     * a conversation change, so the open IM screens refresh. type and targetId are null when every
     * conversation may have changed.
     */
    public interface StoreObserver {
        void onStoreChanged(Conversation.ConversationType type, String targetId);
    }

    /** The messages of one conversation, oldest first. */
    private static class Chat {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;

        Chat(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private final Map<Integer, Message> messagesById = new HashMap<>();
    private final List<StoreObserver> observers = new CopyOnWriteArrayList<>();
    private int nextMessageId = 1;
    /** The token of the user whose messages are kept; another user's connect starts empty. */
    private String ownerToken;
    private String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Called once when the app process starts: the memory holds nothing yet. */
    public static void init(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.chats.clear();
            INSTANCE.messagesById.clear();
            INSTANCE.ownerToken = null;
            INSTANCE.currentUserId = null;
            INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
        INSTANCE.observers.clear();
    }

    /**
     * No server checks the token: any non-empty token connects. The user id handed to onSuccess
     * is derived from the token, as no server can tell whose it is.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        if (TextUtils.isEmpty(token)) {
            client.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) return;
                    callback.onTokenIncorrect();
                    callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
            });
            return client;
        }
        synchronized (client) {
            // Connecting with another token discards the previous user's messages, whereas
            // RongCloud keeps each user's history in its own local database, so switching back to
            // a user shows it again there but not here.
            if (client.ownerToken != null && !client.ownerToken.equals(token)) {
                client.chats.clear();
                client.messagesById.clear();
            }
            client.ownerToken = token;
            // RongCloud hands back the user id its server registered for the token; here the id is
            // "u" plus the hex hash code of the token, so the same token always gives the same id.
            client.currentUserId = "u" + Integer.toHexString(token.hashCode());
            client.status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        }
        post(new Runnable() {
            @Override
            public void run() {
                String userId;
                synchronized (client) {
                    if (!token.equals(client.ownerToken)) return;
                    client.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    userId = client.currentUserId;
                }
                if (callback != null) {
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(userId);
                }
                client.notifyChanged(null, null);
            }
        });
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        if (callback != null) callback.onSuccess(message.getMessageId());
                    }

                    @Override
                    public void onError(Message message, ErrorCode errorCode) {
                        if (callback != null) callback.onError(message.getMessageId(), errorCode);
                    }
                });
    }

    /**
     * Stores the message as SENDING, then on the main thread calls onAttached, marks it SENT
     * (FAILED while not connected) and calls onSuccess or onError.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (!isValid(message)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        storeOutgoing(message, Message.SentStatus.SENDING);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAttached(message);
                boolean sent = finishSending(message);
                if (callback == null) return;
                if (sent) callback.onSuccess(message);
                else callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            }
        });
    }

    /**
     * Like sendMessage. The picture is not uploaded anywhere: it stays on this device, so its
     * remote address is its local one.
     */
    public void sendImageMessage(final Message message, String pushContent, String pushData,
                                 final SendImageMessageCallback callback) {
        if (!isValid(message)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(message, ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        storeOutgoing(message, Message.SentStatus.SENDING);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAttached(message);
                if (message.getContent() instanceof ImageMessage) {
                    ImageMessage image = (ImageMessage) message.getContent();
                    if (image.getRemoteUri() == null) image.setRemoteUri(image.getLocalUri());
                }
                // One progress call at 100 replaces the stepwise upload progress RongCloud
                // reports.
                if (callback != null) callback.onProgress(message, 100);
                boolean sent = finishSending(message);
                if (callback == null) return;
                if (sent) callback.onSuccess(message);
                else callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            }
        });
    }

    /** Stores a message as sent by this user without sending it; sentStatus null means SENT. */
    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId,
                                      Message.SentStatus sentStatus, MessageContent content,
                                      final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        if (!isValid(message)) {
            postError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        storeOutgoing(message, sentStatus != null ? sentStatus : Message.SentStatus.SENT);
        postSuccess(callback, message);
    }

    /**
     * Stores a message as received from senderUserId (the target when null). It counts as unread
     * unless its MessageTag says it is not counted or receivedStatus says it is read.
     */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        if (!isValid(message)) {
            postError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (this) {
            message.setMessageDirection(Message.MessageDirection.RECEIVE);
            message.setSenderUserId(senderUserId != null ? senderUserId : targetId);
            message.setReceivedStatus(receivedStatus != null ? receivedStatus : new Message.ReceivedStatus(0));
            message.setSentStatus(Message.SentStatus.RECEIVED);
            message.setSentTime(System.currentTimeMillis());
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            message.setObjectName(tag != null ? tag.value() : null);
            Chat chat = store(message);
            boolean counted = tag != null && (tag.flag() & 2) != 0;
            if (counted && !message.getReceivedStatus().isRead()) chat.unread++;
        }
        notifyChanged(type, targetId);
        postSuccess(callback, message);
    }

    /** Sets the stored message with the same id to the given message's sent status. */
    public void setMessageSentStatus(Message message, final ResultCallback<Boolean> callback) {
        Message stored;
        synchronized (this) {
            stored = message != null ? messagesById.get(message.getMessageId()) : null;
            if (stored != null) stored.setSentStatus(message.getSentStatus());
        }
        if (stored == null) {
            postError(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        notifyChanged(stored.getConversationType(), stored.getTargetId());
        postSuccess(callback, true);
    }

    /** Newest first; null when there is no conversation. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Chat chat : chats.values()) {
                if (chat.messages.isEmpty()) continue;
                Message latest = chat.messages.get(chat.messages.size() - 1);
                Conversation conversation = Conversation.obtain(chat.type, chat.targetId, null);
                conversation.setLatestMessage(latest.getContent());
                conversation.setLatestMessageId(latest.getMessageId());
                conversation.setObjectName(latest.getObjectName());
                conversation.setSenderUserId(latest.getSenderUserId());
                conversation.setSentTime(latest.getSentTime());
                conversation.setUnreadMessageCount(chat.unread);
                list.add(conversation);
            }
        }
        // Ordered by latest message time alone; RongCloud lists conversations set to top first.
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        postSuccess(callback, list.isEmpty() ? null : list);
    }

    /**
     * Up to count messages older than oldestMessageId (-1: the latest ones), newest first; null
     * when there is none.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, final ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (this) {
            Chat chat = chats.get(key(type, targetId));
            if (chat != null) {
                for (int i = chat.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                    Message message = chat.messages.get(i);
                    if (oldestMessageId > 0 && message.getMessageId() >= oldestMessageId) continue;
                    list.add(message);
                }
            }
        }
        postSuccess(callback, list.isEmpty() ? null : list);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          final ResultCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (this) {
            Chat chat = chats.get(key(type, targetId));
            if (chat != null && chat.unread != 0) {
                chat.unread = 0;
                changed = true;
            }
        }
        if (changed) notifyChanged(type, targetId);
        postSuccess(callback, true);
    }

    public void addStoreObserver(StoreObserver observer) {
        observers.add(observer);
    }

    public void removeStoreObserver(StoreObserver observer) {
        observers.remove(observer);
    }

    private static boolean isValid(Message message) {
        return message != null && message.getContent() != null && message.getConversationType() != null
                && !TextUtils.isEmpty(message.getTargetId());
    }

    private void storeOutgoing(Message message, Message.SentStatus sentStatus) {
        synchronized (this) {
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSenderUserId(currentUserId);
            message.setSentStatus(sentStatus);
            if (message.getSentTime() == 0) message.setSentTime(System.currentTimeMillis());
            MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
            message.setObjectName(tag != null ? tag.value() : null);
            store(message);
        }
        notifyChanged(message.getConversationType(), message.getTargetId());
    }

    /** Marks a SENDING message SENT, or FAILED while not connected; true when sent. */
    private boolean finishSending(Message message) {
        // SENT here depends only on the status that connect set, and no recipient ever gets the
        // message; RongCloud marks a message SENT only after its server accepts it.
        boolean sent = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        synchronized (this) {
            Message stored = messagesById.get(message.getMessageId());
            Message.SentStatus result = sent ? Message.SentStatus.SENT : Message.SentStatus.FAILED;
            message.setSentStatus(result);
            if (stored != null) stored.setSentStatus(result);
        }
        notifyChanged(message.getConversationType(), message.getTargetId());
        return sent;
    }

    /** Adds the message to its conversation, or keeps it where it is when already stored. */
    private Chat store(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        Chat chat = chats.get(key);
        if (chat == null) {
            chat = new Chat(message.getConversationType(), message.getTargetId());
            chats.put(key, chat);
        }
        Message stored = messagesById.get(message.getMessageId());
        if (stored != null && chat.messages.contains(stored)) {
            if (stored != message) chat.messages.set(chat.messages.indexOf(stored), message);
        } else {
            message.setMessageId(nextMessageId++);
            chat.messages.add(message);
        }
        messagesById.put(message.getMessageId(), message);
        return chat;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private void notifyChanged(final Conversation.ConversationType type, final String targetId) {
        post(new Runnable() {
            @Override
            public void run() {
                for (StoreObserver observer : observers) observer.onStoreChanged(type, targetId);
            }
        });
    }

    private static <T> void postSuccess(final ResultCallback<T> callback, final T result) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void postError(final ResultCallback<?> callback, final ErrorCode errorCode) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorCode);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
