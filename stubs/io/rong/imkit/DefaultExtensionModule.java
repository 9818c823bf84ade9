// Stand-in for the RongCloud IMKit type DefaultExtensionModule, which no registry serves: only the members this app calls.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/** Supplies the input bar's plugins for a conversation; by default the picture plugin. */
public class DefaultExtensionModule {
    public DefaultExtensionModule() {
    }

    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> modules = new ArrayList<>();
        modules.add(new ImagePlugin());
        return modules;
    }
}
