// Stand-in for RongCloud IM (not served): the conversation list, built in code: the conversations
// kept in memory, newest first, each with its partner's name, its latest message (as the message
// provider sums it up), time and unread count. The rong://<package>/conversationlist?<type>=..
// address set with setUri names the conversation types shown (all when it names none). Tapping
// one opens it; the list reloads whenever a conversation changes.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationListFragment extends UriFragment implements RongIMClient.StoreObserver {
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = adapter.getItem(position);
            RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                    conversation.getTargetId(), titleOf(conversation));
        });
        root.addView(listView);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setTextColor(0xFF999999);
        empty.setGravity(Gravity.CENTER);
        root.addView(empty);
        listView.setEmptyView(empty);
        RongIMClient.getInstance().addStoreObserver(this);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeStoreObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onStoreChanged(Conversation.ConversationType type, String targetId) {
        refresh();
    }

    private void refresh() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (getView() == null) return;
                List<Conversation> shown = new ArrayList<>();
                if (conversations != null) {
                    List<Conversation.ConversationType> types = shownTypes();
                    for (Conversation conversation : conversations) {
                        if (types.isEmpty() || types.contains(conversation.getConversationType())) shown.add(conversation);
                    }
                }
                adapter.setConversations(shown);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** The types the address names as query parameters; empty = every type. */
    private List<Conversation.ConversationType> shownTypes() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        Uri uri = getUri();
        if (uri == null || uri.getQuery() == null) return types;
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) types.add(type);
        }
        return types;
    }

    private static String titleOf(Conversation conversation) {
        RongContext rongContext = RongContext.getInstance();
        UserInfo info = rongContext != null ? rongContext.getUserInfoFromCache(conversation.getTargetId()) : null;
        if (info != null && !TextUtils.isEmpty(info.getName())) return info.getName();
        return conversation.getTargetId();
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summaryOf(Conversation conversation) {
        RongContext rongContext = RongContext.getInstance();
        if (rongContext == null || conversation.getLatestMessage() == null) return "";
        IContainerItemProvider.MessageProvider provider =
                rongContext.getMessageTemplate(conversation.getLatestMessage().getClass());
        CharSequence summary = provider != null ? provider.getContentSummary(conversation.getLatestMessage()) : null;
        return summary != null ? summary : "";
    }

    private static class Row {
        TextView title;
        TextView summary;
        TextView time;
        TextView unread;
    }

    private class ConversationAdapter extends BaseAdapter {
        private List<Conversation> conversations = new ArrayList<>();

        void setConversations(List<Conversation> conversations) {
            this.conversations = conversations;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView == null) {
                convertView = newRow(parent.getContext());
            }
            row = (Row) convertView.getTag();
            Conversation conversation = conversations.get(position);
            row.title.setText(titleOf(conversation));
            row.summary.setText(summaryOf(conversation));
            long time = conversation.getSentTime();
            row.time.setText(new SimpleDateFormat(DateUtils.isToday(time) ? "HH:mm" : "MM-dd", Locale.getDefault())
                    .format(new Date(time)));
            int unread = conversation.getUnreadMessageCount();
            row.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            row.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        private View newRow(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(pad, pad, pad, pad);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            Row row = new Row();
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            row.title = new TextView(context);
            row.title.setTextSize(16);
            row.title.setTextColor(0xFF222222);
            row.title.setTypeface(Typeface.DEFAULT_BOLD);
            row.title.setSingleLine(true);
            texts.addView(row.title);
            row.summary = new TextView(context);
            row.summary.setTextSize(14);
            row.summary.setTextColor(0xFF888888);
            row.summary.setSingleLine(true);
            row.summary.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(row.summary);
            layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            row.time = new TextView(context);
            row.time.setTextSize(12);
            row.time.setTextColor(0xFF999999);
            side.addView(row.time);
            row.unread = new TextView(context);
            row.unread.setTextSize(11);
            row.unread.setTextColor(0xFFFFFFFF);
            row.unread.setGravity(Gravity.CENTER);
            row.unread.setMinWidth((int) (18 * density));
            row.unread.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(0xFFE53935);
            badge.setCornerRadius(9 * density);
            row.unread.setBackground(badge);
            side.addView(row.unread);
            layout.addView(side);

            layout.setTag(row);
            return layout;
        }
    }
}
