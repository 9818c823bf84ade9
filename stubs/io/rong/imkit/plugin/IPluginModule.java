// Stand-in for the RongCloud IMKit type IPluginModule, which no registry serves: only the members this app calls.
package io.rong.imkit.plugin;

/** An entry of the conversation input bar's plugin panel. */
public interface IPluginModule {
}
