// Stand-in for the RongCloud IMKit type ImagePlugin, which no registry serves: only the members this app calls.
package io.rong.imkit.plugin;

import android.content.Context;

/** The input bar's "picture" plugin. */
public class ImagePlugin implements IPluginModule {
    public ImagePlugin() {
    }

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }
}
