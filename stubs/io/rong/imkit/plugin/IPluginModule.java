// Stand-in for the RongCloud IMKit type IPluginModule, which no registry serves: only the members this app calls.
package io.rong.imkit.plugin;

import android.content.Context;

/** An entry of the conversation input bar's plugin panel. */
public interface IPluginModule {
    /** The entry's label. */
    String obtainTitle(Context context);
}
