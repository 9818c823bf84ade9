// Stand-in for the RongCloud IMKit type RongExtensionManager, which no registry serves: only the members this app calls.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the extension modules whose plugins fill a conversation's input bar. */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();

    private final List<DefaultExtensionModule> modules = new CopyOnWriteArrayList<>();

    private RongExtensionManager() {
    }

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(DefaultExtensionModule module) {
        modules.add(module);
    }

    public List<DefaultExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }
}
