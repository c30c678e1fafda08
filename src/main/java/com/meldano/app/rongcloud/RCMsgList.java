package com.meldano.app.rongcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.base.BaseFragment;
import com.meldano.app.ui.bbs.ACBbsReplyList;
import com.meldano.app.ui.bbs.MessageBroadcaster;
import com.meldano.app.utils.AnalyticsUtil;
import com.meldano.app.utils.CommonUtils;
import com.meldano.widget.WidgetHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 消息列表界面
 */
public class RCMsgList extends BaseFragment {
    /**
     * Inflated once and reused by later onCreateView calls, so this view outlives the fragment's
     * view hierarchy.
     */
    private View rootView;
    private NetworkReceiver networkReceiver;
    /**
     * Set in onAttach. createConversationFragment returns null while it is still unset.
     */
    private FragmentManager childFragmentManager;
    // 我的消息
    private LinearLayout headerLayout;
    private TextView msgNumberView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. unregister ignores the
        // IllegalArgumentException thrown when the receiver is not registered.
        networkReceiver = new NetworkReceiver();
        networkReceiver.register(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind the views only the first time. Later calls return the same tree.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fg_msg, null);
            initView();
        }
        // A cached view can still be attached to its old container. Detaching it avoids the "child
        // already has a parent" IllegalStateException when it is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already set when refreshConnectionState reads
        // it.
        refreshConnectionState();
        // Paired with unregister in onDestroy.
        unreadListener.register(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.fg_msg_item_click) {
            startActivity(new Intent(context, ACMain.class));
        }
    }

    /**
     * Chooses what the page shows. A logged-out user gets the login prompt. A connected or offline
     * user gets the conversation list. A logged-in user who is online but not connected starts
     * connectIm(3).
     */
    private void refreshConnectionState() {
        if (!user.isLogin()) {
            // The early return needs rootView. Without it, a logged-out user falls through to the
            // connection checks.
            if (rootView != null) {
                rootView.findViewById(R.id.fg_msg_item_root).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.fg_msg_item_click).setOnClickListener(this);
                return;
            }
        }
        // Connection states are compared by their message strings, not by enum identity.
        if (RongIMClient.getInstance().getCurrentConnectionStatus().getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getMessage())) {
            // 连接成功
            if ("2.2.0".equals(AppConfig.getVersionName())) {
                // Only when the version name is "2.2.0", the contact with id "1" is stored locally
                // before the list is shown. connectIm's onSuccess and RongImHelper.fetchImService
                // write the same record.
                TeacherInfo.Member member = new TeacherInfo.Member();
                member.id = "1";
                member.name = "客服助手";
                member.avatar = "http://api.chat.example/public/images/kefu.jpg";
                AppDataDao.saveUserInfo(context, member);
            }
            rootView.findViewById(R.id.fg_msg_item_root).setVisibility(View.GONE);
            showConversationList();
        } else if (!CommonUtils.isNetworkConnected(context)) {
            // 无网络
            ToastUtils.show("当前网络不可用");
            // With no network the list is still shown, after the toast.
            rootView.findViewById(R.id.fg_msg_item_root).setVisibility(View.GONE);
            showConversationList();
        } else if (user.isLogin()) {
            // 连接
            connectIm(3);

        }
    }

    /**
     * Nothing is shown when createConversationFragment returns null, that is, with no child
     * manager or no activity.
     */
    private void showConversationList() {
        ConversationListFragment fragment = createConversationFragment();
        if (fragment != null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.conversationlist, fragment);
            transaction.commit();
        }
    }

    private ConversationListFragment createConversationFragment() {
        ConversationListFragment conversationListFragment = new ConversationListFragment();

        if (conversationListFragment.isRemoving() || childFragmentManager == null) {
            return null;
        }

        if (getActivity() == null) {
            return null;
        }

        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();

        conversationListFragment.setUri(uri);

        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onSuccess(List<Conversation> conversations) {
            }
        });

        return conversationListFragment;
    }

    /**
     * @param connectTime 连接失败 重连
     */
    public void connectIm(final int connectTime) {
        // connectTime is the number of retries left. connectIm(3) allows up to 4 attempts: the
        // first plus 3 retries.
        try {
            RongIM.connect(user.token_im, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    // 连接成功
                    if ("2.2.0".equals(AppConfig.getVersionName())) {
                        TeacherInfo.Member member = new TeacherInfo.Member();
                        member.id = "1";
                        member.name = "客服助手";
                        member.avatar = "http://api.chat.example/public/images/kefu.jpg";
                        AppDataDao.saveUserInfo(context, member);
                    }
                    rootView.findViewById(R.id.fg_msg_item_root).setVisibility(View.GONE);
                    showConversationList();
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    // Each failure retries at once with one retry fewer. Only at 0 are
                    // "im_login_err" logged, the prompt hidden and the toast shown.
                    if (connectTime > 0) {
                        // 重连
                        connectIm(connectTime - 1);
                    } else {
                        AnalyticsUtil.onEvent("im_login_err");
                        if (rootView != null) rootView.findViewById(R.id.fg_msg_item_root).setVisibility(View.GONE);
                        ToastUtils.show("聊天服务器登陆失败，正在努力连接中！");
                    }
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Listens for two app-defined actions. A broadcast with an empty action returns at once.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        public void register(Context context) {
            IntentFilter intent = new IntentFilter();
            intent.addAction("action_network_connected");
            intent.addAction("action_network_disconnected");
            context.registerReceiver(this, intent);
        }

        public void unregister(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // 未注册时忽略
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (!action.equals("action_network_connected")) {
                action.equals("action_network_disconnected");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadCount();
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            networkReceiver.unregister(context);
        }
        if (unreadListener != null) {
            unreadListener.unregister();
        }
        super.onDestroy();
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 进入我的回复列表
            startActivity(new Intent(context, ACBbsReplyList.class));
            // 清除小红点
            Intent result = new Intent("action_bbs_num_hide");
            // The broadcast carries num 0. The static count is reset as well, so updateUnreadCount
            // in onResume shows no badge on return.
            result.putExtra("num", 0);
            context.sendBroadcast(result);
            MessageBroadcaster.communityCount = 0;
            msgNumberView.setText("");
            MessageBroadcaster.sendMessageUpdate(context, MessageBroadcaster.imType, -1);
        }
    };

    /**
     * Reacts only to community-type updates. The count is kept in the static communityCount so
     * onResume can restore the badge. Zero or a negative count clears the text.
     */
    private MessageBroadcaster unreadListener = new MessageBroadcaster() {
        @Override
        public void onMessageUpdate(String type, int count) {
            if (TextUtils.equals(MessageBroadcaster.communityType, type)) {
                MessageBroadcaster.communityCount = count;
                if (count > 0) {
                    msgNumberView.setText(String.valueOf(count));
                } else {
                    msgNumberView.setText("");
                }
            }
        }
    };

    /**
     * Reads the shared static count. A value of 0 or less shows an empty badge.
     */
    private void updateUnreadCount() {
        int count = MessageBroadcaster.communityCount;
        if (count > 0) {
            msgNumberView.setText(String.valueOf(count));
        } else {
            msgNumberView.setText("");
        }
    }

    /**
     * Runs only on the first inflation. updateUnreadCount and unreadListener need msgNumberView,
     * so it must run before onResume.
     */
    private void initView() {
        Toolbar toolbar = rootView.findViewById(R.id.fg_toolbar);
        WidgetHelper.createToolbarTitle(toolbar, "消息");
        headerLayout = rootView.findViewById(R.id.fg_header_msg);
        headerLayout.setOnClickListener(headerClickListener);
        msgNumberView = rootView.findViewById(R.id.tv_msg_number);
    }
}
