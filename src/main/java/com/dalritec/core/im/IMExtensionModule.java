/*
 * Builds the plugin list for the chat input extension: the image plugin comes first, then any
 * plugins the listener supplies for the conversation type.
 */
package com.dalritec.core.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class IMExtensionModule extends DefaultExtensionModule {
    private IMExtensionModuleListener mModuleListener;

    public IMExtensionModule(IMExtensionModuleListener listener) {
        mModuleListener = listener;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list is built on every call. A null listener or null result leaves only the image
        // plugin, null entries are skipped, and the listener's order is kept.
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new ImagePlugin());//显示默认 "图片"
        if (mModuleListener != null) {
            List<IPluginModule> modules = mModuleListener.onCreateIMExtensionModule(conversationType);
            if (modules != null) {
                for (IPluginModule module : modules) {
                    if (module != null) {
                        pluginModules.add(module);
                    }
                }
            }
        }
        return pluginModules;// 最终展示以上模块
    }
}
