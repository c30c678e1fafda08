// Stand-in for RongCloud IM (not served): the conversation screen, built in code: the messages of
// the conversation its rong://<package>/conversation/<type>?targetId=.. address names, oldest at
// the top, in a ListView (rc_list) whose rows the registered message providers draw, and the input
// bar below (RongExtension). Sending text goes through onSendToggleClick. The list reloads from
// the in-memory IM whenever the conversation changes, and opening it marks it read.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConversationFragment extends UriFragment implements IExtensionClickListener, RongIMClient.StoreObserver {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private ListView listView;
    private RongExtension extension;
    private MessageAdapter adapter;
    /** Rows by message id, so what a provider cached on a row survives a reload. */
    private final Map<Integer, UIMessage> uiMessages = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readConversation();
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setId(R.id.rc_list);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        extension = new RongExtension(context);
        extension.setFragment(this);
        extension.setExtensionClickListener(this);
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        RongIMClient.getInstance().addStoreObserver(this);
        attachInputProviders();
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        attachInputProviders();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreObserver(this);
        for (InputProvider provider : inputProviders()) {
            if (provider.getCurrentFragment() == this) provider.onDetached();
        }
        super.onDestroyView();
    }

    /** Sends the text typed in the input bar as a TextMessage to this conversation. */
    @Override
    public void onSendToggleClick(View v, String text) {
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null, null, null);
    }

    /** Hands the result to the plugin or "+" provider tapped last. */
    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) extension.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (extension != null) extension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStoreChanged(Conversation.ConversationType type, String targetId) {
        if (type == null || (type == conversationType && targetId != null && targetId.equals(this.targetId))) {
            refresh();
        }
    }

    /** The type is the address's last path segment ("private"); targetId and title its query. */
    private void readConversation() {
        Uri uri = getUri();
        if (uri == null) return;
        String segment = uri.getLastPathSegment();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (segment != null && type.getName().equals(segment.toLowerCase(Locale.US))) conversationType = type;
        }
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");
    }

    private List<InputProvider> inputProviders() {
        List<InputProvider> providers = new ArrayList<>();
        RongContext rongContext = RongContext.getInstance();
        if (rongContext == null) return providers;
        if (conversationType != null) providers.addAll(rongContext.getRegisteredExtendProviderList(conversationType));
        if (rongContext.getPrimaryInputProvider() != null) providers.add(rongContext.getPrimaryInputProvider());
        return providers;
    }

    private void attachInputProviders() {
        Conversation conversation = Conversation.obtain(conversationType, targetId, title);
        for (InputProvider provider : inputProviders()) {
            provider.setCurrentConversation(conversation);
            provider.onAttached(this, extension);
        }
    }

    private void refresh() {
        if (conversationType == null || targetId == null) return;
        RongIM.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (getView() == null) return;
                        List<UIMessage> rows = new ArrayList<>();
                        if (messages != null) {
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                Message message = messages.get(i);
                                UIMessage row = uiMessages.get(message.getMessageId());
                                if (row == null) {
                                    row = UIMessage.obtain(message);
                                    uiMessages.put(message.getMessageId(), row);
                                } else {
                                    row.setMessage(message);
                                }
                                rows.add(row);
                            }
                        }
                        boolean grown = rows.size() != adapter.getCount();
                        adapter.setMessages(rows);
                        if (grown) listView.post(() -> listView.setSelection(listView.getCount() - 1));
                        if (isResumed()) {
                            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private static IContainerItemProvider.MessageProvider providerOf(UIMessage message) {
        RongContext rongContext = RongContext.getInstance();
        if (rongContext == null || message.getContent() == null) return null;
        return rongContext.getMessageTemplate(message.getContent().getClass());
    }

    /** One row: the provider's view, with the send state beside sent messages. */
    private static class Row {
        IContainerItemProvider.MessageProvider provider;
        View content;
        TextView state;
    }

    private class MessageAdapter extends BaseAdapter {
        /** Row kinds: 0 = no provider, then one per provider in the order met. */
        private static final int MAX_VIEW_TYPES = 24;
        private final List<IContainerItemProvider.MessageProvider> viewTypes = new ArrayList<>();
        private List<UIMessage> messages = new ArrayList<>();

        void setMessages(List<UIMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return MAX_VIEW_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            IContainerItemProvider.MessageProvider provider = providerOf(messages.get(position));
            if (provider == null) return 0;
            int index = viewTypes.indexOf(provider);
            if (index < 0) {
                if (viewTypes.size() >= MAX_VIEW_TYPES - 1) return AdapterView.ITEM_VIEW_TYPE_IGNORE;
                viewTypes.add(provider);
                index = viewTypes.size() - 1;
            }
            return index + 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final UIMessage message = messages.get(position);
            final IContainerItemProvider.MessageProvider provider = providerOf(message);
            Context context = parent.getContext();
            LinearLayout rowView;
            Row row;
            if (convertView != null && convertView.getTag() instanceof Row
                    && ((Row) convertView.getTag()).provider == provider) {
                rowView = (LinearLayout) convertView;
                row = (Row) convertView.getTag();
            } else {
                rowView = new LinearLayout(context);
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                rowView.setPadding(pad, pad / 2, pad, pad / 2);
                row = new Row();
                row.provider = provider;
                if (provider != null) {
                    row.content = provider.newView(context, rowView);
                } else {
                    TextView unknown = new TextView(context);
                    unknown.setText("当前版本暂不支持查看此消息");
                    unknown.setTextColor(0xFF999999);
                    row.content = unknown;
                }
                row.state = new TextView(context);
                row.state.setPadding(pad, 0, pad, 0);
                rowView.setTag(row);
            }
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            rowView.removeAllViews();
            rowView.setGravity((sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
            if (sent) rowView.addView(row.state);
            rowView.addView(row.content);
            if (!sent) rowView.addView(row.state);
            Message.SentStatus status = message.getSentStatus();
            row.state.setText(status == Message.SentStatus.FAILED ? "!" : status == Message.SentStatus.SENDING ? "…" : "");
            row.state.setTextColor(status == Message.SentStatus.FAILED ? 0xFFE53935 : 0xFF999999);
            if (provider != null) {
                provider.bindView(row.content, position, message);
                row.content.setOnClickListener(v -> provider.onItemClick(v, position, message.getContent(), message));
                row.content.setOnLongClickListener(v -> {
                    provider.onItemLongClick(v, position, message.getContent(), message);
                    return true;
                });
            }
            return rowView;
        }
    }
}
