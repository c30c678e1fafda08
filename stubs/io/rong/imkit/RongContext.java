// Stand-in for RongCloud IM (not served): the IM kit's context, made by RongIM.init. It runs
// background work, and tells the conversation screens the registered message providers, "+"
// panel providers, the text input provider and the known users.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rong-background");
        thread.setDaemon(true);
        return thread;
    });

    private RongContext(Context base) {
        super(base);
    }

    /** Null until RongIM.init has run. */
    public static RongContext getInstance() {
        return instance;
    }

    static void init(Context context) {
        if (instance != null) instance.background.shutdown();
        instance = new RongContext(context);
    }

    public void executorBackground(Runnable runnable) {
        background.execute(runnable);
    }

    public InputProvider.MainInputProvider getPrimaryInputProvider() {
        return RongIM.getInstance().primaryInputProvider;
    }

    /** The provider registered last for this body class; null when there is none. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return RongIM.getInstance().messageTemplates.get(type);
    }

    public List<InputProvider.ExtendProvider> getRegisteredExtendProviderList(Conversation.ConversationType type) {
        List<InputProvider.ExtendProvider> list = RongIM.getInstance().extendProviders.get(type);
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /** The user as last given to refreshUserInfoCache, else as the app's UserInfoProvider tells. */
    public UserInfo getUserInfoFromCache(String userId) {
        RongIM im = RongIM.getInstance();
        UserInfo info = im.userInfoCache.get(userId);
        if (info == null && im.userInfoProvider != null && userId != null) {
            info = im.userInfoProvider.getUserInfo(userId);
            if (info != null && im.cacheUserInfo) im.userInfoCache.put(userId, info);
        }
        return info;
    }
}
