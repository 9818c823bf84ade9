package com.dalritec.core.im;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Gives the input-bar plugins that follow the picture plugin in a conversation.
 */
public interface IMExtensionModuleListener {
    List<IPluginModule> onCreateIMExtensionModule(Conversation.ConversationType conversationType);
}
