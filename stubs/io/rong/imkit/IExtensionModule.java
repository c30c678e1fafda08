// Stand-in for RongCloud IM (not served): a set of "+" panel buttons for a conversation type,
// registered with RongExtensionManager.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
